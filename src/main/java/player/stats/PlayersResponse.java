/*
 * Reply model of getAllPlayers: a success flag, a message and the Playerslist array of per-player
 * batting lines. Each PlayerStats carries team names, runs, balls, fours, sixes, dismissal text,
 * innings number and a not-out flag, all returned by plain getters without conversion.
 */
package player.stats;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PlayersResponse {

    @SerializedName("success")
    @Expose
    private Boolean success;
    @SerializedName("msg")
    @Expose
    private String msg;
    /**
     * Stays null when Playerslist is absent, so the result of getPlayers needs a null check before
     * iteration; an empty array gives an empty list.
     */
    @SerializedName("Playerslist")
    @Expose
    private List<PlayerStats> playerslist = null;

    public List<PlayerStats> getPlayers() {
        return playerslist;
    }

    public Boolean getSuccess() {
        return success;
    }

    public static class PlayerStats {

        @SerializedName("outby")
        @Expose
        private String outby;
        @SerializedName("TeamName")
        @Expose
        private String teamName;
        @SerializedName("TeamShortName")
        @Expose
        private String teamShortName;
        @SerializedName("PlayerName")
        @Expose
        private String playerName;
        /**
         * TeamRuns is kept as text, unlike the numeric Runs, so it holds whatever score string the
         * server sends.
         */
        @SerializedName("TeamRuns")
        @Expose
        private String teamRuns;
        @SerializedName("PlayerImage")
        @Expose
        private String playerImage;
        /**
         * Number fields are boxed, so a missing key yields null rather than 0, and unboxing such a
         * value throws NullPointerException.
         */
        @SerializedName("Runs")
        @Expose
        private Integer runs;
        @SerializedName("TeamSide")
        @Expose
        private String teamSide;
        @SerializedName("Balls")
        @Expose
        private Integer balls;
        @SerializedName("four")
        @Expose
        private Integer four;
        @SerializedName("six")
        @Expose
        private Integer six;

        @SerializedName("seqno")
        @Expose
        private Integer seqno;

        @SerializedName("isnotout")
        @Expose
        private Integer isnotout;

        @SerializedName("inning")
        @Expose
        private Integer inning;







        public Integer getBalls() {
            return balls;
        }

        /**
         * Reads the key four; getSixes likewise reads six.
         */
        public Integer getFours() {
            return four;
        }

        public Integer getInning() {
            return inning;
        }

        /**
         * Returns the raw isnotout number, not a boolean; callers decide which values mean not
         * out.
         */
        public Integer getNotOut() {
            return isnotout;
        }
        public String getOutBy() {
            return outby;
        }

        public String getPlayerImage() {
            return playerImage;
        }

        public String getPlayerName() {
            return playerName;
        }

        public Integer getRuns() {
            return runs;
        }

        public Integer getSixes() {
            return six;
        }

        public String getTeamName() {
            return teamName;
        }

        public String getTeamShortName() {
            return teamShortName;
        }

        public String getTeamRuns() {
            return teamRuns;
        }

        public String getTeamSide() {
            return teamSide;
        }


    }

}
