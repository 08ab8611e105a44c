/*
 * Parses the match list returned by getUpcomingMatches and getMatchResults: a success flag, a
 * message and the AllMatch array of match summaries. Each summary holds the title, time, venue,
 * result, team names and image links as strings.
 */
package player.stats;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of getUpcomingMatches and getMatchResults. Its keys differ from MatchInfo ("Venue" and
 * "ImageUrl" against "venue" and "ImgeURL"), so the two classes cannot read the same JSON.
 */
public class AllMatchesResponse {
    /**
     * Boxed, so getSuccess returns null when the key is absent, and unboxing that into a boolean
     * throws NullPointerException.
     */
    @SerializedName("success")
    @Expose
    private Boolean success;
    @SerializedName("msg")
    @Expose
    private String msg;
    /**
     * Callers get this null initializer when AllMatch is missing; an empty array gives an empty
     * list instead.
     */
    @SerializedName("AllMatch")
    @Expose
    private List<MatchSummary> allmatch = null;
    /**
     * Typed as Object, so any JSON shape under Playerslist parses without error.
     */
    @SerializedName("Playerslist")
    @Expose
    private Object playerslist;

    public List<MatchSummary> getMatches() {
        return allmatch;
    }

    public Boolean getSuccess() {
        return success;
    }

    /**
     * Static nested, so Gson can create it without an outer instance.
     */
    public static class MatchSummary {

        @SerializedName("Title")
        @Expose
        private String title;
        @SerializedName("Matchtime")
        @Expose
        private String matchtime;
        @SerializedName("Venue")
        @Expose
        private String venue;
        @SerializedName("Result")
        @Expose
        private String result;
        @SerializedName("TeamA")
        @Expose
        private String teamA;
        @SerializedName("TeamB")
        @Expose
        private String teamB;
        @SerializedName("ImageUrl")
        @Expose
        private String imageUrl;
        @SerializedName("TeamAImage")
        @Expose
        private String teamAImage;

        @SerializedName("TeamBImage")
        @Expose
        private String teamBImage;


        public String getImageUrl() {
            return imageUrl;
        }

        /**
         * Reads the Matchtime key, the same spelling MatchInfo uses.
         */
        public String getMatchTime() {
            return matchtime;
        }

        public String getResult() {
            return result;
        }

        public String getTeamA() {
            return teamA;
        }

        public String getTeamAImage() {
            return teamAImage;
        }

        public String getTeamB() {
            return teamB;
        }

        public String getTeamBImage() {
            return teamBImage;
        }

        public String getTitle() {
            return title;
        }

        public String getVenue() {
            return venue;
        }

    }
}
