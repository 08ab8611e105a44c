package com.google.firebase.m;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentRuntime;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/** J25: the heartbeat query, built by its component, answers from the SharedPreferences store. */
@RunWith(RobolectricTestRunner.class)
public class HeartBeatTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private f_2 query() {
        return new ComponentRuntime(Runnable::run, Collections.emptyList(),
                Component.of(context, Context.class), d_2.a()).get(f_2.class);
    }

    @Test
    public void firstQueryIsCombinedThenNoneAndANewTagOnlySdk() {
        assertEquals(f_2.a.COMBINED, query().a("fire-fcm"));
        // A new query object reads the same preferences, so both heartbeats stay sent for the day.
        assertEquals(f_2.a.NONE, query().a("fire-fcm"));
        assertEquals(f_2.a.SDK, query().a("fire-iid"));
    }

    @Test
    public void tagSentButGlobalNeverIsGlobal() {
        g_2.a(context).a("fire-fcm", System.currentTimeMillis());
        assertEquals(f_2.a.GLOBAL, query().a("fire-fcm"));
        assertEquals(f_2.a.NONE, query().a("fire-fcm"));
    }
}
