/*
 * Gson maps the reply's "Teams" array onto a list of Entry rows, one per team. The reply carries
 * no success flag, so a missing array shows only as a null list. Every count, the run rate and the
 * points stay strings.
 */
package match.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of getPointsTable: one row a team of the series.
 */
public class PointsTable {

    @SerializedName("Teams")
    @Expose
    private List<Entry> entries = null;

    public List<Entry> getEntries() {
        return entries;
    }

    /**
     * One team's standing. TeamImage is a file name under the image base URL.
     */
    public static class Entry {

        @SerializedName("TeamName")
        @Expose
        private String teamName;
        @SerializedName("TeamImage")
        @Expose
        private String teamImage;
        @SerializedName("Played")
        @Expose
        private String played;
        @SerializedName("Won")
        @Expose
        private String won;
        @SerializedName("Lost")
        @Expose
        private String lost;
        /**
         * Net run rate arrives as text, so ordering by it needs a numeric parse first: a string
         * compare puts "10.1" before "9.5".
         */
        @SerializedName("NRR")
        @Expose
        private String netRunRate;
        @SerializedName("Points")
        @Expose
        private String points;

        public String getTeamName() {
            return teamName;
        }

        public String getTeamImage() {
            return teamImage;
        }

        public String getPlayed() {
            return played;
        }

        public String getWon() {
            return won;
        }

        public String getLost() {
            return lost;
        }

        public String getNetRunRate() {
            return netRunRate;
        }

        public String getPoints() {
            return points;
        }
    }
}
