/*
 * Feeds a ViewPager from a fixed list of fragments supplied by the caller.
 */
package com.selveno.utility;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * One page a team fragment; the page count is the tab count given at construction.
 */
public class PlayingXiPagerAdapter extends FragmentStatePagerAdapter {

    private final int count;
    private final List<Fragment> fragments;

    public PlayingXiPagerAdapter(FragmentManager fm, int count, List<Fragment> fragments) {
        super(fm);
        this.count = count;
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // The list holds the fragments themselves. position must be below fragments.size(), so
        // count must not exceed the list's length, or this throws IndexOutOfBoundsException.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return count;
    }
}
