/*
 * Binds chat messages into rows that each hold a left and a right bubble. Each bind shows one
 * bubble and hides the other, depending on whether the sender name matches the USERNAME kept in
 * shared preferences. Creation times go through formatTime, which splits the value at 'T' and
 * passes the date and time to convertDate for the shift from UTC to local time. Tapping a left
 * bubble starts UserChatActivity for a one-to-one chat with that sender.
 */
package app.adapter;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.chat.model.ChatListResponse.ChatUser;
import app.chat.model.ChatMessagesResponse.ChatMessage;

import com.selveno.R;
import com.selveno.activity.UserChatActivity;
import com.selveno.utility.CricColor;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class ChatAdapter extends RecyclerView.Adapter<ChatAdapter.ChatViewHolder> {

    private List<ChatMessage> messages;
    private Activity activity;
    /**
     * Read on every bind, so a changed USERNAME or USERID takes effect the next time a row is
     * bound.
     */
    private SharedPreferences prefs;

    public ChatAdapter(Activity activity, List<ChatMessage> messages) {
        this.activity = activity;
        this.messages = messages;
        prefs = CricColor.getInstance().getPreferences();
    }

    // Times are converted from UTC to local time; today's messages show it without the date.
    private String formatTime(String time) {
        if (TextUtils.isEmpty(time)) {
            return "";
        }
        String currentDate = "";
        String currentTime = "";
        String shortTime = "";
        // Values without a 'T' are returned unchanged.
        if (time.contains("T")) {
            // arr[0] is the date and arr[1] the time, possibly with seconds and 'Z'. convertDate
            // reads only up to the minutes, so "10:15:30Z" is parsed as 10:15.
            String[] arr = time.split("T");
            currentDate = arr[0];
            currentTime = arr[1];
            // If the parse fails, localTime is "". shortTime then ends up "" and the startsWith
            // test fails, so the row shows no time.
            String localTime = convertDate(currentDate + " " + currentTime);
            if (currentTime.contains("Z")) {
                // Keeps the local hours and minutes: "10:15:30Z" becomes "15:45" at UTC+5:30. It
                // stays empty when the time part has no 'Z', so a same-day value without 'Z' shows "".
                shortTime = localTime.substring(localTime.indexOf(' ') + 1);
            }
            // Builds today's date in the same yyyy-MM-dd form that convertDate prints, so a prefix
            // test is enough. The local date can differ from the UTC date: 23:30 UTC at UTC+5:30
            // falls on the next local day.
            SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            String todayDate = fmt.format(new Date());
            // The local date is compared against today's date in the device's default zone.
            if (localTime.startsWith(todayDate)) {
                return shortTime;
            }
            // Older messages show the full local "yyyy-MM-dd HH:mm".
            return localTime;
        }
        return time;
    }

    /**
     * Parses the start of the text as "yyyy-MM-dd HH:mm" in UTC, then prints it with the same
     * formatter set to the device's default zone: 10:15 becomes 06:15 at UTC-4.
     * DateFormat.parse(String) need not consume the whole string, so trailing seconds and 'Z' are
     * ignored. Any error is printed and "" is returned.
     */
    public String convertDate(String time) {
        try {
            SimpleDateFormat sourceDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH);
            sourceDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

            Date futureDate = sourceDateFormat.parse(time);
            // The zone must be switched after parse and before format, because one formatter
            // instance does both.
            sourceDateFormat.setTimeZone(TimeZone.getDefault());
            String convertedWIthLocalZone = sourceDateFormat.format(futureDate);

            return convertedWIthLocalZone;


        } catch (Exception j) {
            j.printStackTrace();
        }
        return "";

    }

    @Override
    public void onBindViewHolder(final ChatViewHolder holder, final int position) {
        final ChatMessage message = messages.get(position);
        // Messages whose sender name matches the stored USERNAME (ignoring case) go in the
        // right-hand bubble. All others go on the left, with the sender name shown.
        if (!message.getUsername().equalsIgnoreCase(prefs.getString("USERNAME", ""))) {
            holder.leftMsgLayout.setVisibility(View.VISIBLE);
            String time = formatTime(message.getCreatedAt());
            holder.leftMsgText.setText(message.getMessage());
            holder.leftMsgTime.setText(time);
            // Both bubbles are set on every bind because holders are recycled. Without hiding the
            // right one, a reused row could show two bubbles.
            holder.rightMsgLayout.setVisibility(View.GONE);
            holder.userName.setText(message.getUsername());

            holder.leftMsgLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping someone else's message opens a one-to-one chat. Nothing happens when
                    // the sender id equals the stored USERID.
                    if (!message.getFromUser().equals(prefs.getString("USERID", ""))) {
                        // The new ChatUser carries only the sender's name and id. It goes under
                        // the "Object" key, so ChatUser must be Serializable or Parcelable for
                        // putExtra to accept it.
                        ChatUser user = new ChatUser();
                        user.setUsername(message.getUsername());
                        user.setFromUser(message.getFromUser());
                        Intent i = new Intent(activity, UserChatActivity.class);
                        i.putExtra("Object", user);
                        i.putExtra("OnBack", "0");
                        activity.startActivity(i);
                    }
                }
            });


        } else {
            holder.rightMsgLayout.setVisibility(View.VISIBLE);
            holder.rightMsgText.setText(message.getMessage());

            String time = formatTime(message.getCreatedAt());
            holder.rightMsgTime.setText(time);
            // This matters for a recycled row that last showed someone else's message. Its click
            // listener stays attached, but the left bubble is hidden.
            holder.leftMsgLayout.setVisibility(View.GONE);
        }
    }


    @Override
    public int getItemCount() {
        return messages.size();
    }

    @Override
    public ChatViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same layout; there is only one view type.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_chat, parent, false);
        ChatViewHolder pvh = new ChatViewHolder(v);
        return pvh;
    }


    public class ChatViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout leftMsgLayout, rightMsgLayout;
        public TextView rightMsgText, leftMsgText, leftMsgTime, rightMsgTime, userName;

        public ChatViewHolder(View itemView) {
            super(itemView);
            leftMsgLayout = itemView.findViewById(R.id.chat_left_msg_layout);
            rightMsgLayout = itemView.findViewById(R.id.chat_right_msg_layout);

            rightMsgText = itemView.findViewById(R.id.chat_right_msg_text_view);
            leftMsgText = itemView.findViewById(R.id.chat_left_msg_text_view);

            leftMsgTime = itemView.findViewById(R.id.chat_left_msg_time);
            rightMsgTime = itemView.findViewById(R.id.chat_right_msg_time);

            userName = itemView.findViewById(R.id.groupUserName);
        }
    }
}
