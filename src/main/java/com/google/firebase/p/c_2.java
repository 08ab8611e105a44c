package com.google.firebase.p;

import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.Dependency;

import java.util.Iterator;
import java.util.Set;

public class c_2 implements i_2 {

  private final String a;
  private final d_2 b_3;

  c_2(Set<f_2> userAgentPublishers, d_2 heartBeatInfo) {
    // The publisher set is formatted once here, and a() reuses this cached text.
    this.a = a(userAgentPublishers);
    this.b_3 = heartBeatInfo;
  }

  static i_2 access$000(ComponentContainer componentContainer) {
    return new c_2(componentContainer.setOf(f_2.class), d_2.b());
  }

  /**
   * Joins each agent as a()/b() with single spaces and no trailing space. Agents giving "x","1"
   * and "y","2" produce "x/1 y/2", in the set's iteration order. An empty set gives "".
   */
  private static String a(Set<f_2> agents) {
    StringBuilder builder = new StringBuilder();
    for (Iterator<f_2> iterator = agents.iterator(); iterator.hasNext(); ) {
      f_2 agent = iterator.next();
      builder.append(agent.a()).append('/').append(agent.b());
      if (iterator.hasNext()) {
        builder.append(' ');
      }
    }
    return builder.toString();
  }

  public static com.google.firebase.components.Component<i_2> b() {
    com.google.firebase.components.Component.Builder<i_2> builder =
        com.google.firebase.components.Component.builder(i_2.class);
    builder.add(Dependency.setOf(f_2.class));
    builder.factory(b.a());
    return builder.build();
  }


  @Override
  public String a() {
    // When b_3.a() is empty, the cached text is returned alone so no trailing space is added.
    if (b_3.a().isEmpty()) {
      return a;
    }

    return a + " " + a(b_3.a());
  }
}
