/*
 * Lists the live series and opens a SeriesDetailFragment for the row that is tapped. setupViews
 * wires the list and a touch listener, then starts one asynchronous load; the swipe gesture is
 * disabled and the refresh layout serves only as a progress indicator. The tap handler reads
 * seriesList, which the load's callback fills, and passes the chosen series' id and title as
 * arguments under the keys SeriesDetailFragment reads. A reply with no series keeps the current
 * adapter.
 */
package com.selveno.livescores.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.cricket.adapter.SeriesAdapter;

import com.selveno.R;
import com.selveno.utility.RecyclerTouchListener;

import match.model.LiveSeries;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;

public class SeriesListFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private SeriesAdapter adapter;
    private SwipeRefreshLayout swipeRefresh;
    /**
     * Handed only to loadNativeAds; the series adapter is built from seriesList.
     */
    private ArrayList<Object> items = new ArrayList<>();
    /**
     * Null until the first non-empty reply, then replaced by a new list on each such reply.
     */
    private ArrayList<LiveSeries> seriesList;

    private void setupViews(View view) {
        LinearLayout noDataLayout = view.findViewById(R.id.noDataLy);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerUpcoming);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(llm);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // A tap before any series has loaded finds seriesList null; the exception is caught and
        // nothing opens.
        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(getActivity(), recyclerView, new RecyclerTouchListener.OnItemClickListener() {
            @Override
            public void onClick(View view, int position) {
                try {
                    Fragment fragment;
                    fragment = new SeriesDetailFragment();
                    Bundle bundle = new Bundle();
                    // Row position indexes seriesList directly, matching the adapter built from
                    // that same list.
                    bundle.putString("SeriesId", "" + seriesList.get(position).getSeriesId());
                    bundle.putString("SeriesTitle", "" + seriesList.get(position).getTitle());
                    fragment.setArguments(bundle);
                    FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                    // Adding to the back stack lets Back return from the detail screen to this
                    // list.
                    ft.addToBackStack(null);
                    // The detail screen replaces whatever is in main_container under the tag
                    // SeriesDetail.
                    ft.replace(R.id.main_container, fragment, "SeriesDetail");
                    ft.commit();
                } catch (Exception e) {
                }
            }

            @Override
            public void onLongClick(View view, int position) {
            }
        }));
        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        swipeRefresh.setRefreshing(false);
        swipeRefresh.setEnabled(false);
        swipeRefresh.setColorSchemeResources(R.color.colorAccent, R.color.colorPrimaryDark, R.color.colorPrimary, R.color.colorAccent);
        // The load is started from setupViews, so it runs once each time the view is created.
        loadSeries();
        loadNativeAds(items, 1);
    }

    private void loadSeries() {
        try {
            // The activity is needed both for the network check and for creating the adapter in
            // the callback.
            if (getActivity() != null) {
                if (isNetworkAvailable()) {
                    startRefreshing(swipeRefresh);
                    Call<ArrayList<LiveSeries>> call = createApi(baseURL()).getLiveSeries();
                    call.enqueue(new Callback<ArrayList<LiveSeries>>() {
                        @Override
                        public void onResponse(Call<ArrayList<LiveSeries>> call, Response<ArrayList<LiveSeries>> response) {
                            try {
                                // A reply with no series leaves the old list and adapter in place;
                                // stopRefreshing still runs.
                                if (response.body().size() > 0) {
                                    seriesList = new ArrayList<>();
                                    for (int i = 0; i < response.body().size(); i++) {
                                        seriesList.add(response.body().get(i));
                                    }
                                    // A fresh adapter over the new list replaces any earlier one.
                                    adapter = new SeriesAdapter(getActivity(), seriesList);
                                    recyclerView.setAdapter(adapter);
                                    adapter.notifyDataSetChanged();
                                }
                                stopRefreshing(swipeRefresh);
                            } catch (Exception e) {
                                stopRefreshing(swipeRefresh);
                            }
                        }

                        @Override
                        public void onFailure(Call<ArrayList<LiveSeries>> call, Throwable t) {
                            // On a transport error only the spinner stops, and the list keeps what
                            // it showed before.
                            stopRefreshing(swipeRefresh);
                        }
                    });
                }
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
