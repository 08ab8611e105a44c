/*
 * Supplies a two-page pager. Page 0 is a new SeriesMatchesFragment titled Fixture and page 1 is a
 * new PointsTableFragment titled Points Table. getCount keeps the pager to these two positions, so
 * each method needs only two branches.
 */
package app.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.selveno.livescores.fragments.PointsTableFragment;
import com.selveno.livescores.fragments.SeriesMatchesFragment;

public class MatchPagerAdapter extends FragmentPagerAdapter {


    public MatchPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Fixed at 2. Only positions 0 and 1 are mapped by getPageTitle and getItem, and any other position
     * gets null.
     */
    @Override
    public int getCount() {
        return 2;
    }


    @Override
    public CharSequence getPageTitle(int position) {
        // The titles keep their leading and trailing spaces, which become part of the tab label
        // text.
        if(position == 0)
            return "    Fixture   ";
        else if(position == 1)
            return "  Points Table  ";

        return null;
    }

    @Override
    public Fragment getItem(int position) {

        if(position == 0)
        {

            // A new fragment is built on each call. FragmentPagerAdapter asks for one only when
            // its manager has none for that position.
            return new SeriesMatchesFragment();
        }
        else if(position == 1)
            return new PointsTableFragment();

        return null;
    }
}
