/*
 * Keeps one timestamp per key in a private preferences file. The global key covers the app-wide
 * heartbeat, and the prefix plus a library tag covers each library's heartbeat. Both public checks
 * go through due, which reads the key and, when a heartbeat is due, overwrites it in one locked
 * step.
 */
package com.google.firebase.m;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The heartbeat store: a heartbeat is due when none was sent for its key in the last day. Each
 * check that answers "due" records the given time as the last send, in SharedPreferences, so the
 * answer survives restarts.
 */
class HeartBeatInfoStorage {
  private static final String PREFERENCES_NAME = "FirebaseHeartBeat";
  private static final String GLOBAL_KEY = "heartbeat.global";
  private static final String SDK_KEY_PREFIX = "heartbeat.sdk.";
  /**
   * One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000. The L suffix keeps the product in
   * long arithmetic.
   */
  private static final long ONE_DAY_MILLIS = 24L * 60 * 60 * 1000;

  private final SharedPreferences preferences;

  HeartBeatInfoStorage(SharedPreferences preferences) {
    this.preferences = preferences;
  }

  static HeartBeatInfoStorage getInstance(Context context) {
    // Each call creates a new store object, but all of them read the same named file.
    return new HeartBeatInfoStorage(context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE));
  }

  /** Whether the heartbeat of the library with this tag is due at the given time. */
  boolean shouldSendSdkHeartBeat(String heartBeatTag, long millis) {
    return due(SDK_KEY_PREFIX + heartBeatTag, millis);
  }

  /** Whether the app-wide heartbeat is due at the given time. */
  boolean shouldSendGlobalHeartBeat(long millis) {
    return due(GLOBAL_KEY, millis);
  }

  // Stores share one preferences file, so the check and the write are done under one lock.
  private boolean due(String key, long millis) {
    synchronized (HeartBeatInfoStorage.class) {
      // A key that was never written counts as due. Stored 1,000 and millis 86,400,999 give a gap
      // below one day, so the check returns false. Millis 86,401,000 gives exactly one day, so it
      // returns true and stores 86,401,000.
      if (preferences.contains(key) && millis - preferences.getLong(key, 0) < ONE_DAY_MILLIS) {
        return false;
      }
      // apply writes to disk asynchronously but updates the in-memory values at once, so the next
      // check under the lock already sees the new time.
      preferences.edit().putLong(key, millis).apply();
      return true;
    }
  }
}
