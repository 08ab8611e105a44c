/*
 * Lists match results in fixed windows of 10 rows, starting with indexes 1-10 and moving both
 * bounds by 10 on each swipe of the refresh layout. loadMatches posts the window to the results
 * API asynchronously; a non-empty 200 reply is appended to the shared matches list, and a new
 * adapter is built over the whole list. pageFailed rewinds startIndex and endIndex after a failed
 * or skipped load so the next swipe asks for the same window again. A row touch listener is
 * attached, but its handlers do nothing.
 */
package com.selveno.livescores.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.UpcomingMatchesAdapter;

import com.selveno.R;
import com.selveno.utility.RecyclerTouchListener;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import player.stats.AllMatchesResponse;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;

public class MatchResultFragment extends BaseFragment {

    private RecyclerView matchesRecycler;
    private View rootView;
    private SwipyRefreshLayout swipeRefresh;
    private UpcomingMatchesAdapter adapter;
    /**
     * Inclusive bounds of the last requested window; onCreateView seeds them, and afterwards only
     * onRefresh and pageFailed change them.
     */
    private int startIndex, endIndex;
    /**
     * Accumulates rows from every loaded window and is never cleared in this class; the same list
     * object backs each adapter and is passed to loadNativeAds.
     */
    private ArrayList<Object> matches = new ArrayList<>();

    /**
     * The request is sent with enqueue, so this returns at once and rows are added only when
     * onResponse runs.
     */
    private void loadMatches(final int start, final int end) {
        try {
            if (isNetworkAvailable()) {
                HashMap<String, String> map = new HashMap<>();
                map.put("start", "" + start);
                map.put("end", "" + end);
                Call<AllMatchesResponse> call = createApi(baseURL()).getMatchResults(map);
                call.enqueue(new Callback<AllMatchesResponse>() {
                    @Override
                    public void onResponse(Call<AllMatchesResponse> call, Response<AllMatchesResponse> response) {
                        try {
                            // Only HTTP 200 is handled; any other code leaves the list as it was, and the
                            // next swipe asks for this window again.
                            if (response.code() == HttpURLConnection.HTTP_OK) {
                                // An empty reply neither adds rows nor replaces the adapter.
                                if (response.body().getMatches().size() > 0) {
                                    for (int i = 0; i < response.body().getMatches().size(); i++) {
                                        matches.add(response.body().getMatches().get(i));
                                    }
                                    // Each loaded window gets a fresh adapter over the full list,
                                    // so every row loaded so far stays visible.
                                    adapter = new UpcomingMatchesAdapter(getActivity(), matches);
                                    matchesRecycler.setAdapter(adapter);
                                    // Converts the 1-based window start to a 0-based position: a
                                    // window starting at 11 scrolls to position 10, the first row
                                    // this window would add.
                                    matchesRecycler.scrollToPosition(start - 1);
                                    adapter.notifyDataSetChanged();
                                }
                                adapter.notifyDataSetChanged();
                            } else {
                                pageFailed(start);
                            }
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onFailure(Call<AllMatchesResponse> call, Throwable t) {
                        Log.e("onFailure ", "" + t.getMessage());
                        // A transport error rewinds the window the same way a non-200 status does.
                        pageFailed(start);
                    }
                });
            } else {
                // With no network nothing is sent, yet the bounds still rewind so the next swipe
                // retries this window.
                pageFailed(start);
            }
        } catch (Exception e) {
        }
    }

    /**
     * A window that was not loaded is asked for again by the next swipe, which starts at start.
     */
    private void pageFailed(int start) {
        // Because onRefresh adds 10 to both bounds, rewinding to start - 10 and start - 1 makes
        // the next swipe land on start again: a failed 11-20 sets 1-10, and the swipe asks for
        // 11-20.
        startIndex = start - 10;
        endIndex = start - 1;
    }

    private void setupViews() {
        matchesRecycler = (RecyclerView) rootView.findViewById(R.id.recyclerMatches);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        matchesRecycler.setLayoutManager(llm);
        matchesRecycler.setItemAnimator(new DefaultItemAnimator());
        // Both the click and the long-click handler are empty, so touching a row has no effect.
        matchesRecycler.addOnItemTouchListener(new RecyclerTouchListener(getActivity(), matchesRecycler, new RecyclerTouchListener.OnItemClickListener() {
            @Override
            public void onClick(View view, int position) {
            }

            @Override
            public void onLongClick(View view, int position) {
            }
        }));
        swipeRefresh = (SwipyRefreshLayout) rootView.findViewById(R.id.swipeRefreshLayout);
        swipeRefresh.setOnRefreshListener(
                new SwipyRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh(SwipyRefreshLayoutDirection direction) {
                        // The spinner is hidden immediately; nothing shows progress while the next
                        // window loads.
                        swipeRefresh.setRefreshing(false);
                        // Shifting both bounds by 10 keeps every window 10 wide: 1-10, then 11-20,
                        // then 21-30.
                        startIndex = startIndex + 10;
                        endIndex = endIndex + 10;
                        loadMatches(startIndex, endIndex);
                    }
                }
        );
        swipeRefresh.setColorSchemeResources(R.color.colorAccent, R.color.colorPrimaryDark, R.color.colorPrimary, R.color.colorAccent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_match_result, container, false);
        setupViews();
        // The first window covers indexes 1-10, the same width that each swipe adds.
        startIndex = 1;
        endIndex = 10;
        loadMatches(startIndex, endIndex);
        // Called right after the request is enqueued, so it works on the list before any rows from
        // this load are present.
        loadNativeAds(matches, 2);
        return rootView;
    }
}
