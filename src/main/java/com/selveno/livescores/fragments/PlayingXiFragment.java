/*
 * Shows the two squads of the match whose id is in HomeActivity.matchId, in two tabs backed by
 * TeamAPlayersFragment and TeamBPlayersFragment. initViews starts the first squad load and then
 * builds the two pages. loadSquads splits the players by team side, names the tabs after the teams
 * and hands each list to its page, or shows the no-data layout when the list is empty.
 * Swipe-to-refresh reruns the same load, and a banner ad is requested when the view is created.
 */
package com.selveno.livescores.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.tabs.TabLayout;
import com.selveno.R;
import com.selveno.activity.HomeActivity;
import com.selveno.utility.NonSwipeableViewPager;
import com.selveno.utility.PlayingXiPagerAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import player.stats.PlayersResponse;

public class PlayingXiFragment extends BaseFragment {

    private LinearLayout noDataLayout;
    private TabLayout tabLayout;
    private NonSwipeableViewPager  viewPager;
    /**
     * Cleared and refilled in initViews; positions 0 and 1 are the Team A and Team B pages, which
     * loadSquads depends on.
     */
    public List<Fragment> fragments = new Vector<>();
    private PlayingXiPagerAdapter pagerAdapter;
    private ArrayList<Object> teamAPlayers = new ArrayList<>();
    private ArrayList<Object> teamBPlayers = new ArrayList<>();
    private Context context;
    private LinearLayout contentLayout;
    private SwipeRefreshLayout refreshLayout;

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.playing_xi_fragment, container, false);
        initViews(view);
        loadAds(view);
        return view;
    }

    private void loadAds(View view) {
        AdView adView = view.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    private void initViews(View view) {
        context = getActivity();
        noDataLayout = view.findViewById(R.id.noDataLy);
        tabLayout = view.findViewById(R.id.tabLayout);
        viewPager = view.findViewById(R.id.pager);
        contentLayout = view.findViewById(R.id.mainLL);
        refreshLayout = view.findViewById(R.id.swipeRefreshLayout);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadSquads();
            }
        });

        // pagerAdapter is only assigned below, so the response callback depends on arriving after
        // initViews has returned.
        loadSquads();

        fragments.clear();
        fragments.add(new TeamAPlayersFragment());
        fragments.add(new TeamBPlayersFragment());

        // Passes the tab count as it stands now, before setTabTitles has added any tabs in code.
        pagerAdapter = new PlayingXiPagerAdapter(getActivity().getSupportFragmentManager(), tabLayout.getTabCount(), fragments);

        viewPager.setAdapter(pagerAdapter);
        // Selecting a tab moves the pager to the page with the same position.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }
        });
    }

    /**
     * The first call adds two tabs. Later calls retitle tabs 0 and 1 when they exist. A side with
     * no players passes a null name, and its tab gets null text.
     */
    void setTabTitles(String teamA, String tamB) {
        try {
            if (tabLayout.getTabCount() == 0) {
                tabLayout.addTab(tabLayout.newTab().setText(teamA));
                tabLayout.addTab(tabLayout.newTab().setText(tamB));
            } else if (tabLayout.getTabCount() >= 0) {
                TabLayout.Tab firstTab = tabLayout.getTabAt(0);
                if (firstTab != null) {
                    firstTab.setText(teamA);
                }
                TabLayout.Tab secondTab = tabLayout.getTabAt(1);
                if (secondTab != null) {
                    secondTab.setText(tamB);
                }
            }
        } catch (Exception e) {
        }
        // Set on every call, even when the try block above failed.
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
    }

    private void loadSquads() {
        // The load is skipped when the activity is destroyed (API 17 and up) or finishing (older
        // APIs). A null activity does not stop it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            Activity activity = getActivity();
            if (activity != null && activity.isDestroyed()) {
                return;
            }
        } else {
            Activity activity = getActivity();
            if (activity != null && activity.isFinishing()) {
                return;
            }
        }
        if (isNetworkAvailable()) {
            // Offline calls skip the spinner and only show the toast in the else branch.
            startRefreshing(refreshLayout);
            HashMap<String, String> data = new HashMap<>();
            data.put("MatchId", "" + HomeActivity.matchId);
            createApi(baseURL()).getAllPlayers(data).enqueue(new retrofit2.Callback<PlayersResponse>() {
                @Override
                public void onResponse(retrofit2.Call<PlayersResponse> call, retrofit2.Response<PlayersResponse> response) {
                    try {
                        if (response.body().getSuccess()) {
                            contentLayout.setVisibility(View.VISIBLE);
                            teamAPlayers = new ArrayList<>();
                            teamBPlayers = new ArrayList<>();
                            int size = response.body().getPlayers().size();
                            if (size > 0) {
                                String teamAName = null;
                                String teamBName = null;
                                for (int i = 0; i < size; i++) {
                                    // The side is compared with "Team A" ignoring case, and any
                                    // other value goes to team B. A null side throws, and the
                                    // catch only stops the spinner.
                                    if (response.body().getPlayers().get(i).getTeamSide().equalsIgnoreCase("Team A")) {
                                        // Overwritten for each player, so the tab shows the last
                                        // listed player's team, e.g. "Name (SN) " with its
                                        // trailing space.
                                        teamAName = response.body().getPlayers().get(i).getTeamName() + " (" + response.body().getPlayers().get(i).getTeamShortName() + ") ";
                                        teamAPlayers.add(response.body().getPlayers().get(i));
                                    } else {
                                        teamBName = response.body().getPlayers().get(i).getTeamName() + " (" + response.body().getPlayers().get(i).getTeamShortName() + ") ";
                                        teamBPlayers.add(response.body().getPlayers().get(i));
                                    }
                                }
                                setTabTitles(teamAName, teamBName);
                                // The casts assume pages 0 and 1 are the instances added in
                                // initViews, in that order.
                                TeamAPlayersFragment teamAPlayersFragment = (TeamAPlayersFragment) pagerAdapter.getItem(0);
                                TeamBPlayersFragment teamBPlayersFragment = (TeamBPlayersFragment) pagerAdapter.getItem(1);
                                teamAPlayersFragment.updateTeams(teamAPlayers);
                                teamBPlayersFragment.showMatches(teamBPlayers);
                                refreshLayout.setVisibility(View.VISIBLE);
                                noDataLayout.setVisibility(View.GONE);
                            } else {
                                // Hides the whole refresh layout and shows the no-data layout; a
                                // later load with players makes it visible again.
                                refreshLayout.setVisibility(View.GONE);
                                noDataLayout.setVisibility(View.VISIBLE);
                            }
                        }
                        // Also reached when getSuccess() is false, in which case nothing else on
                        // screen changes.
                        stopRefreshing(refreshLayout);
                    } catch (Exception e) {
                        stopRefreshing(refreshLayout);
                    }
                }

                @Override
                public void onFailure(retrofit2.Call<PlayersResponse> call, Throwable t) {
                    stopRefreshing(refreshLayout);
                    // Uses the context saved in initViews rather than calling getActivity() again.
                    showToast(context, context.getString(R.string.no_internet));
                }
            });
        } else {
            showToast(context, getString(R.string.no_internet));
        }
    }
}
