/*
 * Supplies a two-page view pager: position 0 is a LiveMatchesFragment titled " Live " and position
 * 1 is a HomeMatchResultFragment titled " Result ".
 */
package app.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.selveno.livescores.fragments.HomeMatchResultFragment;
import com.selveno.livescores.fragments.LiveMatchesFragment;

public class SportsPagerAdapter extends FragmentPagerAdapter {
    private int NUM_ITEMS = 2;


    public SportsPagerAdapter(FragmentManager fm) {
        super(fm);
    }


    @Override
    public int getCount() {
        return NUM_ITEMS;
    }


    @Override
    public CharSequence getPageTitle(int position) {

        if (position == 0) {
            return " Live ";
        } else if (position == 1) {
            return " Result ";
        }
        return null;
    }

    @Override
    public Fragment getItem(int position) {

        if (position == 0) {
            return new LiveMatchesFragment();
        } else if (position == 1) {
            return new HomeMatchResultFragment();
        }

        return null;
    }



}
