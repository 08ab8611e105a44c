/*
 * Reply model of getChatMessages: a list of messages, each holding sender, receiver, username,
 * creation time and text as strings. The setters let a ChatMessage be built or changed outside
 * Gson parsing, using the same fields the server fills.
 */
package app.chat.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ChatMessagesResponse {

    @SerializedName("success")
    @Expose
    private boolean success;

    @SerializedName("data")
    @Expose
    private List<ChatMessage> data;

    public List<ChatMessage> getData() {
        return data;
    }

    public static class ChatMessage {
        @SerializedName("toUser")
        @Expose
        private String toUser;

        /**
         * Held as a String here, unlike the int field with the same key in
         * ChatListResponse.ChatUser, so either a numeric or a text status reads without error.
         */
        @SerializedName("chat_status")
        @Expose
        private String chat_status;

        @SerializedName("username")
        @Expose
        private String username;

        @SerializedName("fromUser")
        @Expose
        private String fromUser;
        @SerializedName("createdAt")
        @Expose
        private String createdAt;
        @SerializedName("message")
        @Expose
        private String message;


        public String getMessage() {
            return message;
        }

        /**
         * Returns the timestamp text as sent by the server; no date parsing happens here.
         */
        public String getCreatedAt() {
            return createdAt;
        }

        public String getToUser() {
            return toUser;
        }

        public String getFromUser() {
            return fromUser;
        }

        public String getUsername() {
            return username;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public void setCreatedAt(String createdAt) {
            this.createdAt = createdAt;
        }

        public void setToUser(String toUser) {
            this.toUser = toUser;
        }

        public void setFromUser(String fromUser) {
            this.fromUser = fromUser;
        }

        public void setUsername(String username) {
            this.username = username;
        }
    }
}
