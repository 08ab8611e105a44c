/*
 * Runs a group chat screen. On start it checks the network, joins the shared socket, builds the
 * list and fetches the newest page over HTTP, and pulling down fetches older pages into the top.
 * Sending posts the text over HTTP and, on success, appends a local copy. "openChat" socket events
 * from other users are appended as they arrive. The message list, adapter, socket and page offset
 * are shared between view callbacks, HTTP callbacks and socket listeners, all of which reach the
 * list on the main thread. setupRecyclerView must run before loadMessages or addMessage, since
 * both use messages and the adapter.
 */
package com.selveno.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.selveno.R;
import com.selveno.utility.CricColor;

import app.adapter.ChatAdapter;
import api.ApiService;
import app.chat.model.ChatMessagesResponse;
import app.chat.model.ChatMessagesResponse.ChatMessage;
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

import org.json.JSONException;
import org.json.JSONObject;

public class GroupChatActivity extends BaseActivity {
    private ChatAdapter adapter;
    private EditText etMessage;
    private List<ChatMessage> messages;
    public String logTag = " GroupChatActivity ";
    /**
     * Page size, sent as the request's limit and added to or taken from pageOffset by each refresh
     * or failure.
     */
    private int pageLimit = 50;
    /**
     * Offset of the page last requested. Zero means the newest page, which loadMessages places
     * differently from older pages.
     */
    private int pageOffset = 0;
    private SharedPreferences preferences;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    /**
     * The shared socket from CricColor. It stays null until ensureSocketConnected or connectSocket
     * runs while the device is online.
     */
    public Socket socket;
    private ImageView sendButton;

    /**
     * Appends at the end, notifies only the new position and scrolls, so the newest message stays
     * in view. The list and adapter must already exist.
     */
    private void addMessage(ChatMessage chatMessage) {
        this.messages.add(chatMessage);
        this.adapter.notifyItemInserted(this.messages.size() - 1);
        scrollToBottom();
    }

    private void scrollToBottom() {
        // The last adapter position holds the newest message, because loadMessages and addMessage
        // keep the list with the oldest message first.
        this.recyclerView.scrollToPosition(this.adapter.getItemCount() - 1);
    }

    private void initViews() {
        ((TextView) findViewById(R.id.ivChatuserName)).setText(getString(R.string.gpName));
        ImageView imageView = (ImageView) findViewById(R.id.ivUserImage);
        ((ImageView) findViewById(R.id.chat_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GroupChatActivity.this.finish();
            }
        });
        // The refresh listener set below is the only path that loads older pages.
        this.refreshLayout = (SwipeRefreshLayout) findViewById(R.id.pullToRefreshChat);
        this.refreshLayout.setColorSchemeResources(new int[]{R.color.toolbar, R.color.colorPrimaryDark, R.color.toolbar_up, R.color.colorPrimaryDark});
        this.refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // An older page is requested only while the list holds at least pageOffset
                // messages. With offset 50, a full first page of 50 moves the offset to 100 and
                // loads again. Only 30 messages stop further requests. A screen opened offline
                // has no list, and requests nothing.
                if (GroupChatActivity.this.messages != null && GroupChatActivity.this.messages.size() >= GroupChatActivity.this.pageOffset) {
                    GroupChatActivity.this.pageOffset += GroupChatActivity.this.pageLimit;
                    GroupChatActivity.this.loadMessages(GroupChatActivity.this.pageLimit, GroupChatActivity.this.pageOffset);
                }
                // This runs after loadMessages has started its request, so the spinner is hidden
                // while that request may still be pending.
                GroupChatActivity.this.refreshLayout.setRefreshing(false);
            }
        });
        // When offline, no socket, list or adapter is set up, so messages stays null, and the
        // refresh handler's null check relies on that.
        if (isNetworkAvailable()) {
            ensureSocketConnected();
            Log.e(" mSocket.connected() ", "" + this.socket.connected());
            setupRecyclerView();
            // The first load uses offset 0, so the reply is treated as the newest page and
            // scrolled to the bottom.
            loadMessages(this.pageLimit, this.pageOffset);
            return;
        }
        showToast(getString(R.string.no_internet));
    }

    /**
     * The userId payload is the stored USERID, or "" when none is stored. Listener registration
     * and connect() happen only when online and connected() is false. An exception is printed, and this.socket
     * keeps whatever was assigned.
     */
    public void connectSocket() {
        try {
            this.socket = CricColor.getInstance().getSocket();
            if (isNetworkAvailable() && !this.socket.connected()) {
                JSONObject jSONObject = new JSONObject();
                jSONObject.put("userId", CricColor.getInstance().getPreferences().getString("USERID", ""));
                this.socket.emit("CONNECTION_REQUEST", jSONObject);
                // The handler for this event registers openChatListener, so chat events are
                // received only after the server answers this request.
                this.socket.on("CONNECTION_ESTABLISHED", this.connectionListener);
                this.socket.connect();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * If connected() is already true, openChatListener is attached at once. Otherwise attaching waits for
     * connectionListener.
     */
    public void ensureSocketConnected() {
        if (isNetworkAvailable()) {
            // The shared socket is stored here so that removeOpenChatListener can detach from it
            // later.
            this.socket = CricColor.getInstance().getSocket();
            if (this.socket.connected()) {
                this.socket.on("openChat", this.openChatListener);
            } else {
                connectSocket();
            }
        }
    }

    public void setupRecyclerView() {
        // The adapter receives this same list, so later adds and reorders by loadMessages and
        // addMessage are what it displays.
        this.messages = new ArrayList();
        this.recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        this.adapter = new ChatAdapter(this, this.messages);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
        this.recyclerView.setLayoutManager(linearLayoutManager);
        this.recyclerView.setItemAnimator(new androidx.recyclerview.widget.DefaultItemAnimator());
        this.recyclerView.setAdapter(this.adapter);
        this.etMessage = (EditText) findViewById(R.id.editMessage);
        this.sendButton = (ImageView) findViewById(R.id.sendButton);
        this.sendButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                int action = motionEvent.getAction();
                // Only ACTION_DOWN triggers a send. UP returns true to mark the gesture handled,
                // and every other action returns false.
                if (action != MotionEvent.ACTION_DOWN) {
                    return action == MotionEvent.ACTION_UP;
                }
                if (GroupChatActivity.this.isNetworkAvailable()) {
                    // Text that is empty or only whitespace is ignored, and nothing is sent.
                    if (!TextUtils.isEmpty(GroupChatActivity.this.etMessage.getText().toString().trim())) {
                        GroupChatActivity.this.sendMessage();
                    }
                } else {
                    GroupChatActivity groupChatActivity = GroupChatActivity.this;
                    groupChatActivity.showToast(groupChatActivity.getString(R.string.no_internet));
                }
                // Returning true on DOWN keeps the rest of the gesture coming to this listener.
                return true;
            }
        });
    }

    /**
     * The pattern is formatted in the device's default time zone and locale. The catch returns
     * null, and callers store that value as it is.
     */
    public String getCurrentTime() {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private void loadMessages(int limit, int offset) {
        if (isNetworkAvailable()) {
            try {
                startRefreshing(this.refreshLayout);
                // Each load builds a new Retrofit and OkHttpClient through the base class.
                ApiService apiService = (ApiService) buildRetrofit(getString(R.string.Base_Url_CHAT)).create(ApiService.class);
                HashMap hashMap = new HashMap();
                // The query map is filled from the pageLimit and pageOffset fields.
                hashMap.put("limit", String.valueOf(this.pageLimit));
                hashMap.put("offset", String.valueOf(this.pageOffset));
                // The app value "2" is the same value that openChatListener requires on incoming
                // socket messages.
                hashMap.put("app", "2");
                apiService.getChatMessages(hashMap).enqueue(new Callback<ChatMessagesResponse>() {
                    @Override
                    public void onResponse(Call<ChatMessagesResponse> call, Response<ChatMessagesResponse> response) {
                        try {
                            // An unsuccessful response or an empty page adds nothing. A successful
                            // response with a null body throws into the catch, which shows the
                            // no-internet toast.
                            if (response.isSuccessful() && ((ChatMessagesResponse) response.body()).getData().size() > 0) {
                                for (int i = 0; i < ((ChatMessagesResponse) response.body()).getData().size(); i++) {
                                    // If the server sends each page newest first, both branches
                                    // end with the oldest message first. Page [c,b,a] at offset 0
                                    // is appended and then reversed to [a,b,c]. An older page
                                    // [z,y,x] is inserted one item at a time at index 0, giving
                                    // [x,y,z,a,b,c].
                                    if (GroupChatActivity.this.pageOffset == 0) {
                                        GroupChatActivity.this.messages.add(((ChatMessagesResponse) response.body()).getData().get(i));
                                    } else {
                                        GroupChatActivity.this.messages.add(0, ((ChatMessagesResponse) response.body()).getData().get(i));
                                    }
                                }
                                GroupChatActivity.this.adapter.notifyDataSetChanged();
                                if (GroupChatActivity.this.pageOffset == 0) {
                                    // The reverse applies to the whole list and happens after the
                                    // notify, and it runs only for the first page.
                                    Collections.reverse(GroupChatActivity.this.messages);
                                    GroupChatActivity.this.scrollToBottom();
                                }
                            }
                            // The spinner stops after every reply that does not throw, whether or
                            // not items were added.
                            GroupChatActivity.this.stopRefreshing(GroupChatActivity.this.refreshLayout);
                        } catch (Exception e) {
                            GroupChatActivity groupChatActivity = GroupChatActivity.this;
                            groupChatActivity.stopRefreshing(groupChatActivity.refreshLayout);
                            groupChatActivity.showToast(groupChatActivity.getString(R.string.no_internet));
                        }
                    }

                    @Override
                    public void onFailure(Call<ChatMessagesResponse> call, Throwable throwable) {
                        Log.e(" HomeActivity error ", throwable.toString());
                        GroupChatActivity.this.stopRefreshing(GroupChatActivity.this.refreshLayout);
                        // The pull advanced the offset before this request: step back, so the
                        // next pull asks for the same page again.
                        if (GroupChatActivity.this.pageOffset > 0) {
                            // Example: a pull moved the offset from 0 to 50 and the request
                            // failed, so the offset returns to 0.
                            GroupChatActivity.this.pageOffset -= GroupChatActivity.this.pageLimit;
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

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The layout must be set before initViews looks up its views.
        setContentView((int) R.layout.activity_chating);
        // The stored USERID and USERNAME are read from these preferences by sendMessage and
        // openChatListener.
        this.preferences = CricColor.getInstance().getPreferences();
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaching here stops the shared socket from calling into this finished screen.
        removeOpenChatListener();
    }

    public void removeOpenChatListener() {
        if (this.socket != null) {
            // Only the listeners are removed. The shared socket itself is not disconnected.
            this.socket.off("openChat", this.openChatListener);
            this.socket.off("CONNECTION_ESTABLISHED", this.connectionListener);
        }
    }

    private void sendMessage() {
        // The HTTP send depends on socket state. With no socket or connected() false, the tap does
        // nothing.
        if (this.socket == null || !this.socket.connected()) {
            return;
        }
        if (TextUtils.isEmpty(this.etMessage.getText().toString().trim())) {
            // Empty text only moves focus to the input field.
            this.etMessage.requestFocus();
        } else if (isNetworkAvailable()) {
            // The dialog is dismissed in both callbacks of the request below.
            showProgressDialog(this, "Sending..");
            ApiService apiService = (ApiService) buildRetrofit(getString(R.string.Base_Url_CHAT)).create(ApiService.class);
            try {
                // The trimmed text is captured once, so the local copy holds what was sent even if
                // the field changes before the reply.
                final String trim = this.etMessage.getText().toString().trim();
                HashMap hashMap = new HashMap();
                hashMap.put("message", trim);
                // The stored name and id are sent, each as "" when nothing is stored.
                hashMap.put("username", this.preferences.getString("USERNAME", ""));
                hashMap.put("userId", this.preferences.getString("USERID", ""));
                hashMap.put("app", "2");
                Log.e(" mObject ", "" + hashMap.toString());
                apiService.sendMessage(hashMap).enqueue(new Callback<Object>() {
                    @Override
                    public void onResponse(Call<Object> call, Response<Object> response) {
                        try {
                            if (response.isSuccessful()) {
                                // The field is cleared only on success, so a failed send keeps the
                                // text for another try.
                                GroupChatActivity.this.etMessage.setText("");
                                ChatMessage chatMessage = new ChatMessage();
                                chatMessage.setCreatedAt(GroupChatActivity.this.getCurrentTime());
                                chatMessage.setFromUser(GroupChatActivity.this.preferences.getString("USERID", ""));
                                chatMessage.setUsername(GroupChatActivity.this.preferences.getString("USERNAME", ""));
                                chatMessage.setToUser("");
                                chatMessage.setMessage(trim);
                                Calendar instance = Calendar.getInstance();
                                // This value replaces the one set from getCurrentTime above. Both
                                // use the same pattern and the current device time.
                                chatMessage.setCreatedAt(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(instance.getTime()));
                                // The sender's own copy is added here. openChatListener skips
                                // events whose userId equals the stored USERID, so this message is
                                // not shown twice.
                                GroupChatActivity.this.addMessage(chatMessage);
                            } else {
                                GroupChatActivity.this.showToast("Please Retry !");
                            }
                        } catch (Exception e) {
                            GroupChatActivity groupChatActivity = GroupChatActivity.this;
                            groupChatActivity.showToast(groupChatActivity.getString(R.string.no_internet));
                        }
                        // The dismiss runs after both branches and after the catch.
                        GroupChatActivity.this.dismissProgressDialog();
                    }

                    @Override
                    public void onFailure(Call<Object> call, Throwable throwable) {
                        Log.e(" HomeActivity error ", throwable.toString());
                        GroupChatActivity.this.dismissProgressDialog();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            showToast(getString(R.string.no_internet));
        }
    }

    private Emitter.Listener connectionListener = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            try {
                // Socket callbacks arrive off the main thread, so this work is posted to it before
                // the socket is touched.
                GroupChatActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A String first argument is only logged. Any other value registers
                        // openChatListener.
                        if (args[0] instanceof String) {
                            Log.e(" Response [0]", "" + String.valueOf(args[0]));
                            return;
                        }
                        try {
                            Log.e(" Response [1]", "" + String.valueOf(args[0]));
                            GroupChatActivity.this.socket.on("openChat", GroupChatActivity.this.openChatListener);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    private Emitter.Listener openChatListener = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            GroupChatActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // getString throws JSONException when any of the four keys is missing. The
                        // catch logs it, and the message is dropped.
                        JSONObject jSONObject = (JSONObject) args[0];
                        Log.e(" onOpenChat data ", "" + jSONObject.toString());
                        String message = jSONObject.getString("message");
                        String userId = jSONObject.getString("userId");
                        String username = jSONObject.getString("username");
                        String app = jSONObject.getString("app");
                        if (!TextUtils.isEmpty(app)) {
                            // The app value must parse to exactly 2: "2" passes, while "12"
                            // contains "2" but parses to 12 and fails. Events from the stored
                            // USERID are also skipped.
                            if (app.contains("2") && Integer.parseInt(app) == 2 && !userId.equals(GroupChatActivity.this.preferences.getString("USERID", ""))) {
                                ChatMessage chatMessage = new ChatMessage();
                                // The timestamp is the time this device received the event.
                                chatMessage.setCreatedAt(GroupChatActivity.this.getCurrentTime());
                                chatMessage.setFromUser(userId);
                                chatMessage.setUsername(username);
                                chatMessage.setMessage(message);
                                GroupChatActivity.this.addMessage(chatMessage);
                            }
                        }
                    } catch (JSONException e) {
                        Log.e(GroupChatActivity.this.logTag, e.getMessage());
                        e.printStackTrace();
                    }
                }
            });
        }
    };
}
