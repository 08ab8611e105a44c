package com.google.firebase.m;

/**
 * The heartbeat query: which heartbeats are due for a library tag.
 */
public interface f_2 {

  /**
   * No heartbeat, the library's own (SDK), the app-wide one (GLOBAL), or both (COMBINED).
   */
  enum a {
    NONE,
    SDK,
    GLOBAL,
    COMBINED
  }

  a a(String heartBeatTag);
}
