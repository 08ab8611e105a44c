/*
 * Shows one series: its title, if one was passed, above tabs bound to a pager built from
 * MatchPagerAdapter. onCreateView reads the series id and title from the arguments before the
 * views are set up, and stores the id in a static field that other fragments read when building
 * their requests.
 */
package com.selveno.livescores.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.adapter.MatchPagerAdapter;

import com.google.android.material.tabs.TabLayout;
import com.selveno.R;
import com.selveno.utility.NonSwipeableViewPager;

public class SeriesDetailFragment extends BaseFragment {

    /**
     * Static, so there is one id for the whole process: PointsTableFragment and
     * SeriesMatchesFragment read it, and opening another series overwrites it.
     */
    public static String seriesId;
    private TabLayout tabLayout;
    private NonSwipeableViewPager viewPager;
    private MatchPagerAdapter pagerAdapter;
    private String seriesTitle;
    private TextView titleText;

    private void setupViews(View view) {
        titleText = (TextView) view.findViewById(R.id.searTitle);
        // A null or empty title hides the title view instead of showing blank space.
        if (!TextUtils.isEmpty(seriesTitle)) {
            titleText.setVisibility(View.VISIBLE);
            titleText.setText(seriesTitle);
        } else {
            titleText.setVisibility(View.GONE);
        }
        tabLayout = (TabLayout) view.findViewById(R.id.tabLayout);
        viewPager = (NonSwipeableViewPager) view.findViewById(R.id.pager);
        pagerAdapter = new MatchPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_series_list, container, false);
        // Without arguments the static id keeps whatever value was stored last.
        if (getArguments() != null) {
            seriesId = getArguments().getString("SeriesId");
            seriesTitle = getArguments().getString("SeriesTitle");
        }
        setupViews(view);
        return view;
    }
}
