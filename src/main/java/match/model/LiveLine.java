/*
 * A Gson model whose exposed fields map one to one onto the JSON keys in their annotations. Only
 * the fields that change during a match have setters (match id, scores, overs, status, status text
 * and match details); the rest stay as they were parsed.
 */
package match.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One entry of getLiveLine: a live match with its current scores, and the banner JSON and footer
 * settings the home screen stores. Scores and status are overwritten in place by socket pushes.
 */
public class LiveLine {

    /**
     * A primitive, so an entry without MatchId parses as 0.
     */
    @SerializedName("MatchId")
    @Expose
    private int matchId;
    @SerializedName("Title")
    @Expose
    private String title;
    @SerializedName("MatchType")
    @Expose
    private String matchType;
    @SerializedName("TeamA")
    @Expose
    private String teamA;
    @SerializedName("TeamB")
    @Expose
    private String teamB;
    @SerializedName("TeamAImage")
    @Expose
    private String teamAImage;
    @SerializedName("TeamBImage")
    @Expose
    private String teamBImage;
    /**
     * Scores and overs are kept as the strings received, not parsed into numbers.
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
    /**
     * 1 once a score push has reached this entry.
     */
    @SerializedName("Status")
    @Expose
    private int status;
    @SerializedName("StatusText")
    @Expose
    private String statusText;
    /**
     * The match's JSON text, the same "jsondata" that LiveLine_Match sends (parsed as AdItem).
     */
    @SerializedName("jsondata")
    @Expose
    private String bannerJson;
    /**
     * The three footer values come straight from the server entry and have no setters.
     */
    @SerializedName("FooterUrl")
    @Expose
    private String footerUrl;
    @SerializedName("FooterRedirect")
    @Expose
    private String footerRedirect;
    @SerializedName("FooterText")
    @Expose
    private String footerText;
    /**
     * The last socket push for this match; the server does not send it.
     */
    @SerializedName("MatchDetails")
    @Expose
    private MatchDetails matchDetails;

    public int getMatchId() {
        return matchId;
    }

    public void setMatchId(int matchId) {
        this.matchId = matchId;
    }

    public String getTitle() {
        return title;
    }

    public String getMatchType() {
        return matchType;
    }

    public String getTeamA() {
        return teamA;
    }

    public String getTeamB() {
        return teamB;
    }

    public String getTeamAImage() {
        return teamAImage;
    }

    public String getTeamBImage() {
        return teamBImage;
    }

    public String getTeamAScore() {
        return teamAScore;
    }

    /**
     * Setters change this object in place, so every list or adapter holding the same LiveLine sees
     * the new value.
     */
    public void setTeamAScore(String teamAScore) {
        this.teamAScore = teamAScore;
    }

    public String getTeamBScore() {
        return teamBScore;
    }

    public void setTeamBScore(String teamBScore) {
        this.teamBScore = teamBScore;
    }

    public String getTeamAOvers() {
        return teamAOvers;
    }

    public void setTeamAOvers(String teamAOvers) {
        this.teamAOvers = teamAOvers;
    }

    public String getTeamBOvers() {
        return teamBOvers;
    }

    public void setTeamBOvers(String teamBOvers) {
        this.teamBOvers = teamBOvers;
    }

    /**
     * An entry missing Status parses as 0.
     */
    public int getStatus() {
        return status;
    }

    /**
     * No check is made on the value; any int is stored.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    public String getStatusText() {
        return statusText;
    }

    public void setStatusText(String statusText) {
        this.statusText = statusText;
    }

    /**
     * Returns the raw text; parsing it into an AdItem is left to the caller, and it is null if
     * jsondata was absent.
     */
    public String getBannerJson() {
        return bannerJson;
    }

    public String getFooterUrl() {
        return footerUrl;
    }

    public String getFooterRedirect() {
        return footerRedirect;
    }

    public String getFooterText() {
        return footerText;
    }

    public MatchDetails getMatchDetails() {
        return matchDetails;
    }

    /**
     * Replaces the previous push by storing the given reference.
     */
    public void setMatchDetails(MatchDetails matchDetails) {
        this.matchDetails = matchDetails;
    }
}
