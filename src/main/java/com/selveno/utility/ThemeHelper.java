/*
 * Takes effect only if called before the activity's content view is inflated.
 */
package com.selveno.utility;

import android.app.Activity;

import com.selveno.R;

/**
 * Sets the app's default theme on a screen; callers then set the stored theme over it.
 */
public class ThemeHelper {

    public static void apply(Activity activity) {
        activity.setTheme(R.style.AppTheme);
    }
}
