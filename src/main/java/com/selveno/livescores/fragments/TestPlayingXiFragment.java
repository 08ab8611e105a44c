/*
 * Loads the players of the current match over the network and lays them out in an expandable list,
 * one section per team side and inning. onCreateView calls initViews, which wires pull to refresh
 * and starts loadPlayers; the Retrofit callback then sorts the response into four side-by-inning
 * lists and a map that keeps one player per section, and writes a header, rows and a closing
 * header per section into placeHolderView. The lists and the map are fields rebuilt from scratch
 * on every successful response, and context5 must be set before any callback shows a toast.
 */
package com.selveno.livescores.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.selveno.R;
import com.selveno.activity.HomeActivity;
import com.selveno.utility.CricColor;
import com.mindorks.placeholderview.ExpandablePlaceHolderView;

import app.cricket.adapter.InningHeaderView;
import app.adapter.PlayerView;
import app.adapter.TeamHeaderView;
import player.stats.PlayersResponse;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Shows the playing XI for HomeActivity.matchId, grouped by team side and inning, with a banner ad
 * and pull to refresh.
 */
public class TestPlayingXiFragment extends BaseFragment {

    /**
     * Receives every section's views; it is emptied at the start of each successful response and
     * filled again in the map's key order.
     */
    private ExpandablePlaceHolderView placeHolderView;
    /**
     * Collects every player of the last successful response in response order, whatever the side
     * or inning.
     */
    private ArrayList<PlayersResponse.PlayerStats> allPlayers;

    /**
     * Side by inning: the Primary lists hold inning 1 and the Secondary lists any other inning,
     * for Team A and Team B respectively.
     */
    private ArrayList<PlayersResponse.PlayerStats> teamAPrimaryPlayers,teamASecondaryPlayers,
    teamBPrimaryPlayers,teamBSecondaryPlayers;

    /**
     * Keyed by team side and inning, for example "Team A-1". It holds one player per key, used for
     * that section's header.
     */
    private HashMap<String,PlayersResponse.PlayerStats> playersByKey;

    /**
     * Its spinner is started before each request and stopped in the failure callback and at the
     * end of both response branches.
     */
    private SwipeRefreshLayout refreshLayout;
    /**
     * Set once in initViews from getActivity, before the first request, so the callbacks' toasts
     * have a context.
     */
    private Context context5;

    //For banner Ad
    private void loadAd(View view)
    {
        // The inflated layout must contain R.id.adView.
        AdView adView= (AdView) view.findViewById(R.id.adView);
        // A new request is built each time; loadAd runs once per onCreateView, so a recreated view
        // asks for a new banner.
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    /**
     * Order matters: context5 and refreshLayout are assigned before loadPlayers runs, since
     * loadPlayers and its callbacks read both.
     */
    private void initViews(View view)
    {
        context5= getActivity();
        placeHolderView= (ExpandablePlaceHolderView) view.findViewById(R.id.expandableView);
        refreshLayout= (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        // A pull gesture repeats the same request as the first load.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadPlayers();
            }
        });

        // The first load is started while the view is still being created, so its response can
        // arrive after the view is shown.
        loadPlayers();
    }

    /**
     * Returns as soon as the request is queued; the result is handled in the callbacks, which
     * Retrofit delivers on the main thread, so views can be changed there directly. The outer try
     * covers only building and queuing the request.
     */
    private void loadPlayers()
    {
        try {
            // Nothing is requested while the fragment has no activity.
            if (getActivity() != null) {
                // isNetworkAvailable comes from BaseFragment; when it reports no connection the
                // spinner is not started and only a toast is shown.
                if (isNetworkAvailable()) {
                    startRefreshing(refreshLayout);
                    HashMap<String, String> jsonBody = new HashMap<>();
                    // The empty-string concatenation turns the match id into the string sent as
                    // "MatchId".
                    jsonBody.put("MatchId", "" + HomeActivity.matchId);
                    // createApi(baseURL()) is called anew for every load, including each pull to
                    // refresh.
                    createApi(baseURL()).getAllPlayers(jsonBody).enqueue(new Callback<PlayersResponse>() {
                        @Override
                        public void onResponse(Call<PlayersResponse> call, Response<PlayersResponse> response) {
                            // Any exception while building the list is caught below and ignored.
                            try {
                                // getSuccess decides the branch: false leads to the toast in the
                                // else branch, with the existing sections left as they were.
                                if (response.body().getSuccess()) {
                                    // Cleared first so that a refresh replaces the sections
                                    // instead of adding to them.
                                    placeHolderView.removeAllViews();

                                    // The lists are rebuilt for every response. Because each key
                                    // is visited once below, each list is reversed once per
                                    // response.
                                    allPlayers = new ArrayList<>();
                                    playersByKey=new LinkedHashMap<>();
                                    teamAPrimaryPlayers=new ArrayList<>();
                                    teamASecondaryPlayers=new ArrayList<>();
                                    teamBPrimaryPlayers=new ArrayList<>();
                                    teamBSecondaryPlayers=new ArrayList<>();

                                    // With an empty player list the map stays empty, so the
                                    // cleared view is left with no sections at all.
                                    if(response.body().getPlayers().size()>0)
                                    {
                                        // Example: players x (Team A, 1), y (Team A, 1), z (Team
                                        // B, 1), w (Team A, 2) give teamAPrimaryPlayers [x, y],
                                        // teamBPrimaryPlayers [z], teamASecondaryPlayers [w], and
                                        // map keys Team A-1 to y, Team B-1 to z, Team A-2 to w, in
                                        // that order.
                                        for(int i=0;i<response.body().getPlayers().size();i++) {
                                            allPlayers.add(response.body().getPlayers().get(i));

                                            // Team side is compared ignoring case. Any inning
                                            // other than 1 goes to the secondary list.
                                            if(response.body().getPlayers().get(i).getTeamSide().equalsIgnoreCase("Team A"))
                                            {
                                                //Inning 1
                                                if (response.body().getPlayers().get(i).getInning() == 1) {
                                                    teamAPrimaryPlayers.add(response.body().getPlayers().get(i));
                                                }
                                                else
                                                {
                                                    //Inning 2
                                                    teamASecondaryPlayers.add(response.body().getPlayers().get(i));
                                                }
                                            }
                                            else
                                            {
                                                // A player whose side is neither "Team A" nor "Team
                                                // B" goes into no team list, but is still added to
                                                // allPlayers and the map.
                                                if (response.body().getPlayers().get(i).getTeamSide().equalsIgnoreCase("Team B")) {

                                                    //Inning 1
                                                    if (response.body().getPlayers().get(i).getInning() == 1) {
                                                        teamBPrimaryPlayers.add(response.body().getPlayers().get(i));
                                                    } else {
                                                        //Inning 2
                                                        teamBSecondaryPlayers.add(response.body().getPlayers().get(i));
                                                    }
                                                }
                                            }
                                            // A later player with the same side and inning
                                            // replaces the earlier one, so the map ends with one
                                            // entry per key, in the order the keys first came.
                                            playersByKey.put(response.body().getPlayers().get(i).getTeamSide()+"-"+response.body().getPlayers().get(i).getInning(),response.body().getPlayers().get(i));
                                        }
                                    }

                                    //load data in expandable view
                                    for (Map.Entry<String,PlayersResponse.PlayerStats> entry : playersByKey.entrySet())
                                    {
                                        // There is one InningHeaderView per key, made from that
                                        // key's stored player.
                                        placeHolderView.addView(new InningHeaderView(getContext(), entry.getValue()));

                                        // "Team B-2" splits into ["Team B", "2"]. Side and inning
                                        // are matched exactly, case included.
                                        String key[]=entry.getKey().split("-");

                                        // Continuing the example, key Team A-1 adds y's header,
                                        // then rows y and x, then a TeamHeaderView. A key such as
                                        // Team A-3 matches no branch and gets a header and a
                                        // closing TeamHeaderView but no rows; its players sit in
                                        // teamASecondaryPlayers and so appear under Team A-2 if
                                        // that key exists.
                                        if(key[1].equals("1") && key[0].equals("Team A"))
                                        {
                                            // Reversed in place, so the rows appear in the
                                            // opposite order to the response.
                                            Collections.reverse(teamAPrimaryPlayers);

                                            // One PlayerView is added per player, each built with
                                            // the fragment's context at the time the response is
                                            // handled.
                                            for(PlayersResponse.PlayerStats teamAPlayer:teamAPrimaryPlayers)
                                            {
                                                placeHolderView.addView(new PlayerView(getContext(), teamAPlayer));
                                            }
                                        }
                                        else
                                        {
                                            if(key[1].equals("1") && key[0].equals("Team B"))
                                            {
                                                // Same as the Team A branch: the list is reversed
                                                // once, then one PlayerView is added per player.
                                                Collections.reverse(teamBPrimaryPlayers);

                                                for(PlayersResponse.PlayerStats teamBPlayer:teamBPrimaryPlayers)
                                                {
                                                    placeHolderView.addView(new PlayerView(getContext(), teamBPlayer));
                                                }
                                            }
                                            else
                                            {
                                                // Inning 2 sections show the Secondary lists, which
                                                // also hold any inning other than 1 for that side.
                                                if(key[1].equals("2") && key[0].equals("Team A"))
                                                {
                                                    Collections.reverse(teamASecondaryPlayers);

                                                    for(PlayersResponse.PlayerStats teamAPlayer1:teamASecondaryPlayers)
                                                    {
                                                        placeHolderView.addView(new PlayerView(getContext(), teamAPlayer1));
                                                    }
                                                }
                                                else
                                                {

                                                    // Keys matched by none of the four branches, such as
                                                    // a side spelled in another case, fall through with
                                                    // no rows.
                                                    if(key[1].equals("2") && key[0].equals("Team B"))
                                                    {
                                                        Collections.reverse(teamBSecondaryPlayers);
                                                        for(PlayersResponse.PlayerStats teamBPlayer1:teamBSecondaryPlayers)
                                                        {
                                                            placeHolderView.addView(new PlayerView(getContext(), teamBPlayer1));
                                                        }
                                                    }
                                                }
                                            }
                                        }

                                        // A TeamHeaderView follows every section, the last one
                                        // included.
                                        placeHolderView.addView(new TeamHeaderView(getContext()));
                                    }

                                    // The refresh indicator is stopped here only for a successful
                                    // response that was processed without an exception.
                                    stopRefreshing(refreshLayout);
                                }
                                else
                                {
                                    // An unsuccessful response shows the same message as a network
                                    // failure.
                                    stopRefreshing(refreshLayout);
                                    showToast(context5,context5.getString(R.string.no_internet));
                                }
                            } catch (Exception ignored) {

                            }
                        }

                        @Override
                        public void onFailure(Call<PlayersResponse> call, Throwable t) {
                            // Retrofit calls this when no response arrives or the body can't be
                            // converted; the spinner is stopped before the toast.
                            stopRefreshing(refreshLayout);
                            showToast(context5,context5.getString(R.string.no_internet));
                        }
                    });
                } else {
                    // No request is made here, so no callback will run for this load.
                    showToast(context5,getString(R.string.no_internet));
                }
            }
        } catch (Exception ignored) {

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;
        view= inflater.inflate(R.layout.test_playing_xi,container,false);

        // getInstance returns the instance stored by CricColor.onCreate, which runs before any
        // fragment is created.
        CricColor preferences = CricColor.getInstance();
        preferences.getPreferences();

        initViews(view);
        // The banner ad is requested after the views are set up and the first player request has
        // started.
        loadAd(view);
        return view;
    }
}
