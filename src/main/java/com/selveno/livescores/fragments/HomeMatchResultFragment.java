/*
 * Shows finished match results in a list that grows by windows of 1-based indexes fetched from the
 * results API. onCreateView asks for 1-15, and each swipe of the refresh layout asks for the next
 * 10. loadMatches sends the window asynchronously and, on a non-empty reply, appends the rows to
 * the shared matches list and rebuilds the adapter over it. When a window is not loaded,
 * pageFailed rewinds startIndex and endIndex so the next swipe asks for the same start again.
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
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import player.stats.AllMatchesResponse;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;

public class HomeMatchResultFragment extends BaseFragment {

    private RecyclerView matchesRecycler;
    private View rootView;
    private SwipyRefreshLayout swipeRefresh;
    private UpcomingMatchesAdapter adapter;
    /**
     * Inclusive bounds of the last requested window; onCreateView seeds them, and after that only
     * onRefresh and pageFailed write them.
     */
    private int startIndex, endIndex;
    /**
     * Grows across every window and is never cleared here, so each new adapter shows all rows
     * loaded so far; it is also the list passed to loadNativeAds.
     */
    private ArrayList<Object> matches = new ArrayList<>();

    /**
     * Sends start and end as strings in the query map; the reply arrives later through the
     * callback, so this returns before any row is added.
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
                            // Only HTTP 200 is handled; other codes leave the list unchanged, and the next
                            // swipe asks for this window again.
                            if (response.code() == HttpURLConnection.HTTP_OK) {
                                // An empty page adds no rows and keeps the current adapter in
                                // place.
                                if (response.body().getMatches().size() > 0) {
                                    for (int i = 0; i < response.body().getMatches().size(); i++) {
                                        matches.add(response.body().getMatches().get(i));
                                    }
                                    // A new adapter over the same list replaces the old one on
                                    // each loaded window, instead of notifying the old one of the
                                    // inserted range.
                                    adapter = new UpcomingMatchesAdapter(getActivity(), matches);
                                    matchesRecycler.setAdapter(adapter);
                                    // start is 1-based and adapter positions are 0-based, so a
                                    // window starting at 16 scrolls to position 15, where this
                                    // window's rows would begin.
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
                        // A transport error rewinds the window exactly as a non-200 status does.
                        pageFailed(start);
                    }
                });
            } else {
                // With no network no request is made, but the indexes still rewind so the swipe is
                // not lost.
                pageFailed(start);
            }
        } catch (Exception e) {
        }
    }

    /**
     * A window that was not loaded is asked for again by the next swipe, which starts at start.
     */
    private void pageFailed(int start) {
        // Rewinding to start - 10 and start - 1 makes onRefresh compute endIndex + 1 = start: a
        // failed 16-25 sets 6-15, and the next swipe asks for 16-25 again.
        startIndex = start - 10;
        endIndex = start - 1;
    }

    private void setupViews() {
        matchesRecycler = (RecyclerView) rootView.findViewById(R.id.recyclerMatches);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        matchesRecycler.setLayoutManager(llm);
        matchesRecycler.setItemAnimator(new DefaultItemAnimator());
        swipeRefresh = (SwipyRefreshLayout) rootView.findViewById(R.id.swipeRefreshLayout);
        swipeRefresh.setOnRefreshListener(
                new SwipyRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh(SwipyRefreshLayoutDirection direction) {
                        // The spinner is dismissed at once, so no indicator stays up while the
                        // window loads.
                        swipeRefresh.setRefreshing(false);
                        // Each swipe asks for the next 10 after the last end. After the first
                        // window of 1-15, requests go 16-25, then 26-35.
                        startIndex = endIndex + 1;
                        endIndex = endIndex + 10;
                        loadMatches(startIndex, endIndex);
                    }
                }
        );
        swipeRefresh.setColorSchemeResources(R.color.colorAccent, R.color.colorPrimaryDark, R.color.colorPrimary, R.color.colorAccent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_match_result_home, container, false);
        setupViews();
        // The first window is 15 wide; every later one is 10.
        startIndex = 1;
        endIndex = 15;
        loadMatches(startIndex, endIndex);
        // Runs right after the request is enqueued, so it sees the list before this window's rows
        // arrive.
        loadNativeAds(matches, 2);
        return rootView;
    }

}
