/*
 * Gson turns a getMatchStats reply into a success flag, a message and a list of MatchStat entries.
 * Each entry pairs a tab title with its data by number, so Tab2Data belongs only with Tab2Title.
 * All values stay strings, and the tab data is HTML text that the caller renders.
 */
package match.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of getMatchStats: a match detail line and up to three tabs, each a title and its HTML.
 * A tab whose title is absent is not shown.
 */
public class MatchStatsResponse {

    @SerializedName("success")
    @Expose
    private boolean success;
    @SerializedName("msg")
    @Expose
    private String msg;
    /**
     * Null when the reply has no "data" key, since the initializer sets null and Gson assigns only
     * keys that are present.
     */
    @SerializedName("data")
    @Expose
    private List<MatchStat> data = null;

    public boolean isSuccess() {
        return success;
    }

    public List<MatchStat> getData() {
        return data;
    }

    /**
     * Three fixed title and data pairs rather than a list, so adding a fourth tab means adding new
     * fields and getters.
     */
    public static class MatchStat {

        @SerializedName("MatchDetail")
        @Expose
        private String matchDetail;
        @SerializedName("Tab1Title")
        @Expose
        private String tab1Title;
        @SerializedName("Tab1Data")
        @Expose
        private String tab1Data;
        @SerializedName("Tab2Title")
        @Expose
        private String tab2Title;
        @SerializedName("Tab2Data")
        @Expose
        private String tab2Data;
        @SerializedName("Tab3Title")
        @Expose
        private String tab3Title;
        @SerializedName("Tab3Data")
        @Expose
        private String tab3Data;

        public String getMatchDetail() {
            return matchDetail;
        }

        public String getTab1Title() {
            return tab1Title;
        }

        public String getTab1Data() {
            return tab1Data;
        }

        public String getTab2Title() {
            return tab2Title;
        }

        public String getTab2Data() {
            return tab2Data;
        }

        public String getTab3Title() {
            return tab3Title;
        }

        public String getTab3Data() {
            return tab3Data;
        }
    }
}
