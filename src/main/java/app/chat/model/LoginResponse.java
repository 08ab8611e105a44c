/*
 * Reply model of loginUser: a success flag, the server message and a list of user entries whose id
 * is read as a string; a missing data key leaves getData null.
 */
package app.chat.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LoginResponse {

    @SerializedName("success")
    @Expose
    private boolean success;

    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("data")
    @Expose
    private List<UserEntry> data;

    public List<UserEntry> getData() {
        return data;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public static class UserEntry {
        @SerializedName("id")
        @Expose
        private String id;

        /**
         * Null when the entry has no id key.
         */
        public String getUserId() {
            return id;
        }
    }
}
