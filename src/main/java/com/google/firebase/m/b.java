package com.google.firebase.m;

final class b implements com.google.firebase.components.ComponentFactory<f_2> {
  /**
   * The class holds no state, so one shared instance serves every a() call.
   */
  private static final b a = new b();

  private b() {
  }

  public static com.google.firebase.components.ComponentFactory<f_2> a() {
    return a;
  }

  @Override
  public f_2 create(com.google.firebase.components.ComponentContainer componentContainer) {
    return d_2.access$000(componentContainer);
  }
}
