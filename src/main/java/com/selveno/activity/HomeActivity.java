/*
 * Shows one match's screens. It reads the match id, title, type and format from the launching
 * intent, applies a stored colour theme before inflating the layout, and swaps fragments into
 * main_container from a bottom navigation bar. A "Live" match opens the live fragment. Any other
 * match loses the home item and opens a playing-eleven fragment, chosen by whether the format is
 * "Test". matchId is static, so any class can read it and it holds the id from the most recent
 * onCreate.
 */
package com.selveno.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.selveno.R;
import com.selveno.livescores.fragments.LiveFragment;
import com.selveno.livescores.fragments.LoginChatFragment;
import com.selveno.livescores.fragments.MatchStatsFragment;
import com.selveno.livescores.fragments.OddsFragment;
import com.selveno.livescores.fragments.PlayingXiFragment;
import com.selveno.livescores.fragments.TestPlayingXiFragment;
import com.selveno.utility.CricColor;
import com.selveno.utility.ThemeHelper;

public class HomeActivity extends AppCompatActivity implements BottomNavigationView.OnNavigationItemSelectedListener {
    /**
     * Every onCreate overwrites this static value, whichever instance runs it.
     */
    public static String matchId;
    private BottomNavigationView bottomNavigation;
    private SharedPreferences mSharedPreferences;
    private String match;
    private String matchT;
    private String matchType;
    /**
     * Any fragment already in the container is replaced and the commit is scheduled. Returning
     * false, for a null fragment only, tells the navigation bar not to mark the item as selected.
     */
    private boolean showFragment(Fragment fragment, String str) {
        if (fragment == null) {
            return false;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.main_container, fragment, str);
        transaction.commit();
        return true;
    }

    private void setupViews() {
        TextView titleView = (TextView) findViewById(R.id.title);
        findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HomeActivity.this.finish();
            }
        });
        // The "Match" extra is required, because a missing one makes trim() throw here.
        titleView.setText(this.match.trim());
        this.bottomNavigation = (BottomNavigationView) findViewById(R.id.bottom_navigation);
        this.bottomNavigation.setOnNavigationItemSelectedListener(this);
        // This is an exact, case-sensitive match on "Live". A missing "MatchType" extra throws at
        // this point.
        if (this.matchType.equals("Live")) {
            LiveFragment liveFragment = new LiveFragment();
            String str = "LivelineFragment";
            showFragment(liveFragment, str);
            return;
        }
        // Non-live matches lose the home item before their first fragment is shown.
        this.bottomNavigation.getMenu().removeItem(R.id.navigation_home);
        // Here "Test" is matched after trimming and ignoring case, as in the menu handler.
        if (this.matchT.trim().equalsIgnoreCase("Test")) {
            TestPlayingXiFragment testPlayingXiFragment = new TestPlayingXiFragment();
            showFragment(testPlayingXiFragment, "TestPlayingXiFragment");
            return;
        }
        PlayingXiFragment playingXiFragment = new PlayingXiFragment();
        showFragment(playingXiFragment, "PlayingXiFragment");
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        Fragment fragment = null;
        String str = null;
        // Each known item builds its fragment and tag, then returns the result of showFragment.
        switch (menuItem.getItemId()) {
            case R.id.navigation_home:
                menuItem.getItemId();
                fragment = new LiveFragment();
                str = "LivelineFragment";
                return showFragment(fragment, str);
            case R.id.navigation_odds:
                menuItem.getItemId();
                fragment = new OddsFragment();
                str = "OddsFragment";
                return showFragment(fragment, str);
            case R.id.navigation_reg:
                menuItem.getItemId();
                fragment = new LoginChatFragment();
                str = "RegisterFragment";
                return showFragment(fragment, str);
            case R.id.navigation_playing11:
                menuItem.getItemId();
                if (this.matchT.trim().equalsIgnoreCase("Test")) {
                    fragment = new TestPlayingXiFragment();
                    str = "TestPlayingXiFragment";
                } else {
                    fragment = new PlayingXiFragment();
                    str = "PlayingXiFragment";
                }
                return showFragment(fragment, str);
            case R.id.navigation_stats:
                menuItem.getItemId();
                fragment = new MatchStatsFragment();
                str = "StatFragment";
                return showFragment(fragment, str);
            // Unknown ids reach showFragment with a null fragment, so false is returned and the
            // item is not selected.
            default:
                return showFragment(fragment, str);
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.mSharedPreferences = CricColor.getInstance().getPreferences();
        this.mSharedPreferences.edit();
        String theme = this.mSharedPreferences.getString("theme", null);
        ThemeHelper.apply(this);
        // setTheme runs before setContentView so the layout inflates with the chosen style. A
        // missing or unknown value keeps the current theme, and "TKR", for example, selects
        // Theme_Turcoise.
        if (theme != null) {
            if (theme.equals("black")) {
                setTheme(R.style.Theme_Black);
            } else if (theme.equals("red")) {
                setTheme(R.style.Theme_Red);
            } else if (theme.equals("blue")) {
                setTheme(R.style.Theme_Blue);
            } else if (theme.equals("green")) {
                setTheme(R.style.Theme_Green);
            } else if (theme.equals("TKR")) {
                setTheme(R.style.Theme_Turcoise);
            }
        }
        setContentView((int) R.layout.activity_main);
        // The screen stays on while this window is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        matchId = getIntent().getStringExtra("MatchId");
        this.match = getIntent().getStringExtra("Match");
        this.matchType = getIntent().getStringExtra("MatchType");
        this.matchT = getIntent().getStringExtra("MatchT");
        // setupViews reads match, matchType and matchT, so all three must be assigned first.
        setupViews();
    }

    /**
     * This two-argument overload is called only for activities declared to persist across reboots.
     * Its empty body stores nothing and does not call the superclass.
     */
    @Override
    public void onSaveInstanceState(Bundle bundle, PersistableBundle persistableBundle) {
    }
}
