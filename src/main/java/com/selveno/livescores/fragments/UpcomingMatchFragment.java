/*
 * Shows upcoming matches in a pull-to-refresh list, loaded from the API with Retrofit.
 * onCreateView sets up the views, sends the first request and then passes the shared match list to
 * loadNativeAds. Each request, from creation or from a pull, clears and refills that one list in
 * the callback, binds a new adapter, and switches between the list and a no-data view.
 */
package com.selveno.livescores.fragments;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.adapter.UpcomingMatchesAdapter;
import player.stats.AllMatchesResponse;
import com.selveno.R;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;

public class UpcomingMatchFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private UpcomingMatchesAdapter upcomingAdapter;
    /**
     * One list object for the fragment's lifetime: it is cleared and refilled, never reassigned,
     * so loadNativeAds and each adapter see the same instance.
     */
    private ArrayList<Object> upcomingMatches= new ArrayList<>();
    private SwipeRefreshLayout refreshLayout;
    private LinearLayout noDataLayout;
    /**
     * Saved in initViews so the request callbacks can build their toast text.
     */
    private Context context6;

    private void initViews(View view)
    {
        context6= getActivity();

        noDataLayout = (LinearLayout) view.findViewById(R.id.noDataLy);

        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerUpcoming);

        RecyclerView.LayoutManager layoutManagers = new LinearLayoutManager(getActivity().getApplicationContext());

        recyclerView.setLayoutManager(layoutManagers);

        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // DividerItemDecoration still adds the divider's spacing between items, but with onDraw
        // empty no line is drawn.
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL) {
            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                //no drawing
            }
        });

        refreshLayout= (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);

        // A pull runs the same loader as the first load in onCreateView.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadUpcomingMatches();
            }
        });

        refreshLayout.setColorSchemeResources(R.color.colorPrimaryDark, R.color.toolbar,
                R.color.colorPrimaryDark_trans, R.color.box_bg);



    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view;
        view= inflater.inflate(R.layout.upcoming_match_fragment,container,false);

        initViews(view);
        loadUpcomingMatches();



        // enqueue returns at once, so this runs before the response fills upcomingMatches.
        loadNativeAds(upcomingMatches, 2);

        return view;
    }

    /**
     * Sends one asynchronous request when a network is available, and otherwise only stops the
     * spinner and shows a toast.
     */
    private void loadUpcomingMatches ()
    {
        if(isNetworkAvailable())
        {
            // The spinner is started only when a request is actually sent. The offline path stops
            // it and shows a message.
            startRefreshing(refreshLayout);

            createApi(baseURL()).getUpcomingMatches().enqueue(new Callback<AllMatchesResponse>() {
                @Override
                public void onResponse(Call<AllMatchesResponse> call, Response<AllMatchesResponse> response) {
                    try {
                        // When success is false, the list and the visible views stay as they were,
                        // and only the spinner is stopped below.
                        if (response.body().getSuccess())
                        {
                            // Cleared first so a refresh replaces the old matches instead of
                            // adding to them.
                            upcomingMatches.clear();

                            // With 3 matches returned, all 3 are copied in order, a new adapter is
                            // bound, and the no-data view is hidden.
                            if(response.body().getMatches().size() > 0)
                            {
                                for (int i = 0; i < response.body().getMatches().size(); i++) {
                                    upcomingMatches.add(response.body().getMatches().get(i));
                                }

                                if(upcomingMatches.size()>0)
                                {
                                    // A new adapter is bound on each successful response rather
                                    // than reusing the previous one.
                                    upcomingAdapter=new UpcomingMatchesAdapter(getActivity(),upcomingMatches);
                                    recyclerView.setAdapter(upcomingAdapter);
                                    upcomingAdapter.refreshItems();

                                    noDataLayout.setVisibility(View.GONE);
                                    refreshLayout.setVisibility(View.VISIBLE);

                                }
                                else
                                {
                                    noDataLayout.setVisibility(View.VISIBLE);
                                    refreshLayout.setVisibility(View.GONE);
                                }
                            }
                            else
                            {
                                // An empty match list hides the whole swipe layout, list included,
                                // and shows the no-data view in its place.
                                noDataLayout.setVisibility(View.VISIBLE);
                                refreshLayout.setVisibility(View.GONE);
                            }
                        }
                        stopRefreshing(refreshLayout);

                    } catch (Exception ignored) {
                        // Any exception while handling the response stops the spinner, and the
                        // list shows whatever was already cleared or added.
                        stopRefreshing(refreshLayout);
                        if (upcomingAdapter != null) {
                            upcomingAdapter.notifyDataSetChanged();
                        }
                    }
                }

                @Override
                public void onFailure(Call<AllMatchesResponse> call, Throwable t) {
                    // On a request failure the spinner stops and the no-internet message is shown.
                    // The text comes from the saved context, which a fragment left since still has.
                    stopRefreshing(refreshLayout);
                    showToast(context6,context6.getString(R.string.no_internet));
                }
            });
        }
        else
        {
            // A pull starts the spinner itself.
            stopRefreshing(refreshLayout);
            showToast(context6,getString(R.string.no_internet));
        }
    }

    /**
     * Writes nothing into the bundle, so when the view is created again, onCreateView sends a new
     * request to rebuild the list.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {

    }
}
