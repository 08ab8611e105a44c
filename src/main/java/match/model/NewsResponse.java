/*
 * Gson reads a getSportsNews reply into a success flag and a list of NewsItem, each holding a
 * title, a description and an image URL as plain strings.
 */
package match.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of getSportsNews: the news items, in the order the server sends them.
 */
public class NewsResponse {

    @SerializedName("success")
    @Expose
    private boolean success;
    /**
     * Has no initializer, so the list is null both when "data" is absent and when its value is
     * JSON null.
     */
    @SerializedName("data")
    @Expose
    private List<NewsItem> data;

    public boolean isSuccess() {
        return success;
    }

    public List<NewsItem> getData() {
        return data;
    }

    /**
     * One news story. image is a full URL.
     */
    public static class NewsItem {

        @SerializedName("title")
        @Expose
        private String title;
        @SerializedName("description")
        @Expose
        private String description;
        @SerializedName("image")
        @Expose
        private String image;

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }

        public String getImage() {
            return image;
        }
    }
}
