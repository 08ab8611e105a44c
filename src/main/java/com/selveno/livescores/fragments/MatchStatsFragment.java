/*
 * Shows statistics for the match whose id is in HomeActivity.matchId. Creating the view binds the
 * tab strip, pager and detail text, starts a Retrofit request for that id, and then loads a banner
 * ad. A successful response with at least one entry sets the detail text and builds up to three
 * web-view tabs from that first entry. The entry is stored in the stats field, which populateTabs
 * reads, so tabs can only be built after a response has filled it.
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
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.tabs.TabLayout;
import com.selveno.R;
import com.selveno.activity.HomeActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

import app.adapter.TabPagerAdapter;
import match.model.MatchStatsResponse;

public class MatchStatsFragment extends BaseFragment {
    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Activity saved in bindViews; the request callbacks use it for toast text after the call
     * returns.
     */
    private Context context3;
    private TextView matchDetail;
    /**
     * Holds only the first entry of the latest successful response and is replaced on each one;
     * populateTabs reads index 0.
     */
    private ArrayList<MatchStatsResponse.MatchStat> stats;

    public MatchStatsFragment() {
        new Vector<>();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
    }

    /**
     * Adds one WebViewFragment per tab whose title is non-null, passing that tab's data under
     * "webViewData" and also to the adapter. With titles 1 and 3 set and title 2 null, the pager
     * gets two pages. Needs stats to hold at least one entry.
     */
    private void populateTabs() {

        TabPagerAdapter pagerAdapter = new TabPagerAdapter(getActivity().getSupportFragmentManager());
        if (stats.get(0).getTab1Title() != null) {
            Fragment fragment = new WebViewFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("webViewData", stats.get(0).getTab1Data());
            fragment.setArguments(bundle);
            pagerAdapter.addFragment(fragment, stats.get(0).getTab1Title(), stats.get(0).getTab1Data());
        }
        if (stats.get(0).getTab2Title() != null) {
            Fragment fragment = new WebViewFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("webViewData", stats.get(0).getTab2Data());
            fragment.setArguments(bundle);
            pagerAdapter.addFragment(fragment, stats.get(0).getTab2Title(), stats.get(0).getTab2Data());

        }
        if (stats.get(0).getTab3Title() != null) {
            Fragment fragment = new WebViewFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("webViewData", stats.get(0).getTab3Data());
            fragment.setArguments(bundle);
            pagerAdapter.addFragment(fragment, stats.get(0).getTab3Title(), stats.get(0).getTab3Data());

        }
        // bindViews linked the tab layout to this pager, so setting the adapter here fills the tab
        // strip with the added titles.
        viewPager.setAdapter(pagerAdapter);
    }

    /**
     * Requests a banner with a default AdRequest into the layout's adView.
     */
    private void loadAds(View view) {
        AdView mAdView = view.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    /**
     * Caches the views, links the tabs to the pager and then starts the first fetch through
     * refresh, so every view the callbacks touch is found before a request is sent.
     */
    private void bindViews(View view) {
        context3 = getActivity();

        tabLayout = (TabLayout) view.findViewById(R.id.sliding_tabs);
        viewPager = (ViewPager) view.findViewById(R.id.viewPager);
        // No adapter exists yet, so the strip starts empty until populateTabs sets one.
        tabLayout.setupWithViewPager(viewPager);
        matchDetail = (TextView) view.findViewById(R.id.matchDetail);

        LinearLayout mainLL = (LinearLayout) view.findViewById(R.id.mainLL);
        refresh();

    }

    private void fetchMatchStats() {
        // isDestroyed exists only from API 17, so older devices fall back to isFinishing. A null
        // getActivity() does not stop the request here; refresh() guards that case.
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
        // Without a network no request is sent and only a toast appears; otherwise a progress
        // indicator stays up until a callback hides it.
        boolean isNetworkAvailable = isNetworkAvailable();
        if (isNetworkAvailable) {
            showProgress("Loading..");
            HashMap<String, String> map = new HashMap<>();
            // The id is sent as a string under the "MatchId" key, so id 42 becomes "42".
            map.put("MatchId", "" + HomeActivity.matchId);
            retrofit2.Call<MatchStatsResponse> call = createApi(baseURL()).getMatchStats(map);

            // Retrofit runs the call in the background and delivers these callbacks on the Android
            // main thread, where the view updates below happen.
            call.enqueue(new retrofit2.Callback<MatchStatsResponse>() {
                @Override
                public void onResponse(retrofit2.Call<MatchStatsResponse> call, retrofit2.Response<MatchStatsResponse> response) {
                    try {

                        // A null body or data list throws inside the try and ends in the catch
                        // branch's no-internet toast.
                        MatchStatsResponse matchStatsResponse = response.body();
                        if (matchStatsResponse.isSuccess()) {
                            // If the data list is empty, stats stays empty and neither the detail
                            // text nor the tabs change.
                            stats = new ArrayList<>();
                            if (matchStatsResponse.getData().size() > 0) {
                                matchDetail.setText(matchStatsResponse.getData().get(0).getMatchDetail());
                                stats.add(matchStatsResponse.getData().get(0));
                                populateTabs();
                            }

                        }
                        // Progress is hidden whether or not the response reported success.
                        hideProgress();

                    } catch (Exception e) {
                        hideProgress();
                        showToast(context3, context3.getString(R.string.no_internet));
                    }
                }

                @Override
                public void onFailure(retrofit2.Call<MatchStatsResponse> call, Throwable t) {
                    hideProgress();
                    // Every failure shows the no-internet text, whatever the cause. The text comes
                    // from the saved context, which a fragment left since still has.
                    showToast(context3, context3.getString(R.string.no_internet));
                }
            });

        } else {
            // Uses the fragment's own getString here rather than the saved context.
            showToast(context3, getString(R.string.no_internet));
         }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_match_stats, container, false);
        bindViews(view);
        loadAds(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Public so callers can reload the stats.
     */
    public void refresh() {
        // Skips the fetch entirely when getActivity() is null.
        if (getActivity()!=null)
        fetchMatchStats();

    }
}
