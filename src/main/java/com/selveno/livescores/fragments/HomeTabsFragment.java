/*
 * Shows the home screen as a tab strip above a pager. onCreateView inflates the layout, and
 * bindViews then builds a SportsPagerAdapter, gives it to the pager and links the TabLayout to
 * that pager. The tabs then follow the adapter's pages, and choosing a tab moves the pager.
 */
package com.selveno.livescores.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.adapter.SportsPagerAdapter;
import com.google.android.material.tabs.TabLayout;
import com.selveno.R;
import com.selveno.utility.NonSwipeableViewPager;

public class HomeTabsFragment extends BaseFragment {

    private TabLayout tabLayout;
    private NonSwipeableViewPager pager;
    private SportsPagerAdapter tabsAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_main_fragment, container, false);
        bindViews(view);
        return view;
    }

    private void bindViews(View view) {

        tabLayout = (TabLayout) view.findViewById(R.id.tabLayout);
        pager = (NonSwipeableViewPager) view.findViewById(R.id.pager);
        // The child fragment manager ties the pager's page fragments to this fragment's lifecycle
        // rather than to the hosting activity's.
        tabsAdapter = new SportsPagerAdapter(getChildFragmentManager());
        pager.setAdapter(tabsAdapter);
        tabLayout.setupWithViewPager(pager);

    }

}
