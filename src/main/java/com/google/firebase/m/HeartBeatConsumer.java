package com.google.firebase.m;

/**
 * Marks a component that consumes heartbeats; d_2 is given the set of them.
 */
public interface HeartBeatConsumer {
}
