package com.google.firebase.p;

import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;
import com.google.firebase.platforminfo.UserAgentPublisher;

final class b implements ComponentFactory<UserAgentPublisher> {
  /**
   * The class holds no state, so one shared instance serves every getInstance() call.
   */
  private static final b INSTANCE = new b();

  private b() {
  }

  public static ComponentFactory<UserAgentPublisher> getInstance() {
    return INSTANCE;
  }

  @Override
  public UserAgentPublisher create(ComponentContainer componentContainer) {
    return c_2.create(componentContainer);
  }
}
