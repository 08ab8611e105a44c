package com.google.firebase.p;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.Dependency;
import com.google.firebase.platforminfo.UserAgentPublisher;

import java.util.Iterator;
import java.util.Set;

public class c_2 implements UserAgentPublisher {

  private final String publishedUserAgent;
  private final GlobalLibraryVersionRegistrar globalRegistrar;

  c_2(Set<LibraryVersion> libraryVersions, GlobalLibraryVersionRegistrar globalRegistrar) {
    // The version set is formatted once here, and getUserAgent() reuses this cached text.
    this.publishedUserAgent = toUserAgent(libraryVersions);
    this.globalRegistrar = globalRegistrar;
  }

  static UserAgentPublisher create(ComponentContainer componentContainer) {
    return new c_2(componentContainer.setOf(LibraryVersion.class), GlobalLibraryVersionRegistrar.getInstance());
  }

  /**
   * Joins each agent as name/version with single spaces and no trailing space. Agents giving "x","1"
   * and "y","2" produce "x/1 y/2", in the set's iteration order. An empty set gives "".
   */
  private static String toUserAgent(Set<LibraryVersion> agents) {
    StringBuilder builder = new StringBuilder();
    for (Iterator<LibraryVersion> iterator = agents.iterator(); iterator.hasNext(); ) {
      LibraryVersion agent = iterator.next();
      builder.append(agent.getLibraryName()).append('/').append(agent.getVersion());
      if (iterator.hasNext()) {
        builder.append(' ');
      }
    }
    return builder.toString();
  }

  public static Component<UserAgentPublisher> component() {
    Component.Builder<UserAgentPublisher> builder = Component.builder(UserAgentPublisher.class);
    builder.add(Dependency.setOf(LibraryVersion.class));
    builder.factory(b.getInstance());
    return builder.build();
  }


  @Override
  public String getUserAgent() {
    // When no version is registered, the cached text is returned alone so no trailing space is added.
    if (globalRegistrar.getRegisteredVersions().isEmpty()) {
      return publishedUserAgent;
    }

    return publishedUserAgent + " " + toUserAgent(globalRegistrar.getRegisteredVersions());
  }
}
