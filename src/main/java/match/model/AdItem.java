/*
 * Gson fills matchInfo from the MatchInfo key; when that key is missing, getMatchInfo returns
 * null.
 */
package match.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The JSON text of LiveLine_Match's jsondata (and of a live row's banner JSON): {"MatchInfo": {...}}.
 */
public class AdItem {

    @SerializedName("MatchInfo")
    @Expose
    private LiveMatchInfo matchInfo;

    public LiveMatchInfo getMatchInfo() {
        return matchInfo;
    }
}
