/*
 * Works out which heartbeat kinds are due for a tag by asking a stored record twice, once for the
 * tag and once globally, then mapping the two answers to one of four values. The context
 * constructor wraps the store lookup in a Lazy, which defers creating the store until the first
 * get(), and hands off to the second constructor. component() declares a required Context and a
 * set of consumers, and create() builds an instance from a container's values.
 */
package com.google.firebase.m;

import android.content.Context;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.Dependency;
import com.google.firebase.components.Lazy;
import com.google.firebase.heartbeatinfo.HeartBeatInfo;
import com.google.firebase.inject.Provider;

import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Offers getHeartBeatCode(String). The store is held through storageProvider and read on
 * every query.
 */
public class d_2 implements HeartBeatInfo {
  private static final ThreadFactory THREAD_FACTORY = HeartBeatThreadFactory.getInstance();
  private Provider<HeartBeatInfoStorage> storageProvider;

  d_2(final Context context, final Set<HeartBeatConsumer> heartBeatConsumers) {
    // The pool has no core threads and at most one worker, which ends after 30 idle seconds. The
    // unbounded queue holds any further tasks in arrival order.
    this(
        new Lazy<>(HeartBeatInfoStorageProvider.forContext(context)),
        heartBeatConsumers,
        new ThreadPoolExecutor(
            /* corePoolSize= */ 0,
            /* maximumPoolSize= */ 1,
            /* keepAliveTime= */ 30,
            TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>(),
            THREAD_FACTORY));
  }

  d_2(
      Provider<HeartBeatInfoStorage> heartBeatStore,
      Set<HeartBeatConsumer> heartBeatConsumers,
      Executor executor) {

    this.storageProvider = heartBeatStore;
  }

  /**
   * The registration names HeartBeatInfo as the provided type, so a container resolves that
   * interface through this factory.
   */
  public static Component<HeartBeatInfo> component() {
    Component.Builder<HeartBeatInfo> builder = Component.builder(HeartBeatInfo.class);
    builder.add(Dependency.required(Context.class));
    builder.add(Dependency.setOf(HeartBeatConsumer.class));
    builder.factory(HeartBeatInfoFactory.getInstance());
    return builder.build();
  }

  static HeartBeatInfo create(ComponentContainer container) {
    // The container supplies the Context and the consumer set declared in component(), and these
    // feed the context constructor.
    return new d_2(container.get(Context.class), container.setOf(HeartBeatConsumer.class));
  }

  static HeartBeatInfoStorage storageOf(Context context) {
    return HeartBeatInfoStorage.getInstance(context);
  }

  static Thread newThread(Runnable runnable) {
    // Each thread the factory creates gets this fixed name.
    return new Thread(runnable, "heartbeat-information-executor");
  }

  /**
   * Asks the store whether the SDK heartbeat for the given tag and the global
   * heartbeat are due now, and combines both answers.
   */
  @Override
  public HeartBeat getHeartBeatCode(String heartBeatTag) {
    // One timestamp is read and passed to both checks, so the tag decision and the global decision
    // use the same instant.
    long now = System.currentTimeMillis();
    boolean issueSdkHeartbeat = storageProvider.get().shouldSendSdkHeartBeat(heartBeatTag, now);
    boolean issueGlobalHeartbeat = storageProvider.get().shouldSendGlobalHeartBeat(now);
    // The both-true case is tested first, because otherwise it would stop at the GLOBAL branch.
    // For example, sdk true and global false skips the first two tests and gives SDK, while both
    // false gives NONE.
    if (issueSdkHeartbeat && issueGlobalHeartbeat)
      return HeartBeat.COMBINED;
    if (issueGlobalHeartbeat)
      return HeartBeat.GLOBAL;
    if (issueSdkHeartbeat)
      return HeartBeat.SDK;
    return HeartBeat.NONE;
  }

}
