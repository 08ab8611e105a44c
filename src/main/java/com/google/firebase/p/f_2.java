package com.google.firebase.p;

/**
 * A library version: a() is the library's name, b() its version.
 */
public interface f_2 {
  String a();

  String b();
}
