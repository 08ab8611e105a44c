/*
 * Drives the live line of HomeActivity against a local stub score server: each test posts a match
 * record, opens the screen for that match and reads back the text and visibility of its views.
 * Records change only through set(), which first saves the match's record so tearDown can post it
 * back and leave the stub as it was for later tests. The shared score socket is closed before a
 * screen opens and after each test, so every screen starts from its first LiveLine_Match load.
 * syncSocket() then waits for the socket path, after which push() changes a record and waits for
 * its ScoreA to show.
 */
package com.selveno.match;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.TextView;

import com.github.nkzawa.socketio.client.IO;
import com.github.nkzawa.socketio.client.Socket;
import com.selveno.R;
import com.selveno.activity.HomeActivity;
import com.selveno.testing.Stub;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ScheduledThreadPoolExecutor;

/** The live line of HomeActivity (LiveFragment) from LiveLine_Match, score pushes and polling. */
@RunWith(RobolectricTestRunner.class)
public class LiveFragmentTest {
    /**
     * Fields carry no braces so set() can splice them after the MatchId key. The first test
     * expects 31 runs (181 − 150) in 27 balls: 15.3 overs is 15 × 6 + 3 = 93 balls, and 120 − 93 =
     * 27. BatsmanStats holds the runs pair before "|" and the balls pair after, non-striker first:
     * B Das 20 off 10, A Rao 40 off 30.
     */
    private static final String BASE = "\"Status\":\"Ball running\",\"ScoreA\":\"150/4\",\"ScoreB\":\"180/6\","
            + "\"Overs\":\"15.3\",\"TotalBalls\":\"120\",\"RunRates\":\"C.RR: 9.68, R.RR: 6.00|Target 181\","
            + "\"Batsmen\":\"A Rao|B Das\",\"BatsmanStats\":\"20,40|10,30\",\"LastBalls\":\"1-4-0-W-2-6\","
            + "\"BowlerStatus\":\"M Starc 3-0-20-1\",\"StrikerFours\":\"5\",\"MatchType\":\"ODI\",\"RateA\":\"45\","
            + "\"Summary\":\" Need 31. \"";

    /**
     * Each match's record as it was before this test first changed it, keyed by match id;
     * insertion order is kept, so tearDown posts them back in the order they were first touched.
     */
    private final Map<Integer, String> saved = new LinkedHashMap<>();
    /**
     * Only the last opened screen is held here, so a test that opens a second screen must destroy
     * the first one itself.
     */
    private ActivityController<HomeActivity> controller;
    private HomeActivity activity;

    /**
     * The screen is destroyed before the socket closes and the records are restored, so no open
     * screen renders the restoring posts.
     */
    @After
    public void tearDown() throws Exception {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        disconnectScoreSocket();
        // score() raises AssertionError instead of a checked exception, which is what lets it
        // serve as a method reference here.
        saved.values().forEach(LiveFragmentTest::score);
    }

    @Test
    public void liveLineShowsTheMatchFollowsPushesAndPollsWithoutSocket() throws Exception {
        open(1001, "ODI", BASE);
        assertEquals("15.3 Overs", text(R.id.overs));
        assertEquals("India", text(R.id.teama));
        assertEquals("Ball running", text(R.id.textView99));
        assertEquals("A Rao 40 30 5 | B Das 20 10", text(R.id.strikerbatsman) + " " + text(R.id.strikerruns) + " "
                + text(R.id.strikerballs) + " " + text(R.id.striker4s) + " | " + text(R.id.batsman) + " "
                + text(R.id.nonstrikerruns) + " " + text(R.id.nonstrikerballs));
        assertEquals("Current Run Rate 9.68 R.R.R : 6.00", text(R.id.ccRR) + " " + text(R.id.RRR));
        // Strike rate is runs × 100 / balls with the fraction dropped: 40 × 100 / 30 = 133.3 shows
        // as 133.0, and 20 off 10 as 200.0.
        assertEquals("133.0 200.0", text(R.id.srStriker) + " " + text(R.id.srOther));
        assertEquals("India needs 31 runs in 27 balls to win", text(R.id.target));
        // The dashes of LastBalls become separate ball views, and "W" shows in lower case.
        assertEquals("1 4 0 w 2 6", balls());
        // The summary " Need 31. " is shown trimmed.
        assertEquals("45 Need 31.", text(R.id.rateA) + " " + text(R.id.summary));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llODI).getVisibility());

        // From here on the screen must render socket pushes, which its "C.R.R" labels mark.
        syncSocket();
        // Turning the speaker on makes the status of the next push spoken, checked through the
        // TextToSpeech shadow below.
        activity.findViewById(R.id.Speaker).performClick();
        push(1001, "\"Status\":\"4\",\"ScoreA\":\"154/4\",\"Overs\":\"15.4\",\"BatsmanStats\":\"20,44|10,31\","
                + "\"LastBalls\":\"4-1-4-0-W-2\",\"RunRates\":\"C.RR: 9.87, R.RR: 5.76|x\"", "154/4");
        assertEquals("15.4 Overs 4", text(R.id.overs) + " " + text(R.id.textView99));
        // strike rates of this push's runs and balls: 44 off 31, 20 off 10
        assertEquals("141.0 200.0 44", text(R.id.srStriker) + " " + text(R.id.srOther) + " " + text(R.id.strikerruns));
        assertEquals("C.R.R : 9.87 R.R.R : 5.76", text(R.id.ccRR) + " " + text(R.id.RRR));
        // 181 − 154 = 27 runs, and 15.4 overs is 94 balls, leaving 120 − 94 = 26.
        assertEquals("India needs 27 runs in 26 balls to win", text(R.id.target));
        assertEquals("4 1 4 0 w 2", balls());
        TextToSpeech speech = ShadowTextToSpeech.getLastTextToSpeechInstance();
        assertEquals("4 run", shadowOf(speech).getLastSpokenText());

        // the socket fails: one-second polling of LiveLine_Match takes over (and speaks a new status)
        disconnectScoreSocket();
        // Posted straight through score(), since open() already saved match 1001's original
        // record.
        score("{\"MatchId\":1001,\"Status\":\"6-6-6\",\"ScoreA\":\"160/4\",\"Overs\":\"16.0\"}");
        Stub.waitUntil(() -> text(R.id.score).equals("160/4"));
        // The long "Current Run Rate" label marks a render from polling rather than from a push.
        assertEquals("Current Run Rate 9.87", text(R.id.ccRR));
        assertEquals("6 run", shadowOf(speech).getLastSpokenText());
        // Destroyed here because tearDown destroys only the controller held last, which open() is
        // about to replace.
        controller.pause().stop().destroy();

        // MatchT "Test" switches the screen from the ODI rate block to the Test one.
        open(1002, "Test", "\"TestTeamARate1\":\"2.15\",\"DrawRateB\":\"2.90\"");
        assertEquals(View.GONE, activity.findViewById(R.id.llODI).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llTest).getVisibility());
        assertEquals("South Africa 2.15 2.90", text(R.id.TestTeamA) + " " + text(R.id.TestTeamARate1) + " "
                + text(R.id.drawRateB));
    }

    @Test
    public void pushedLineParsingRules() throws Exception {
        open(1001, "ODI", BASE);
        // Every push below must arrive through the socket, or the rules under test would not be
        // exercised.
        syncSocket();
        // no R.RR part: required rate 0.0; fewer than six balls: the rest keep their text; "test" in any case
        push(1001, "\"ScoreA\":\"151/4\",\"RunRates\":\"C.RR: 7.10|x\",\"LastBalls\":\"6-1\",\"MatchType\":\"test\","
                + "\"TestTeamA\":\"India\",\"BatsmanStats\":\"-,44|-,31\"", "151/4");
        assertEquals("C.R.R : 7.10 R.R.R : 0.0", text(R.id.ccRR) + " " + text(R.id.RRR));
        assertEquals("6 1 0 w 2 6", balls());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llTest).getVisibility());
        // 181 − 151 = 30 runs; balls stay at 27 because this push sent no Overs.
        assertEquals("India needs 30 runs in 27 balls to win", text(R.id.target));
        // striker 44 off 31; the non-striker's "-" runs keep the old rate
        assertEquals("141.0 200.0", text(R.id.srStriker) + " " + text(R.id.srOther));

        // a push for another match changes nothing here
        set(1003, "\"ScoreA\":\"99/9\"");
        // run rates without "|" are left; total balls "0" hides the target; bowler status "0" hides the balls
        push(1001, "\"ScoreA\":\"152/4\",\"RunRates\":\"C.RR: 1.00\",\"TotalBalls\":\"0\",\"BowlerStatus\":\"0\","
                + "\"MatchType\":\"ODI\",\"BatsmanStats\":\"x,8|1,4\"", "152/4");
        // Team name and current rate are untouched both by match 1003's push and by the run rates
        // without "|".
        assertEquals("India C.R.R : 7.10", text(R.id.teama) + " " + text(R.id.ccRR));
        assertEquals(View.GONE, activity.findViewById(R.id.target).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.layout6Balls).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llODI).getVisibility());
        // runs that are no number set both rates to 0.0
        assertEquals("0.0 0.0", text(R.id.srStriker) + " " + text(R.id.srOther));

        // "00" balls keep the target's visibility, "------" keeps the balls shown
        push(1001, "\"ScoreA\":\"153/4\",\"TotalBalls\":\"00\",\"LastBalls\":\"------\",\"BowlerStatus\":\"B\"",
                "153/4");
        assertEquals(View.GONE, activity.findViewById(R.id.target).getVisibility());
        assertEquals("6 1 0 w 2 6", balls());

        // overs without a dot: the target shows again with the text it had
        push(1001, "\"ScoreA\":\"154/4\",\"TotalBalls\":\"120\",\"Overs\":\"16\"", "154/4");
        // The target row reappears without being recomputed, so it still shows the numbers of the
        // 151/4 push.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.target).getVisibility());
        assertEquals("India needs 30 runs in 27 balls to win", text(R.id.target));

        // batsmen without "|" and stats with one value each: the rest of the push still shows
        push(1001, "\"ScoreA\":\"155/5\",\"Batsmen\":\"C Roy\",\"BatsmanStats\":\"9|5\",\"BowlerStatus\":\"J Root 1-0-5-1\"", "155/5");
        // The bowler line still updates although the batsmen and stats of this push are malformed.
        assertEquals("J Root 1-0-5-1", text(R.id.bowlerstatus));
    }

    @Test
    public void connectionErrorsLeaveOnePollerAndNoneAfterDestroy() throws Exception {
        // IO.socket hands back the socket it keeps for this URL, the same one the screen uses, so
        // its listeners and state can be inspected here.
        Socket socket = IO.socket("http://score-server.example:3021/");
        socket.off(); // screens of other tests
        open(1001, "ODI", BASE);
        // Waiting for the connection first lets the socket's own scheduled threads land in the
        // snapshot below, so only the screen's poller counts as new.
        Stub.waitUntil(socket::connected);
        Set<Thread> before = pollers();
        for (int i = 0; i < 5; i++) {
            // Reserved event names such as connect_error are delivered by this client to local
            // listeners only, so this reaches the screen's handler. Five errors in a row must
            // still leave a single poller.
            socket.emit("connect_error", "refused");
        }
        Stub.waitUntil(() -> !newPollers(before).isEmpty());
        // The pause gives any extra poller time to start before the count.
        Stub.sleep(500);
        assertEquals(1, newPollers(before).size());

        controller.pause().stop().destroy();
        controller = null;
        // the screen is gone from the socket, which is closed
        for (String event : new String[]{"connect", "disconnect", "connect_error", "reconnect", "CONNECTION_ESTABLISHED", "broadcastScore"}) {
            // Every listener the screen registered must be gone once it is destroyed.
            assertFalse(event, socket.hasListeners(event));
        }
        Stub.waitUntil(() -> !socket.connected());
        // With no listeners left, this error must start nothing.
        socket.emit("connect_error", "refused");
        Stub.waitUntil(() -> newPollers(before).isEmpty());
        // A second wait catches a poller that would start late.
        Stub.sleep(500);
        assertEquals(0, newPollers(before).size());
    }

    /** Threads of unnamed scheduled executors, which is how LiveFragment polls (and the socket beats). */
    private static Set<Thread> pollers() {
        // Collects threads that are alive, carry the "pool-" prefix of the default thread factory
        // and are inside ScheduledThreadPoolExecutor code; executors with custom thread names are
        // never counted.
        Set<Thread> out = new HashSet<>();
        Thread.getAllStackTraces().forEach((thread, stack) -> {
            for (StackTraceElement frame : stack) {
                if (thread.isAlive() && thread.getName().startsWith("pool-") && frame.getClassName().startsWith(ScheduledThreadPoolExecutor.class.getName())) {
                    out.add(thread);
                    // This return ends the scan of one thread's frames, not the whole walk.
                    return;
                }
            }
        });
        return out;
    }

    private static Set<Thread> newPollers(Set<Thread> before) {
        // pollers() builds a fresh set, so removing the snapshot leaves the caller's set
        // untouched.
        Set<Thread> now = pollers();
        now.removeAll(before);
        return now;
    }

    private void open(int matchId, String matchT, String fields) throws Exception {
        Stub.await();
        // No socket is left connected by an earlier screen, so this screen's first values come
        // from LiveLine_Match.
        disconnectScoreSocket();
        set(matchId, fields);
        // MatchId goes in as a String extra; MatchType "Live" makes the live line the first
        // screen, and MatchT picks ODI or Test.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class)
                .putExtra("MatchId", "" + matchId).putExtra("Match", "Live match")
                .putExtra("MatchType", "Live").putExtra("MatchT", matchT);
        controller = Robolectric.buildActivity(HomeActivity.class, intent).setup();
        activity = controller.get();
        // A non-empty score view marks the end of the first load.
        Stub.waitUntil(() -> !text(R.id.score).isEmpty());
    }

    /** Closes the score socket, which IO keeps for its URL across fragments (a fresh start has none). */
    private static void disconnectScoreSocket() throws Exception {
        Socket socket = IO.socket("http://score-server.example:3021/");
        socket.disconnect();
        Stub.waitUntil(() -> !socket.connected());
    }

    /** Stores the match's record for tearDown once, then changes it on the stub. */
    private void set(int matchId, String fields) {
        // Posting only the MatchId returns the current record unchanged; computeIfAbsent stores it
        // the first time per match, so later sets never overwrite the original.
        saved.computeIfAbsent(matchId, id -> score("{\"MatchId\":" + id + "}"));
        score("{\"MatchId\":" + matchId + "," + fields + "}");
    }

    /** Pushes the unchanged record until the live line shows a pushed one (its "C.R.R" label). */
    private void syncSocket() {
        // Each round re-posts the record and then checks up to ten times, 50 ms apart; 30 rounds
        // cap the sleeping at about 15 seconds.
        for (int i = 0; i < 30 && !text(R.id.ccRR).startsWith("C.R.R"); i++) {
            score("{\"MatchId\":1001}");
            for (int j = 0; j < 10 && !text(R.id.ccRR).startsWith("C.R.R"); j++) {
                Stub.sleep(50);
                // Running the main looper lets queued view updates happen between checks.
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
        // Fails the test if no pushed render ever appeared.
        assertTrue(text(R.id.ccRR).startsWith("C.R.R"));
    }

    private void push(int matchId, String fields, String scoreA) {
        set(matchId, fields);
        // scoreA must differ from the score already shown, or the wait returns before this push is
        // rendered.
        Stub.waitUntil(() -> text(R.id.score).equals(scoreA));
    }

    private String text(int id) {
        // Every id passed here must belong to a TextView, or the cast fails.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private String balls() {
        // The six ball views, first to sixth, joined by single spaces.
        int[] ids = {R.id.textFirstballScore, R.id.textSecondballScore, R.id.textThirdballScore,
                R.id.textFourthballScore, R.id.textFifthballScore, R.id.textSixthballScore};
        StringBuilder out = new StringBuilder();
        for (int id : ids) {
            out.append(out.length() > 0 ? " " : "").append(text(id));
        }
        return out.toString();
    }

    /** POSTs to the stub's score route and returns the pushed record. */
    private static String score(String json) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1/stub/score").openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
            // Any status other than 200 fails the calling test at once.
            assertEquals(200, connection.getResponseCode());
            try (InputStream in = connection.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            // Wrapping every failure as AssertionError keeps checked exceptions out of callers,
            // including the lambdas in set() and tearDown.
            throw new AssertionError(e);
        }
    }
}
