/*
 * Holds a Context and, on every get call, obtains the store for it from d_2.storageOf. forContext
 * is the only way to create one, because the constructor is private.
 */
package com.google.firebase.m;

import android.content.Context;

import com.google.firebase.inject.Provider;

/**
 * Provides the heartbeat store of a context when it is first asked for.
 */
final class HeartBeatInfoStorageProvider implements Provider<HeartBeatInfoStorage> {
  private final Context context;

  private HeartBeatInfoStorageProvider(Context context) {
    this.context = context;
  }

  public static Provider<HeartBeatInfoStorage> forContext(Context context) {
    return new HeartBeatInfoStorageProvider(context);
  }

  @Override
  public HeartBeatInfoStorage get() {
    return d_2.storageOf(context);
  }
}
