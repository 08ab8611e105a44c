package com.google.firebase.p;

/**
 * Publishes the user agent: the registered library versions as one string.
 */
public interface i_2 {
  String a();
}
