/*
 * A read-only Gson model: every field is a string taken as received, with no setters and no
 * parsing, so callers split and convert the text themselves. Missing keys leave their fields null.
 */
package match.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The live line of one match, the "MatchInfo" object inside LiveLine_Match's jsondata.
 * Text fields: Batsmen "striker|other", BatsmanStats "runs,runs|balls,balls", LastBalls
 * "-"-separated, RunRates "C.RR: x, R.RR: y|...", Overs "overs.balls", scores "runs/wickets".
 */
public class LiveMatchInfo {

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
    @SerializedName("MatchType")
    @Expose
    private String matchType;
    /**
     * Status is text here, unlike the int Status of LiveLine.
     */
    @SerializedName("Status")
    @Expose
    private String status;
    /**
     * Scores follow runs/wickets; for example "145/3" split on "/" gives 145 runs and 3 wickets.
     */
    @SerializedName("ScoreA")
    @Expose
    private String scoreA;
    @SerializedName("ScoreB")
    @Expose
    private String scoreB;
    /**
     * Overs follow overs.balls: "12.3" means 12 overs and 3 balls. Splitting needs an escaped dot,
     * because String.split takes a regular expression.
     */
    @SerializedName("Overs")
    @Expose
    private String overs;
    /**
     * LastBalls splits on "-", which needs no escaping.
     */
    @SerializedName("LastBalls")
    @Expose
    private String lastBalls;
    @SerializedName("TotalBalls")
    @Expose
    private String totalBalls;
    /**
     * RunRates carries its labels, such as "C.RR: ", inside the text, so they must be removed
     * before a number can be parsed.
     */
    @SerializedName("RunRates")
    @Expose
    private String runRates;
    /**
     * Batsmen and BatsmanStats split on "|". Since String.split takes a regular expression, the
     * bar must be passed as "\\|", or the text is split into single characters.
     */
    @SerializedName("Batsmen")
    @Expose
    private String batsmen;
    /**
     * Example: "34,12|28,10" splits on "|" into "34,12" (the runs) and "28,10" (the balls), and
     * each part is then split on ",".
     */
    @SerializedName("BatsmanStats")
    @Expose
    private String batsmanStats;
    @SerializedName("BowlerStatus")
    @Expose
    private String bowlerStatus;
    /**
     * Fours and sixes come as separate striker and non-striker strings, not in the "|" form used
     * by Batsmen.
     */
    @SerializedName("StrikerFours")
    @Expose
    private String strikerFours;
    @SerializedName("NonStrikerFours")
    @Expose
    private String nonStrikerFours;
    @SerializedName("StrikerSixes")
    @Expose
    private String strikerSixes;
    @SerializedName("NonStrikerSixes")
    @Expose
    private String nonStrikerSixes;
    @SerializedName("TestTeamA")
    @Expose
    private String testTeamA;
    @SerializedName("TestTeamB")
    @Expose
    private String testTeamB;
    /**
     * The rate fields keep digits in their JSON keys, but their getters spell them RateOne and
     * RateTwo, so search by the key when tracing a value.
     */
    @SerializedName("TestTeamARate1")
    @Expose
    private String testTeamARate1;
    @SerializedName("TestTeamARate2")
    @Expose
    private String testTeamARate2;
    @SerializedName("TestTeamBRate1")
    @Expose
    private String testTeamBRate1;
    @SerializedName("TestTeamBRate2")
    @Expose
    private String testTeamBRate2;
    @SerializedName("DrawRateA")
    @Expose
    private String drawRateA;
    @SerializedName("DrawRateB")
    @Expose
    private String drawRateB;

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

    public String getMatchType() {
        return matchType;
    }

    public String getStatus() {
        return status;
    }

    public String getScoreA() {
        return scoreA;
    }

    public String getScoreB() {
        return scoreB;
    }

    public String getOvers() {
        return overs;
    }

    public String getLastBalls() {
        return lastBalls;
    }

    public String getTotalBalls() {
        return totalBalls;
    }

    public String getRunRates() {
        return runRates;
    }

    public String getBatsmen() {
        return batsmen;
    }

    public String getBatsmanStats() {
        return batsmanStats;
    }

    public String getBowlerStatus() {
        return bowlerStatus;
    }

    public String getStrikerFours() {
        return strikerFours;
    }

    public String getNonStrikerFours() {
        return nonStrikerFours;
    }

    public String getStrikerSixes() {
        return strikerSixes;
    }

    public String getNonStrikerSixes() {
        return nonStrikerSixes;
    }

    public String getTestTeamA() {
        return testTeamA;
    }

    public String getTestTeamB() {
        return testTeamB;
    }

    public String getTestTeamARateOne() {
        return testTeamARate1;
    }

    public String getTestTeamARateTwo() {
        return testTeamARate2;
    }

    public String getTestTeamBRateOne() {
        return testTeamBRate1;
    }

    public String getTestTeamBRateTwo() {
        return testTeamBRate2;
    }

    public String getDrawRateA() {
        return drawRateA;
    }

    public String getDrawRateB() {
        return drawRateB;
    }
}
