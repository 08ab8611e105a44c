/*
 * Reply model of getRecentChats and deleteChat: a success flag plus a list of chat users, each
 * describing one conversation partner and the latest message. Both classes are Serializable
 * because Java serialization of the outer object also writes every nested ChatUser, and adding a
 * field of a non-Serializable type would make that fail.
 */
package app.chat.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ChatListResponse implements Serializable {

    @SerializedName("success")
    @Expose
    private boolean success;


    /**
     * Returns false both on an explicit failure and when the reply has no success key, since a
     * missing key leaves the primitive default.
     */
    public boolean isSuccess() {
        return success;
    }

    @SerializedName("data")
    @Expose
    private List<ChatUser> data;

    public List<ChatUser> getData() {
        return data;
    }



    public static class ChatUser implements Serializable {

        @SerializedName("createdAt")
        @Expose
        private String createdAt;

        @SerializedName("toUser")
        @Expose
        private String toUser;

        @SerializedName("fromUser")
        @Expose
        private String fromUser;

        @SerializedName("app")
        @Expose
        private int app;

        @SerializedName("username")
        @Expose
        private String username;

        @SerializedName("chat_count")
        @Expose
        private int chat_count;

        @SerializedName("phone_number")
        @Expose
        private String phone_number;

        /**
         * The id key must hold a JSON array whose items are read as strings; a single number or
         * string there makes Gson fail the whole reply.
         */
        @SerializedName("id")
        @Expose
        private List<String> Id;

        @SerializedName("message")
        @Expose
        private String message;

        @SerializedName("last_name")
        @Expose
        private String last_name;

        @SerializedName("first_name")
        @Expose
        private String first_name;

        @SerializedName("chat_status")
        @Expose
        private int chat_status;

        public void setApp(int app) {
            this.app = app;
        }

        public String getFromUser() {
            return fromUser;
        }

        public void setFromUser(String fromUser) {
            this.fromUser = fromUser;
        }


        public String getToUser() {
            return toUser;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public String getUsername() {
            return username;
        }

        public void setToUser(String toUser) {
            this.toUser = toUser;
        }

        public void setUsername(String username) {
            this.username = username;
        }
    }
}
