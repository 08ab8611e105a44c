/*
 * Reply model for createUser and forgotPassword, read by Gson: a success flag, a message and a
 * list of entries that each carry a numeric id; absent keys leave success false and data null.
 */
package app.chat.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BasicResponse {


    @SerializedName("success")
    @Expose
    private boolean success;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("data")
    @Expose
    private List<IdEntry> data;

    public boolean isSuccess() {
        return success;
    }


    public List<IdEntry> getData() {
        return data;
    }

    public static class IdEntry {
        @SerializedName("id")
        @Expose
        private int id;

        public int getEntryId() {
            return id;
        }

    }
}
