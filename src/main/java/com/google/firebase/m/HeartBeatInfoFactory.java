/*
 * Turns a component container into a HeartBeatInfo by passing it to d_2.create. The private
 * constructor means the only instance is the one that getInstance returns.
 */
package com.google.firebase.m;

import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;
import com.google.firebase.heartbeatinfo.HeartBeatInfo;

final class HeartBeatInfoFactory implements ComponentFactory<HeartBeatInfo> {
  /**
   * The class holds no state, so one shared instance serves every getInstance() call.
   */
  private static final HeartBeatInfoFactory INSTANCE = new HeartBeatInfoFactory();

  private HeartBeatInfoFactory() {
  }

  public static ComponentFactory<HeartBeatInfo> getInstance() {
    return INSTANCE;
  }

  @Override
  public HeartBeatInfo create(ComponentContainer componentContainer) {
    return d_2.create(componentContainer);
  }
}
