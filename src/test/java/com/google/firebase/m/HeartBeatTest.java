/*
 * Robolectric tests that query the heartbeat component for a library tag and check which heartbeat
 * code it returns as the daily store fills. Each test starts with fresh application preferences,
 * so the first query sees nothing recorded for the day.
 */
package com.google.firebase.m;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentRuntime;
import com.google.firebase.heartbeatinfo.HeartBeatInfo;
import com.google.firebase.heartbeatinfo.HeartBeatInfo.HeartBeat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/** The heartbeat query, built by its component, answers from the SharedPreferences store. */
@RunWith(RobolectricTestRunner.class)
public class HeartBeatTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Builds a new runtime on every call and registers the Context and the component from d_2;
     * Runnable::run carries out any executor work at once on the test thread.
     */
    private HeartBeatInfo query() {
        return new ComponentRuntime(Runnable::run, Collections.emptyList(),
                Component.of(context, Context.class), d_2.component()).get(HeartBeatInfo.class);
    }

    @Test
    public void firstQueryIsCombinedThenNoneAndANewTagOnlySdk() {
        // Neither the tag's heartbeat nor the global one has been recorded yet, so both are due
        // together.
        assertEquals(HeartBeat.COMBINED, query().getHeartBeatCode("fire-fcm"));
        // A new query object reads the same preferences, so both heartbeats stay sent for the day.
        assertEquals(HeartBeat.NONE, query().getHeartBeatCode("fire-fcm"));
        // The global heartbeat is already recorded for the day, so a tag seen for the first time
        // is due only for its own.
        assertEquals(HeartBeat.SDK, query().getHeartBeatCode("fire-iid"));
    }

    @Test
    public void tagSentButGlobalNeverIsGlobal() {
        // Records only fire-fcm's SDK heartbeat at the current time, which leaves the global
        // heartbeat still due.
        HeartBeatInfoStorage.getInstance(context).shouldSendSdkHeartBeat("fire-fcm", System.currentTimeMillis());
        assertEquals(HeartBeat.GLOBAL, query().getHeartBeatCode("fire-fcm"));
        assertEquals(HeartBeat.NONE, query().getHeartBeatCode("fire-fcm"));
    }
}
