/*
 * Loads the matches of the series whose id SeriesDetailFragment stores in its static field and
 * shows them in a list. setupViews wires the views and starts one asynchronous load, with the
 * refresh layout's swipe disabled so that it only signals progress. A non-empty reply replaces the
 * contents of the shared matches list and shows it through a new adapter; an empty or unreadable
 * reply shows the no-data layout instead.
 */
package com.selveno.livescores.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.adapter.ResultsAdapter;

import com.selveno.R;

import match.model.MatchInfo;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SeriesMatchesFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private ResultsAdapter adapter;
    private SwipeRefreshLayout swipeRefresh;
    private LinearLayout noDataLayout;

    /**
     * The same list object is passed to loadNativeAds and to each adapter, so it is cleared and
     * refilled in place rather than replaced.
     */
    private ArrayList<Object> matches = new ArrayList<>();

    private void setupViews(View view) {
        noDataLayout = view.findViewById(R.id.noDataLy);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerUpcoming);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(llm);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        swipeRefresh.setRefreshing(false);
        // Disabling the swipe leaves startRefreshing and stopRefreshing as the only things that
        // drive the spinner.
        swipeRefresh.setEnabled(false);
        swipeRefresh.setColorSchemeResources(R.color.colorAccent, R.color.colorPrimaryDark, R.color.colorPrimary, R.color.colorAccent);
        loadMatches();
        loadNativeAds(matches,1);
    }

    private void loadMatches() {
        try {
            // With no network no request is sent and neither layout changes.
            if (isNetworkAvailable()) {
                startRefreshing(swipeRefresh);
                Map<String, String> map = new HashMap<>();
                // The id is read when the request is built, so SeriesDetailFragment must already
                // have stored it.
                map.put("seriesid", "" + SeriesDetailFragment.seriesId);
                Call<ArrayList<MatchInfo>> call = createApi(baseURL()).getSeriesMatches(map);
                call.enqueue(new Callback<ArrayList<MatchInfo>>() {
                    @Override
                    public void onResponse(Call<ArrayList<MatchInfo>> call, Response<ArrayList<MatchInfo>> response) {
                        try {
                            if (response.body().size() > 0) {
                                // Clearing first makes a reload replace the rows instead of
                                // appending to them.
                                matches.clear();
                                for (int i = 0; i < response.body().size(); i++) {
                                    matches.add(response.body().get(i));
                                }

                                if (matches.size() > 0) {
                                    // The adapter also gets the team base URL from BaseFragment.
                                    adapter = new ResultsAdapter(getActivity(), matches, teamURL());
                                    recyclerView.setAdapter(adapter);
                                    adapter.notifyDataSetChanged();
                                    // The list's refresh layout and the no-data layout are shown
                                    // as alternatives, one at a time.
                                    noDataLayout.setVisibility(View.GONE);
                                    swipeRefresh.setVisibility(View.VISIBLE);
                                } else {
                                    noDataLayout.setVisibility(View.VISIBLE);
                                    swipeRefresh.setVisibility(View.GONE);
                                }
                            } else {
                                noDataLayout.setVisibility(View.VISIBLE);
                                swipeRefresh.setVisibility(View.GONE);
                            }
                            stopRefreshing(swipeRefresh);
                        } catch (Exception e) {
                            stopRefreshing(swipeRefresh);
                        }
                    }

                    @Override
                    public void onFailure(Call<ArrayList<MatchInfo>> call, Throwable t) {
                        // A transport error only stops the spinner; the list and both layouts stay
                        // as they were.
                        stopRefreshing(swipeRefresh);
                    }
                });
            }
        } catch (Exception e) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.upcoming_match_fragment, container, false);
        setupViews(view);
        return view;
    }

}
