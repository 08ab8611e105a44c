/*
 * jsonruns holds JSON as a string, so it needs a second Gson pass into this one-field wrapper
 * before getScoreDetails can return the details.
 */
package match.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The JSON text of LiveLine_Match's jsonruns: {"ScoreDetails": {...}}.
 */
public class ScoreWrapper {

    @SerializedName("ScoreDetails")
    @Expose
    private ScoreDetails scoreDetails;

    public ScoreDetails getScoreDetails() {
        return scoreDetails;
    }
}
