/*
 * One element of the getLiveLineMatch reply, keeping jsondata and jsonruns as plain strings; Gson
 * expects string values under those keys.
 */
package player.stats;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LiveMatchData {



    @SerializedName("jsonruns")
    @Expose
    private String jsonruns;
    @SerializedName("Appversion")
    @Expose
    private Object appversion;
    @SerializedName("jsondata")
    @Expose
    private String jsondata;





    public String getJsonData() {
        return jsondata;
    }


    public String getJsonRuns() {
        return jsonruns;
    }
}
