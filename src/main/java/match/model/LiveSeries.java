/*
 * Gson maps each element of the live series array onto these two private fields by their JSON
 * keys, "seriesid" and "Title"; the getters only read them back.
 */
package match.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One series of the LiveSeries reply (a JSON array of these).
 */
public class LiveSeries {

    @SerializedName("seriesid")
    @Expose
    private String seriesId;
    @SerializedName("Title")
    @Expose
    private String title;

    public String getSeriesId() {
        return seriesId;
    }

    public String getTitle() {
        return title;
    }
}
