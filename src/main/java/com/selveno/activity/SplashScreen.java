/*
 * Fullscreen launch screen: on first run it seeds the theme_count preference with "0" and applies
 * the stored theme. After splashDelay it opens MultiHomeActivity and finishes itself so back
 * navigation skips it.
 */
package com.selveno.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;

import com.selveno.R;
import com.selveno.utility.CricColor;
import com.selveno.utility.ThemeHelper;

public class SplashScreen extends BaseActivity {

    private SharedPreferences prefs;
    SharedPreferences.Editor editor;
    /**
     * In milliseconds, so the splash stays up for one second.
     */
    private int splashDelay = 1000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Black is the default, kept when no theme is stored.
        setTheme(R.style.Theme_Black);
        CricColor cca = CricColor.getInstance();
        prefs = cca.getPreferences();
        editor = prefs.edit();
        // Written only when absent; commit writes synchronously, so the value exists before the
        // home screen starts.
        if(prefs.getString("theme_count", null)==null){
            editor.putString("theme_count", "0");
            editor.commit();
        }
        String theme = prefs.getString("theme", null);
        ThemeHelper.apply(this);
        // Only the four listed values trigger a setTheme call here; any other value gets none.
        if (theme != null) {
            if (theme.equals("black")) {
                setTheme(R.style.Theme_Black);
            } else if (theme.equals("red")) {
                setTheme(R.style.Theme_Red);
            } else if (theme.equals("blue")) {
                setTheme(R.style.Theme_Blue);
            } else if (theme.equals("green")) {
                setTheme(R.style.Theme_Green);
            }
        }
        // Inflated after the stored theme is set, so the splash wears it.
        setContentView(R.layout.activity_splash);
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                startActivity(new Intent(SplashScreen.this, MultiHomeActivity.class));
                // Finishing removes the splash from the back stack.
                finish();
            }
        }, splashDelay);
    }
}
