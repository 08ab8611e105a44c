package com.google.firebase.m;

import android.content.Context;

import com.google.firebase.inject.Provider;

/**
 * Provides the heartbeat store of a context when it is first asked for.
 */
final class a implements Provider<g_2> {
  private final Context context;

  private a(Context context) {
    this.context = context;
  }

  public static Provider<g_2> a(Context context) {
    return new a(context);
  }

  @Override
  public g_2 get() {
    return d_2.access$100(context);
  }
}
