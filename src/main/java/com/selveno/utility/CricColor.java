/*
 * The Application subclass stores itself in a static field when it is created, so any code can
 * reach the default SharedPreferences and a single, lazily built socket.io client. getInstance and
 * getPreferences return null until onCreate has run.
 */
package com.selveno.utility;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.github.nkzawa.socketio.client.IO;
import com.github.nkzawa.socketio.client.Socket;
import com.selveno.R;

import java.net.URISyntaxException;

/**
 * The application: holds the app-wide preferences and the one chat socket that every chat
 * screen shares.
 */
public class CricColor extends Application {

    private static CricColor instance;
    private SharedPreferences preferences;
    private Socket socket;

    public static CricColor getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
    }

    public SharedPreferences getPreferences() {
        return preferences;
    }

    /**
     * Built on the first call and kept, so all chat screens see the same connection state. It is
     * not connected here; callers connect it.
     */
    public synchronized Socket getSocket() {
        // Synchronized on the application object, so two threads calling at once still build only
        // one socket.
        if (socket == null) {
            try {
                socket = IO.socket(getString(R.string.Socket_Url_CHAT));
            } catch (URISyntaxException e) {
                // A malformed URL in R.string.Socket_Url_CHAT surfaces here as an unchecked
                // exception, on the first call.
                throw new RuntimeException(e);
            }
        }
        return socket;
    }

    /**
     * Gives the application context the stored theme's colours, so views inflated from it match
     * the screens.
     */
    public void applyColors() {
        // AppTheme is set first, so when no theme is stored or the stored name is not one of the
        // five, the default theme stays.
        setTheme(R.style.AppTheme);
        String theme = preferences.getString("theme", null);
        if (theme != null) {
            // Names are matched exactly, case included: "Black" would keep AppTheme.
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
    }
}
