package com.google.firebase.p;

final class b implements com.google.firebase.components.ComponentFactory<i_2> {
  /**
   * The class holds no state, so one shared instance serves every a() call.
   */
  private static final b a = new b();

  private b() {
  }

  public static com.google.firebase.components.ComponentFactory<i_2> a() {
    return a;
  }

  @Override
  public i_2 create(com.google.firebase.components.ComponentContainer componentContainer) {
    return c_2.access$000(componentContainer);
  }
}
