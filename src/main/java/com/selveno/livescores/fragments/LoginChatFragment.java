/*
 * Runs the chat entry screen. It shows either the login and registration forms or, once a username
 * is saved in preferences, the list of recent chats. Login and register send the form fields and
 * the Firebase token to the chat API; on success they store USERID and USERNAME, switch to the
 * chat view and join the shared socket, whose singleChat events add new partners to the list.
 * users is the master list, and shownUsers points either at it or at a filtered copy; row clicks
 * and deletions index shownUsers, so the two must change together. onDestroyView removes this
 * screen's listeners from the shared socket.
 */
package com.selveno.livescores.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.adapter.UserListAdapter;
import app.chat.model.BasicResponse;
import app.chat.model.ChatListResponse;
import app.chat.model.LoginResponse;
import com.github.nkzawa.emitter.Emitter;
import com.github.nkzawa.socketio.client.Socket;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.selveno.R;
import com.selveno.activity.GroupChatActivity;
import com.selveno.activity.UserChatActivity;
import com.selveno.utility.CricColor;
import com.selveno.utility.RecyclerTouchListener;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginChatFragment extends BaseFragment {

    private LinearLayout loginTab, registerTab, groupLayout;
    private CardView loginCard, registerCard;
    private EditText loginUsername, loginPassword, registerUsername, registerPassword, registerEmail;
    private Button  registerButton, loginButton;
    private SharedPreferences prefs;
    private LinearLayout chatLayout, addUserLayout;
    private ImageView searchIcon;
    private EditText searchContact;
    /**
     * Holds the hosting activity, set in onCreateView and again in bindViews; it is used for
     * system services, adapters and intents, so it must be set before any of those run.
     */
    private Context context2;
    /**
     * Filled from CricColor.getInstance() by connectSocket; it stays null if connectSocket never
     * ran, which is why onDestroyView checks it before removing listeners.
     */
    public Socket socket;
    private RecyclerView usersRecycler;
    private UserListAdapter usersAdapter;
    /**
     * Master list of chat partners: loadContacts refills it in place and chatListener appends to
     * it. bindViews creates it just before setupUsersList, which hands this same reference to the
     * adapter.
     */
    private ArrayList<ChatListResponse.ChatUser> users;
    // the rows on screen: users itself, or the filtered rows while the search filters
    private ArrayList<ChatListResponse.ChatUser> shownUsers;
    /**
     * Written asynchronously when the Firebase instance ID arrives; it stays null until then.
     */
    private String firebaseToken;
    private TextView forgotPasswordText;
    private SwipeRefreshLayout refreshLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.chat_fragment, container, false);
        // prefs and context2 must be set before bindViews, which reads USERNAME from prefs and
        // gets system services through context2.
        prefs = CricColor.getInstance().getPreferences();
        context2 = getActivity();
        bindViews(view);

        try {
            // The token request is asynchronous. The listener is registered with the activity, so
            // the Tasks API drops it when that activity stops, and its only effect is to set
            // firebaseToken.
            FirebaseInstanceId.getInstance().getInstanceId()
                    .addOnSuccessListener(getActivity(), new OnSuccessListener<InstanceIdResult>() {
                        @Override
                        public void onSuccess(InstanceIdResult instanceIdResult) {
                            firebaseToken = instanceIdResult.getToken();
                            Log.e(" firebaseToken ", "received");
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }

        return view;
    }

    /**
     * Builds an untitled popup with an email field that the back key cannot cancel; only the close
     * button or a successful reminder dismisses it.
     */
    public void showForgotPasswordDialog() {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        // The width is three quarters of the screen, so a 1080 px wide display gives 6 * 1080 / 8
        // = 810 px; the height is the full screen height.
        dialog.getWindow().setLayout(6 * width / 8, 8 * height / 8);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setContentView(R.layout.popup_forget_password);

        final EditText email = (EditText) dialog.findViewById(R.id.pop_edt_email);
        final Button closePop = (Button) dialog.findViewById(R.id.pop_btn_close);
        final Button submitPop = (Button) dialog.findViewById(R.id.pop_btn_submit);

        closePop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        submitPop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // isValidEmail already toasts and refocuses the field on bad input; the request
                // goes out only for a non-empty address that matches Patterns.EMAIL_ADDRESS.
                if (isValidEmail(email)) {
                    sendPasswordReminder(email.getText().toString(), dialog);
                } else {
                    showMessage("Please enter email address");
                }
            }
        });

        dialog.show();
    }

    /**
     * Looks up every view; wires tab switching, the buttons, search and list clicks; and chooses
     * the starting layout from whether a USERNAME is saved.
     */
    private void bindViews(View view) {

        context2 = getActivity();

        loginTab = view.findViewById(R.id.ll_login_tab);
        registerTab = view.findViewById(R.id.ll_login_reg);

        loginCard = view.findViewById(R.id.cv_login);
        registerCard = view.findViewById(R.id.cv_reg);

        // The two tabs swap highlight colours, and exactly one of the login and register cards is
        // visible after either click.
        loginTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginTab.setBackgroundColor(getResources().getColor(R.color.common_tb));
                registerTab.setBackgroundColor(getResources().getColor(R.color.live_bg_trans_blk));
                loginCard.setVisibility(View.VISIBLE);
                registerCard.setVisibility(View.GONE);
            }
        });

        registerTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginTab.setBackgroundColor(getResources().getColor(R.color.live_bg_trans_blk));
                registerTab.setBackgroundColor(getResources().getColor(R.color.common_tb));
                loginCard.setVisibility(View.GONE);
                registerCard.setVisibility(View.VISIBLE);
            }
        });

        loginUsername = view.findViewById(R.id.edt_username_login);
        loginPassword = view.findViewById(R.id.edt_password_login);
        registerUsername = view.findViewById(R.id.edt_username_reg);
        registerPassword = view.findViewById(R.id.edt_password_reg);
        registerEmail = view.findViewById(R.id.edt_email_reg);
        registerButton = view.findViewById(R.id.btn_submit_reg);
        loginButton = view.findViewById(R.id.btn_submit_login);
        searchContact = view.findViewById(R.id.ed_search_contact);
        addUserLayout = view.findViewById(R.id.ll_addUser);
        usersRecycler = view.findViewById(R.id.rvUsers);
        searchIcon = view.findViewById(R.id.img_SearchContacts);
        chatLayout = view.findViewById(R.id.ly_chat);
        groupLayout = view.findViewById(R.id.ll_group);
        forgotPasswordText = view.findViewById(R.id.forgetPwd);

        forgotPasswordText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showForgotPasswordDialog();
            }
        });

        NotificationManager notificationManager = (NotificationManager) context2.getSystemService(Context.NOTIFICATION_SERVICE);
        // Opening this screen cancels every notification this app has posted.
        notificationManager.cancelAll(); //clearing notifications

        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        refreshLayout.setColorSchemeResources(R.color.colorPrimaryDark, R.color.color_trans_liveblck, R.color.colorPrimaryDark, R.color.color_trans_liveblue);

        // A saved USERNAME means an earlier login or registration succeeded, so the socket is
        // joined and the chat list loaded at once. Otherwise only the forms are shown.
        if (TextUtils.isEmpty(prefs.getString("USERNAME", ""))) {
            showChatView(false);
        } else {
            connectSocket();
            showChatView(true);
            // loadContacts only enqueues a request. Its callback runs after bindViews has
            // finished, so by then users and the adapter below exist, even though they are created
            // further down.
            loadContacts();
        }

        // A pull to refresh repeats the recent-chats request; loadContacts stops the spinner in
        // both of its callbacks.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadContacts();
            }
        });

        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each validate method toasts and focuses the first bad field itself, so these
                // handlers only decide whether to send the request.
                if (validateRegistration()) {
                    register();
                }
            }
        });

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validateLogin()) {
                    login();
                }
            }
        });

        groupLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), GroupChatActivity.class));
            }
        });

        // Leaving either of these register fields closes the soft keyboard; the login fields have
        // no such listener.
        registerUsername.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                hideKeyboard(v, hasFocus);
            }
        });

        registerPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                hideKeyboard(v, hasFocus);
            }
        });

        // users must exist before setupUsersList runs, because that method assigns it to
        // shownUsers and passes it to the adapter.
        users = new ArrayList<>();

        setupUsersList();

        // A click reads from shownUsers, not users, so a tap on a filtered row opens the partner
        // shown in that row. The chosen ChatUser goes to UserChatActivity as a Serializable extra,
        // along with OnBack set to "0".
        usersRecycler.addOnItemTouchListener(new RecyclerTouchListener(context2, usersRecycler, new RecyclerTouchListener.OnItemClickListener() {
            @Override
            public void onClick(View view, int position) {
                Intent intent = new Intent(context2, UserChatActivity.class);
                intent.putExtra("Object", (Serializable) shownUsers.get(position));
                intent.putExtra("OnBack", "0");
                startActivity(intent);
            }

            @Override
            public void onLongClick(View view, int position) {
                confirmDeleteChat(position);
            }
        }));

        searchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty box restores the full list and any other text filters it. In both cases
                // the soft keyboard is then hidden.
                if (searchContact.getText().toString().length() > 0) {
                    filterContacts(searchContact.getText().toString());
                } else {
                    setupUsersList();
                }
                InputMethodManager imm = (InputMethodManager) context2.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(searchIcon.getWindowToken(), 0);
            }
        });

        // Filtering also runs on each text change. Deleting the last character rebuilds the full
        // list through setupUsersList, so the list never stays filtered on an empty box.
        searchContact.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (charSequence.length() != 0) {
                    filterContacts(searchContact.getText().toString());
                } else {
                    setupUsersList();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

    }

    /**
     * Asks before deleting. The row is read from shownUsers only when Yes is pressed, so position
     * refers to whichever list is on screen at that moment.
     */
    private void confirmDeleteChat(final int position) {
        new AlertDialog.Builder(getActivity())
                .setTitle("Delete Chat")
                .setMessage("Are you sure you want to delete this chat?")

                // Specifying a listener allows you to take an action before dismissing the dialog.
                // The dialog is automatically dismissed when a dialog button is clicked.
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        deleteChat(shownUsers.get(position), position);
                    }
                })

                // A null listener allows the button to dismiss the dialog and take no further action.
                .setNegativeButton(android.R.string.no, null)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();

    }


    /**
     * Acts only when focus is lost; gaining focus leaves the keyboard as it is.
     */
    private void hideKeyboard(View v, boolean hasFocus) {
        if (!hasFocus) {
            InputMethodManager imm = (InputMethodManager) context2.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    /**
     * Exactly one of the chat list layout and the login and register layout is visible at a time.
     */
    private void showChatView(boolean show) {
        if (show) {
            chatLayout.setVisibility(View.VISIBLE);
            addUserLayout.setVisibility(View.GONE);
        } else {
            chatLayout.setVisibility(View.GONE);
            addUserLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Checks the fields in order and stops at the first one that is empty after trimming, toasting
     * and focusing it. A password made only of spaces therefore counts as empty.
     */
    private boolean validateLogin() {

        String regEx = "[^a-z0-9]";
        Pattern p = Pattern.compile(regEx, Pattern.CASE_INSENSITIVE);

        if (loginUsername.getText().toString().trim().isEmpty()) {
            Toast.makeText(getActivity(), "Please enter Username !", Toast.LENGTH_SHORT).show();
            loginUsername.requestFocus();
            return false;
        } else if (loginPassword.getText().toString().trim().isEmpty()) {
            Toast.makeText(getActivity(), "Please enter Password !", Toast.LENGTH_SHORT).show();
            loginPassword.requestFocus();
            return false;
        } else {
            return true;
        }

    }

    private boolean validateRegistration() {

        String regEx = "[^a-z0-9]";
        Pattern p = Pattern.compile(regEx, Pattern.CASE_INSENSITIVE);

        if (registerUsername.getText().toString().trim().isEmpty()) {
            Toast.makeText(getActivity(), "Please enter Username", Toast.LENGTH_SHORT).show();
            registerUsername.requestFocus();
            return false;
        } else if (registerPassword.getText().toString().trim().isEmpty()) {
            Toast.makeText(getActivity(), "Please enter Password", Toast.LENGTH_SHORT).show();
            registerPassword.requestFocus();
            return false;
        } else if (registerEmail.getText().toString().trim().isEmpty() || !Patterns.EMAIL_ADDRESS.matcher(registerEmail.getText().toString().trim()).matches()) {
            Toast.makeText(getActivity(), "Please enter Email", Toast.LENGTH_SHORT).show();
            registerEmail.requestFocus();
            return false;
        } else {
            return true;
        }

    }

    /**
     * Sends the trimmed username, password and email with empty name and phone fields. Any HTTP
     * success counts as registered, and every non-success response is reported as a taken
     * username.
     */
    private void register() {
        if (isNetworkAvailable()) {
            try {
                showProgress("Please wait..");
                Map<String, String> inputs = new HashMap<String, String>();
                inputs.put("username", registerUsername.getText().toString().trim().trim());
                inputs.put("password", registerPassword.getText().toString().trim());
                inputs.put("firstName", "");
                inputs.put("lastName", "");
                inputs.put("phoneNumber", "");
                inputs.put("email", registerEmail.getText().toString().trim());
                inputs.put("app", "2");
                // Before the Firebase lookup has finished, firebaseToken is null and this
                // concatenation yields the text "null".
                inputs.put("token", "" + firebaseToken);

                createApi(getString(R.string.Base_Url_CHAT)).createUser(inputs).enqueue(new Callback<BasicResponse>() {
                    @Override
                    public void onResponse(Call<BasicResponse> call, final Response<BasicResponse> response) {


                        if (response.isSuccessful()) {
                            SharedPreferences.Editor edit = prefs.edit();
                            // USERID comes from entryId of the first data element and is stored as
                            // a string, because loadContacts, deleteChat and the socket handshake
                            // all read it back with getString.
                            edit.putString("USERID", "" + response.body().getData().get(0).getEntryId());
                            // USERNAME and EMAIL are saved as typed, without trimming, while the
                            // request above sent trimmed values.
                            edit.putString("USERNAME", registerUsername.getText().toString());
                            edit.putString("EMAIL", registerEmail.getText().toString());
                            edit.apply();

                            showChatView(true);
                            connectSocket();
                        } else {
                            showMessage("Username Already Exist !");
                            showChatView(false);
                        }

                        // The progress dialog is hidden after both branches here and in onFailure,
                        // so every started request closes it.
                        hideProgress();

                    }

                    @Override
                    public void onFailure(Call<BasicResponse> call, Throwable t) {
                        Log.e(" HomeActivity error ", t.toString());
                        hideProgress();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Without a network no request or progress dialog is started, so nothing needs hiding.
            showMessage(getString(R.string.no_internet));
        }
    }

    /**
     * Posts the email to the Base_Url API rather than the chat one. The dialog closes only when
     * both the HTTP status and the response body report success, so on any other outcome the user
     * can try again in the same popup.
     */
    private void sendPasswordReminder(String email, final Dialog dialog) {
        if (isNetworkAvailable()) {
            try {
                showProgress("Please wait..");
                Map<String, String> inputs = new HashMap<String, String>();
                inputs.put("useremail", email);
                createApi(getString(R.string.Base_Url)).forgotPassword(inputs).enqueue(new Callback<BasicResponse>() {
                    @Override
                    public void onResponse(Call<BasicResponse> call, final Response<BasicResponse> response) {
                        if (response.isSuccessful() && response.body().isSuccess()) {
                            showMessage("Username/Password has been sent on your registered email id. If you don't see it within a few minutes, Check your spam folder.");
                            dialog.dismiss();
                        } else {
                            showMessage("Please Rety !");
                            showChatView(false);
                        }
                        hideProgress();
                    }

                    @Override
                    public void onFailure(Call<BasicResponse> call, Throwable t) {
                        Log.e(" HomeActivity error ", t.toString());
                        hideProgress();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            showMessage(getString(R.string.no_internet));
        }
    }

    /**
     * Applies the registration email rule to any field: the trimmed text must be non-empty and
     * match Patterns.EMAIL_ADDRESS. On failure it toasts and focuses that field.
     */
    private boolean isValidEmail(EditText editText) {

        if (editText.getText().toString().trim().isEmpty() || !Patterns.EMAIL_ADDRESS.matcher(editText.getText().toString().trim()).matches()) {
            Toast.makeText(getActivity(), "Please enter Email", Toast.LENGTH_SHORT).show();
            editText.requestFocus();
            return false;
        } else {
            return true;
        }

    }

    /**
     * Success here requires both an HTTP success and body().isSuccess(). On success the chat list
     * is also loaded straight away, in addition to showing the chat view and joining the socket.
     */
    private void login() {
        if (isNetworkAvailable()) {
            try {
                showProgress("Please Wait..");

                Map<String, String> inputs = new HashMap<String, String>();
                inputs.put("username", loginUsername.getText().toString().trim());
                inputs.put("password", loginPassword.getText().toString().trim());
                inputs.put("app", "2");
                inputs.put("token", "" + firebaseToken);


                createApi(getString(R.string.Base_Url_CHAT)).loginUser(inputs).enqueue(new Callback<LoginResponse>() {
                    @Override
                    public void onResponse(Call<LoginResponse> call, final Response<LoginResponse> response) {

                        if (response.isSuccessful() && response.body().isSuccess()) {

                            SharedPreferences.Editor edit = prefs.edit();

                            // The id is taken from userId of the first data element. USERNAME is
                            // saved untrimmed, and its presence is what bindViews checks on the
                            // next visit.
                            edit.putString("USERID", "" + response.body().getData().get(0).getUserId());
                            edit.putString("USERNAME", loginUsername.getText().toString());
                            edit.apply();

                            showChatView(true);
                            connectSocket();
                            loadContacts();

                        } else {
                            // A well-formed rejection shows the server's own message, while an
                            // HTTP error shows a generic retry text.
                            showMessage(response.isSuccessful() ? response.body().getMessage() : "Please Retry !");
                            showChatView(false);
                        }

                        hideProgress();

                    }

                    @Override
                    public void onFailure(Call<LoginResponse> call, Throwable t) {
                        Log.e(" HomeActivity error ", t.toString());
                        hideProgress();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            showMessage(getString(R.string.no_internet));
        }
    }

    /*
    Load Chat List
     */
    private void loadContacts() {
        // The request is keyed by the saved USERID and built before the network check, so it is
        // discarded when no network is available.
        Map<String, String> inputs = new HashMap<String, String>();
        inputs.put("userId", prefs.getString("USERID", ""));
        inputs.put("app", "2");
        if (isNetworkAvailable()) {
            try {
                // The spinner starts only when a request is actually sent; both callbacks stop it.
                startRefreshing(refreshLayout);
                createApi(getString(R.string.Base_Url_CHAT)).getRecentChats(inputs).enqueue(new Callback<ChatListResponse>() {
                    @Override
                    public void onResponse(Call<ChatListResponse> call, final Response<ChatListResponse> response) {

                        // An unsuccessful reply or an empty data list leaves the current rows
                        // untouched rather than clearing them.
                        if (response.isSuccessful() && response.body().isSuccess() && response.body().getData().size() > 0) {
                            // users is cleared and refilled in place rather than replaced, because
                            // shownUsers and the adapter were handed this same reference by
                            // setupUsersList.
                            users.clear();
                            for (int i = 0; i < response.body().getData().size(); i++) {
                                users.add(response.body().getData().get(i));
                            }
                            if (users != null && users.size() > 0) {
                                usersAdapter.notifyDataSetChanged();
                            }
                        }

                        stopRefreshing(refreshLayout);
                    }

                    @Override
                    public void onFailure(Call<ChatListResponse> call, Throwable t) {
                        showMessage("Timeout , Contact Sync Failed !");
                        stopRefreshing(refreshLayout);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            showMessage(getString(R.string.no_internet));
        }
    }

    /**
     * Resets the screen to the full list: shownUsers points at users again, and a new adapter and
     * layout manager are installed on every call.
     */
    private void setupUsersList() {

        shownUsers = users;
        usersAdapter = new UserListAdapter(users, context2);
        DividerItemDecoration divider = new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL);
        usersRecycler.setLayoutManager(new LinearLayoutManager(context2));
        // One divider serves every later call, such as a search with an empty box.
        if (usersRecycler.getItemDecorationCount() == 0) {
            usersRecycler.addItemDecoration(divider);
        }
        usersRecycler.setAdapter(usersAdapter);
        usersAdapter.notifyDataSetChanged();

    }


    /*
    Delete Chat
     */
    private void deleteChat(ChatListResponse.ChatUser user, final int position) {
        // The server identifies the conversation to drop by the current user's id together with
        // the partner's id.
        Map<String, String> inputs = new HashMap<String, String>();
        inputs.put("userId", prefs.getString("USERID", ""));
        // the chat partner is whichever side of the chat is not the current user
        String sender = user.getFromUser();
        // With USERID "7", a chat from 7 to 12 gives "12", and a chat from 12 to 7 also gives
        // "12".
        String receiver = sender.equals(prefs.getString("USERID", "")) ? user.getToUser() : sender;
        inputs.put("toUser", receiver);
        inputs.put("app", "2");
        if (isNetworkAvailable()) {
            try {
                showProgress("Deleting..");
                createApi(getString(R.string.Base_Url_CHAT)).deleteChat(inputs).enqueue(new Callback<ChatListResponse>() {
                    @Override
                    public void onResponse(Call<ChatListResponse> call, final Response<ChatListResponse> response) {

                        if (response.isSuccessful()) {
                            // The row leaves shownUsers by index and users by object. When no
                            // filter is active, shownUsers is users itself, so the first removal
                            // already takes the row out of both.
                            shownUsers.remove(position);
                            users.remove(user);
                            usersAdapter.notifyDataSetChanged();
                        }

                        hideProgress();
                    }

                    @Override
                    public void onFailure(Call<ChatListResponse> call, Throwable t) {
                        showMessage("Timeout , Contact Sync Failed !");
                        hideProgress();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            showMessage(getString(R.string.no_internet));
        }
    }

    /*
     Socket connection
    */
    private void connectSocket() {
        // Gets the shared socket from CricColor.getInstance(). If it is not connected yet, it
        // emits CONNECTION_REQUEST with the saved USERID, registers the handshake and chat
        // listeners, and then connects. The socket.io client buffers an emit made before connect()
        // and sends it once the connection opens.
        try {
            socket = CricColor.getInstance().getSocket();
            if (isNetworkAvailable()) {
                try {
                    if (!socket.connected()) {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("userId", prefs.getString("USERID", ""));

                        socket.emit("CONNECTION_REQUEST", jsonObject);
                        socket.on("CONNECTION_ESTABLISHED", connectListener);
                        socket.on("singleChat", chatListener);
                        socket.connect();
                    } else {
                        // An already connected socket only gets chatListener added; no new
                        // handshake is sent.
                        socket.on("singleChat", chatListener);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                showMessage(getString(R.string.no_internet));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Filter Contacts
     **/
    private void filterContacts(String text) {

        // Matching is a case-sensitive substring test on username. The text "an" keeps "Dan" but
        // not "Anna", whose letters give only "An", "nn" and "na".
        ArrayList<ChatListResponse.ChatUser> temp = new ArrayList<>();
        for (int i = 0; i < users.size(); i++) {
            String names = users.get(i).getUsername();
            if (names.contains(text)) {
                temp.add(users.get(i));
            }
        }

        // shownUsers gets the filtered copy so that taps and deletions index the rows the adapter
        // shows; users itself is left unchanged.
        shownUsers = temp;
        usersAdapter = new UserListAdapter(temp, context2);
        usersRecycler.setLayoutManager(new LinearLayoutManager(context2));
        usersRecycler.setAdapter(usersAdapter);
        usersAdapter.notifyDataSetChanged();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The socket is shared by the whole app: only this screen's listeners leave it.
        if (socket != null) {
            // After this, socket events no longer reach a fragment whose views have been
            // destroyed.
            socket.off("singleChat", chatListener);
            socket.off("CONNECTION_ESTABLISHED", connectListener);
        }
    }

    /**
     * Socket callbacks arrive off the UI thread, so the work is posted to it. The JSON payload's
     * message, userId, toUser and username become a ChatUser with the from and to ids stored
     * crossed over. That ChatUser is appended only if no existing row has the same username,
     * ignoring case.
     */
    private Emitter.Listener chatListener = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            try {
                // Once the fragment is detached, getActivity() returns null and the event is
                // dropped.
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                JSONObject data = (JSONObject) args[0];
                                Log.e(" Single Chat data ", "" + data.toString());
                                String message = data.getString("message");
                                String fromUser = data.getString("userId");
                                String toUser = data.getString("toUser");
                                String toUserName = data.getString("username");

                                ChatListResponse.ChatUser messageModel = new ChatListResponse.ChatUser();
                                messageModel.setUsername(toUserName);
                                messageModel.setToUser(fromUser);
                                messageModel.setFromUser(toUser);
                                messageModel.setMessage(message);

                                // For example, an event from "Sam" while a row for "sam" exists
                                // adds nothing, but the adapter is still refreshed below.
                                boolean isUserExist = false;
                                for (int i = 0; i < users.size(); i++) {
                                    if (users.get(i).getUsername().equalsIgnoreCase(toUserName)) {
                                        isUserExist = true;
                                        break;
                                    }
                                }
                                if (!isUserExist) {
                                    users.add(messageModel);
                                }

                                if (users != null && users.size() > 0) {
                                    usersAdapter.notifyDataSetChanged();
                                }


                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    });
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    /**
     * Handles the reply to CONNECTION_REQUEST. It logs the first argument, and shows a toast only
     * when that argument is a String.
     */
    private Emitter.Listener connectListener = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            try {
                // getActivity() is not checked here; a detached fragment makes this throw, and the
                // catch below takes the exception.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (args[0] instanceof String) {
                            Log.e(" Response [0]", "" + String.valueOf(args[0]));
                            showMessage("CONNECTION_ESTABLISHED ");
                        } else {
                            try {
                                Log.e(" Response [1]", "" + String.valueOf(args[0]));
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
}
