/*
 * Fetches the points table for the series whose id SeriesDetailFragment holds in its static field,
 * and shows its entries in a list. setupViews wires the views and starts the single load; the
 * refresh layout is disabled for swiping and serves only as the progress indicator around the
 * request. The reply decides which of two layouts is visible: the refresh layout holding the list,
 * or the no-data layout when there are no entries or the body cannot be read.
 */
package com.selveno.livescores.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.cricket.adapter.PointsTableAdapter;

import com.selveno.R;

import match.model.PointsTable;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PointsTableFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private PointsTableAdapter adapter;
    private SwipeRefreshLayout swipeRefresh;
    /**
     * Created empty in setupViews before the load starts, so the callback can append to it.
     */
    private ArrayList<PointsTable.Entry> pointsList;
    private LinearLayout noDataLayout;

    private void setupViews(View view) {
        LinearLayout mainLayout = (LinearLayout) view.findViewById(R.id.mainLL);
        noDataLayout = (LinearLayout) view.findViewById(R.id.noDataLy);
        pointsList = new ArrayList<>();
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerMatches);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(llm);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        // Swipe is disabled, so the layout's spinner is driven only by startRefreshing and
        // stopRefreshing around the request.
        swipeRefresh.setRefreshing(false);
        swipeRefresh.setEnabled(false);
        swipeRefresh.setColorSchemeResources(R.color.colorAccent, R.color.colorPrimaryDark, R.color.colorPrimary, R.color.colorAccent);
        loadPointsTable();
    }

    /**
     * The series id is read from the static field at call time, so this fragment must be created
     * after SeriesDetailFragment has stored the id.
     */
    private void loadPointsTable() {
        try {
            // With no network nothing is sent, and neither layout's visibility is changed.
            if (isNetworkAvailable()) {
                startRefreshing(swipeRefresh);
                Map<String, String> map = new HashMap<>();
                map.put("seriesid", "" + SeriesDetailFragment.seriesId);
                Call<PointsTable> call = createApi(baseURL()).getPointsTable(map);
                call.enqueue(new Callback<PointsTable>() {
                    @Override
                    public void onResponse(Call<PointsTable> call, Response<PointsTable> response) {
                        try {
                            // Entries are appended to pointsList rather than replacing it, so a
                            // second load in the same view would add rows to the ones already
                            // shown.
                            if (response.body().getEntries().size() > 0) {
                                Log.e(" Size ", "" + response.body().getEntries().size());
                                for (int i = 0; i < response.body().getEntries().size(); i++) {
                                    pointsList.add(response.body().getEntries().get(i));
                                }

                                if (pointsList.size() > 0) {
                                    // The adapter gets the image base URL from BaseFragment
                                    // together with the entries.
                                    adapter = new PointsTableAdapter(getActivity(), pointsList, imageURL());
                                    recyclerView.setAdapter(adapter);
                                    adapter.notifyDataSetChanged();
                                    // The no-data layout and the refresh layout are shown as
                                    // alternatives; exactly one of them is visible after any
                                    // reply.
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
                            // An error status has no body: the no-data layout says so.
                            noDataLayout.setVisibility(View.VISIBLE);
                            swipeRefresh.setVisibility(View.GONE);
                            stopRefreshing(swipeRefresh);
                        }
                    }

                    @Override
                    public void onFailure(Call<PointsTable> call, Throwable t) {
                        // A transport error only stops the spinner and leaves both layouts as they
                        // were.
                        stopRefreshing(swipeRefresh);
                    }
                });
            }
        } catch (Exception e) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_points_table, container, false);
        setupViews(view);
        return view;
    }
}
