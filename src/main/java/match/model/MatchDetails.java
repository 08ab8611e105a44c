/*
 * Gson fills one socket push into this object, including the fields inherited from LiveMatchInfo,
 * because Gson also binds superclass fields from the same JSON object. The rate and session keys
 * repeat those of ScoreDetails, so a push and a LiveLine_Match reply carry these values under the
 * same names. Nothing here has a setter: values come only from deserialization and stay the
 * strings the server sent.
 */
package match.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One "broadcastScore" socket push: the match id, its live line (LiveMatchInfo, inherited), its rates
 * and session (keys of ScoreDetails) and the scores and overs of its row in the live list.
 */
public class MatchDetails extends LiveMatchInfo {

    /**
     * An int, unlike the other fields: a push without MatchId leaves it at 0.
     */
    @SerializedName("MatchId")
    @Expose
    private int matchId;
    /**
     * Scores and overs are kept as text, so any number a caller needs must be parsed from them.
     */
    @SerializedName("TeamAScore")
    @Expose
    private String teamAScore;
    @SerializedName("TeamBScore")
    @Expose
    private String teamBScore;
    @SerializedName("TeamAOvers")
    @Expose
    private String teamAOvers;
    @SerializedName("TeamBOvers")
    @Expose
    private String teamBOvers;
    @SerializedName("RateA")
    @Expose
    private String rateA;
    @SerializedName("RateB")
    @Expose
    private String rateB;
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

    public int getMatchId() {
        return matchId;
    }

    public String getTeamAScore() {
        return teamAScore;
    }

    public String getTeamBScore() {
        return teamBScore;
    }

    public String getTeamAOvers() {
        return teamAOvers;
    }

    public String getTeamBOvers() {
        return teamBOvers;
    }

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
