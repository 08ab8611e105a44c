package com.google.firebase.p;

final class b implements com.google.firebase.components.h_2 {
  /**
   * The class holds no state, so one shared instance serves every a() call.
   */
  private static final b a = new b();

  private b() {
  }

  public static com.google.firebase.components.h_2 a() {
    return a;
  }

  @Override
  public Object a(com.google.firebase.components.e_2 componentContainer) {
    return c_2.access$000(componentContainer);
  }
}
