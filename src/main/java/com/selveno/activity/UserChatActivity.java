/*
 * Runs a one-to-one chat screen that pages message history over HTTP and carries live messages and
 * typing status over a shared socket. The partner comes from the launching intent, and friendId
 * then keys every request, emit and incoming-event filter. History is loaded in pages into one
 * list that also receives sent and live messages, each change followed by an adapter notification.
 * The typing flag, the handler and stopTypingRunnable work together so that each burst of typing
 * sends one typing status and one stop status. The list, adapter and input views exist only when
 * the network was available in onCreate.
 */
package com.selveno.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.selveno.R;
import com.selveno.utility.CricColor;

import app.adapter.UserChatAdapter;
import api.ApiService;
import app.chat.model.ChatListResponse;
import app.chat.model.ChatMessagesResponse;
import com.github.nkzawa.emitter.Emitter;
import com.github.nkzawa.socketio.client.Socket;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class UserChatActivity extends BaseActivity {

    /**
     * Tag passed to Log calls in the listeners.
     */
    public String logTag = " GroupChatActivity ";

    // Chat messages list adapter
    private UserChatAdapter adapter;
    /**
     * Kept in display order, oldest first, newest last. Stays null when the screen opens offline,
     * which the refresh listener checks.
     */
    private List<ChatMessagesResponse.ChatMessage> messages;
    /**
     * Conversation row passed in the intent under "Object"; when missing or without a username,
     * friendId stays null and sending and typing do nothing.
     */
    private ChatListResponse.ChatUser friend;
    private TextView typingIndicator;

    private EditText messageInput;
    private ImageView sendButton;

    /**
     * backTarget decides where the back button leads; friendId is the partner's id, sent as toUser
     * in requests and as userId in status emits.
     */
    private String backTarget, friendId;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private SharedPreferences prefs;

    /**
     * Page size and the offset of the next page, read directly by loadMessages; onRefresh raises
     * the offset before loading and a failed load lowers it again.
     */
    private int pageLimit = 50;
    private int pageOffset = 0;

    /**
     * Schedules stopTypingRunnable; it is created during construction on the main thread, so its
     * runnables run there.
     */
    private Handler handler = new Handler();

    /**
     * True from the first keystroke of a typing burst until a stop status is sent by
     * stopTypingRunnable or the screen is destroyed.
     */
    private boolean isTyping = false;
    /**
     * These strings are both socket event names listened for and the "type" values carried in
     * sendStatus payloads.
     */
    private String typingEvent = "isTyping";
    private String stopTypingEvent = "notTyping";

    /**
     * Shared socket from CricColor, assigned only in connectSocket; it stays null if the screen
     * opened offline.
     */
    public Socket socket;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chating);
        // prefs must be set before initViews, which reads USERID from it to work out the partner.
        prefs = CricColor.getInstance().getPreferences();
        // All view lookup, intent reading, socket setup and the first history load happen here.
        initViews();
    }

    private void initViews() {

        TextView userNameView = (TextView) findViewById(R.id.ivChatuserName);
        ImageView userImageView = (ImageView) findViewById(R.id.ivUserImage);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.pullToRefreshChat);

        friend = (ChatListResponse.ChatUser) getIntent().getSerializableExtra("Object");
        backTarget = getIntent().getStringExtra("OnBack");

        if (friend != null && !TextUtils.isEmpty(friend.getUsername())) {
            userNameView.setText(friend.getUsername());
            // Example: a row with fromUser equal to the stored USERID gives friendId = toUser;
            // otherwise fromUser is taken as the partner.
            friendId = friend.getFromUser();
            // The chat partner is whichever side of the conversation is not the current user
            if (friendId.equals(prefs.getString("USERID", ""))) {
                friendId = friend.getToUser();
            }
        }


        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The offset advances by one page before loading, and loadMessages reads pageLimit
                // and pageOffset from the fields, not its arguments, so this order matters. With
                // 50 loaded and offset 0, the next request uses offset 50; after that page, 100 >=
                // 50 allows offset 100. A screen opened offline has no list, and requests nothing.
                if (messages != null && messages.size() >= pageOffset) {
                    pageOffset = pageOffset + pageLimit;
                    loadMessages(pageLimit, pageOffset);
                }
                // The spinner from the pull is cleared at once; loadMessages starts and stops its
                // own refresh indicator.
                refreshLayout.setRefreshing(false);
            }
        });

        // Socket and list setup are skipped offline, so messages, adapter and socket remain null
        // for this screen's lifetime.
        if (isNetworkAvailable()) {

            connectSocket();
            setupRecyclerAndInput();
            Log.e(" userID", prefs.getString("USERID", "") + " mFriend ID " + friendId);
            loadMessages(pageLimit, pageOffset);
        } else {

            showToast(getString(R.string.no_internet));
        }

        findViewById(R.id.chat_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only "1" (opened from a notification) reopens the app's home screen; null or any
                // other value just finishes.
                if ("1".equals(backTarget)) {
                    startActivity(new Intent(UserChatActivity.this, MultiHomeActivity.class));
                }
                finish();
            }
        });
    }

    /**
     * Sends through the HTTP API, not the socket, yet still needs a connected socket. The bubble
     * is added locally only after the server accepts the message.
     */
    private void sendMessage() {

        if (friendId == null) {
            return;
        }
        if (!socket.connected()) {
            return;
        }

        // The stop status goes out before the empty-text check, so even a blank send ends the
        // typing state on the partner's side.
        sendStopTyping();

        if (TextUtils.isEmpty(messageInput.getText().toString().trim())) {
            messageInput.requestFocus();
            return;
        }

        if (isNetworkAvailable()) {

            showProgressDialog(UserChatActivity.this,"Sending..");

            ApiService service = buildRetrofit(getString(R.string.Base_Url_CHAT)).create(ApiService.class);

            try {

                // Captured before the request so that the bubble shows the text that was sent even
                // if the input changes while waiting.
                final String message = messageInput.getText().toString().trim();
                Map<String, String> mObject = new HashMap<>();
                mObject.put("message", message);
                mObject.put("userId", prefs.getString("USERID", ""));
                mObject.put("username", prefs.getString("USERNAME", ""));
                mObject.put("toUser", friendId);
                // "app" = "2" matches the value the live-message listener requires on incoming
                // messages.
                mObject.put("app", "2");

                Log.e(" mObject ", "" + mObject.toString());

                service.sendMessage(mObject).enqueue(new Callback<Object>() {
                    @Override
                    public void onResponse(Call<Object> call, Response<Object> response) {

                        try {

                            if (response.isSuccessful()) {
                                messageInput.setText("");
                                ChatMessagesResponse.ChatMessage mMessage = new ChatMessagesResponse.ChatMessage();
                                mMessage.setCreatedAt(currentTimestamp());
                                mMessage.setFromUser(prefs.getString("USERID", ""));
                                mMessage.setToUser(friendId);
                                mMessage.setMessage(message);
                                Calendar c = Calendar.getInstance();
                                SimpleDateFormat df = new SimpleDateFormat("HH:mm");
                                String formattedDate = df.format(c.getTime());
                                // This overwrites the ISO time set above with the local "HH:mm"
                                // that today's received messages show.
                                mMessage.setCreatedAt(formattedDate);
                                // Done only on a successful response; a failed or rejected send
                                // leaves the text in the input for a retry.
                                addMessage(mMessage);

                            } else {
                                showToast("Please Retry !");
                            }

                        } catch (Exception e) {

                            showToast(getString(R.string.no_internet));
                        }
                        // Reached after a successful response, a rejected one or an exception in
                        // handling it, so the dialog is closed on every response path.
                        dismissProgressDialog();
                    }

                    @Override
                    public void onFailure(Call<Object> call, Throwable error) {
                        Log.e(" HomeActivity error ", error.toString());
                        dismissProgressDialog();

                    }
                });

            } catch (Exception e) {

                e.printStackTrace();
            }

        } else {

            showToast(getString(R.string.no_internet));
        }
    }

    /**
     * Appends at the end and notifies only that index, then scrolls; used for both sent and live
     * messages.
     */
    private void addMessage(ChatMessagesResponse.ChatMessage message) {
        messages.add(message);
        adapter.notifyItemInserted(messages.size() - 1);
        scrollToBottom();
    }

    /**
     * Wrapped in runOnUiThread so it works from any thread; when already on the UI thread the
     * runnable runs immediately.
     */
    private void showTyping() {

        runOnUiThread(new Runnable() {
            public void run() {
                Log.e(logTag, "onTyping");
                typingIndicator.setText("typing..");
                typingIndicator.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Touches the view directly, so callers must be on the UI thread, as typingListener is.
     */
    private void hideTyping() {

        typingIndicator.setVisibility(View.GONE);
    }

    /**
     * The count and offset arguments are not read; the request is built from pageLimit and
     * pageOffset, so callers must set those fields first.
     */
    private void loadMessages(final int count, int offset) {

        if (isNetworkAvailable()) {
            try {

                startRefreshing(refreshLayout);
                ApiService service = buildRetrofit(getString(R.string.Base_Url_CHAT)).create(ApiService.class);
                Map<String, String> params = new HashMap<>();
                params.put("limit", "" + pageLimit);
                params.put("offset", "" + pageOffset);
                params.put("app", "2");
                params.put("userId", prefs.getString("USERID", ""));
                params.put("toUser", friendId);
                service.getChatMessages(params).enqueue(new Callback<ChatMessagesResponse>() {
                    @Override
                    public void onResponse(Call<ChatMessagesResponse> call, Response<ChatMessagesResponse> response) {

                        try {

                            // An empty page changes nothing, but the offset stays advanced.
                            // Example: a first page of 30, then a pull raises the offset to 50; if
                            // that returns nothing, the next pull finds 30 < 50 and stops asking.
                            if (response.isSuccessful() && response.body().getData().size() > 0) {

                                // First page is appended then reversed; older pages are prepended
                                for (int i = 0; i < response.body().getData().size(); i++) {
                                    // Example: first page [a,b,c] is appended and reversed to
                                    // [c,b,a]; an older page [d,e] is inserted at 0 one by one,
                                    // giving [e,d,c,b,a]. Both pages end up in reversed order,
                                    // older ones above.
                                    if (pageOffset == 0) {
                                        messages.add(response.body().getData().get(i));
                                    } else {
                                        messages.add(0, response.body().getData().get(i));
                                    }
                                }
                                adapter.notifyDataSetChanged();

                                if (pageOffset == 0) {
                                    Collections.reverse(messages);
                                    scrollToBottom();
                                }
                            }

                            // Reached for both non-empty and empty successful responses; the catch
                            // below stops the indicator for errors such as a null body.
                            stopRefreshing(refreshLayout);

                        } catch (Exception e) {
                            stopRefreshing(refreshLayout);
                            showToast(getString(R.string.no_internet));
                        }
                    }

                    @Override
                    public void onFailure(Call<ChatMessagesResponse> call, Throwable error) {
                        Log.e(" HomeActivity error ", error.toString());
                        stopRefreshing(refreshLayout);
                        // The pull advanced the offset before this request: step back, so the
                        // next pull asks for the same page again.
                        if (pageOffset > 0) {
                            pageOffset -= pageLimit;
                        }
                    }
                });

            } catch (Exception e) {

                e.printStackTrace();
            }

        } else {
            showToast(getString(R.string.no_internet));

        }
    }

    /**
     * Targets the adapter's last index, so the newest message comes into view after an append or
     * the first page.
     */
    private void scrollToBottom() {
        recyclerView.scrollToPosition(adapter.getItemCount() - 1);
    }

    /**
     * Sends the stop status unconditionally and leaves isTyping as it is, unlike
     * stopTypingRunnable, which checks and clears the flag.
     */
    private void sendStopTyping() {
        try {
            JSONObject mData = new JSONObject();
            mData.put("userId", "" + friendId);
            mData.put("type", stopTypingEvent);
            socket.emit("sendStatus", mData);
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // If socket is null because the screen opened offline, the resulting exception is caught
        // inside sendStopTyping.
        sendStopTyping();
        removeSingleChatListener();
        // A stopTypingRunnable still queued on the handler will find the flag false and return
        // without emitting.
        isTyping = false;
    }

    /**
     * Handles CONNECTION_ESTABLISHED after connectSocket asked for a connection. A String payload
     * is only logged; any other payload registers the message and typing listeners, as
     * connectSocket does for an already connected socket.
     */
    private Emitter.Listener connectedListener = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            try {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        if (args[0] instanceof String) {
                            Log.e(" Response [0]", "" + args[0]);
                        } else {

                            try {
                                Log.e(" Response [1]", "" + args[0]);
                                socket.on("singleChat", singleChatListener);
                                socket.on(typingEvent, typingListener);
                                socket.on(stopTypingEvent, typingListener);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    public void removeSingleChatListener() {

        // The socket comes from the CricColor instance and is not closed here. Only this screen's
        // listeners are detached.
        if (socket != null) {
            socket.off("singleChat", singleChatListener);
            socket.off(typingEvent, typingListener);
            socket.off(stopTypingEvent, typingListener);
            socket.off("CONNECTION_ESTABLISHED", connectedListener);
        }
    }

    /**
     * Receives live messages for every conversation on the socket. Missing keys throw
     * JSONException, which is logged and the message dropped.
     */
    private Emitter.Listener singleChatListener = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    try {

                        JSONObject singleChatData = (JSONObject) args[0];
                        Log.e(" Single Chat data ", singleChatData.toString() + "");

                        String imessage = singleChatData.getString("message");
                        String mFromUser = singleChatData.getString("userId");
                        String mToUser = singleChatData.getString("toUser");
                        String mApp = singleChatData.getString("app");

                        if (!TextUtils.isEmpty(mApp)) {
                            // Example: "2" passes both checks; "12" contains "2" but parses to 12
                            // and is rejected by the equality test.
                            if (mApp.contains("2")) {
                                int userType = Integer.parseInt(mApp);
                                // Only the partner's messages belong in this conversation.
                                if (userType == 2 && mFromUser.equals(friendId)) {
                                    ChatMessagesResponse.ChatMessage message = new ChatMessagesResponse.ChatMessage();
                                    // Live messages keep this ISO UTC time, while messages sent
                                    // from this screen show a local "HH:mm".
                                    message.setCreatedAt(currentTimestamp());
                                    message.setFromUser(mFromUser);
                                    message.setToUser(mToUser);
                                    message.setMessage(imessage);
                                    addMessage(message);
                                }
                            }
                        }

                    } catch (JSONException e) {
                        Log.e(logTag, e.getMessage());
                        e.printStackTrace();
                    }
                }
            });
        }
    };

    /**
     * One listener serves both typing events; the "type" field, not the event name, decides
     * between showing and hiding.
     */
    private Emitter.Listener typingListener = new Emitter.Listener() {

        @Override
        public void call(final Object... args) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    try {

                        JSONObject data = (JSONObject) args[0];
                        Log.e(" data ", "" + data.toString());
                        String mFromUserId = data.getString("userId");
                        String mType = data.getString("type");

                        Log.e(" onTypingPre ", "" + mFromUserId.equals(friendId));

                        // Acts only on events whose userId differs from friendId; sendStatus
                        // payloads from this screen carry friendId as userId.
                        if (!mFromUserId.equals(friendId)) {
                            if (mType.equals(typingEvent)) {
                                showTyping();
                            } else {
                                hideTyping();
                            }
                        }

                    } catch (JSONException e) {
                        Log.e(logTag, e.getMessage());
                    }
                }
            });

        }
    };

    /**
     * Fires five seconds after the last text change. It clears isTyping first, so the next
     * keystroke sends a fresh typing status.
     */
    private Runnable stopTypingRunnable = new Runnable() {
        @Override
        public void run() {

            if (!isTyping) {
                return;
            }

            isTyping = false;

            try {

                JSONObject mData = new JSONObject();
                mData.put("userId", "" + friendId);
                mData.put("type", stopTypingEvent);
                socket.emit("sendStatus", mData);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Formats the current time in UTC with a literal 'Z' suffix; returns null if formatting
     * throws.
     */
    public String currentTimestamp() {
        SimpleDateFormat isoFormat = null;
        try {
            isoFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
            isoFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            return isoFormat.format(new Date());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Reuses the app-wide socket. When it is connected, listeners are registered here; otherwise
     * registration waits for connectedListener after the connect handshake.
     */
    public void connectSocket() {
        try {

            if (isNetworkAvailable()) {

                socket = CricColor.getInstance().getSocket();
                if (socket.connected()) {

                    socket.on("singleChat", singleChatListener);
                    socket.on(typingEvent, typingListener);
                    socket.on(stopTypingEvent, typingListener);

                } else {

                    JSONObject mData = new JSONObject();
                    mData.put("userId", CricColor.getInstance().getPreferences().getString("USERID", ""));
                    // The connection request carrying the stored USERID is emitted before
                    // connect() is called.
                    socket.emit("CONNECTION_REQUEST", mData);

                    // connectedListener is registered before socket.connect() is called.
                    socket.on("CONNECTION_ESTABLISHED", connectedListener);
                    socket.connect();

                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Must run before loadMessages and addMessage, which use messages and adapter without null
     * checks.
     */
    public void setupRecyclerAndInput() {

        messages = new ArrayList<>();

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // messages is handed to the adapter here; every later change is made to messages and
        // followed by an adapter notify call.
        adapter = new UserChatAdapter(UserChatActivity.this, messages);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);

        messageInput = (EditText) findViewById(R.id.editMessage);
        typingIndicator = (TextView) findViewById(R.id.typing);
        sendButton = (ImageView) findViewById(R.id.sendButton);

        messageInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                Log.e(" onTextChanged ", " onTextChanged ");

                // Status is sent only with a partner, a connected socket and non-empty text.
                // Clearing the input returns here without rescheduling, so a pending stop still
                // fires.
                if (friendId == null) {
                    return;
                }
                if (!socket.connected()) {
                    return;
                }
                if (TextUtils.isEmpty(messageInput.getText())) {
                    return;
                }
                // Only the first change of a burst emits typing. Example: keystrokes at 0s, 2s and
                // 4s send one typing status, and the stop status follows at 9s.
                if (!isTyping) {
                    isTyping = true;

                    if (isNetworkAvailable()) {
                        try {

                            JSONObject u = new JSONObject();
                            u.put("userId", "" + friendId);
                            u.put("type", typingEvent);

                            Log.e(" sendStatus ", "" + u.toString());
                            socket.emit("sendStatus", u);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        showToast(getString(R.string.no_internet));
                    }
                }

                // Send "not typing" once the input has been idle for 5 seconds
                handler.removeCallbacks(stopTypingRunnable);
                handler.postDelayed(stopTypingRunnable, 5000);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }

        });

        sendButton.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    // Sends on press, not release. Consuming both DOWN and UP keeps the rest of
                    // the gesture with this view; other actions return false.
                    case MotionEvent.ACTION_DOWN:

                        if (isNetworkAvailable()) {
                            // Blank input is skipped here, so no stop status is emitted, unlike a
                            // direct call to sendMessage with blank text.
                            if (!TextUtils.isEmpty(messageInput.getText().toString().trim())) {
                                sendMessage();
                            }
                        } else {
                            showToast(getString(R.string.no_internet));
                        }
                        return true;
                    case MotionEvent.ACTION_UP:
                        return true;
                }
                return false;
            }
        });
    }
}
