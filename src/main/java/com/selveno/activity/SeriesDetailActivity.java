/*
 * Series detail screen: takes the series id and title from the launching intent, then builds a
 * toolbar with back navigation and a tab strip bound to a pager. The id is published through a
 * static field on SeriesDetailFragment before setupViews creates the pager adapter.
 */
package com.selveno.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.tabs.TabLayout;
import com.selveno.R;
import com.selveno.livescores.fragments.SeriesDetailFragment;
import com.selveno.utility.NonSwipeableViewPager;

import app.adapter.MatchPagerAdapter;

public class SeriesDetailActivity extends BaseActivity {

    private String seriesTitle;
    private TabLayout tabLayout;
    private NonSwipeableViewPager viewPager;
    private MatchPagerAdapter adapter;

    private void setupViews() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The back arrow finishes this activity, returning to whatever launched it.
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_arrow_back));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.title)).setText(seriesTitle);
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        viewPager = (NonSwipeableViewPager) findViewById(R.id.pager);
        // Pages are managed by the support fragment manager, and the tab titles come from the
        // adapter.
        adapter = new MatchPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_series_list);
        // Static, so it holds only the most recently opened series; it is null if the extra is
        // missing.
        SeriesDetailFragment.seriesId = getIntent().getStringExtra("SeriesId");
        seriesTitle = getIntent().getStringExtra("SeriesTitle");
        setupViews();
    }
}
