/*
 * Gives a view pager its fragments and tab titles from two parallel lists. addFragment fills both
 * lists together, so index i in one always matches index i in the other. getCount reads the list
 * size directly, so pages should be added before the pager reads the adapter, or the adapter
 * should be notified afterwards.
 */
package app.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

/**
 * Pages added one by one with their tab titles. The page's data already travels in the fragment's
 * arguments, so addFragment does not keep it.
 */
public class TabPagerAdapter extends FragmentStatePagerAdapter {

    private final ArrayList<Fragment> fragments = new ArrayList<>();
    private final ArrayList<String> titles = new ArrayList<>();

    public TabPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Appends to both lists in one call, which keeps them the same length and aligned by position.
     */
    public void addFragment(Fragment fragment, String title, String data) {
        fragments.add(fragment);
        titles.add(title);
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Returns the title stored at the same index as the fragment that getItem returns.
        return titles.get(position);
    }
}
