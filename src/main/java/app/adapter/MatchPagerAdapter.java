package app.adapter;

import androidx.fragment.app.Fragment;

import com.selveno.livescores.fragments.PointsTableFragment;
import com.selveno.livescores.fragments.SeriesMatchesFragment;

public class MatchPagerAdapter extends androidx.fragment.app.j_2 {


    public MatchPagerAdapter(androidx.fragment.app.g_2 fm) {
        super(fm);
    }

    /**
     * Fixed at 2. Only positions 0 and 1 are mapped by a(int) and c(int), and any other position
     * gets null.
     */
    @Override
    public int a() {
        return 2;
    }


    @Override
    public CharSequence a(int position) {
        // The padding spaces are part of the text shown in the tab.
        if(position == 0)
            return "    Fixture   ";
        else if(position == 1)
            return "  Points Table  ";

        return null;
    }

    @Override
    public Fragment c(int position) {

        if(position == 0)
        {

            return new SeriesMatchesFragment();
        }
        else if(position == 1)
            return new PointsTableFragment();

        return null;
    }
}
