/*
 * A read-only pair of strings that the version registrar keeps in its set.
 */
package com.google.firebase.p;

/**
 * A library version: the library's name and its version.
 */
public interface LibraryVersion {
  String getLibraryName();

  String getVersion();
}
