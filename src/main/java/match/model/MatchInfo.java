/*
 * One match of the SeriesMatches reply, read by Gson from keys whose capitalisation must match
 * exactly, such as MatchId, Matchtime and venue. Number fields fall back to 0 and text fields to
 * null when a key is missing, and the getters return the stored values unchanged.
 */
package match.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MatchInfo {

    @SerializedName("MatchId")
    @Expose
    private int MatchId;
    @SerializedName("Title")
    @Expose
    private String Title;
    @SerializedName("Matchtime")
    @Expose
    private String Matchtime;
    /**
     * Gson matches this key exactly as written, so ImgeURL here and ImageUrl in AllMatchesResponse
     * are distinct keys.
     */
    @SerializedName("ImgeURL")
    @Expose
    private String ImgeURL;
    @SerializedName("TeamAImage")
    @Expose
    private String TeamAImage;
    @SerializedName("TeamBImage")
    @Expose
    private String TeamBImage;
    @SerializedName("seriesid")
    @Expose
    private int seriesid;
    @SerializedName("ispriority")
    @Expose
    private int ispriority;
    @SerializedName("isfinished")
    @Expose
    private int isfinished;
    @SerializedName("jsonruns")
    @Expose
    private String jsonruns;
    @SerializedName("Result")
    @Expose
    private String Result;
    @SerializedName("TeamA")
    @Expose
    private String TeamA;
    @SerializedName("TeamB")
    @Expose
    private String TeamB;
    @SerializedName("jsondata")
    @Expose
    private String jsondata;
    @SerializedName("venue")
    @Expose
    private String venue;
    @SerializedName("MatchDate")
    @Expose
    private String MatchDate;
    @SerializedName("MatchType")
    @Expose
    private String MatchType;

    /**
     *
     * @return
     * The MatchId
     */
    public int getMatchId() {
        // Returns 0 when the reply carried no MatchId, which callers cannot tell apart from a real
        // id of 0.
        return MatchId;
    }

    /**
     *
     * @return
     * The Title
     */
    public String getTitle() {
        return Title;
    }

    /**
     *
     * @return
     * The Matchtime
     */
    public String getMatchTime() {
        // The key is Matchtime with a lower-case t, while the getter name capitalises Time.
        return Matchtime;
    }

    /**
     *
     * @return
     * The Result
     */
    public String getResult() {
        return Result;
    }

    /**
     *
     * @return
     * The TeamA
     */
    public String getTeamA() {
        return TeamA;
    }

    /**
     *
     * @return
     * The TeamB
     */
    public String getTeamB() {
        return TeamB;
    }

    /**
     *
     * @return
     * The venue
     */
    public String getVenue() {
        return venue;
    }

    public String getTeamAImage() {
        return TeamAImage;
    }

    public String getTeamBImage() {
        return TeamBImage;
    }

    /**
     * Returns the text as sent; no mapping to a fixed set of match formats is done here.
     */
    public String getMatchType() {
        return MatchType;
    }

}
