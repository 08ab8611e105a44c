/*
 * Declares the HTTP endpoints the app calls, for Retrofit to turn into an implementation. Each
 * method returns a Call that does nothing until it is executed or enqueued, and its reply body is
 * converted into the named model class. Paths have no leading slash, so they resolve relative to
 * the base URL the Retrofit instance is built with. Match, player and news calls carry no explicit
 * headers, while user and chat calls set Content-Type to JSON.
 */
package api;

import match.model.LiveLine;
import match.model.LiveSeries;
import match.model.MatchInfo;
import match.model.MatchOddsResponse;
import match.model.MatchStatsResponse;
import match.model.NewsResponse;
import match.model.PointsTable;
import app.chat.model.BasicResponse;
import app.chat.model.ChatListResponse;
import app.chat.model.ChatMessagesResponse;
import app.chat.model.LoginResponse;
import player.stats.AllMatchesResponse;
import player.stats.LiveMatchData;
import player.stats.PlayersResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

import java.util.ArrayList;
import java.util.Map;

public interface ApiService {
    /**
     * The map is sent as the request body, so each key and value becomes one string field of a
     * flat object, and nested values cannot be expressed.
     */
    @POST("SeriesMatches")
    Call<ArrayList<MatchInfo>> getSeriesMatches(@Body Map<String, String> body);

    @POST("LiveLine_Match")
    Call<ArrayList<LiveMatchData>> getLiveLineMatch(@Body Map<String, String> body);

    @POST("MatchOdds")
    Call<MatchOddsResponse> getMatchOdds(@Body Map<String, String> body);

    @POST("MatchStats")
    Call<MatchStatsResponse> getMatchStats(@Body Map<String, String> body);

    @POST("MatchResults")
    Call<AllMatchesResponse> getMatchResults(@Body Map<String, String> body);

    @POST("GetAllPlayers")
    Call<PlayersResponse> getAllPlayers(@Body Map<String, String> body);

    @POST("Pointstable")
    Call<PointsTable> getPointsTable(@Body Map<String, String> body);

    @POST("users/create")
    @Headers("Content-Type:application/json")
    Call<BasicResponse> createUser(@Body Map<String, String> body);

    @POST("ForgotPasswordColor")
    @Headers("Content-Type:application/json")
    Call<BasicResponse> forgotPassword(@Body Map<String, String> body);

    @POST("users/login")
    @Headers("Content-Type:application/json")
    Call<LoginResponse> loginUser(@Body Map<String, String> body);

    /**
     * The reply is typed as Object, so the converter yields an untyped structure and callers must
     * inspect it themselves.
     */
    @POST("chat/sendMessage")
    @Headers("Content-Type:application/json")
    Call<Object> sendMessage(@Body Map<String, String> body);

    /**
     * Each map entry becomes a query parameter of the GET request; the Content-Type header is
     * still sent even though the request has no body.
     */
    @GET("chat/getMessages")
    @Headers("Content-Type:application/json")
    Call<ChatMessagesResponse> getChatMessages(@QueryMap Map<String, String> params);

    @GET("chat/getRecentChats")
    @Headers("Content-Type:application/json")
    Call<ChatListResponse> getRecentChats(@QueryMap Map<String, String> params);

    @POST("LiveSeries")
    Call<ArrayList<LiveSeries>> getLiveSeries();

    @GET("upcomingMatches")
    Call<AllMatchesResponse> getUpcomingMatches();

    @GET("SportsNews")
    Call<NewsResponse> getSportsNews();

    @GET("LiveLine")
    Call<ArrayList<LiveLine>> getLiveLine();

    @POST("Register")
    @Headers("Content-Type:application/json")
    Call<Object> registerUser(@Body Map<String, String> body);

    @DELETE("chat/deleteChat")
    @Headers("Content-Type:application/json")
    Call<ChatListResponse> deleteChat(@QueryMap Map<String, String> params);
}
