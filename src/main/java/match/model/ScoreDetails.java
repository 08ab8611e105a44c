/*
 * Gson fills this from the inner ScoreDetails object once ScoreWrapper has been parsed out of the
 * jsonruns string. It has the same nine keys, RateA through SessionBallX, that MatchDetails reads
 * from a socket push, so callers can show either source the same way. Every value stays a string
 * and has only a getter.
 */
package match.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Rates, session and summary of one match, the "ScoreDetails" object of LiveLine_Match's jsonruns.
 */
public class ScoreDetails {

    @SerializedName("RateA")
    @Expose
    private String rateA;
    @SerializedName("RateB")
    @Expose
    private String rateB;
    /**
     * Session and SessionB arrive as two separate strings; combining them with SessionOver is left
     * to the caller.
     */
    @SerializedName("Session")
    @Expose
    private String session;
    @SerializedName("SessionB")
    @Expose
    private String sessionB;
    @SerializedName("SessionOver")
    @Expose
    private String sessionOver;
    @SerializedName("Favourite")
    @Expose
    private String favourite;
    @SerializedName("Summary")
    @Expose
    private String summary;
    @SerializedName("SessionRunX")
    @Expose
    private String sessionRunX;
    @SerializedName("SessionBallX")
    @Expose
    private String sessionBallX;

    public String getRateA() {
        return rateA;
    }

    public String getRateB() {
        return rateB;
    }

    public String getSession() {
        return session;
    }

    public String getSessionB() {
        return sessionB;
    }

    public String getSessionOver() {
        return sessionOver;
    }

    public String getFavourite() {
        return favourite;
    }

    public String getSummary() {
        return summary;
    }

    public String getSessionRunX() {
        return sessionRunX;
    }

    public String getSessionBallX() {
        return sessionBallX;
    }
}
