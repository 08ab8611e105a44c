/*
 * Gson reads a getMatchOdds reply into a success flag, a message and a list of MatchOddsItem rows,
 * and only the flag and the list have getters. Every row value stays a string, so callers parse
 * rates, overs and the time themselves and keep the list order the server chose.
 */
package match.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of getMatchOdds: the odds rows of one match, newest first as the server sends them.
 */
public class MatchOddsResponse {

    @SerializedName("success")
    @Expose
    private boolean success;
    @SerializedName("msg")
    @Expose
    private String msg;
    /**
     * Starts as null and stays null when the reply has no "data" key, because Gson assigns only
     * keys that are present; check isSuccess and null before iterating.
     */
    @SerializedName("data")
    @Expose
    private List<MatchOddsItem> data = null;

    public boolean isSuccess() {
        return success;
    }

    public List<MatchOddsItem> getData() {
        return data;
    }

    /**
     * One odds row. Time is "date time" such as "2020-01-01 10:15:30".
     */
    public static class MatchOddsItem {

        @SerializedName("SessionA")
        @Expose
        private String sessionA;
        @SerializedName("SessionB")
        @Expose
        private String sessionB;
        @SerializedName("BattingTeam")
        @Expose
        private String battingTeam;
        @SerializedName("RateA")
        @Expose
        private String rateA;
        @SerializedName("RateB")
        @Expose
        private String rateB;
        @SerializedName("Overs")
        @Expose
        private String overs;
        @SerializedName("Score")
        @Expose
        private String score;
        /**
         * Splitting at the single space gives the date part "2020-01-01" and the clock part
         * "10:15:30", and the pattern "yyyy-MM-dd HH:mm:ss" parses the whole value.
         */
        @SerializedName("Time")
        @Expose
        private String time;
        @SerializedName("TeamRuns")
        @Expose
        private String teamRuns;

        public String getSessionA() {
            return sessionA;
        }

        public String getSessionB() {
            return sessionB;
        }

        public String getBattingTeam() {
            return battingTeam;
        }

        public String getRateA() {
            return rateA;
        }

        public String getRateB() {
            return rateB;
        }

        public String getOvers() {
            return overs;
        }

        public String getScore() {
            return score;
        }

        public String getTime() {
            return time;
        }

        public String getTeamRuns() {
            return teamRuns;
        }
    }
}
