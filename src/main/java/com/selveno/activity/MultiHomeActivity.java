/*
 * The app's main screen, which swaps match-related fragments into main_container whenever a bottom
 * navigation item is picked. Creation runs in a fixed order: it reads the stored theme, applies it
 * before the layout is inflated, keeps the screen on, and wires the info button to a disclaimer
 * dialog. It then shows the home tabs, requests an ad, and picks either a custom footer image or
 * the ad banner from stored preferences. The static footerImage and adView are only set in
 * setupViews, so loadAd and loadFooter must run after it.
 */
package com.selveno.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.selveno.R;
import com.selveno.livescores.fragments.BaseFragment;
import com.selveno.livescores.fragments.HomeTabsFragment;
import com.selveno.livescores.fragments.LoginChatFragment;
import com.selveno.livescores.fragments.MatchResultFragment;
import com.selveno.livescores.fragments.MoreFragment;
import com.selveno.livescores.fragments.SeriesListFragment;
import com.selveno.livescores.fragments.UpcomingMatchFragment;
import com.selveno.utility.CricColor;
import com.selveno.utility.ThemeHelper;

/**
 * Acts as its own bottom navigation listener, so each item tap arrives at
 * onNavigationItemSelected.
 */
public class MultiHomeActivity extends BaseActivity implements BottomNavigationView.OnNavigationItemSelectedListener {

    private BottomNavigationView bottomNavigation;
    /**
     * Static, so they are shared across instances, and null until setupViews finds them in the
     * current layout.
     */
    public static ImageView footerImage;
    public static AdView adView;
    /**
     * Taken from the CricColor singleton in onCreate and read for the theme, the footer image URL
     * and the footer redirect URL.
     */
    private SharedPreferences prefs;
    /**
     * Replaces whatever fragment is in main_container and tags it. It returns false for a null
     * fragment, and that result is passed back to the navigation view to report the selection as
     * not handled.
     */
    private boolean showFragment(Fragment f, String tag) {
        if(f!=null) {
            FragmentTransaction tran = getSupportFragmentManager().beginTransaction();
            tran.replace(R.id.main_container, f, tag);
            tran.commit();
            return true;
        }
        return false;
    }
    // Shows the custom footer banner when a footer URL is stored, otherwise the AdView.
    private void loadFooter() {
        try {
            if (prefs != null) {
                // TextUtils.isEmpty covers both null and "", so any non-empty FOOTER_URL chooses
                // the image runnable. Called from onCreate, runOnUiThread runs the chosen runnable
                // at once.
                runOnUiThread(!TextUtils.isEmpty(prefs.getString("FOOTER_URL", "")) && prefs.getString("FOOTER_URL", "").length() > 0 ? new Runnable() {
                    @Override
                    public void run() {
                        try {
                            footerImage.setVisibility(View.VISIBLE);
                            adView.setVisibility(View.GONE);
                            ((RequestBuilder) ((RequestBuilder) Glide.with(getApplicationContext()).load(prefs.getString("FOOTER_URL", "")).skipMemoryCache(true)).diskCacheStrategy(DiskCacheStrategy.ALL)).into(footerImage);
                            footerImage.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The redirect is read at click time, so a later change to
                                    // FOOTER_RED takes effect without reloading. An empty value
                                    // makes the tap do nothing.
                                    if (!TextUtils.isEmpty(prefs.getString("FOOTER_RED", ""))) {
                                        openUrl(prefs.getString("FOOTER_RED", ""));
                                    }
                                }
                            });
                        } catch (Exception e) {

                        }
                    }
                } : new Runnable() {
                    @Override
                    public void run() {
                        // With no footer URL stored, the ad banner is shown and the image view is
                        // removed from layout.
                        adView.setVisibility(View.VISIBLE);
                        footerImage.setVisibility(View.GONE);
                    }
                });
            }
        } catch (Exception e) {
        }
    }
    /**
     * Sends a default request with no targeting extras; adView must already be assigned.
     */
    private void loadAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }
    private void setupViews() {
        bottomNavigation = findViewById(R.id.bottom_navigation);
        bottomNavigation.setOnNavigationItemSelectedListener(this);
        footerImage= findViewById(R.id.adCustomeFooter);
        adView = findViewById(R.id.adView);
        // The start screen uses the same tag as the home navigation item.
        showFragment(new HomeTabsFragment(), "MultipleMatchFragment");

    }
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {

        // Stays null for an item id that matches no case, which makes showFragment return false.
        BaseFragment fragment = null;
        String tag=null;

        // Each tap builds a new fragment instance, and showFragment replaces the previous one
        // instead of reusing it.
        switch (item.getItemId()) {
            case R.id.navigation_home:
                fragment = new HomeTabsFragment();
                item.getItemId();
                tag = "MultipleMatchFragment";
                break;
            case R.id.navigation_upcoming:
                fragment = new UpcomingMatchFragment();
                item.getItemId();
                tag = "UpcomingMatchFragment";
                break;
            case R.id.navigation_result:
                fragment = new MatchResultFragment();
                item.getItemId();
                tag = "ResultsFragment";
                break;
            case R.id.navigation_share:
                fragment = new MoreFragment();
                item.getItemId();
                tag = "RegisterFragment";
                break;
            case R.id.navigation_seri:
                fragment = new SeriesListFragment();
                item.getItemId();
                tag = "RegisterFragment";
                break;
            case R.id.navigation_reg:
                fragment = new LoginChatFragment();
                item.getItemId();
                tag = "RegisterFragment";
                break;
        }

        return showFragment(fragment, tag);


    }
    /**
     * Hands the URL to whichever app handles ACTION_VIEW. Null or empty input is ignored, and
     * failures such as no matching app are only printed.
     */
    public void openUrl(String url) {
        try {
            if (!TextUtils.isEmpty(url) && url.length() > 0) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CricColor cca = CricColor.getInstance();
        prefs = cca.getPreferences();
        prefs.edit();
        // The theme is read and set before setContentView, since styles apply only to views
        // inflated afterwards. A null or unrecognised value leads to no setTheme call here.
        String theme = prefs.getString("theme", null);
        ThemeHelper.apply(this);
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
        setContentView(R.layout.activity_main_ly);
        // Keeps the display awake while this window is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        View infoButton = findViewById(R.id.info);
        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click builds a new disclaimer dialog, and its close button dismisses only
                // that dialog.
                runOnUiThread(new Runnable() {
                    public void run() {
                        final Dialog dialog = new Dialog(MultiHomeActivity.this);
                        dialog.setContentView(R.layout.popup_disclaimer);
                        TextView dialogButton = dialog.findViewById(R.id.close_btn);
                        dialogButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                    }
                });
            }
        });
        // setupViews must come first because it assigns the adView and footerImage used by the
        // next two calls.
        setupViews();
        loadAd();
        loadFooter();
    }

}
