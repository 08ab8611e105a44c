package com.selveno.chat;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.os.SystemClock;
import android.view.*;
import android.widget.*;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.chat.model.ChatListResponse.ChatUser;
import com.github.nkzawa.socketio.client.IO;
import com.github.nkzawa.socketio.client.Socket;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.messaging.RemoteMessage;
import com.selveno.R;
import com.selveno.activity.*;
import com.selveno.firebase.*;
import com.selveno.testing.Stub;
import com.selveno.utility.CricColor;

import java.net.*;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

/** Chat and push: a match's Chat item, the chat screens and the service, against the stub. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {
    /**
     * A base-36 form of nanoTime, different on each JVM run; every username gets it appended
     * because the stub refuses to register a name twice.
     */
    static final String RUN = Long.toString(System.nanoTime(), 36);
    final Context app = RuntimeEnvironment.getApplication();
    /**
     * The preferences the app reads for USERNAME, USERID and EMAIL; tests write a login here
     * instead of going through the form.
     */
    SharedPreferences prefs = CricColor.getInstance().getPreferences();
    /**
     * The screen that type, click and touch act on; openChat and several tests replace it.
     */
    Activity a;

    /**
     * Read at class load, before zone() changes the default, so tearDown can put the original zone
     * back.
     */
    static final TimeZone ZONE = TimeZone.getDefault();

    /** Chat times come from the server in UTC; the screens show them in a zone that is not. */
    @Before
    public void zone() {
        // A non-zero, half-hour offset makes a missed conversion visible: a message stamped 10:00
        // UTC must show as 15:30.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+05:30"));
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(ZONE);
        Stub.direct();
        // Disconnecting ends the connection made by this test's screens; it does not remove the
        // listeners registered on the shared socket.
        CricColor.getInstance().getSocket().disconnect();
    }

    /** "HH:mm" in the device zone, a minute either side of now. */
    static Set<String> nowShown() {
        // Also accepts the minute before and the minute after, so crossing a minute boundary
        // between the stamp and the check still passes: at 15:29:59 the set is 15:28, 15:29 and
        // 15:30. It formats in the default zone, which is GMT+05:30 during tests.
        SimpleDateFormat f = new SimpleDateFormat("HH:mm");
        long t = System.currentTimeMillis();
        return Set.of(f.format(new Date(t - 60000)), f.format(new Date(t)), f.format(new Date(t + 60000)));
    }

    static String post(String path, String json) throws Exception {
        // The URL has no port, so requests go to port 80 of the local stub; reading the body of an
        // error status throws, so a refused request fails the test.
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1" + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        c.getOutputStream().write(json.getBytes(StandardCharsets.UTF_8));
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** Password "pw", email name@x.com; returns the id. */
    static String user(String name) throws Exception {
        // Waits for the stub first, because tests call user before anything else. It then reads
        // data[0].id from the reply and turns the int into a string for the preferences and
        // message fields.
        Stub.await();
        return "" + new JSONObject(post("/chatapi/users/create", new JSONObject().put("username", name).put("password", "pw")
                .put("email", name + "@x.com").toString())).getJSONArray("data").getJSONObject(0).getInt("id");
    }

    static void send(String from, String to, String text) throws Exception {
        // An empty toUser posts to the group chat, as the group test does.
        post("/chatapi/chat/sendMessage", new JSONObject().put("userId", from).put("toUser", to).put("message", text).put("app", "2").toString());
    }

    void loggedIn(String name, String id) {
        // commit writes synchronously, so a screen created right after already reads the stored
        // login.
        prefs.edit().putString("USERNAME", name).putString("USERID", id).commit();
    }

    static AtomicBoolean established() {
        // Register this before the screen opens, or the event could fire before anyone listens.
        AtomicBoolean done = new AtomicBoolean();
        CricColor.getInstance().getSocket().on("CONNECTION_ESTABLISHED", args -> done.set(true));
        return done;
    }

    /** Opens a finished match, as a tapped result row does, then its Chat item. */
    void openChat() {
        Stub.await();
        // The extras are the ones a tapped finished-match row sends: match 900, type "Result",
        // format "ODI".
        a = Robolectric.buildActivity(HomeActivity.class, new Intent(app, HomeActivity.class).putExtra("MatchId", "900")
                .putExtra("Match", "4th Match").putExtra("MatchType", "Result").putExtra("MatchT", "ODI")).setup().get();
        ((BottomNavigationView) a.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.navigation_reg);
        // Runs the tasks the tab switch posted, so the chat tab's views exist before the test
        // looks them up.
        shadowOf(getMainLooper()).idle();
    }

    void type(int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    void click(int id) {
        a.findViewById(id).performClick();
        // Runs whatever the click posted to the main looper, so its toast or dialog is present
        // when the next line checks.
        shadowOf(getMainLooper()).idle();
    }

    void touch(int id) {
        // Sends a single ACTION_DOWN at (0,0) with no UP; the tests send messages with this
        // instead of a click.
        a.findViewById(id).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static int count(RecyclerView rv) {
        return rv.getAdapter().getItemCount();
    }

    static View bind(RecyclerView rv, int i) {
        RecyclerView.Adapter ad = rv.getAdapter();
        // Binds a new type-0 holder outside the layout, so any position can be read whether or not
        // it is on screen. Every chat row holds both bubbles and shows one of them.
        RecyclerView.ViewHolder h = ad.createViewHolder(rv, 0);
        ad.bindViewHolder(h, i);
        return h.itemView;
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static String time(RecyclerView rv, int i) {
        View v = bind(rv, i);
        return text(v, v.findViewById(R.id.chat_left_msg_layout).getVisibility() == View.VISIBLE ? R.id.chat_left_msg_time : R.id.chat_right_msg_time);
    }

    static int listeners(String event) {
        // Counts the callbacks on the shared socket for one event; used to check that screens
        // remove their own.
        return CricColor.getInstance().getSocket().listeners(event).size();
    }

    /** "L:name:text" for a left bubble, "R:text" for a right one. */
    static String row(RecyclerView rv, int i) {
        View v = bind(rv, i);
        // In a one-to-one chat the left bubble's name is empty, which gives rows such as "L::two".
        return v.findViewById(R.id.chat_left_msg_layout).getVisibility() == View.VISIBLE
                ? "L:" + text(v, R.id.groupUserName) + ":" + text(v, R.id.chat_left_msg_text_view)
                : "R:" + text(v, R.id.chat_right_msg_text_view);
    }

    @Test
    public void registerChecksFormCreatesUserAndConnects() {
        String name = "reg" + RUN;
        openChat();
        // Switches from the login form to the registration form.
        click(R.id.ll_login_reg);
        click(R.id.btn_submit_reg);
        // The form checks username, then password, then email, and stops at the first failure with
        // that field's toast.
        assertEquals("Please enter Username", toast());
        type(R.id.edt_username_reg, name);
        click(R.id.btn_submit_reg);
        assertEquals("Please enter Password", toast());
        type(R.id.edt_password_reg, "pw");
        type(R.id.edt_email_reg, "bad");
        click(R.id.btn_submit_reg);
        // Text that is not an email address fails the email check even when the other fields are
        // filled.
        assertEquals("Please enter Email", toast());
        type(R.id.edt_email_reg, name + "@x.com");
        click(R.id.btn_submit_reg);
        // Success connects the shared socket and stores the user's name, email and numeric id.
        Stub.waitUntil(() -> CricColor.getInstance().getSocket().connected());
        assertEquals(name + name + "@x.com", prefs.getString("USERNAME", "") + prefs.getString("EMAIL", ""));
        assertTrue(prefs.getString("USERID", "").matches("\\d+"));
        assertEquals(View.VISIBLE, a.findViewById(R.id.ly_chat).getVisibility());
        // The same fields a second time: the stub refuses the taken name, and its message is
        // toasted once the reply arrives.
        click(R.id.btn_submit_reg);
        Stub.waitUntil(() -> "Username Already Exist !".equals(toast()));
    }

    @Test
    public void loginChecksFieldsAndPasswordThenLoadsContacts() throws Exception {
        String me = "log" + RUN, id = user(me);
        // One message from another user gives the contact list exactly one row after login.
        send(user("fr" + RUN), id, "hello");
        openChat();
        click(R.id.btn_submit_login);
        assertEquals("Please enter Username !", toast());
        type(R.id.edt_username_login, me);
        click(R.id.btn_submit_login);
        assertEquals("Please enter Password !", toast());
        type(R.id.edt_password_login, "wrong");
        click(R.id.btn_submit_login);
        // The wrong-password text comes from the stub's reply, so it appears only after the
        // request returns.
        Stub.waitUntil(() -> "Wrong password".equals(toast()));
        type(R.id.edt_password_login, "pw");
        click(R.id.btn_submit_login);
        RecyclerView rv = a.findViewById(R.id.rvUsers);
        Stub.waitUntil(() -> count(rv) == 1);
        // The stored id is the one the stub assigned when the user was created.
        assertEquals(id + me, prefs.getString("USERID", "") + prefs.getString("USERNAME", ""));
        assertEquals("fr" + RUN, text(bind(rv, 0), R.id.tvContactName));
    }

    @Test
    public void forgotPasswordRefusesBadEmailAndSendsToKnownOne() throws Exception {
        user("fp" + RUN);
        openChat();
        click(R.id.forgetPwd);
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.pop_edt_email)).setText("nope");
        d.findViewById(R.id.pop_btn_submit).performClick();
        // No wait is needed: the address is refused before any request is made, and the dialog
        // stays open for another try.
        assertEquals("Please enter email address", toast());
        assertTrue(d.isShowing());
        ((EditText) d.findViewById(R.id.pop_edt_email)).setText("fp" + RUN + "@x.com");
        d.findViewById(R.id.pop_btn_submit).performClick();
        // A known address closes the dialog once the stub answers.
        Stub.waitUntil(() -> !d.isShowing());
        assertTrue(toast().startsWith("Username/Password has been sent"));
    }

    @Test
    public void contactsFilterTapAndDeleteTheShownContactThenANewSender() throws Exception {
        String me = "ct" + RUN, id = user(me);
        send(user("bob" + RUN), id, "hi");
        send(id, user("cat" + RUN), "yo");
        loggedIn(me, id);
        AtomicBoolean connected = established();
        openChat();
        RecyclerView rv = a.findViewById(R.id.rvUsers);
        // Also waits for CONNECTION_ESTABLISHED, so the screen's socket is up before the test goes
        // on.
        Stub.waitUntil(() -> count(rv) == 2 && connected.get());
        type(R.id.ed_search_contact, "bob");
        // The filter applies as soon as the text changes, with no click needed.
        assertEquals(1, count(rv));
        assertEquals("bob" + RUN, text(bind(rv, 0), R.id.tvContactName));

        // the only row shown is bob's (cat's is first in the full list): a tap opens bob's chat
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        View first = rv.getLayoutManager().findViewByPosition(0);
        float x = first.getLeft() + 5, y = first.getTop() + 5;
        long t = SystemClock.uptimeMillis();
        // A DOWN and an UP 50 ms apart, 5 px inside the row, form a tap, which the list's touch
        // handling turns into opening that chat.
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        assertEquals("bob" + RUN, ((ChatUser) shadowOf(a).getNextStartedActivity().getSerializableExtra("Object")).getUsername());
        // a long press and "Yes" delete bob's chat
        t = SystemClock.uptimeMillis();
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // With no UP, one second of looper time passes the long-press timeout, which brings up the
        // delete confirmation.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        ShadowAlertDialog.getLatestAlertDialog().getButton(Dialog.BUTTON_POSITIVE).performClick();
        Stub.waitUntil(() -> count(rv) == 0);
        String recent = new String(new URL("http://127.0.0.1/chatapi/chat/getRecentChats?userId=" + id).openStream().readAllBytes(),
                StandardCharsets.UTF_8);
        // Asks the stub for recent chats directly, to check the delete reached the server: cat
        // remains and bob is gone.
        assertTrue(recent, recent.contains("cat" + RUN) && !recent.contains("bob" + RUN));
        type(R.id.ed_search_contact, "");
        // With the search text cleared, the search icon reloads the full list, which now holds
        // only cat.
        click(R.id.img_SearchContacts);
        assertEquals(1, count(rv));
        assertEquals("cat" + RUN, text(bind(rv, 0), R.id.tvContactName));

        send(user("dan" + RUN), id, "new");
        // A message from a new sender adds a row at the end without a manual reload.
        Stub.waitUntil(() -> count(rv) == 2);
        assertEquals("dan" + RUN, text(bind(rv, 1), R.id.tvContactName));
    }

    @Test
    public void groupChatPagesSendsReceivesAndOpensUserChat() throws Exception {
        String me = "gr" + RUN, id = user(me), other = "gb" + RUN, b = user(other), left = "L:" + other + ":";
        // Posts 55 group messages, g0 to g54, which is more than one page of 50 can hold.
        for (int i = 0; i < 55; i++) {
            send(b, "", "g" + i);
        }
        loggedIn(me, id);
        AtomicBoolean connected = established();
        openChat();
        Stub.waitUntil(connected::get);
        click(R.id.ll_group);
        a = Robolectric.buildActivity(GroupChatActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        RecyclerView rv = a.findViewById(R.id.recycler_view);
        // the newest page, oldest on top; a pull puts the older page above
        Stub.waitUntil(() -> count(rv) == 50);
        assertEquals(left + "g5", row(rv, 0));
        assertEquals(left + "g54", row(rv, 49));
        // Group rows show the sender's name, and their times appear in GMT+05:30 within a minute
        // of now.
        assertTrue(nowShown().contains(time(rv, 0)));
        Stub.pull(a.findViewById(R.id.pullToRefreshChat));
        // At least 55, not exactly 55, because the group may already hold messages from other
        // tests and runs.
        Stub.waitUntil(() -> count(rv) >= 55);
        int n = count(rv);
        // Positions are counted from the end: if exactly five older rows load, n is 55, g0 sits at
        // 0 and g5 at 5.
        assertEquals(left + "g0", row(rv, n - 55));
        assertEquals(left + "g5", row(rv, n - 50));

        // The message is sent only after the screen listens on "openChat", so the new rows checked
        // below can reach it.
        Stub.waitUntil(() -> CricColor.getInstance().getSocket().hasListeners("openChat"));
        type(R.id.editMessage, "mine");
        touch(R.id.sendButton);
        Stub.waitUntil(() -> count(rv) == n + 1);
        // My own message appears on the right, after the loaded history.
        assertEquals("R:mine", row(rv, n));
        send(b, "", "from b");
        Stub.waitUntil(() -> count(rv) == n + 2);
        assertEquals(left + "from b", row(rv, n + 1));

        // Tapping another user's bubble opens UserChatActivity with that user passed as a
        // ChatUser.
        bind(rv, n + 1).findViewById(R.id.chat_left_msg_layout).performClick();
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(UserChatActivity.class.getName(), open.getComponent().getClassName());
        ChatUser friend = (ChatUser) open.getSerializableExtra("Object");
        assertEquals(other + b, friend.getUsername() + friend.getFromUser());
    }

    @Test
    public void userChatHistorySendIncomingAndTyping() throws Exception {
        String me = "uc" + RUN, id = user(me), other = "ub" + RUN, b = user(other);
        // One message in each direction gives a history of two rows.
        send(id, b, "one");
        send(b, id, "two");
        loggedIn(me, id);
        ChatUser friend = new ChatUser();
        friend.setUsername(other);
        friend.setFromUser(b);
        a = Robolectric.buildActivity(UserChatActivity.class, new Intent(app, UserChatActivity.class)
                .putExtra("Object", friend).putExtra("OnBack", "0")).setup().get();
        assertEquals(other, text(a.getWindow().getDecorView(), R.id.ivChatuserName));
        RecyclerView rv = a.findViewById(R.id.recycler_view);
        Stub.waitUntil(() -> count(rv) == 2 && CricColor.getInstance().getSocket().hasListeners("isTyping"));
        assertEquals("R:one", row(rv, 0));
        assertEquals("L::two", row(rv, 1));
        assertTrue(nowShown().contains(time(rv, 1)));

        // A second socket client on the chat port, logged in as b, plays the partner.
        Socket partner = IO.socket("http://127.0.0.1:3021/");
        AtomicBoolean partnerIn = new AtomicBoolean(), sawTyping = new AtomicBoolean();
        partner.on("CONNECTION_ESTABLISHED", args -> partnerIn.set(true));
        partner.on("isTyping", args -> sawTyping.set(true));
        // Emitted before connect; the socket.io client buffers it and sends it once connected,
        // which registers the socket as b.
        partner.emit("CONNECTION_REQUEST", new JSONObject().put("userId", b));
        partner.connect();
        Stub.waitUntil(partnerIn::get);
        // One typed character makes the screen emit "isTyping", which the partner socket receives.
        type(R.id.editMessage, "t");
        Stub.waitUntil(sawTyping::get);
        TextView typing = a.findViewById(R.id.typing);
        // The partner reports typing towards id; the screen shows "typing.." and hides it again on
        // "notTyping".
        partner.emit("sendStatus", new JSONObject().put("userId", id).put("type", "isTyping"));
        Stub.waitUntil(() -> typing.getVisibility() == View.VISIBLE && "typing..".contentEquals(typing.getText()));
        partner.emit("sendStatus", new JSONObject().put("userId", id).put("type", "notTyping"));
        Stub.waitUntil(() -> typing.getVisibility() == View.GONE);
        partner.disconnect();

        type(R.id.editMessage, "three");
        touch(R.id.sendButton);
        Stub.waitUntil(() -> count(rv) == 3);
        assertEquals("R:three", row(rv, 2));
        // a message from someone else stays out of this conversation
        send(user("uz" + RUN), id, "stray");
        // "four" is sent after "stray", so a count of 4 with "four" at position 3 shows that
        // "stray" was never added.
        send(b, id, "four");
        Stub.waitUntil(() -> count(rv) == 4);
        assertEquals("L::four", row(rv, 3));
        assertTrue(nowShown().contains(time(rv, 3)));
    }

    @Test
    public void chatScreensOpenedOfflineSurviveAPull() throws Exception {
        loggedIn("off" + RUN, "1");
        // With no active network, each chat screen must report no internet instead of making a
        // request.
        shadowOf((android.net.ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ChatUser friend = new ChatUser();
        friend.setUsername("x");
        friend.setFromUser("2");
        for (Class<? extends Activity> screen : List.of(GroupChatActivity.class, UserChatActivity.class)) {
            a = Robolectric.buildActivity(screen, new Intent(app, screen).putExtra("Object", friend)).setup().get();
            assertEquals(app.getString(R.string.no_internet), toast());
            Stub.pull(a.findViewById(R.id.pullToRefreshChat));
            // A pull while offline must stop the refresh spinner at once.
            assertFalse(((SwipeRefreshLayout) a.findViewById(R.id.pullToRefreshChat)).isRefreshing());
        }
    }

    @Test
    public void failedAndRefusedChatRequestsHideTheirProgress() throws Exception {
        // an error status: no body to read
        Stub.answer(500, path -> "");
        openChat();
        type(R.id.edt_username_login, "x");
        type(R.id.edt_password_login, "pw");
        click(R.id.btn_submit_login);
        Stub.waitUntil(() -> "Please Retry !".equals(toast()));
        // The progress dialog is closed after the failure as well.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        click(R.id.forgetPwd);
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.pop_edt_email)).setText("x@x.com");
        d.findViewById(R.id.pop_btn_submit).performClick();
        // Forgot-password shows its own failure text and keeps its dialog open.
        Stub.waitUntil(() -> "Please Rety !".equals(toast()));
        assertTrue(d.isShowing());
        // no answer at all
        Stub.direct();
        // A closed port refuses the connection, so no status comes back at all.
        Stub.answerThrough(Stub.closedPort());
        click(R.id.btn_submit_login);
        Dialog progress = ShadowDialog.getLatestDialog();
        // The latest dialog right after the click is the login's progress dialog; waiting for it
        // to close shows the failure path dismisses it.
        assertTrue(progress instanceof ProgressDialog);
        Stub.waitUntil(() -> !progress.isShowing());
        // contacts of a stored user, with an error status
        Stub.answer(500, path -> "");
        // A stored login makes the chat tab load contacts at once, and the error reply must still
        // end the swipe refresh.
        loggedIn("x", "1");
        openChat();
        SwipeRefreshLayout contacts = a.findViewById(R.id.swipeRefreshLayout);
        Stub.waitUntil(() -> !contacts.isRefreshing());
    }

    @Test
    public void closedChatScreensTakeTheirListenersOffTheSharedSocket() throws Exception {
        String me = "ls" + RUN, id = user(me);
        loggedIn(me, id);
        CricColor.getInstance().getSocket().off(); // earlier tests' screens stay open
        String[] events = {"CONNECTION_ESTABLISHED", "openChat", "singleChat", "isTyping", "notTyping"};
        // The baselines are taken after off(), so each screen's additions and removals are
        // measured from them.
        int[] before = new int[events.length];
        for (int i = 0; i < events.length; i++) {
            before[i] = listeners(events[i]);
        }
        ActivityController<GroupChatActivity> group = Robolectric.buildActivity(GroupChatActivity.class).setup();
        // The group screen adds an "openChat" listener once it is set up; destroying the screen
        // must take it off again.
        Stub.waitUntil(() -> listeners("openChat") > 0);
        group.pause().stop().destroy();
        ChatUser friend = new ChatUser();
        friend.setUsername("x");
        friend.setFromUser(user("lt" + RUN));
        ActivityController<UserChatActivity> chat = Robolectric.buildActivity(UserChatActivity.class,
                new Intent(app, UserChatActivity.class).putExtra("Object", friend)).setup();
        // The one-to-one screen adds an "isTyping" listener, which its destroy must remove.
        Stub.waitUntil(() -> listeners("isTyping") > before[3]);
        chat.pause().stop().destroy();
        openChat();
        // The chat tab inside HomeActivity listens on "singleChat", and switching to the odds tab
        // must remove that listener.
        Stub.waitUntil(() -> listeners("singleChat") > before[2]);
        ((BottomNavigationView) a.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.navigation_odds);
        shadowOf(getMainLooper()).idle();
        // Every event ends back at its baseline, so no closed screen leaves a listener behind.
        for (int i = 0; i < events.length; i++) {
            assertEquals(events[i], before[i], listeners(events[i]));
        }
    }

    /**
     * Shadows of the system managers: the test sets tasks and processes on the first, and counts
     * the posted notifications on the second.
     */
    final ShadowActivityManager am = shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE));
    final ShadowNotificationManager nm = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));

    /**
     * Makes top the top activity of the only task, delivers one data message with the given app
     * value from bob (id 7) to user 3, and returns the total number of notifications posted so
     * far.
     */
    int push(Class<?> top, String appValue) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, top);
        am.setTasks(Collections.singletonList(task));
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage.Builder("chat@fcm")
                .addData("app", appValue).addData("username", "bob").addData("userId", "7").addData("toUser", "3")
                .addData("message", "hi").build());
        shadowOf(getMainLooper()).idle();
        return nm.size();
    }

    @Test
    public void pushOnlyForApp2InBackgroundOutsideUserChatAndItsTapOpensTheChat() {
        assertEquals(0, push(MultiHomeActivity.class, "2")); // foreground by default
        // An empty process list makes the app count as in the background from here on.
        am.setProcesses(Collections.emptyList());
        // Still 0, because a chat screen on top gets no notification.
        assertEquals(0, push(UserChatActivity.class, "2"));
        assertEquals(0, push(MultiHomeActivity.class, "1"));
        // The counts are totals, so this 1 is the only notification from all four pushes.
        assertEquals(1, push(MultiHomeActivity.class, "2"));
        Notification n = nm.getAllNotifications().get(0);
        assertEquals("Recived a Message From bob/hi", shadowOf(n).getContentTitle() + "/" + shadowOf(n).getContentText());
        // The notification's saved intent opens UserChatActivity on bob's chat.
        a = Robolectric.buildActivity(UserChatActivity.class, shadowOf(n.contentIntent).getSavedIntent()).setup().get();
        assertEquals("bob", text(a.getWindow().getDecorView(), R.id.ivChatuserName));
        click(R.id.chat_back);
        // Back from that chat starts MultiHomeActivity and finishes the chat screen.
        assertEquals(MultiHomeActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    @Test
    public void notificationHelperPostsAndSkipsEmptyBody() {
        NotificationHelper helper = new NotificationHelper(app);
        // A call with an empty body posts nothing.
        helper.showNotification("title", "", "0", new Intent(app, UserChatActivity.class));
        assertEquals(0, nm.size());
        helper.showNotification("title", "body", "0", new Intent(app, UserChatActivity.class));
        Notification n = nm.getAllNotifications().get(0);
        assertEquals("body", shadowOf(n).getContentText());
        helper.showNotification("title", "again", "0", new Intent(app, UserChatActivity.class));
        // The same third argument "0" is passed both times, yet two notifications remain, so the
        // second does not replace the first.
        assertEquals(2, nm.size());
        // both are posted on the one channel that exists
        assertEquals(1, nm.getNotificationChannels().size());
        assertEquals(n.getChannelId(), ((NotificationChannel) nm.getNotificationChannels().get(0)).getId());
    }
}
