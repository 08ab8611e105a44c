/*
 * Shows a list of sports news fetched from a news endpoint. Swipe-to-refresh reloads it, and
 * tapping an item opens NewsDetailView with that item's title, description and image. Each
 * successful load creates a new list and adapter, and the tap handler reads from that same list by
 * position.
 */
package com.selveno.livescores.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.adapter.NewsAdapter;
import match.model.NewsResponse;

import com.selveno.R;
import com.selveno.activity.NewsDetailView;
import com.selveno.utility.RecyclerTouchListener;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NewsFragment extends BaseFragment {

    private RecyclerView newsRecycler;
    private NewsAdapter newsAdapter;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Given a new list on each successful load; the tap handler indexes it by the tapped adapter
     * position.
     */
    private ArrayList<NewsResponse.NewsItem> newsItems;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_news, container, false);
        initViews(rootView);
        loadNews();
        return rootView;
    }

    private void initViews(View view) {
        newsRecycler = view.findViewById(R.id.recyclerUpcoming);
        newsRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        newsRecycler.setItemAnimator(new DefaultItemAnimator());
        refreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        // A swipe runs the same load as the first display, including its offline and no-activity
        // checks.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadNews();
            }
        });
        refreshLayout.setColorSchemeResources(R.color.colorAccent, R.color.colorPrimaryDark,
                R.color.colorPrimary, R.color.colorAccent);
        newsRecycler.addOnItemTouchListener(new RecyclerTouchListener(getActivity(), newsRecycler, new RecyclerTouchListener.OnItemClickListener() {
            @Override
            public void onClick(View view, int position) {
                Intent intent = new Intent(getActivity(), NewsDetailView.class);
                // The "" + prefix turns each field into a String extra; a null title becomes the
                // text "null".
                intent.putExtra("newsTitle", "" + newsItems.get(position).getTitle());
                intent.putExtra("newsDesc", "" + newsItems.get(position).getDescription());
                intent.putExtra("newsImage", "" + newsItems.get(position).getImage());
                startActivity(intent);
            }

            @Override
            public void onLongClick(View view, int position) {
            }
        }));
    }

    /**
     * Skipped, without starting the spinner, when getActivity() is null or there is no network. Every
     * answer stops the spinner; a failure also shows the no-internet message.
     */
    private void loadNews() {
        try {
            if (getActivity() != null) {
                if (isNetworkAvailable()) {
                    startRefreshing(refreshLayout);
                    createApi("http://onlineid.example/api/values/").getSportsNews().enqueue(new Callback<NewsResponse>() {
                        @Override
                        public void onResponse(Call<NewsResponse> call, Response<NewsResponse> response) {
                            try {
                                // A null body throws inside this try, and the catch below still
                                // stops the spinner. When isSuccess() is false, the shown list is
                                // left as it was.
                                if (response.body().isSuccess()) {
                                    newsItems = new ArrayList<>();
                                    // An empty data list still replaces the old one, so the screen
                                    // clears.
                                    if (response.body().getData().size() > 0) {
                                        newsItems.addAll(response.body().getData());
                                    }
                                    // The list shown is always the one that taps index, empty too.
                                    newsAdapter = new NewsAdapter(getActivity(), newsItems);
                                    newsRecycler.setAdapter(newsAdapter);
                                    newsAdapter.notifyDataSetChanged();
                                }
                                stopRefreshing(refreshLayout);
                            } catch (Exception e) {
                                stopRefreshing(refreshLayout);
                            }
                        }

                        @Override
                        public void onFailure(Call<NewsResponse> call, Throwable t) {
                            stopRefreshing(refreshLayout);
                            // Guards getString, which needs the fragment to be attached to its
                            // host.
                            if (isAdded()) {
                                showToast(getActivity(), getString(R.string.no_internet));
                            }
                        }
                    });
                }
            }
        } catch (Exception e) {
        }
    }
}
