/*
 * Draws chat messages as left or right bubbles, each with a display time. onBindViewHolder picks
 * the side by comparing the message's receiver with the USERID in the preferences obtained at
 * construction. It formats the created-at value through getDisplayTime, which splits the value at
 * "T", converts date plus time with convertUtcToLocal and keeps only the time when the local date
 * is today. Binding and formatting both catch every exception and print it, so a message that
 * throws leaves its row with whatever was already set.
 */
package app.adapter;

import android.app.Activity;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.chat.model.ChatMessagesResponse;

import com.selveno.R;
import com.selveno.utility.CricColor;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class UserChatAdapter extends RecyclerView.Adapter<UserChatAdapter.ChatHolder> {

    /**
     * The caller's list, which is read at every count and bind.
     */
    private List<ChatMessagesResponse.ChatMessage> messages;
    /**
     * Obtained once in the constructor. USERID is read from it on every bind, so a change to the
     * stored id affects only rows bound after the change.
     */
    private SharedPreferences prefs;

    /**
     * context is not kept. prefs supplies the stored USERID that decides which side a message is
     * drawn on.
     */
    public UserChatAdapter(Activity context, List<ChatMessagesResponse.ChatMessage> messages) {

        this.messages = messages;
        prefs = CricColor.getInstance().getPreferences();

    }

    /**
     * Splits input at "T" and converts it with convertUtcToLocal. A same-day time such as
     * "10:30:00Z" becomes the local "10:30" at UTC; other days keep the local date. Input without
     * "T" is returned unchanged. Null, empty or malformed input gives "".
     */
    private String getDisplayTime(String dateTime) {
        try {
            if (!TextUtils.isEmpty(dateTime)) {
                if (dateTime.contains("T")) {
                    String arr[] = dateTime.split("T");
                    String d = arr[0];
                    // If the input ends in "T", split drops the empty trailing piece, so arr[1]
                    // throws and the catch below returns "".
                    String rawTime = arr[1];
                    //utc to local
                    String local = convertUtcToLocal(d + " " + rawTime);
                    String time;
                    // Without a Z the time part becomes empty, so a same-day message shows no
                    // time.
                    if (rawTime.contains("Z"))
                        time = local.substring(local.indexOf(' ') + 1);
                    else
                        time = "";

                    // Today's date comes from the device clock and time zone, in the same
                    // yyyy-MM-dd form as the local date.
                    String today = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
                    // A prefix test is enough because local begins with its yyyy-MM-dd date.
                    if (local.startsWith(today)) {
                        return time;
                    }
                    dateTime = local;
                }
                return dateTime;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return "";
    }


    /**
     * Parses "yyyy-MM-dd HH:mm" as UTC, then switches the same formatter to the device time zone
     * for output. parse stops after the minutes, so seconds and Z are ignored. Any failure gives
     * "".
     */
    public String convertUtcToLocal(String dateFormatInString) {
        try {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH);
            formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date dt = formatter.parse(dateFormatInString);
            // Parsing in UTC and formatting in the device zone can share one formatter, because
            // the Date is an absolute instant and only the output shifts. For example, 10:30 in
            // UTC formats as 16:00 in a zone five and a half hours ahead.
            formatter.setTimeZone(TimeZone.getDefault());
            String dateFormatInUSTimezone = formatter.format(dt);
            return dateFormatInUSTimezone;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";

    }

    @Override
    public void onBindViewHolder(ChatHolder holder, int position) {

        try
        {
            // Any exception from here on, including one from a null receiver in the equals call
            // below, is caught at the end of the method.
            final ChatMessagesResponse.ChatMessage info = messages.get(position);
            // The user name is always hidden in this adapter.
            holder.userNameText.setVisibility(View.GONE);

            // A message whose receiver equals the stored USERID (one received) goes in the left
            // layout. If no USERID is stored, the receiver is compared with "".
            if(info.getToUser().equals(prefs.getString("USERID",""))) {
                    // Both layouts are set on every bind, because a recycled holder keeps the
                    // visibility of the other side.
                    holder.leftMsgLayout.setVisibility(View.VISIBLE);
                    // The time is computed at bind time, so a row that stays on screen across
                    // midnight changes from time-only to date form only when it is bound again.
                    String time = getDisplayTime(info.getCreatedAt());
                    holder.leftMsgText.setText(info.getMessage());
                    holder.leftMsgTime.setText(""+time);
                    holder.rightMsgLayout.setVisibility(View.GONE);
            }
            else
            {
                    // Every message whose receiver is not the stored USERID goes on the right.
                    holder.rightMsgLayout.setVisibility(View.VISIBLE);
                    holder.rightMsgText.setText(info.getMessage());
                    String time = getDisplayTime(info.getCreatedAt());
                    holder.rightMsgTime.setText(""+time);
                    holder.leftMsgLayout.setVisibility(View.GONE);

            }

        }catch (Exception ex)
        {
            ex.printStackTrace();
        }

    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    @Override
    public ChatHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_chat, parent, false);
            return new ChatHolder(v);
    }


    /**
     * One row layout holds both bubbles, and onBindViewHolder shows one of them and hides the
     * other.
     */
    public class ChatHolder extends RecyclerView.ViewHolder {

        public LinearLayout leftMsgLayout;
        public LinearLayout rightMsgLayout;
        public TextView rightMsgText;
        public TextView leftMsgText;
        public TextView userNameText;

        public TextView leftMsgTime;
        public TextView rightMsgTime;



        public ChatHolder(View itemView) {
            super(itemView);
            leftMsgLayout = (LinearLayout) itemView.findViewById(R.id.chat_left_msg_layout);
            rightMsgLayout = (LinearLayout) itemView.findViewById(R.id.chat_right_msg_layout);

            rightMsgText = (TextView) itemView.findViewById(R.id.chat_right_msg_text_view);
            leftMsgText = (TextView) itemView.findViewById(R.id.chat_left_msg_text_view);

            leftMsgTime = (TextView) itemView.findViewById(R.id.chat_left_msg_time);
            rightMsgTime = (TextView) itemView.findViewById(R.id.chat_right_msg_time);

            userNameText = (TextView) itemView.findViewById(R.id.groupUserName);

        }

    }

}
