/*
 * Drives the splash, live-match list, footer, disclaimer and More screens under Robolectric
 * against the stub HTTP server and score socket reached through Stub. Each test opens screens
 * through open, which records the controller and points home at the newest activity. The helpers
 * click, more, register and row then act on home and run the main looper, so posted work lands
 * before the assertions. Tests that change match 1003's score first save its shown values in
 * restore. tearDown destroys every opened activity, calls Stub.direct and posts those values back,
 * so later tests see the original scores. Preferences always come from the CricColor singleton.
 */
package com.selveno.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.github.nkzawa.socketio.client.IO;
import com.github.nkzawa.socketio.client.Socket;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.selveno.R;
import com.selveno.activity.HomeActivity;
import com.selveno.activity.MultiHomeActivity;
import com.selveno.activity.NewsDetailView;
import com.selveno.activity.SplashScreen;
import com.selveno.livescores.fragments.LiveMatchesFragment;
import com.selveno.livescores.fragments.RegisterFragment;
import com.selveno.testing.Stub;
import com.selveno.utility.CricColor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Home screens: splash, live list, footer and disclaimer, and the More screens. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h820dp")
public class HomeScreensTest {
    /**
     * Every activity opened by open, in opening order. tearDown pauses, stops and destroys each
     * one. The socket test removes index 0 early, so index 0 must be the first activity opened.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();
    /**
     * JSON bodies posted to /stub/score at teardown, one for each test that moved match 1003.
     */
    private final List<String> restore = new ArrayList<>();
    /**
     * The activity opened last; open reassigns it, so after a theme restart it is the relaunched
     * home.
     */
    private Activity home;

    /** The score socket is one per process (the client shares it by URL): drop listeners of earlier tests' screens. */
    @Before
    public void freshScoreSocket() throws Exception {
        // off() with no event name removes every listener. It runs before any screen opens, so the
        // current test's own subscriptions survive.
        IO.socket("http://node.example:3021/").off();
    }

    @After
    public void tearDown() {
        for (ActivityController<?> c : controllers) {
            // Runs the full lifecycle down to destroy, so fragments can release their socket
            // listeners and requests.
            c.pause().stop().destroy();
        }
        // direct runs before the restore posts, because some tests end with answers routed to a
        // closed port.
        Stub.direct();
        restore.forEach(json -> Stub.post("/stub/score", json));
    }

    @Test
    public void launchSeedsTheCountAndOpensHomeAfterTheDelay() {
        // setup drives create, start and resume; the splash writes theme_count "0" when none is
        // stored and schedules its start of MultiHomeActivity for later, so nothing is started
        // yet.
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        assertEquals("0", prefs().getString("theme_count", null));
        assertNull(shadowOf(splash).getNextStartedActivity());
        // The main looper is paused under Robolectric; advancing its clock one second runs the
        // delayed start, so the delay can be no longer than that.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(MultiHomeActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void splashKeepsAStoredCountAndWearsTheStoredTheme() {
        // commit writes synchronously before the splash is built, so its onCreate reads both
        // values.
        prefs().edit().putString("theme_count", "4").putString("theme", "blue").commit();
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        assertEquals("4", prefs().getString("theme_count", null));
        // primary reads colorPrimary from the activity's theme, proving the stored theme was
        // applied rather than the default one.
        assertEquals(0xFF1565C0, primary(splash));
    }

    @Test
    public void liveListShowsRowsStoresTheFooterFollowsPushesAndOpensTheMatch() {
        open(MultiHomeActivity.class, null);
        View row = row("England");
        assertEquals("New Zealand", text(row, R.id.txtTeamB));
        // Read before any push, so teardown can put the row's original score and status back.
        String score = text(row, R.id.txtTeamAScore), status = text(row, R.id.txtStatus);
        restore.add("{\"MatchId\":1003,\"TeamAScore\":\"" + score + "\",\"Status\":\"" + status + "\"}");
        // Opening the live list stores the footer fields from the server answer in the
        // preferences.
        assertEquals("http://localhost/images/footer.png", prefs().getString("FOOTER_URL", ""));
        assertEquals("http://localhost/", prefs().getString("FOOTER_RED", ""));
        assertEquals("Sample footer: scores for every match", prefs().getString("FOOTER_TEXT_ADS", ""));

        // the socket subscribes once CONNECTION_ESTABLISHED comes: push until the row follows
        for (int i = 0; i < 40 && !text(row("England"), R.id.txtTeamAScore).equals("95/3"); i++) {
            Stub.post("/stub/score", "{\"MatchId\":1003,\"TeamAScore\":\"95/3\",\"Status\":\"Wicket!\"}");
            // 40 rounds of 250 ms give the socket about ten seconds to subscribe; a push sent
            // before that is lost, so each round resends and then runs a frame so the rebound row
            // shows the new text.
            Stub.sleep(250);
            frame();
        }
        // Both fields are joined so one failure message shows score and status together.
        assertEquals("95/3 Wicket!", text(row("England"), R.id.txtTeamAScore) + " " + text(row("England"), R.id.txtStatus));

        // row is looked up again because a rebind may have moved the match into a different child
        // view.
        row("England").performClick();
        Intent match = shadowOf(home).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), match.getComponent().getClassName());
        // All four extras are joined into one string: id, match title, type and format.
        assertEquals("1003 4th Match Live T20", match.getStringExtra("MatchId") + " " + match.getStringExtra("Match")
                + " " + match.getStringExtra("MatchType") + " " + match.getStringExtra("MatchT"));
    }

    @Test
    public void liveIsTheSelectedItemAtStartAndBringsTheLiveRowsBack() {
        open(MultiHomeActivity.class, null);
        // The live item must already be selected when the screen starts.
        assertEquals(R.id.navigation_home, ((BottomNavigationView) home.findViewById(R.id.bottom_navigation)).getSelectedItemId());
        row("England");
        click(R.id.navigation_upcoming);
        // After the switch the live list's view id is gone, so the live fragment's view was
        // replaced.
        assertNull(home.findViewById(R.id.recyclerOMatches));
        click(R.id.navigation_home);
        // row waits again, since the live list reloads its rows when it is shown anew.
        assertEquals("New Zealand", text(row("England"), R.id.txtTeamB));
    }

    @Test
    public void aDroppedScoreSocketFallsBackToPollingEverySecond() throws Exception {
        open(MultiHomeActivity.class, null);
        // Saves the row's score before the push below changes it.
        restore.add("{\"MatchId\":1003,\"TeamAScore\":\"" + text(row("England"), R.id.txtTeamAScore) + "\"}");
        // socket is a private field, so it is read through reflection.
        Field field = LiveMatchesFragment.class.getDeclaredField("socket");
        field.setAccessible(true);
        Socket socket = null;
        // The live tab lives in the child manager of the fragment tagged MultipleMatchFragment;
        // the loop keeps the socket of the last LiveMatchesFragment it meets.
        Fragment tabs = ((MultiHomeActivity) home).getSupportFragmentManager().findFragmentByTag("MultipleMatchFragment");
        for (Object f : tabs.getChildFragmentManager().getFragments()) {
            socket = f instanceof LiveMatchesFragment ? (Socket) field.get(f) : socket;
        }
        // Copied into a final local so the lambdas below can use it.
        Socket s = socket;
        // Waits for the score subscription, so the disconnect cuts a live feed rather than one
        // still connecting.
        Stub.waitUntil(() -> s.hasListeners("broadcastScore"));
        s.disconnect();
        Stub.waitUntil(() -> !s.connected());
        // With the socket down, this score can reach the row only through the fallback polling.
        Stub.post("/stub/score", "{\"MatchId\":1003,\"TeamAScore\":\"77/7\"}");
        Stub.waitUntil(() -> text(row("England"), R.id.txtTeamAScore).equals("77/7"));
        // closed while polling: the socket keeps no listener of the list
        controllers.remove(0).pause().stop().destroy();
        // Every event the fragment may subscribe to is checked; the event name is the failure
        // message.
        for (String event : new String[]{"connect", "disconnect", "connect_error", "reconnect", "CONNECTION_ESTABLISHED", "broadcastScore"}) {
            assertFalse(event, s.hasListeners(event));
        }
    }

    @Test
    public void aLiveMatchWithoutBannerJsonIsListedWithTheOthers() throws Exception {
        // The stub must be up before the list is fetched directly, bypassing any proxy.
        Stub.await();
        JsonArray live = JsonParser.parseString(new String(new URL("http://127.0.0.1/api/LiveLine").openConnection(Proxy.NO_PROXY)
                .getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonArray();
        // Only the first match loses its jsondata member; the others keep theirs.
        live.get(0).getAsJsonObject().remove("jsondata");
        // The edited list answers LiveLine, and every other path gets an empty array.
        Stub.answer(200, path -> path.endsWith("/LiveLine") ? live.toString() : "[]");
        open(MultiHomeActivity.class, null);
        // row waits for each team A in turn, so every match, the stripped one included, must be
        // listed.
        for (JsonElement match : live) {
            row(match.getAsJsonObject().get("TeamA").getAsString());
        }
    }

    @Test
    public void footerImageReplacesTheAdAndOpensItsLink() {
        // Seeded before open, so the screen finds the footer at creation.
        prefs().edit().putString("FOOTER_URL", "http://localhost/images/footer.png").putString("FOOTER_RED", "http://localhost/").commit();
        open(MultiHomeActivity.class, null);
        // A stored footer hides the ad view.
        assertEquals(View.GONE, home.findViewById(R.id.adView).getVisibility());
        View footer = home.findViewById(R.id.adCustomeFooter);
        assertEquals(View.VISIBLE, footer.getVisibility());
        footer.performClick();
        Intent link = shadowOf(home).getNextStartedActivity();
        // The footer click starts a VIEW intent on the stored FOOTER_RED value.
        assertEquals(Intent.ACTION_VIEW + " http://localhost/", link.getAction() + " " + link.getDataString());
    }

    @Test
    public void withoutFooterTheAdShowsAndInfoOpensTheClosableDisclaimer() {
        open(MultiHomeActivity.class, null);
        // This test stores no footer, so the ad view shows and the custom footer stays hidden.
        assertEquals(View.VISIBLE, home.findViewById(R.id.adView).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.adCustomeFooter).getVisibility());
        // click idles the looper, so the dialog is already shown.
        click(R.id.info);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog's close button must dismiss it.
        dialog.findViewById(R.id.close_btn).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void themeCardStoresItsThemeAndTheRestartedHomeWearsIt() {
        // Three parallel arrays indexed together: the card tapped, the theme name stored, and the
        // colorPrimary the relaunched home must wear.
        int[] cards = {R.id.cardRedThm, R.id.cardBlueThm, R.id.cardBlueBLK, R.id.cardGreenThm, R.id.cardBlackTRK};
        String[] themes = {"red", "blue", "default", "green", "TKR"};
        int[] colours = {0xFFC62828, 0xFF1565C0, 0xFF1B5E20, 0xFF2E7D32, 0xFF00897B};
        open(MultiHomeActivity.class, null);
        for (int i = 0; i < cards.length; i++) {
            // Each round reopens More, because it works on a freshly relaunched home.
            more(R.id.cardChangeTheme);
            click(cards[i]);
            assertEquals(themes[i], prefs().getString("theme", null));
            // Picking a theme finishes home; the next started intent relaunches it.
            assertTrue(home.isFinishing());
            // open reassigns home to the relaunched activity; the finished one stays in
            // controllers for teardown.
            open(MultiHomeActivity.class, shadowOf(home).getNextStartedActivity());
            // The theme name is the failure message, so a wrong colour names its theme.
            assertEquals(themes[i], colours[i], primary(home));
        }
    }

    @Test
    public void newsListOpensTheTappedStory() {
        open(MultiHomeActivity.class, null);
        more(R.id.cardNews);
        RecyclerView list = home.findViewById(R.id.recyclerUpcoming);
        // frame runs inside the condition, so each poll advances the clock until the second row is
        // laid out.
        Stub.waitUntil(() -> frame() && list.getChildCount() > 1);
        View second = list.getChildAt(1);
        assertEquals("South Africa top the T20 Trophy", text(second, R.id.txtNewsTitle));
        // The tap lands 10 px in from the row's left edge, halfway down, and is sent as DOWN and
        // UP events 50 ms apart.
        float x = second.getX() + 10, y = second.getY() + second.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        Intent story = shadowOf(home).getNextStartedActivity();
        // The detail screen is opened with the captured intent, so it shows exactly the extras the
        // list put in.
        open(NewsDetailView.class, story);
        assertEquals("South Africa top the T20 Trophy|Two wins from two put South Africa ahead.",
                text(home.getWindow().getDecorView(), R.id.txtNewsTitle) + "|" + text(home.getWindow().getDecorView(), R.id.txtNewsDesc));
        // The image address travels as an extra rather than on screen.
        assertEquals("http://onlineid.example/images/news.png", story.getStringExtra("newsImage"));
    }

    @Test
    public void newsRefreshShowsAnEmptyAnswerAndEndsAFailureWithTheMessage() {
        open(MultiHomeActivity.class, null);
        more(R.id.cardNews);
        RecyclerView list = home.findViewById(R.id.recyclerUpcoming);
        // The list's parent is the swipe layout that owns the refresh spinner.
        SwipeRefreshLayout spinner = (SwipeRefreshLayout) list.getParent();
        // The first load must finish before the refresh, or the empty answer could be mistaken for
        // it.
        Stub.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        // Every path now answers success with an empty data array.
        Stub.answer(200, path -> "{\"success\":true,\"data\":[]}");
        Stub.pull(spinner);
        // The empty answer must clear the list and also stop the spinner.
        Stub.waitUntil(() -> list.getAdapter().getItemCount() == 0 && !spinner.isRefreshing());
        Stub.direct();
        // Requests now go to a closed port, so the next refresh fails.
        Stub.answerThrough(Stub.closedPort());
        Stub.pull(spinner);
        String offline = home.getString(R.string.no_internet);
        // A failed refresh must both stop the spinner and show the no_internet text as a toast.
        Stub.waitUntil(() -> !spinner.isRefreshing() && offline.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void registrationChecksUsernamePhoneEmailInOrderAndSendsNothingUntilValid() {
        open(MultiHomeActivity.class, null);
        more(R.id.cardRegistration);
        // All three fields are invalid; the toast names the username, so it is checked first.
        register("", "12", "bad", "Please enter valid Username");
        // Nine digits fail the phone check, while the ten digits used below pass.
        register("sam", "123456789", "bad", "Please enter valid Phone");
        register("sam", "1234567890", "bad@", "Please  enter valid Email");
        RegisterFragment form = (RegisterFragment) ((MultiHomeActivity) home).getSupportFragmentManager().findFragmentByTag("RegistrationFragment");
        // The progress dialog was never created, so no request was started.
        assertNull(form.progressDialog);
    }

    @Test
    public void registrationPostsAValidFormAndRefusesATakenName() {
        open(MultiHomeActivity.class, null);
        more(R.id.cardRegistration);
        // nanoTime gives a name not yet registered on the stub, so the first post succeeds.
        String name = "fan" + System.nanoTime();
        register(name, "9876543210", "fan@example.com", null);
        Stub.waitUntil(() -> "Registered Successfully !".equals(ShadowToast.getTextOfLatestToast()));
        // A successful registration empties all three fields.
        assertEquals("||", field(R.id.edt_username_reg) + "|" + field(R.id.edt_phone_reg) + "|" + field(R.id.edt_email_reg));
        register(name, "9876543210", "fan@example.com", null);
        Stub.waitUntil(() -> "Username Already Exist !".equals(ShadowToast.getTextOfLatestToast()));
        // A refused name stays in the field.
        assertEquals(name, field(R.id.edt_username_reg));
        // no answer: the wait ends with the no-internet message
        Stub.answerThrough(Stub.closedPort());
        // A new name rules out the refusal, so only the missing answer decides the toast.
        register(name + "b", "9876543210", "fan@example.com", null);
        String offline = home.getString(R.string.no_internet);
        Stub.waitUntil(() -> offline.equals(ShadowToast.getTextOfLatestToast()));
        RegisterFragment form = (RegisterFragment) ((MultiHomeActivity) home).getSupportFragmentManager().findFragmentByTag("RegistrationFragment");
        // The failure must dismiss the progress dialog it showed.
        assertFalse(form.progressDialog.isShowing());
    }

    @Test
    public void shareOpensTheChooserWithTheShareTextAndShowsTheVersion() {
        open(MultiHomeActivity.class, null);
        more(R.id.cardShare);
        assertEquals("Version : 1.35", ((TextView) home.findViewById(R.id.appVersion)).getText().toString());
        // Opening the share card starts a chooser straight away.
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the share intent in EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("Get live cricket score faster than tv."));
    }

    private void open(Class<? extends Activity> type, Intent intent) {
        // Waits for the stub before every build, so the screen's first requests reach it.
        Stub.await();
        ActivityController<? extends Activity> c = Robolectric.buildActivity(type, intent).setup();
        controllers.add(c);
        home = c.get();
    }

    /** Opens More from the bottom bar, then taps one of its cards. */
    private void more(int card) {
        // The bottom bar's navigation_share item opens More.
        click(R.id.navigation_share);
        click(card);
    }

    private void register(String name, String phone, String email, String toast) {
        ((EditText) home.findViewById(R.id.edt_username_reg)).setText(name);
        ((EditText) home.findViewById(R.id.edt_phone_reg)).setText(phone);
        ((EditText) home.findViewById(R.id.edt_email_reg)).setText(email);
        // click idles the looper, so synchronous validation toasts are already posted.
        click(R.id.btn_submit_reg);
        // A null toast means the caller waits for the asynchronous answer itself.
        if (toast != null) {
            assertEquals(toast, ShadowToast.getTextOfLatestToast());
        }
    }

    private void click(int id) {
        // Idling afterwards runs whatever the click posted to the main looper before the caller
        // asserts.
        home.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String field(int id) {
        return ((EditText) home.findViewById(id)).getText().toString();
    }

    /** The live row whose team A is the given name; waits for the list and the row. */
    private View row(String teamA) {
        // One-element array, because the lambda cannot assign a local variable.
        View[] found = new View[1];
        Stub.waitUntil(() -> {
            frame();
            RecyclerView list = home.findViewById(R.id.recyclerOMatches);
            // The list may still be missing while the fragment inflates; the loop keeps the last
            // child whose team A matches.
            for (int i = 0; list != null && i < list.getChildCount(); i++) {
                found[0] = teamA.equals(text(list.getChildAt(i), R.id.txtTeamA)) ? list.getChildAt(i) : found[0];
            }
            return found[0] != null;
        });
        return found[0];
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Lets the clock pass a frame, so lists lay out their rows; true for use in conditions. */
    private static boolean frame() {
        // Advances the paused clock by 20 ms, enough for a frame, so pending layout and rebinding
        // run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        return true;
    }

    private static int primary(Activity activity) {
        TypedValue value = new TypedValue();
        // resolveRefs true follows attribute references, so data holds the final colour value.
        activity.getTheme().resolveAttribute(R.attr.colorPrimary, value, true);
        return value.data;
    }

    private static SharedPreferences prefs() {
        // Screens and tests share the same preferences through the singleton.
        return CricColor.getInstance().getPreferences();
    }
}
