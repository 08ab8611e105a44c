package com.google.firebase.p;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The process-wide registry of library versions that c_2 appends to its user agent.
 */
public class d_2 {
  private static final d_2 INSTANCE = new d_2();

  private final Set<f_2> versions = new HashSet<>();

  public static d_2 b() {
    return INSTANCE;
  }

  /** A copy of the versions registered so far. */
  synchronized Set<f_2> a() {
    return Collections.unmodifiableSet(new HashSet<>(versions));
  }
}
