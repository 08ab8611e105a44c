/*
 * Shows a list of live matches and keeps their scores current, using socket.io pushes first and a
 * once-a-second HTTP poll as the fallback. onCreateView builds the list, subscribes to pushes and
 * makes one HTTP load. loadMatches refills the shared matches list, while each "broadcastScore"
 * push patches the entry with the same match id in place. Socket disconnects, connect errors and a
 * refused handshake start polling, and a new connect stops it; the synchronized
 * startPolling/stopPolling pair around pollExecutor keeps at most one poller alive. Footer banner
 * data from responses is cached in SharedPreferences and applied to MultiHomeActivity's footer
 * views.
 */
package com.selveno.livescores.fragments;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.adapter.MatchAdapter;
import match.model.LiveLine;
import match.model.MatchDetails;
import match.model.AdItem;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.github.nkzawa.emitter.Emitter;
import com.github.nkzawa.socketio.client.IO;
import com.github.nkzawa.socketio.client.Socket;
import com.google.gson.Gson;
import com.selveno.R;
import com.selveno.activity.MultiHomeActivity;
import com.selveno.utility.CricColor;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LiveMatchesFragment extends BaseFragment {

    private RecyclerView matchRecycler;
    private MatchAdapter matchAdapter;
    private ArrayList<LiveLine> matches;
    private SwipeRefreshLayout refreshLayout;

    private ScheduledExecutorService pollExecutor;
    private ScheduledFuture<?> pollTask;
    /**
     * Raised by one on each poll tick; loadMatches calls updateFooter only for a response that
     * arrives while it equals 3.
     */
    private int pollCount = 0;

    private View rootView;
    private SharedPreferences prefs;
    private boolean connectPending = false;

    /**
     * Built once in the constructor and left null if the URI fails to parse; openSocket, onPause,
     * onResume and unsubscribeScores check for that null.
     */
    private Socket socket;
    private Emitter.Listener disconnectListener;
    private Emitter.Listener connectListener;
    private Emitter.Listener connectErrorListener;
    private Emitter.Listener reconnectListener;
    private Emitter.Listener establishedListener;
    private Emitter.Listener scoreListener;

    /**
     * The socket and every listener are created before any view exists. Each listener is kept in a
     * field so the same instance can later be passed to off(), which removes a listener by
     * identity.
     */
    public LiveMatchesFragment() {
        try {
            socket = IO.socket("http://node.example:3021/");
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }

        // Runs on the socket's own thread; startPolling is synchronized, so these events cannot
        // start two pollers at once.
        disconnectListener = new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                Log.e(" onDisconnect ", " onDisconnect ");
                startPolling();
            }
        };
        connectListener = new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                Log.e(" onConnect ", "" + args.toString());
                // Connected again after a drop: pushes resume, so polling ends.
                stopPolling();
                if (connectPending) {
                    Log.e(" onConnect ", "" + socket.connected());
                    connectPending = false;
                }
            }
        };
        connectErrorListener = new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                Log.e(" onConnectError ", " onConnectError ");
                startPolling();
            }
        };
        reconnectListener = new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                Log.e(" onReconnection ", "" + args.toString());
            }
        };
        // Answer to the CONNECTION_REQUEST emitted by openSocket. Only a non-string answer turns
        // on score pushes. An empty args array throws at args[0]; the outer catch prints it, and
        // polling is not started.
        establishedListener = new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                try {
                    Log.e(" onConnectionEstb ", "" + socket.connected());
                    // A string payload means the server refused the socket; fall back to polling
                    if (args[0] instanceof String) {
                        startPolling();
                        Log.e(" Response [0]", args[0] + "");
                    } else {
                        try {
                            // Off first: an earlier answer may have registered it already.
                            socket.off("broadcastScore", scoreListener);
                            socket.on("broadcastScore", scoreListener);
                        } catch (Exception e) {
                            Log.e(" Exception ", " mCallApi");
                            startPolling();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        // Socket events arrive off the UI thread, so all work on matches and matchAdapter is
        // posted to it.
        scoreListener = new Emitter.Listener() {
            @Override
            public void call(final Object... args) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Object o = args[0];
                            Gson jsonParser = new Gson();
                            // The payload's toString() is parsed as JSON. A null result or any
                            // parse error causes a full HTTP reload instead of a patch.
                            MatchDetails data = jsonParser.fromJson(args[0].toString(), MatchDetails.class);
                            if (data == null) {
                                loadMatches();
                                return;
                            }
                            // Copy the pushed score into the list entry of the same match
                            for (int i = 0; i < matches.size(); i++) {
                                if (data.getMatchId() == matches.get(i).getMatchId()) {
                                    try {
                                        LiveLine response = matches.get(i);
                                        response.setMatchId(data.getMatchId());
                                        response.setTeamAScore(data.getTeamAScore());
                                        response.setTeamBScore(data.getTeamBScore());
                                        response.setTeamAOvers(data.getTeamAOvers());
                                        response.setTeamBOvers(data.getTeamBOvers());
                                        // Every patched entry gets status 1 and empty status text,
                                        // whatever it held before, and keeps the whole pushed
                                        // object through setMatchDetails.
                                        response.setStatus(1);
                                        response.setStatusText("");
                                        response.setMatchDetails(data);
                                        // Runs once for each entry whose id matches. If no entry
                                        // matches, the push changes nothing and no reload is made.
                                        matchAdapter.notifyDataSetChanged();
                                    } catch (Exception e) {
                                    }
                                }
                            }
                        } catch (Exception e) {
                            loadMatches();
                        }
                    }
                });
            }
        };
    }

    /**
     * Replaces the list only on HTTP 200; other codes leave the list and the spinner as they are.
     * Failures are only logged. An entry without banner JSON is listed without reading a banner.
     */
    private void loadMatches() {
        try {
            if (isNetworkAvailable()) {
                // When isNetworkAvailable() is false, nothing is requested and nothing is logged.
                createApi(baseURL()).getLiveLine().enqueue(new Callback<ArrayList<LiveLine>>() {
                    @Override
                    public void onResponse(Call<ArrayList<LiveLine>> call, Response<ArrayList<LiveLine>> response) {
                        try {
                            if (response.code() == 200) {
                                // The list is cleared in place rather than replaced, because the
                                // adapter holds this same ArrayList from setupViews.
                                matches.clear();
                                for (int i = 0; i < response.body().size(); i++) {
                                    if (!TextUtils.isEmpty(response.body().get(i).getBannerJson())) {
                                        AdItem liveMatchBanner = new Gson().fromJson(response.body().get(i).getBannerJson(), AdItem.class);
                                        if (liveMatchBanner != null) {
                                            // Each qualifying entry overwrites the saved footer
                                            // keys, so the last entry in the response that has
                                            // both a banner and a footer URL wins.
                                            if (response.body().get(i).getFooterUrl() != null) {
                                                saveString("FOOTER_URL", response.body().get(i).getFooterUrl());
                                                saveString("FOOTER_RED", response.body().get(i).getFooterRedirect());
                                                // The footer is refreshed on the third polling cycle only
                                                if (pollCount == 3) {
                                                    updateFooter();
                                                }
                                            }
                                            if (!TextUtils.isEmpty(response.body().get(i).getFooterText())) {
                                                saveString("FOOTER_TEXT_ADS", response.body().get(i).getFooterText());
                                            }
                                        }
                                    }
                                    matches.add(response.body().get(i));
                                    // Runs once per added entry. For an empty body the loop is
                                    // skipped, and only the stop after the loop runs.
                                    stopRefreshing(refreshLayout);
                                    matchAdapter.notifyDataSetChanged();
                                }
                                stopRefreshing(refreshLayout);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<ArrayList<LiveLine>> call, Throwable t) {
                        Log.e("onFailure ", "" + t.getMessage());
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends CONNECTION_REQUEST with the device's Settings.Secure.ANDROID_ID under "userid", then
     * registers the listeners. All of this runs only when socket.connected() is false.
     */
    private void openSocket() {
        // Each run while disconnected calls connect(), emits the request and registers the
        // listeners with on(). No broadcastScore listener is added here; establishedListener adds
        // it once the server accepts.
        try {
            if (socket != null) {
                if (!socket.connected()) {
                    Log.e("connected", "connected");
                    socket.connect();
                    JSONObject object = new JSONObject();
                    // Needs an attached activity for the content resolver. If getActivity() is
                    // null, the exception is logged after connect() has already run, and no
                    // listeners are registered.
                    object.put("userid", Settings.Secure.getString(getActivity().getContentResolver(), Settings.Secure.ANDROID_ID));
                    socket.emit("CONNECTION_REQUEST", object);
                    socket.on("CONNECTION_ESTABLISHED", establishedListener);
                    socket.on("disconnect", disconnectListener);
                    socket.on("connect", connectListener);
                    socket.on("connect_error", connectErrorListener);
                    socket.on("reconnect", reconnectListener);
                }
            }
        } catch (Exception e) {
            Log.e(" Exception ", "" + e.getMessage());
        }
    }

    /**
     * Does nothing while a poller exists, so repeated disconnect or error events never stack
     * timers. The first tick runs at once and later ticks follow every second. loadMatches only
     * enqueues a request, so ticks never wait for answers, and slow responses can overlap.
     */
    private synchronized void startPolling() {
        try {
            if (pollExecutor == null) {
                pollExecutor = Executors.newSingleThreadScheduledExecutor();
                pollTask = pollExecutor.scheduleAtFixedRate(new Runnable() {
                    @Override
                    public void run() {
                        pollCount++;
                        loadMatches();
                    }
                }, 0, 1, TimeUnit.SECONDS);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Acts only when prefs is set. A saved FOOTER_URL swaps the ad view for the footer image;
     * otherwise the ad view is shown again. Both branches post their view changes to the UI
     * thread, because this is reached from a response callback.
     */
    private void updateFooter() {
        try {
            if (prefs != null) {
                if (!TextUtils.isEmpty(prefs.getString("FOOTER_URL", "")) && prefs.getString("FOOTER_URL", "").length() > 0) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                MultiHomeActivity.footerImage.setVisibility(View.VISIBLE);
                                MultiHomeActivity.adView.setVisibility(View.GONE);
                                // The memory cache is skipped, while the disk cache stays on with
                                // DiskCacheStrategy.ALL. A tap reads FOOTER_RED at click time, so
                                // a later saved redirect takes effect without rebinding.
                                Glide.with(getActivity()).load(prefs.getString("FOOTER_URL", "")).skipMemoryCache(true)
                                        .diskCacheStrategy(DiskCacheStrategy.ALL).into(MultiHomeActivity.footerImage);
                                MultiHomeActivity.footerImage.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (!TextUtils.isEmpty(prefs.getString("FOOTER_RED", ""))) {
                                            openUrl(prefs.getString("FOOTER_RED", ""));
                                        }
                                    }
                                });
                            } catch (Exception e) {
                            }
                        }
                    });
                } else {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            MultiHomeActivity.adView.setVisibility(View.VISIBLE);
                            MultiHomeActivity.footerImage.setVisibility(View.GONE);
                        }
                    });
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * The adapter receives the same matches list that loadMatches and scoreListener change, so
     * those changes only need notifyDataSetChanged. Swipe-to-refresh is disabled, and the layout
     * serves only as the spinner started in onCreateView.
     */
    private void setupViews() {
        matches = new ArrayList<>();
        matchRecycler = rootView.findViewById(R.id.recyclerOMatches);
        matchRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        matchRecycler.setItemAnimator(new DefaultItemAnimator());
        matchAdapter = new MatchAdapter(getActivity(), matches, teamURL());
        matchRecycler.setAdapter(matchAdapter);
        refreshLayout = rootView.findViewById(R.id.swipeRefreshLayout);
        refreshLayout.setRefreshing(false);
        refreshLayout.setEnabled(false);
        refreshLayout.setColorSchemeResources(R.color.colorAccent, R.color.colorPrimaryDark,
                R.color.colorPrimary, R.color.colorAccent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_multiple_match, container, false);
        // Must come before loadMatches: saveString and updateFooter do nothing while prefs is
        // null.
        prefs = CricColor.getInstance().getPreferences();
        setupViews();
        setupViews();
        startRefreshing(refreshLayout);
        // Needs setupViews to have run first, because push and response callbacks write to matches
        // and matchAdapter.
        subscribeScores();
        loadMatches();
        hideProgress();
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only score pushes are dropped while paused. The socket, its other listeners and any
        // poller keep running until onStop or onDestroy.
        if (socket != null && socket.connected()) {
            socket.off("broadcastScore", scoreListener);
        }
    }

    @Override
    public void onResume() {
        // When the socket exists but is not connected, nothing happens here. Polling is started
        // here only when the socket is null.
        if (socket != null) {
            if (socket.connected()) {
                // Off first: subscribeScores may have registered it already.
                socket.off("broadcastScore", scoreListener);
                socket.on("broadcastScore", scoreListener);
            }
        } else {
            startPolling();
        }
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
        // After this, polling restarts only through the socket listeners or through onResume when
        // the socket is null.
        stopPolling();
    }

    private synchronized void stopPolling() {
        if (pollExecutor != null) {
            // pollTask is always set together with pollExecutor in startPolling, so it is non-null
            // here. cancel(true) interrupts a running tick, and clearing the field lets the next
            // startPolling create a fresh executor.
            pollTask.cancel(true);
            pollExecutor.shutdownNow();
            pollExecutor = null;
        }
    }

    /**
     * Writes only when the stored value is empty or differs, and apply() saves asynchronously. For
     * example, stored "a" with value "a" writes nothing, while stored "" with value "" writes
     * again because empty counts as changed. A null value always differs, and putString with null
     * removes the key.
     */
    private void saveString(String key, String value) {
        if (prefs != null) {
            if (TextUtils.isEmpty(prefs.getString(key, "")) || !prefs.getString(key, "").equals(value)) {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString(key, value);
                editor.apply();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disconnects the socket, removes every listener of this fragment and stops polling when
        // the fragment is destroyed.
        unsubscribeScores();
    }

    /**
     * Polling is stopped whether or not a socket exists. A socket that is still connecting or
     * retrying is closed and left too, so it keeps no listener of this fragment.
     */
    public void unsubscribeScores() {
        if (socket != null) {
            socket.disconnect();
            socket.off("connect", connectListener);
            socket.off("disconnect", disconnectListener);
            socket.off("connect_error", connectErrorListener);
            socket.off("connect_timeout", connectErrorListener);
            socket.off("reconnect", reconnectListener);
            socket.off("CONNECTION_ESTABLISHED", establishedListener);
            socket.off("broadcastScore", scoreListener);
        }
        stopPolling();
    }

    /**
     * When offline, neither a socket nor polling is started. When already connected, only
     * broadcastScore is added, without the connect or disconnect listeners; otherwise openSocket
     * registers those, and establishedListener adds broadcastScore later.
     */
    public void subscribeScores() {
        if (isNetworkAvailable()) {
            if (socket.connected()) {
                socket.on("broadcastScore", scoreListener);
            } else {
                openSocket();
            }
        }
    }
}
