package com.google.firebase.m;

import android.content.Context;

import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.Dependency;
import com.google.firebase.components.Lazy;
import com.google.firebase.inject.Provider;

import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Offers the heartbeat query through f_2.a(String). The store is held through a_4 and read on
 * every query.
 */
public class d_2 implements f_2 {
  private static final ThreadFactory b_3 = c_2.a();
  private Provider<g_2> a_4;

  /**
   * Core size 0 and maximum 1 mean at most one worker thread, which ends after 30 idle seconds.
   * The unbounded queue holds further tasks instead of rejecting them.
   */
  d_2(final Context context, final Set<e_2> heartBeatConsumers) {
    this(
        new Lazy<>(com.google.firebase.m.a.a(context)),
        heartBeatConsumers,
        new ThreadPoolExecutor(
            /* corePoolSize= */ 0,
            /* maximumPoolSize= */ 1,
            /* keepAliveTime= */ 30,
            TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>(),
            b_3));
  }

  d_2(
      Provider<g_2> heartBeatStore,
      Set<e_2> heartBeatConsumers,
      Executor executor) {

    this.a_4 = heartBeatStore;
  }

  public static com.google.firebase.components.Component<f_2> a() {
    com.google.firebase.components.Component.Builder<f_2> builder =
        com.google.firebase.components.Component.builder(f_2.class);
    builder.add(Dependency.required(Context.class));
    builder.add(Dependency.setOf(e_2.class));
    builder.factory(b.a());
    return builder.build();
  }

  static f_2 access$000(ComponentContainer container) {
    return new d_2(container.get(Context.class), container.setOf(e_2.class));
  }

  static g_2 access$100(Context context) {
    return g_2.a(context);
  }

  /**
   * Every thread made through this method carries the same fixed name.
   */
  static Thread access$200(Runnable runnable) {
    return new Thread(runnable, "heartbeat-information-executor");
  }

  /**
   * Asks the store whether the SDK heartbeat for the given tag and the global
   * heartbeat are due now, and combines both answers.
   */
  @Override
  public f_2.a a(String heartBeatTag) {
    // The time is read once so both store checks judge the same instant.
    long now = System.currentTimeMillis();
    boolean issueSdkHeartbeat = a_4.get().a(heartBeatTag, now);
    boolean issueGlobalHeartbeat = a_4.get().a(now);
    // Both flags are computed before branching. COMBINED must be tested first because either flag
    // alone would also match a later branch.
    if (issueSdkHeartbeat && issueGlobalHeartbeat)
          return f_2.a.COMBINED;
    if (issueGlobalHeartbeat)
          return f_2.a.GLOBAL;
    if (issueSdkHeartbeat)
      return f_2.a.SDK;
    return  f_2.a.NONE;
  }

}
