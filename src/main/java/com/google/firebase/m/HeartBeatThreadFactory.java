/*
 * Thread factory whose newThread passes each runnable to d_2.newThread and returns that thread.
 * Only the single instance from getInstance exists, because the constructor is private.
 */
package com.google.firebase.m;

import java.util.concurrent.ThreadFactory;

final class HeartBeatThreadFactory implements ThreadFactory {
  /**
   * The class holds no state, so one shared instance serves every getInstance() call.
   */
  private static final HeartBeatThreadFactory INSTANCE = new HeartBeatThreadFactory();

  private HeartBeatThreadFactory() {
  }

  public static ThreadFactory getInstance() {
    return INSTANCE;
  }

  @Override
  public Thread newThread(Runnable runnable) {
    return d_2.newThread(runnable);
  }
}
