/*
 * Keeps one set of LibraryVersion entries behind a single static instance. getRegisteredVersions
 * locks the instance and copies the set, so a caller gets a snapshot that it cannot modify and
 * that later additions do not change.
 */
package com.google.firebase.p;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The process-wide registry of library versions that c_2 appends to its user agent.
 */
public class GlobalLibraryVersionRegistrar {
  private static final GlobalLibraryVersionRegistrar INSTANCE = new GlobalLibraryVersionRegistrar();

  private final Set<LibraryVersion> versions = new HashSet<>();

  public static GlobalLibraryVersionRegistrar getInstance() {
    return INSTANCE;
  }

  /** A copy of the versions registered so far. */
  synchronized Set<LibraryVersion> getRegisteredVersions() {
    return Collections.unmodifiableSet(new HashSet<>(versions));
  }
}
