/*
 * Shows a live cricket scorecard for the match in HomeActivity.matchId and keeps it current from
 * two sources: a socket.io "broadcastScore" push channel and a one-second Retrofit poll used while
 * that channel is down or refused. onCreateView binds the views, sets up the footer or banner,
 * subscribes to pushes and fetches once. After that, the socket listeners start or stop the
 * poller. The poll callback in fetchScores and broadcastScoreListener parse different payload
 * classes but write the same views. They also share lastStatus and the two team image names, so a
 * status or image first seen by one source counts as known to the other. A changed status can
 * bounce the status line and be read aloud through the TextToSpeech that onResume creates and
 * onPause shuts down.
 */
package com.selveno.livescores.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.ads.AdView;
import com.selveno.R;
import com.selveno.activity.HomeActivity;
import com.selveno.utility.CricColor;
import com.selveno.utility.SpringInterpolator;

import match.model.AdItem;
import match.model.MatchDetails;
import match.model.LiveMatchInfo;
import match.model.ScoreDetails;
import match.model.ScoreWrapper;
import player.stats.LiveMatchData;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * Relies on inherited helpers (isNetworkAvailable, createApi, baseURL, teamURL, startRefreshing,
 * stopRefreshing) and overrides the inherited openUrl. All view writes happen on the UI thread,
 * either in Retrofit callbacks or through runOnUiThread.
 */
public class LiveFragment extends BaseFragment {
    /**
     * Banner shown when no footer image URL is stored; loadFooter makes it and footerImage
     * mutually exclusive, and loadAds fills it.
     */
    public AdView adView;
    public ImageView footerImage;
    private NestedScrollView scrollView;
    private TextView favourite;
    private TextView strikerBatsman, batsman, bowlerStatus, matchStatus, strikerRuns, strikerBalls, nonStrikerRuns, nonStrikerBalls;
    private TextView teamA, teamB, overs, rateA, rateB, score, scoreB, session, sessionB, sessionOver, currentRunRate, requiredRunRate, strikeRateStriker, strikeRateOther;
    private TextView sessionRunX, sessionBallX, summary;
    private ImageView teamAImage, teamBImage;
    private LinearLayout sixBallsLayout;
    private CheckBox speakerCheckBox;
    private TextToSpeech textToSpeech;
    private LinearLayout odiLayout, testLayout;
    private LinearLayout adsLayout;

    private TextView testTeamA, testTeamB, testTeamARateOne, testTeamARateTwo, testTeamBRateOne, testTeamBRateTwo, drawRateA, drawRateB;
    private TextView strikerFours, nonStrikerFours, strikerSixes, nonStrikerSixes;

    /**
     * Set on every successful poll response. It is true when the polled status differs from
     * lastStatus, ignoring case, or when no status was known. updateMatch and the polling
     * interstitial check read it.
     */
    private boolean isNewStatus;
    /**
     * An empty lastStatus means no status has been seen yet. Both the poll and push paths
     * overwrite it, so a status delivered by push is not "new" to the next poll, and the reverse
     * also holds.
     */
    private String lastStatus = "", currentStatus = "";
    /**
     * Last image names loaded into the two team ImageViews. Glide is only called when an incoming
     * name differs, so a poll every second with an unchanged name triggers no reload.
     */
    public String teamAImageUrl = "", teamBImageUrl = "";
    private TextView firstBallScore, secondBallScore, thirdBallScore, fourthBallScore, fifthBallScore, sixthBallScore;
    private TextView targetText;
    private Animation bounceAnimation;
    private SharedPreferences preferences;
    private View rootView;
    /**
     * Non-null exactly while polling is scheduled. startPolling and stopPolling are synchronized
     * on the fragment and use it as the on/off flag, because they are called from socket listener
     * threads as well as lifecycle methods.
     */
    private ScheduledExecutorService scheduler;
    private ScheduledFuture<?> pollingTask;
    private SwipeRefreshLayout swipeRefresh;
    /**
     * Activity captured in initViews. Every team image load through Glide is bound to it.
     */
    private Context context7;

    /**
     * Counterpart of isNewStatus for the push path: written in broadcastScoreListener and read by
     * updateLiveMatch.
     */
    private boolean isNewStatusUpdate = false;

    /**
     * Looks up the views and installs the touch, refresh and colour handlers. It must run before
     * any fetch or push, since those write to these fields and the fields stay null until here.
     */
    private void initViews(View view) {
        context7 = getActivity();
        footerImage = (ImageView) view.findViewById(R.id.adCustomeFooter);
        adsLayout = (LinearLayout) view.findViewById(R.id.llAds);
        currentRunRate = (TextView) view.findViewById(R.id.ccRR);
        score = (TextView) view.findViewById(R.id.score);
        requiredRunRate = (TextView) view.findViewById(R.id.RRR);
        strikeRateStriker = (TextView) view.findViewById(R.id.srStriker);
        strikeRateOther = (TextView) view.findViewById(R.id.srOther);
        speakerCheckBox = (CheckBox) view.findViewById(R.id.Speaker);
        adView = (AdView) view.findViewById(R.id.adView);
        testLayout = (LinearLayout) view.findViewById(R.id.llTest);
        odiLayout = (LinearLayout) view.findViewById(R.id.llODI);
        testTeamA = (TextView) view.findViewById(R.id.TestTeamA);
        testTeamB = (TextView) view.findViewById(R.id.TestTeamB);
        testTeamARateOne = (TextView) view.findViewById(R.id.TestTeamARate1);
        testTeamARateTwo = (TextView) view.findViewById(R.id.TestTeamARate2);
        testTeamBRateOne = (TextView) view.findViewById(R.id.TestTeamBRate1);
        testTeamBRateTwo = (TextView) view.findViewById(R.id.TestTeamBRate2);
        drawRateA = (TextView) view.findViewById(R.id.drawRateA);
        drawRateB = (TextView) view.findViewById(R.id.drawRateB);
        strikerFours = (TextView) view.findViewById(R.id.striker4s);
        nonStrikerFours = (TextView) view.findViewById(R.id.nonstriker4s);
        strikerSixes = (TextView) view.findViewById(R.id.strikerSix);
        nonStrikerSixes = (TextView) view.findViewById(R.id.nonstrikerSix);
        scrollView = (NestedScrollView) view.findViewById(R.id.scrollView);
        summary = (TextView) view.findViewById(R.id.summary);
        TextView addContent = (TextView) view.findViewById(R.id.addContent);
        teamA = (TextView) view.findViewById(R.id.teama);
        teamB = (TextView) view.findViewById(R.id.teamb);
        overs = (TextView) view.findViewById(R.id.overs);
        score = (TextView) view.findViewById(R.id.score);
        scoreB = (TextView) view.findViewById(R.id.scoreb);
        rateA = (TextView) view.findViewById(R.id.rateA);
        rateB = (TextView) view.findViewById(R.id.rateB);
        favourite = (TextView) view.findViewById(R.id.fav);
        sessionOver = (TextView) view.findViewById(R.id.sessionover);
        session = (TextView) view.findViewById(R.id.session);
        sessionB = (TextView) view.findViewById(R.id.sessionb);
        sessionRunX = (TextView) view.findViewById(R.id.sessionrunx);
        sessionBallX = (TextView) view.findViewById(R.id.sessionballx);
        bowlerStatus = (TextView) view.findViewById(R.id.bowlerstatus);
        bowlerStatus = (TextView) view.findViewById(R.id.bowlerstatus);
        strikerBatsman = (TextView) view.findViewById(R.id.strikerbatsman);
        batsman = (TextView) view.findViewById(R.id.batsman);
        strikerRuns = (TextView) view.findViewById(R.id.strikerruns);
        strikerBalls = (TextView) view.findViewById(R.id.strikerballs);
        nonStrikerRuns = (TextView) view.findViewById(R.id.nonstrikerruns);
        nonStrikerBalls = (TextView) view.findViewById(R.id.nonstrikerballs);
        sixBallsLayout = (LinearLayout) view.findViewById(R.id.layout6Balls);
        targetText = (TextView) view.findViewById(R.id.target);
        firstBallScore = (TextView) view.findViewById(R.id.textFirstballScore);
        secondBallScore = (TextView) view.findViewById(R.id.textSecondballScore);
        thirdBallScore = (TextView) view.findViewById(R.id.textThirdballScore);
        fourthBallScore = (TextView) view.findViewById(R.id.textFourthballScore);
        fifthBallScore = (TextView) view.findViewById(R.id.textFifthballScore);
        sixthBallScore = (TextView) view.findViewById(R.id.textSixthballScore);
        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);

        firstBallScore = (TextView) view.findViewById(R.id.textFirstballScore);
        secondBallScore = (TextView) view.findViewById(R.id.textSecondballScore);
        thirdBallScore = (TextView) view.findViewById(R.id.textThirdballScore);
        fourthBallScore = (TextView) view.findViewById(R.id.textFourthballScore);
        fifthBallScore = (TextView) view.findViewById(R.id.textFifthballScore);
        sixthBallScore = (TextView) view.findViewById(R.id.textSixthballScore);

        teamAImage = (ImageView) view.findViewById(R.id.img_teamA);
        teamBImage = (ImageView) view.findViewById(R.id.img_teamB);

        matchStatus = (TextView) view.findViewById(R.id.textView99);
        // Lets the status text scroll inside its own bounds when it is longer than the view.
        matchStatus.setMovementMethod(new ScrollingMovementMethod());

        // Any touch on the page allows the status view's parent to intercept again, undoing the
        // block set when the status text itself is touched. Returning false lets the event
        // continue to normal handling, so the page still scrolls.
        scrollView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                matchStatus.getParent().requestDisallowInterceptTouchEvent(false);
                return false;
            }
        });

        matchStatus.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Disallow the touch request for parent scroll on touch of child view
                matchStatus.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });

        // Loaded once and reused for every status bounce. Both update methods return early when it
        // is null.
        bounceAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.bounce);


        // Pull-to-refresh fetches with animate false, so a status change it finds is recorded but
        // neither bounces nor is spoken.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                fetchScores(false);
            }
        });


        swipeRefresh.setColorSchemeResources(R.color.colorPrimaryDark_trans,
                R.color.colorAccent,
                R.color.colorPrimaryDark,
                R.color.box_bg);


    }

    /**
     * Speaks Score only when the speaker box is checked. "4-4-4" becomes "4 run" and "6-6-6"
     * becomes "6 run". A single digit from "0" to "6" gets " run" appended, so "3" is spoken as "3
     * run". Any other text, including those two mapped values, is spoken unchanged. QUEUE_FLUSH
     * drops whatever is still being spoken, so only the latest status is heard. A null Score or a
     * null textToSpeech (before onResume) throws, and the catch swallows it silently.
     */
    private void speakScore(String Score) {
        try {
            if (speakerCheckBox.isChecked()) {
                String msg = "";
                if (Score.equalsIgnoreCase("4-4-4")) {
                    msg = "4 run";
                } else if (Score.equalsIgnoreCase("6-6-6")) {
                    msg = "6 run";
                } else {
                    msg = Score;
                }
                if (Score.equalsIgnoreCase("0")
                        || Score.equalsIgnoreCase("1")
                        || Score.equalsIgnoreCase("2")
                        || Score.equalsIgnoreCase("3")
                        || Score.equalsIgnoreCase("4")
                        || Score.equalsIgnoreCase("5")
                        || Score.equalsIgnoreCase("6")) {
                    textToSpeech.speak(msg + " run", TextToSpeech.QUEUE_FLUSH, null);

                } else {
                    textToSpeech.speak(msg, TextToSpeech.QUEUE_FLUSH, null);

                }
            }
        } catch (Exception ex) {

        }
    }

    /**
     * Requests the live line for HomeActivity.matchId and, on HTTP 200, fills the scorecard from
     * the first list element. Its jsonData string is parsed as AdItem for match info and its
     * jsonRuns string as ScoreWrapper for odds and session figures. animate is true only when
     * called by the poller. With no network, no request is made and nothing here calls
     * stopRefreshing.
     */
    private void fetchScores(final boolean animate) {
        try {

            if (isNetworkAvailable()) {
                HashMap<String, String> options = new HashMap<>();
                // The numeric match id is sent as a string under the "MatchId" option key.
                options.put("MatchId", HomeActivity.matchId + "");
                createApi(baseURL()).getLiveLineMatch(options).enqueue(new retrofit2.Callback<ArrayList<LiveMatchData>>() {
                    @Override
                    public void onResponse(retrofit2.Call<ArrayList<LiveMatchData>> call, final retrofit2.Response<ArrayList<LiveMatchData>> response) {
                        try {
                            // Any other status code skips the view updates and only stops the
                            // refresh spinner below.
                            if (response.code() == 200) {
                                AdItem adItem = new com.google.gson.Gson().fromJson(response.body().get(0).getJsonData(), AdItem.class);
                                // These returns leave the callback before stopRefreshing at its
                                // end, so the spinner is left as it was.
                                if (response.body().get(0).getJsonData() == null) {
                                    return;
                                }
                                if (response.body().get(0).getJsonRuns() == null) {
                                    return;
                                }
                                ScoreWrapper scoreWrapperDetails = new com.google.gson.Gson().fromJson(response.body().get(0).getJsonRuns(), ScoreWrapper.class);
                                final LiveMatchInfo match = adItem.getMatchInfo();
                                final ScoreDetails details = scoreWrapperDetails.getScoreDetails();

                                // The views are written in sequence inside one try. An exception
                                // part-way, such as a missing "|" below, leaves the earlier views
                                // updated and the later ones showing the previous response.
                                strikerFours.setText(match.getStrikerFours());
                                nonStrikerFours.setText(match.getNonStrikerFours());
                                strikerSixes.setText(match.getStrikerSixes());
                                nonStrikerSixes.setText(match.getNonStrikerSixes());

                                // A match type of "Test", ignoring case, shows the Test layout
                                // with its two rate pairs and draw rates. Any other type hides it
                                // and shows the other layout instead.
                                if (match.getMatchType().equalsIgnoreCase("Test")) {
                                    odiLayout.setVisibility(View.GONE);
                                    testLayout.setVisibility(View.VISIBLE);
                                    testTeamA.setText(match.getTestTeamA());
                                    testTeamB.setText(match.getTestTeamB());
                                    testTeamARateOne.setText(match.getTestTeamARateOne());
                                    testTeamARateTwo.setText(match.getTestTeamARateTwo());
                                    testTeamBRateOne.setText(match.getTestTeamBRateOne());
                                    testTeamBRateTwo.setText(match.getTestTeamBRateTwo());
                                    drawRateA.setText(match.getDrawRateA());
                                    drawRateB.setText(match.getDrawRateB());
                                } else {
                                    testLayout.setVisibility(View.GONE);
                                    odiLayout.setVisibility(View.VISIBLE);
                                }


                                // Example: the first response has "Over" and lastStatus is empty,
                                // so the status is new and is stored. A next response of "over"
                                // matches ignoring case and is not new. A following "Wicket" is
                                // new and replaces it. A response whose status is empty leaves
                                // lastStatus empty, so the next response again counts as new.
                                if (lastStatus.equalsIgnoreCase("")) {
                                    isNewStatus = true;
                                    lastStatus = match.getStatus();
                                } else {
                                    currentStatus = match.getStatus();
                                    if (currentStatus.equalsIgnoreCase(lastStatus)) {
                                        isNewStatus = false;
                                    } else {
                                        isNewStatus = true;
                                        lastStatus = match.getStatus();
                                    }
                                }


                                // The interstitial needs three things at once: the status contains
                                // "break" or "time" (case-sensitive), the last balls are not
                                // "------", and total balls is "00". It shows once, when the
                                // status turns to the break, not on every one-second poll after.
                                if (isNewStatus && (match.getStatus().contains("break") || match.getStatus().contains("time"))) {
                                    // "------".split("-") gives no parts, so this is the payload
                                    // with no balls recorded yet, and it never triggers the ad.
                                    if (!match.getLastBalls().equalsIgnoreCase("------")) {
                                        if (match.getTotalBalls().equalsIgnoreCase("00")) {
                                            showInterstitialAd();
                                        }
                                    }
                                }

                                // Scores, overs and updateMatch are only applied when the status
                                // text is non-empty. For example, overs "12.3" is shown as "12.3
                                // Overs".
                                if (matchStatus.getText() != null && match.getStatus().length() > 0) {
                                    score.setText(match.getScoreA());
                                    scoreB.setText(match.getScoreB());
                                    overs.setText(match.getOvers() + " Overs");

                                    updateMatch(match, animate);
                                }

                                if (getActivity() != null) {
                                    // An empty team A image name is ignored and keeps the current
                                    // picture. A new name is appended to teamURL() and loaded with
                                    // the launcher icon as placeholder and error image.
                                    if (!TextUtils.isEmpty(match.getTeamAImage())) {
                                        if (!match.getTeamAImage().equals(teamAImageUrl)) {
                                            teamAImageUrl = match.getTeamAImage();
                                            com.bumptech.glide.request.RequestOptions options = new com.bumptech.glide.request.RequestOptions()
                                                    .placeholder(R.mipmap.ic_launcher)
                                                    .fitCenter()
                                                    .error(R.mipmap.ic_launcher);
                                            com.bumptech.glide.Glide.with(context7).load(teamURL() + match.getTeamAImage()).apply(options).into(teamAImage);
                                        }
                                    }
                                }

                                if (getActivity() != null) {
                                    // Unlike team A, an empty name is not filtered here. Any name
                                    // that differs from teamBImageUrl, including "", is stored and
                                    // loaded, and a null name throws into the outer catch.
                                    if (!match.getTeamBImage().equals(teamBImageUrl)) {
                                        teamBImageUrl = match.getTeamBImage();
                                        com.bumptech.glide.request.RequestOptions options = new com.bumptech.glide.request.RequestOptions()
                                                .placeholder(R.mipmap.ic_launcher)
                                                .fitCenter()
                                                .error(R.mipmap.ic_launcher);
                                        com.bumptech.glide.Glide.with(context7).load(teamURL() + match.getTeamBImage()).apply(options).into(teamBImage);
                                    }
                                }


                                try {
                                    // Only the text before the first "|" is parsed. split takes a
                                    // regular expression, so the "." in "C.RR" and "R.RR" matches
                                    // any character. Example: "C.RR: 7.50, R.RR: 8.20|x" gives the
                                    // parts ": 7.50, " and ": 8.20". With colons and commas
                                    // removed and the result trimmed, this shows "Current Run Rate
                                    // 7.50" and "R.R.R : 8.20". Without a "|", indexOf is -1,
                                    // substring throws, and both rate views keep their old text.
                                    if (match.getRunRates().substring(0, match.getRunRates().indexOf("|")).contains("C.RR")) {
                                        try {
                                            String[] rates = match.getRunRates()
                                                    .substring(0, match.getRunRates().indexOf("|"))
                                                    .split("C.RR")[1].split("R.RR");
                                            String rate = rates[0];

                                            String newRate = "";

                                            if (rate.contains(":")) {
                                                newRate = rate.replace(":", "");
                                                if (newRate.contains(",")) {
                                                    newRate = newRate.replace(",", "");
                                                }
                                            } else {
                                                newRate = rate;
                                            }
                                            currentRunRate.setText("Current Run Rate " + newRate.trim());

                                            // The default is used when no "R.RR" part follows. For
                                            // example, "C.RR: 5.00|" splits into one part and
                                            // shows "R.R.R : 0.0".
                                            String mewRRrate = "0.0";

                                            try {
                                                if (rates.length >= 2 && rates[1] != null) {
                                                    String rrrRate = rates[1];

                                                    if (rrrRate.contains(":")) {
                                                        mewRRrate = rrrRate.replace(":", "");
                                                        if (mewRRrate.contains(",")) {
                                                            mewRRrate = mewRRrate.replace(",", "");
                                                        }
                                                    } else {
                                                        mewRRrate = rrrRate;
                                                    }
                                                }
                                            } catch (Exception ex) {

                                            }
                                            requiredRunRate.setText("R.R.R : " + mewRRrate.trim());
                                        } catch (Exception ex) {

                                        }
                                    }

                                } catch (Exception ex) {

                                }

                                // The batsmen field is "striker|other". For example, "X|Y" writes
                                // "X" and "Y". Without "|", substring(0, -1) throws and the outer
                                // catch ends the update here.
                                strikerBatsman.setText(match.getBatsmen().substring(0, match.getBatsmen().indexOf("|")));
                                batsman.setText(match.getBatsmen().substring(match.getBatsmen().indexOf("|") + 1));

                                // The stats field holds runs before "|" and balls after it, each
                                // as a non-striker,striker pair. For example, "34,21|12,15" gives
                                // non-striker 34 from 12 balls and striker 21 from 15. A part with
                                // only one value makes index 1 throw, which ends the update in the
                                // outer catch.
                                String player1Stats = match.getBatsmanStats().substring(0, match.getBatsmanStats().indexOf("|"));
                                if (player1Stats != null && player1Stats.length() > 0) {
                                    String[] player1Score = player1Stats.split(",");
                                    if (player1Score.length > 0) {
                                        if (player1Score[0] != null)
                                            nonStrikerRuns.setText(player1Score[0]);
                                        if (player1Score[1] != null)
                                            strikerRuns.setText(player1Score[1]);
                                    }
                                }

                                String player2Stats = match.getBatsmanStats().substring(match.getBatsmanStats().indexOf("|") + 1);
                                if (player2Stats != null && player2Stats.length() > 0) {
                                    // The length and null checks use the split of player1Stats,
                                    // while the values written come from splitting player2Stats.
                                    String[] player2Score = player1Stats.split(",");
                                    if (player2Score.length > 0) {
                                        if (player2Score[0] != null)
                                            nonStrikerBalls.setText(player2Stats.split(",")[0]);
                                        if (player2Score[1] != null)
                                            strikerBalls.setText(player2Stats.split(",")[1]);
                                    }
                                }

                                try {
                                    // Strike rates are computed from the runs and balls just
                                    // written above. Text containing "-" or empty text skips the
                                    // calculation.
                                    if (!strikerRuns.getText().toString().contains("-") && !TextUtils.isEmpty(strikerRuns.getText()) && !TextUtils.isEmpty(strikerBalls.getText())) {
                                        double runs = Integer.parseInt(strikerRuns.getText().toString().trim());
                                        double balls = Integer.parseInt(strikerBalls.getText().toString().trim());
                                        // Example: 21 runs from 15 balls gives 21 / 15 * 100 =
                                        // 140.0, cut to int 140 and shown as "140.0"; 34 from 12
                                        // shows "283.0". Double division by zero balls does not
                                        // throw. With runs above zero, Infinity is cut to
                                        // Integer.MAX_VALUE and shown as "2.147483647E9"; 0 from 0
                                        // is NaN and shows "0.0". Non-numeric text throws
                                        // NumberFormatException, and the catch sets both rates to
                                        // "0.0".
                                        double srStriker = (int) (runs / balls * 100.0);
                                        strikeRateStriker.setText("" + srStriker);
                                    }
                                    if (!nonStrikerRuns.getText().toString().contains("-") && !TextUtils.isEmpty(nonStrikerRuns.getText()) && !TextUtils.isEmpty(nonStrikerBalls.getText())) {
                                        double runs = Integer.parseInt(nonStrikerRuns.getText().toString().trim());
                                        double balls = Integer.parseInt(nonStrikerBalls.getText().toString().trim());
                                        double srNonStriker = (int) (runs / balls * 100.0);
                                        strikeRateOther.setText("" + srNonStriker);
                                    }
                                } catch (Exception ex) {
                                    strikeRateOther.setText("0.0");
                                    strikeRateStriker.setText("0.0");
                                }

                                bowlerStatus.setText(match.getBowlerStatus());
                                // A null, empty or "0" total ball count hides the target and the
                                // required rate. "00" leaves both views as they were. Any other
                                // count computes the chase line.
                                if (match.getTotalBalls() != null) {
                                    if (!match.getTotalBalls().equalsIgnoreCase("")) {
                                        if (!match.getTotalBalls().equalsIgnoreCase("0")) {
                                            if (!match.getTotalBalls().equalsIgnoreCase("00")) {
                                                try {
                                                    targetText.setVisibility(View.VISIBLE);
                                                    requiredRunRate.setVisibility(View.VISIBLE);
                                                    // Example: total balls "120", scoreB "150/6", scoreA
                                                    // "98/3" and overs "12.3" give requiredRuns = 150 -
                                                    // 98 + 1 = 53 and ballsToGo = 120 - 12 * 6 - 3 = 45.
                                                    // This shows "<teamA> needs 53 runs in 45 balls to
                                                    // win". A score without "/" or overs without "."
                                                    // throws inside this try. The target view is still
                                                    // made visible but keeps its old text.
                                                    int requiredRuns = Integer.parseInt(match.getScoreB().substring(0, match.getScoreB().indexOf("/"))) - Integer.parseInt(match.getScoreA().substring(0, match.getScoreA().indexOf("/"))) + 1;
                                                    int ballsToGo = Integer.parseInt(match.getTotalBalls()) - Integer.parseInt(match.getOvers().substring(0, match.getOvers().indexOf("."))) * 6
                                                            - Integer.parseInt(match.getOvers().substring(match.getOvers().indexOf(".") + 1));

                                                    targetText.setText(match.getTeamA() + " needs " + requiredRuns + " runs in " + ballsToGo + " balls to win");
                                                } catch (Exception ex) {

                                                }

                                            }
                                        } else {
                                            requiredRunRate.setVisibility(View.GONE);
                                            targetText.setVisibility(View.GONE);
                                        }

                                    } else {
                                        targetText.setVisibility(View.GONE);
                                        requiredRunRate.setVisibility(View.GONE);
                                    }

                                } else {
                                    targetText.setVisibility(View.GONE);
                                    requiredRunRate.setVisibility(View.GONE);
                                }


                                // These odds and session fields come from the ScoreWrapper parse,
                                // not from match info. A null summary throws on trim, and the
                                // outer catch skips the six-ball toggle below.
                                rateA.setText(details.getRateA());
                                rateB.setText(details.getRateB());
                                session.setText(details.getSession());
                                sessionB.setText(details.getSessionB());
                                sessionOver.setText(details.getSessionOver());
                                favourite.setText(details.getFavourite());
                                summary.setText(details.getSummary().trim());
                                sessionRunX.setText(details.getSessionRunX());
                                sessionBallX.setText(details.getSessionBallX());
                                // A bowler status of "0" hides the last-six-balls strip; any other
                                // value shows it.
                                if (match.getBowlerStatus().equalsIgnoreCase("0")) {
                                    sixBallsLayout.setVisibility(View.GONE);
                                } else {
                                    sixBallsLayout.setVisibility(View.VISIBLE);
                                }
                            }

                            // Reached after a full update or after a non-200 code, so the spinner
                            // from onCreateView or a pull stops in both cases.
                            stopRefreshing(swipeRefresh);
                        } catch (Exception ex) {
                            stopRefreshing(swipeRefresh);
                        }
                    }

                    @Override
                    public void onFailure(retrofit2.Call<ArrayList<LiveMatchData>> call, Throwable error) {
                        stopRefreshing(swipeRefresh);
                        Log.e("onFailure ", error.getMessage() + "");
                    }
                });
            }

        } catch (Exception ex) {

        }
    }


    /**
     * Writes the status, team names and last-six-balls strip. When animate is true, it also
     * bounces and speaks a new status. updateLiveMatch does the same for the push path, keyed on
     * isNewStatusUpdate instead.
     */
    private void updateMatch(LiveMatchInfo match, boolean animate) {
        matchStatus.setText(match.getStatus());
        teamA.setText(match.getTeamA());
        teamB.setText(match.getTeamB());

        if (match.getLastBalls() != null && !TextUtils.isEmpty(match.getLastBalls())) {
            // Example: "1-4-0-W-2-6" fills all six cells in lower case, with "W" shown as "w".
            // "1-4" fills only the first two, and the other cells keep their old text. split drops
            // trailing empty parts, so "------" yields no parts and writes nothing.
            String[] score = match.getLastBalls().split("-");
            if (score.length > 0) {
                firstBallScore.setText(score[0].toLowerCase());
                if (score.length > 1)
                    secondBallScore.setText(score[1].toLowerCase());
                if (score.length > 2)
                    thirdBallScore.setText(score[2].toLowerCase());
                if (score.length > 3)
                    fourthBallScore.setText(score[3].toLowerCase());
                if (score.length > 4)
                    fifthBallScore.setText(score[4].toLowerCase());
                if (score.length > 5)
                    sixthBallScore.setText(score[5].toLowerCase());
            }
        }

        // On the first load and on pull-to-refresh, animate is false, so the current animation is
        // left alone and nothing is spoken.
        if (animate) {
            if (isNewStatus) {
                if (bounceAnimation == null) {
                    return;
                }
                SpringInterpolator interpolator = new SpringInterpolator(0.2, 20);
                // A fresh interpolator is attached before each bounce.
                bounceAnimation.setInterpolator(interpolator);
                matchStatus.startAnimation(bounceAnimation);
                // The whole status text is spoken, which speakScore passes through unchanged
                // unless it is one of its mapped values.
                speakScore(match.getStatus());
            } else {
                if (bounceAnimation == null) {
                    return;
                }
                // Only an unchanged status clears it; a new one keeps its bounce.
                matchStatus.clearAnimation();
            }
        }
    }


    /**
     * Has no animate flag, so every applied push with a changed status bounces and is spoken, and
     * every unchanged one clears the animation.
     */
    private void updateLiveMatch(MatchDetails match) {
        matchStatus.setText(match.getStatus());
        teamA.setText(match.getTeamA());
        teamB.setText(match.getTeamB());

        if (match.getLastBalls() != null && !TextUtils.isEmpty(match.getLastBalls())) {
            String[] score = match.getLastBalls().split("-");
            if (score.length > 0) {
                firstBallScore.setText(score[0].toLowerCase());
                if (score.length > 1)
                    secondBallScore.setText(score[1].toLowerCase());
                if (score.length > 2)
                    thirdBallScore.setText(score[2].toLowerCase());
                if (score.length > 3)
                    fourthBallScore.setText(score[3].toLowerCase());
                if (score.length > 4)
                    fifthBallScore.setText(score[4].toLowerCase());
                if (score.length > 5)
                    sixthBallScore.setText(score[5].toLowerCase());
            }
        }

        // isNewStatusUpdate is set in broadcastScoreListener just before this method is called.
        if (isNewStatusUpdate) {
            if (bounceAnimation == null) {
                return;
            }
            SpringInterpolator interpolator = new SpringInterpolator(0.2, 20);
            bounceAnimation.setInterpolator(interpolator);
            matchStatus.startAnimation(bounceAnimation);
            speakScore(match.getStatus());
        } else {
            if (bounceAnimation == null) {
                return;
            }
            matchStatus.clearAnimation();
        }
    }

    /**
     * Polls every second with no initial delay. Polling starts only if the network is available at
     * the time of the call. While a schedule exists a further call does nothing.
     */
    private synchronized void startPolling() {
        try {

            // Without a network, no executor is created and scheduler stays null, so a later call
            // can still start polling.
            if (scheduler == null && isNetworkAvailable()) {
                scheduler = Executors.newSingleThreadScheduledExecutor();
                // The fixed rate does not wait for a response, because fetchScores only enqueues
                // an asynchronous call. A response slower than one second can therefore overlap
                // with the next request.
                pollingTask = scheduler.scheduleAtFixedRate(new Runnable() {

                    // The fetch is posted with runOnUiThread because it writes views. No fetch is
                    // posted when getActivity() is null.
                    public void run() {
                        // The timer runs on the executor thread. Each tick posts fetchScores to
                        // the UI thread, where the views can be written.
                        if (getActivity() != null)
                            getActivity().runOnUiThread(new Runnable() {
                                public void run() {
                                    try {
                                        fetchScores(true);

                                    } catch (Exception ex) {

                                    }
                                }
                            });
                    }

                }, 0, 1, TimeUnit.SECONDS);
            }
        } catch (Exception ex) {

        }
    }

    /**
     * cancel(true) stops further ticks and shutdownNow ends the executor. Resetting scheduler to
     * null lets a later startPolling create a new one. A fetch already posted to the UI thread can
     * still run once after this.
     */
    private synchronized void stopPolling() {
        if (scheduler != null) {
            pollingTask.cancel(true);
            scheduler.shutdownNow();
            scheduler = null;
        }
    }

    private void connectSocket() {
        try {
            // Does nothing if the socket was never created or is already connected. Otherwise it
            // connects, sends "CONNECTION_REQUEST" with an empty JSON object, and registers the
            // lifecycle listeners that switch polling on and off.
            if (socket != null && !socket.connected()) {
                socket.connect();
                JSONObject object = new JSONObject();
                socket.emit("CONNECTION_REQUEST", object);
                socket.on("CONNECTION_ESTABLISHED", connectionEstablishedListener);
                socket.on("disconnect", disconnectListener);
                socket.on("connect", connectListener);
                socket.on("connect_error", connectErrorListener);
                socket.on("reconnect", reconnectListener);
            }
        } catch (Exception ex) {
            Log.e(" Exception ", ex.getMessage() + "");
        }
    }

    /**
     * A non-empty FOOTER_URL preference replaces the banner with that image. Clicking the image
     * opens FOOTER_RED when that is set. An empty value shows the banner and hides the image. Null
     * preferences do nothing. A null activity makes getActivity().runOnUiThread throw, and the
     * catch swallows it.
     */
    private void loadFooter() {
        try {
            if (preferences != null) {
                if (!TextUtils.isEmpty(preferences.getString("FOOTER_URL", "")) && preferences.getString("FOOTER_URL", "").length() > 0) {
                    getActivity().runOnUiThread(new Runnable() {
                        public void run() {
                            try {
                                footerImage.setVisibility(View.VISIBLE);
                                adView.setVisibility(View.GONE);
                                // Both Glide caches are skipped, so each call downloads the image
                                // again and a changed image behind the same URL is shown.
                                com.bumptech.glide.Glide.with(getActivity())
                                        .load(preferences.getString("FOOTER_URL", "")).skipMemoryCache(true).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE).into(footerImage);
                                footerImage.setOnClickListener(new View.OnClickListener() {
                                    public void onClick(View v) {
                                        if (!TextUtils.isEmpty(preferences.getString("FOOTER_RED", ""))) {
                                            openUrl(preferences.getString("FOOTER_RED", ""));
                                        }
                                    }
                                });
                            } catch (Exception ex) {

                            }
                        }
                    });

                } else {
                    getActivity().runOnUiThread(new Runnable() {
                        public void run() {
                            adView.setVisibility(View.VISIBLE);
                            footerImage.setVisibility(View.GONE);
                        }
                    });

                }

            }
        } catch (Exception ex) {

        }
    }

    private void loadAds() {
        // The banner request is made on every view creation. The listener's only action is in
        // onAdLoaded.
        com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder()
                .build();
        adView.loadAd(adRequest);
        adView.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {

            }

            @Override
            public void onAdClosed() {

            }

            @Override
            public void onAdLeftApplication() {

            }

            @Override
            public void onAdLoaded() {
                // The ads container is shown only when FOOTER_MAIN is set and is not "1". An empty
                // value leaves it hidden.
                if (!TextUtils.isEmpty(preferences.getString("FOOTER_MAIN", ""))) {
                    if (!preferences.getString("FOOTER_MAIN", "").equals("1")) {
                        adsLayout.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onAdOpened() {

            }

            @Override
            public void onAdClicked() {

            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Socket is used through its Emitter base so that each listener can be removed by name.
        // broadcastScoreListener is removed along with the rest, since it may have been registered
        // by subscribeScores or connectionEstablishedListener.
        com.github.nkzawa.emitter.Emitter emitter = socket;
        if (emitter != null) {
            emitter.off("broadcastScore", broadcastScoreListener);
            // The listeners go first, so closing the socket starts no polling.
            emitter.off("CONNECTION_ESTABLISHED", connectionEstablishedListener);
            emitter.off("disconnect", disconnectListener);
            emitter.off("connect", connectListener);
            emitter.off("connect_error", connectErrorListener);
            emitter.off("reconnect", reconnectListener);
            // Disconnects only after every listener is detached, as described above.
            socket.disconnect();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                  Bundle savedInstanceState) {
        // The view is inflated with attachToRoot false; the fragment system attaches the returned
        // root.
        rootView = inflater.inflate(R.layout.fragment_liveline, container, false);
        try {
            // Preferences are read before loadFooter, which returns without effect when they are
            // null.
            preferences = CricColor.getInstance().getPreferences();
            initViews(rootView);
            loadFooter();
            // Subscribing comes before the first fetch, so pushes can start arriving while the
            // first poll response is pending. An exception at any step here skips the remaining
            // steps but still returns the layout.
            subscribeScores();
            // The spinner started here is stopped by the first fetch's callback.
            startRefreshing(swipeRefresh);
            fetchScores(false);
            loadAds();
        } catch (Exception ex) {

        }

        return rootView;
    }


    @Override
    public void openUrl(String url) {
        try {
            // An empty or null URL does nothing. A URL that no app can open makes startActivity
            // throw ActivityNotFoundException, which is swallowed.
            if (!TextUtils.isEmpty(url) && url.length() > 0) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                Uri uri = Uri.parse(url);
                i.setData(uri);
                getActivity().startActivity(i);
            }
        } catch (Exception ex) {

        }
    }

    @Override
    public void onPause() {
        // Polling stops whenever the fragment leaves the foreground. Socket listeners may start it
        // again later through startPolling.
        stopPolling();
        if (textToSpeech != null) {
            // The engine is released but the field keeps the object; onResume replaces it with a
            // new instance.
            textToSpeech.shutdown();
        }
        super.onPause();
    }

    @Override
    public void onResume() {

        // A new engine is built on every resume. It is set to UK English only when initialisation
        // does not report ERROR, and until then speech uses the engine default.
        textToSpeech = new TextToSpeech(getActivity(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status != TextToSpeech.ERROR) {
                    textToSpeech.setLanguage(Locale.UK);
                }
            }
        });
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
        // stopPolling is also called in onPause; its null check makes the second call a no-op.
        stopPolling();
    }

    /**
     * Socket listeners run on the socket client's thread rather than the UI thread. That is why
     * startPolling and stopPolling are synchronized, and why the timer posts its work to the UI
     * thread.
     */
    private com.github.nkzawa.emitter.Emitter.Listener disconnectListener = new com.github.nkzawa.emitter.Emitter.Listener() {
        @Override
        public void call(Object... args) {
            startPolling();
        }
    };
    private com.github.nkzawa.emitter.Emitter.Listener connectListener = new com.github.nkzawa.emitter.Emitter.Listener() {
        @Override
        public void call(Object... args) {
            // Object[].toString() prints the array type and hash, not the arguments.
            Log.e(" onConnect ", "" + args.toString());
            // Connected again after a drop: pushes resume, so polling ends.
            stopPolling();
            // pendingConnectLog is read and cleared only here; while it is true, the next connect
            // also logs connected().
            if (pendingConnectLog) {
                Log.e(" onConnect ", "" + socket.connected());
                pendingConnectLog = false;
            }
        }
    };
    private com.github.nkzawa.emitter.Emitter.Listener connectErrorListener = new com.github.nkzawa.emitter.Emitter.Listener() {
        @Override
        public void call(Object... args) {
            // A failed connection attempt falls back to polling, just as a disconnect does.
            startPolling();
        }
    };
    private com.github.nkzawa.emitter.Emitter.Listener reconnectListener = new com.github.nkzawa.emitter.Emitter.Listener() {
        @Override
        public void call(Object... args) {
            // Only logs. Polling is stopped by connectListener, not by this listener.
            Log.e(" onReconnection ", "" + args.toString());
        }
    };
    private com.github.nkzawa.emitter.Emitter.Listener connectionEstablishedListener = new com.github.nkzawa.emitter.Emitter.Listener() {
        @Override
        public void call(Object... args) {
            try {
                Log.e(" onConnectionEstb ", "" + socket.connected());
                // A String as the first argument is treated as a refusal, and polling starts. Any
                // other type subscribes to "broadcastScore" instead. An empty argument list throws
                // on args[0], and the outer catch then does nothing.
                if (args[0] instanceof String) {
                    startPolling();
                    Log.e(" Response [0]", "" + args[0]);
                } else {
                    try {
                        Log.e(" Response [1]", "" + args[0]);
                        socket.on("broadcastScore", broadcastScoreListener);
                    } catch (Exception ex) {
                        // If registering the push listener throws, polling covers the gap.
                        startPolling();
                    }
                }
            } catch (Exception ex) {

            }
        }
    };

    /**
     * Subscribes directly when connected() is true, otherwise goes through connectSocket. Nothing happens
     * without a network.
     */
    public void subscribeScores() {
        // A null socket makes connected() throw to the caller. In onCreateView, that exception
        // also skips the first fetch and the banner request.
        if (isNetworkAvailable()) {
            if (socket.connected()) {
                socket.on("broadcastScore", broadcastScoreListener);
            } else {
                connectSocket();
            }
        }
    }


    /**
     * Created in the instance initializer below, during construction and without connecting. If
     * the URI cannot be parsed, the field stays null and connectSocket returns without doing
     * anything.
     */
    private com.github.nkzawa.socketio.client.Socket socket;

    {
        try {
            socket = com.github.nkzawa.socketio.client.IO.socket("http://score-server.example:3021/");
        } catch (URISyntaxException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Each push carries one JSON match object in args[0]. It is parsed with Gson on the UI thread,
     * and only a payload whose matchId equals HomeActivity.matchId updates the views.
     */
    private com.github.nkzawa.emitter.Emitter.Listener broadcastScoreListener = new com.github.nkzawa.emitter.Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            try {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // A null args[0] throws here inside the posted Runnable, which has no
                        // catch around this line.
                        final MatchDetails liveMatchData = new com.google.gson.Gson().fromJson(args[0].toString(), MatchDetails.class);
                        if (liveMatchData == null) {
                            return;
                        }
                        // HomeActivity.matchId is held as a string and parsed for each push, so
                        // pushes for other matches are ignored silently.
                        if (liveMatchData.getMatchId() == Integer.parseInt(HomeActivity.matchId)) {

                            Log.e(" stream Line", "" + args[0].toString());


                            strikerFours.setText(liveMatchData.getStrikerFours());
                            nonStrikerFours.setText(liveMatchData.getNonStrikerFours());
                            strikerSixes.setText(liveMatchData.getStrikerSixes());
                            nonStrikerSixes.setText(liveMatchData.getNonStrikerSixes());


                            if (liveMatchData.getMatchType().equalsIgnoreCase("Test")) {
                                odiLayout.setVisibility(View.GONE);
                                testLayout.setVisibility(View.VISIBLE);

                                testTeamA.setText(liveMatchData.getTestTeamA());
                                testTeamB.setText(liveMatchData.getTestTeamB());
                                testTeamARateOne.setText(liveMatchData.getTestTeamARateOne());
                                testTeamARateTwo.setText(liveMatchData.getTestTeamARateTwo());
                                testTeamBRateOne.setText(liveMatchData.getTestTeamBRateOne());
                                testTeamBRateTwo.setText(liveMatchData.getTestTeamBRateTwo());
                                drawRateA.setText(liveMatchData.getDrawRateA());
                                drawRateB.setText(liveMatchData.getDrawRateB());
                            } else {
                                testLayout.setVisibility(View.GONE);
                                odiLayout.setVisibility(View.VISIBLE);
                            }




                            // Same change detection as the poll path. It writes isNewStatusUpdate
                            // instead of isNewStatus, but shares lastStatus with that path.
                            if (!lastStatus.equalsIgnoreCase("")) {
                                currentStatus = liveMatchData.getStatus();
                                if (currentStatus.equalsIgnoreCase(lastStatus)) {
                                    isNewStatusUpdate = false;
                                } else {
                                    isNewStatusUpdate = true;
                                    lastStatus = liveMatchData.getStatus();
                                }
                            } else {
                                isNewStatusUpdate = true;
                                lastStatus = liveMatchData.getStatus();
                            }

                            // As in the polling path, the interstitial needs all three: a break,
                            // last balls that are not "------", and total balls "00".
                            if (liveMatchData.getStatus().contains("break") || liveMatchData.getStatus().contains("time")) {
                                if (!liveMatchData.getLastBalls().equalsIgnoreCase("------")) {
                                    if (liveMatchData.getTotalBalls().equalsIgnoreCase("00")) {
                                        showInterstitialAd();
                                    }
                                }
                            }

                            // Applied only for a non-empty status, and overs are shown the same
                            // way as when polling, for example "12.3 Overs".
                            if (matchStatus.getText() != null && liveMatchData.getStatus().length() > 0) {
                                score.setText(liveMatchData.getScoreA());
                                scoreB.setText(liveMatchData.getScoreB());
                                overs.setText(liveMatchData.getOvers() + " Overs");
                                updateLiveMatch(liveMatchData);
                            }


                            if (getActivity() != null) {
                                // Team images follow the same rules as in fetchScores: team A
                                // ignores an empty name, team B does not.
                                if (!TextUtils.isEmpty(liveMatchData.getTeamAImage())) {
                                    if (!liveMatchData.getTeamAImage().equals(teamAImageUrl)) {
                                        teamAImageUrl = liveMatchData.getTeamAImage();
                                        com.bumptech.glide.request.RequestOptions options = new com.bumptech.glide.request.RequestOptions()
                                                .placeholder(R.mipmap.ic_launcher)
                                                .fitCenter()
                                                .error(R.mipmap.ic_launcher);
                                        com.bumptech.glide.Glide.with(context7).load(teamURL() + liveMatchData.getTeamAImage()).apply(options).into(teamAImage);

                                    }
                                }
                            }


                            if (getActivity() != null) {
                                if (!liveMatchData.getTeamBImage().equals(teamBImageUrl)) {
                                    teamBImageUrl = liveMatchData.getTeamBImage();
                                    com.bumptech.glide.request.RequestOptions options = new com.bumptech.glide.request.RequestOptions()
                                            .placeholder(R.mipmap.ic_launcher)
                                            .fitCenter()
                                            .error(R.mipmap.ic_launcher);
                                    com.bumptech.glide.Glide.with(context7).load(teamURL() + liveMatchData.getTeamBImage()).apply(options).into(teamBImage);
                                }
                            }

                            try {

                                // Parsed exactly as in fetchScores. The same "C.RR: 7.50, R.RR:
                                // 8.20|x" example gives "7.50" and "8.20".
                                if (liveMatchData.getRunRates().substring(0, liveMatchData.getRunRates().indexOf("|")).contains("C.RR")) {
                                    try {
                                        String[] rates = liveMatchData.getRunRates()
                                                .substring(0, liveMatchData.getRunRates().indexOf("|"))
                                                .split("C.RR")[1].split("R.RR");
                                        String rate = rates[0];

                                        String newRate = "";

                                        if (rate.contains(":")) {
                                            newRate = rate.replace(":", "");
                                            if (newRate.contains(",")) {
                                                newRate = newRate.replace(",", "");
                                            }
                                        } else {
                                            newRate = rate;
                                        }

                                        // This path labels the current rate "C.R.R : ", while the
                                        // polling path writes "Current Run Rate ".
                                        currentRunRate.setText("C.R.R : " + newRate.trim());

                                        String mewRRrate = "0.0";

                                        try {
                                            if (rates.length >= 2 && rates[1] != null) {
                                                String rrrRate = rates[1];

                                                if (rrrRate.contains(":")) {
                                                    mewRRrate = rrrRate.replace(":", "");
                                                    if (mewRRrate.contains(",")) {
                                                        mewRRrate = mewRRrate.replace(",", "");
                                                    }
                                                } else {
                                                    mewRRrate = rrrRate;
                                                }
                                            }
                                        } catch (Exception ex) {

                                        }
                                        requiredRunRate.setText("R.R.R : " + mewRRrate.trim());
                                    } catch (Exception ex) {

                                    }
                                }
                            } catch (Exception ex) {

                            }


                            // Batsmen must contain "|", and each stats part two values. This run()
                            // has no other try, so a line without them ends only this part, and
                            // the rest of the update still runs.
                            try {
                                strikerBatsman.setText(liveMatchData.getBatsmen().substring(0, liveMatchData.getBatsmen().indexOf("|")));
                                batsman.setText(liveMatchData.getBatsmen().substring(liveMatchData.getBatsmen().indexOf("|") + 1));

                                // Same layout as in fetchScores: runs pair before "|", balls pair
                                // after it, each in non-striker,striker order.
                                String player1Stats = liveMatchData.getBatsmanStats().substring(0, liveMatchData.getBatsmanStats().indexOf("|"));
                                if (player1Stats != null && player1Stats.length() > 0) {
                                    String[] player1Score = player1Stats.split(",");
                                    if (player1Score.length > 0) {
                                        if (player1Score[0] != null)
                                            nonStrikerRuns.setText(player1Score[0]);
                                        if (player1Score[1] != null)
                                            strikerRuns.setText(player1Score[1]);
                                    }
                                }

                                String player2Stats = liveMatchData.getBatsmanStats().substring(liveMatchData.getBatsmanStats().indexOf("|") + 1);
                                if (player2Stats != null && player2Stats.length() > 0) {
                                    String[] player2Score = player1Stats.split(",");
                                    if (player2Score.length > 0) {
                                        if (player2Score[0] != null)
                                            nonStrikerBalls.setText(player2Stats.split(",")[0]);
                                        if (player2Score[1] != null)
                                            strikerBalls.setText(player2Stats.split(",")[1]);
                                    }
                                }
                            } catch (Exception ex) {

                            }


                            try {
                                if (!strikerRuns.getText().toString().contains("-") && !TextUtils.isEmpty(strikerRuns.getText()) && !TextUtils.isEmpty(strikerBalls.getText())) {
                                    double runs = Integer.parseInt(strikerRuns.getText().toString().trim());
                                    double balls = Integer.parseInt(strikerBalls.getText().toString().trim());
                                    // Same arithmetic as the polling path: 21 runs from 15 balls
                                    // shows "140.0".
                                    double srStriker = (int) (runs / balls * 100.0);
                                    strikeRateStriker.setText(srStriker + "");
                                }
                                if (!nonStrikerRuns.getText().toString().contains("-") && !TextUtils.isEmpty(nonStrikerRuns.getText()) && !TextUtils.isEmpty(nonStrikerBalls.getText())) {
                                    double runs = Integer.parseInt(nonStrikerRuns.getText().toString().trim());
                                    double balls = Integer.parseInt(nonStrikerBalls.getText().toString().trim());
                                    double srNonStriker = (int) (runs / balls * 100.0);
                                    strikeRateOther.setText("" + srNonStriker);
                                }
                            } catch (Exception ex) {
                                strikeRateOther.setText("0.0");
                                strikeRateStriker.setText("0.0");
                            }

                            bowlerStatus.setText(liveMatchData.getBowlerStatus());

                            // Same chase calculation as when polling: 150/6 against 98/3 after
                            // 12.3 of 120 balls gives 53 runs in 45 balls. Only targetText
                            // visibility changes here, and requiredRunRate keeps whatever
                            // visibility it had.
                            if (liveMatchData.getTotalBalls() != null && !liveMatchData.getTotalBalls().equalsIgnoreCase("")) {
                                if (!liveMatchData.getTotalBalls().equalsIgnoreCase("0")) {
                                    if (!liveMatchData.getTotalBalls().equalsIgnoreCase("00")) {
                                        try {
                                            targetText.setVisibility(View.VISIBLE);
                                            int requiredRuns = Integer.parseInt(liveMatchData.getScoreB().substring(0, liveMatchData.getScoreB().indexOf("/"))) - Integer.parseInt(liveMatchData.getScoreA().substring(0, liveMatchData.getScoreA().indexOf("/"))) + 1;
                                            int ballsToGo = Integer.parseInt(liveMatchData.getTotalBalls()) - Integer.parseInt(liveMatchData.getOvers().substring(0, liveMatchData.getOvers().indexOf("."))) * 6
                                                    - Integer.parseInt(liveMatchData.getOvers().substring(liveMatchData.getOvers().indexOf(".") + 1));

                                            targetText.setText(liveMatchData.getTeamA() + " needs " + requiredRuns + " runs in " + ballsToGo + " balls to win");
                                        } catch (Exception ex) {

                                        }

                                    }
                                } else {
                                    targetText.setVisibility(View.GONE);
                                }

                            } else {
                                targetText.setVisibility(View.GONE);
                            }

                            // As when polling, a bowler status of "0" hides the six-ball strip.
                            if (liveMatchData.getBowlerStatus().equalsIgnoreCase("0")) {
                                sixBallsLayout.setVisibility(View.GONE);
                            } else {
                                sixBallsLayout.setVisibility(View.VISIBLE);
                            }

                            rateA.setText(liveMatchData.getRateA());
                            rateB.setText(liveMatchData.getRateB());
                            session.setText(liveMatchData.getSession());
                            sessionB.setText(liveMatchData.getSessionB());
                            sessionOver.setText(liveMatchData.getSessionOver());
                            favourite.setText(liveMatchData.getFavourite());

                            String foo = liveMatchData.getSummary().trim();
                            // Replaces each literal backslash-n pair in the summary with the
                            // platform line separator, so that text is shown on separate lines.
                            // The polling path only trims the summary.
                            foo = foo.replace("\\n", System.getProperty("line.separator"));
                            summary.setText(foo);
                            sessionRunX.setText(liveMatchData.getSessionRunX());
                            sessionBallX.setText(liveMatchData.getSessionBallX());
                        }
                    }
                });
            } catch (Exception ex) {
                Log.e(" Exception ", "" + ex.getMessage());
                // If posting fails, for example because getActivity() is null, a fetch is issued instead.
                fetchScores(true);
            }

        }
    };


    /**
     * Starts false and is cleared by connectListener after its extra log line.
     */
    private boolean pendingConnectLog = false;

    /**
     * Builds a new interstitial on every call, using the ad unit id from resources, and shows it
     * as soon as it loads.
     */
    public void showInterstitialAd() {

        try {
            final com.google.android.gms.ads.InterstitialAd interstitialAd = new com.google.android.gms.ads.InterstitialAd(getActivity());
            interstitialAd.setAdUnitId(getString(R.string.AD_MOB_APP_ID_Inter));

            // Create ad request.
            final com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder()
                    .build();
            interstitialAd.loadAd(adRequest);
            interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
                @Override
                public void onAdFailedToLoad(int i) {
                    // A failed load starts another with the same request. Retries continue until
                    // one loads, and then onAdLoaded shows it.
                    interstitialAd.loadAd(adRequest);
                }

                @Override
                public void onAdClosed() {

                }

                @Override
                public void onAdLoaded() {
                    interstitialAd.show();
                }
            });
        } catch (Exception ex) {

        }
    }
}
