package com.google.firebase.m;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The heartbeat store: a heartbeat is due when none was sent for its key in the last day. Each
 * check that answers "due" records the given time as the last send, in SharedPreferences, so the
 * answer survives restarts.
 */
class g_2 {
  private static final String PREFERENCES_NAME = "FirebaseHeartBeat";
  private static final String GLOBAL_KEY = "heartbeat.global";
  private static final String SDK_KEY_PREFIX = "heartbeat.sdk.";
  private static final long ONE_DAY_MILLIS = 24L * 60 * 60 * 1000;

  private final SharedPreferences preferences;

  g_2(SharedPreferences preferences) {
    this.preferences = preferences;
  }

  static g_2 a(Context context) {
    return new g_2(context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE));
  }

  /** Whether the heartbeat of the library with this tag is due at the given time. */
  boolean a(String heartBeatTag, long millis) {
    return due(SDK_KEY_PREFIX + heartBeatTag, millis);
  }

  /** Whether the app-wide heartbeat is due at the given time. */
  boolean a(long millis) {
    return due(GLOBAL_KEY, millis);
  }

  // Stores share one preferences file, so the check and the write are done under one lock.
  private boolean due(String key, long millis) {
    synchronized (g_2.class) {
      if (preferences.contains(key) && millis - preferences.getLong(key, 0) < ONE_DAY_MILLIS) {
        return false;
      }
      preferences.edit().putLong(key, millis).apply();
      return true;
    }
  }
}
