/*
 * Opens HomeActivity for matches of the stub's data file and checks each bottom-navigation screen
 * against that same file, so the expectations follow whichever data set STUB_DATA names. open()
 * builds the screen from a match's title and MatchType, match() looks the record up, and shown()
 * returns the fragment in the main container, whose tag names the screen. Several tests replace
 * the stub's answers so that requests are refused, fail or come late; direct() after every test
 * puts the stub back.
 */
package com.selveno.match;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.adapter.AdsFeedAdapter;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.selveno.R;
import com.selveno.activity.HomeActivity;
import com.selveno.testing.Stub;
import match.model.MatchOddsResponse;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileReader;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/** The match screen (HomeActivity) and its odds, playing XI, Test playing XI and stats screens. */
@RunWith(RobolectricTestRunner.class)
public class MatchScreensTest {

    @After
    public void direct() {
        Stub.direct();
    }

    /**
     * type is the list the match came from ("Live", "Result", …); the match's own MatchType goes
     * in as MatchT and selects ODI or Test screens. The title is padded with spaces so the title
     * view can be checked for trimming.
     */
    static HomeActivity open(int matchId, String type) {
        Stub.await();
        JsonObject m = match(matchId);
        Intent i = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class)
                .putExtra("MatchId", "" + matchId).putExtra("Match", " " + str(m, "Title") + " ")
                .putExtra("MatchType", type).putExtra("MatchT", str(m, "MatchType"));
        // setup() carries the activity through its start-up lifecycle, so the first fragment is
        // already in place on return.
        return Robolectric.buildActivity(HomeActivity.class, i).setup().get();
    }

    /** The match of the stub's data file with that id: what the screens must show. */
    static JsonObject match(int id) {
        // Without STUB_DATA the path is taken relative to the working directory.
        String file = System.getenv().getOrDefault("STUB_DATA", "stubs/data/sample.json");
        try (FileReader reader = new FileReader(file)) {
            // The file is read again on every call, and the first record with the id wins.
            for (JsonElement m : JsonParser.parseReader(reader).getAsJsonObject().getAsJsonArray("matches")) {
                if (m.getAsJsonObject().get("MatchId").getAsInt() == id) {
                    return m.getAsJsonObject();
                }
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        throw new AssertionError("no match " + id);
    }

    static String str(JsonObject o, String key) {
        // A missing key gives null from get(), so this throws instead of returning a default.
        return o.get(key).getAsString();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static Fragment shown(HomeActivity a) {
        return a.getSupportFragmentManager().findFragmentById(R.id.main_container);
    }

    static void tap(HomeActivity a, int item) {
        a.findViewById(item).performClick();
        Stub.waitUntil(() -> true);
    }

    @Test
    public void opensWithTitleAndEachItemShowsItsScreen() {
        HomeActivity a = open(1001, "Live");
        // The shown title has lost the spaces that open() put around it.
        assertEquals(str(match(1001), "Title"), text(a.getWindow().getDecorView(), R.id.title));
        assertEquals("LivelineFragment", shown(a).getTag());
        assertTrue(((BottomNavigationView) a.findViewById(R.id.bottom_navigation)).getMenu().findItem(R.id.navigation_home) != null);
        // The home item comes last, so the loop ends back on the live line.
        String[] tags = {"OddsFragment", "StatFragment", "RegisterFragment", "PlayingXiFragment", "LivelineFragment"};
        int[] items = {R.id.navigation_odds, R.id.navigation_stats, R.id.navigation_reg, R.id.navigation_playing11, R.id.navigation_home};
        for (int k = 0; k < items.length; k++) {
            tap(a, items[k]);
            assertEquals(tags[k], shown(a).getTag());
        }
        a.findViewById(R.id.backBtn).performClick();
        // The back button finishes the activity.
        assertTrue(a.isFinishing());
    }

    @Test
    public void oddsShowsTheMatchOddsRows() {
        HomeActivity a = open(1001, "Result");
        tap(a, R.id.navigation_odds);
        RecyclerView list = shown(a).getView().findViewById(R.id.recyclerTeamA);
        JsonArray odds = match(1001).getAsJsonArray("odds");
        Stub.waitUntil(() -> list.getAdapter() != null && list.getChildCount() > 0);
        assertEquals(odds.size(), list.getAdapter().getItemCount());
        JsonObject newest = null;
        for (JsonElement e : odds) {
            // Plain string comparison picks the newest row only while every Time value shares one
            // fixed-width format.
            if (newest == null || str(e.getAsJsonObject(), "Time").compareTo(str(newest, "Time")) > 0) {
                newest = e.getAsJsonObject();
            }
        }
        // The newest row must be the first child, so the list shows newest first.
        View row = list.getChildAt(0);
        String time = str(newest, "Time");
        assertEquals(str(newest, "BattingTeam"), text(row, R.id.Battingteam));
        assertEquals(str(newest, "SessionA") + str(newest, "SessionB") + str(newest, "RateA") + str(newest, "RateB"),
                text(row, R.id.SessionA) + text(row, R.id.SessionB) + text(row, R.id.MrateA) + text(row, R.id.MrateB));
        assertEquals(str(newest, "Overs") + str(newest, "Score"), text(row, R.id.oversions) + text(row, R.id.Score));
        // The time view keeps the text from the first space up to the last colon, that space
        // included: "X 17:10:05" gives " 17:10".
        assertEquals(time.substring(time.indexOf(" "), time.lastIndexOf(":")), text(row, R.id.time));
        assertEquals("Team Runs : " + str(newest, "TeamRuns"), text(row, R.id.teamrun));

        // a row bound again to a time without a date and no team runs keeps nothing of the one before
        ArrayList<Object> rows = new ArrayList<>(List.of(new Gson().fromJson(newest, MatchOddsResponse.MatchOddsItem.class),
                new Gson().fromJson("{\"Time\":\"17:10\",\"TeamRuns\":\"\"}", MatchOddsResponse.MatchOddsItem.class)));
        // The adapter is built directly from the newest row and a row whose Time has no space and
        // whose TeamRuns is empty.
        AdsFeedAdapter adapter = new AdsFeedAdapter(a, rows);
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
        adapter.bindViewHolder(holder, 0);
        // Binding the same holder twice checks that nothing of the first row survives the second
        // bind.
        adapter.bindViewHolder(holder, 1);
        // A time with no space is shown whole.
        assertEquals("17:10", text(holder.itemView, R.id.time));
        assertEquals(View.GONE, holder.itemView.findViewById(R.id.teamrun).getVisibility());
    }

    @Test
    public void refusedOrFailedLineUpsStopTheSpinnerAndLeftScreensIgnoreLateFailures() {
        // a refusal, then no answer: the playing XI (1001) and the Test playing XI (1002) stop their spinners
        for (int port : new int[]{-1, Stub.closedPort()}) {
            Stub.direct();
            // -1 stands for the refusal case, the closed port for a failed connection.
            if (port < 0) {
                // A status of 200 with success false is the refusal.
                Stub.answer(200, path -> "{\"success\":false}");
            } else {
                Stub.answerThrough(port);
            }
            // 1001 opens the playing XI and 1002 the Test playing XI.
            for (int id : new int[]{1001, 1002}) {
                SwipeRefreshLayout spinner = shown(open(id, "Result")).getView().findViewById(R.id.swipeRefreshLayout);
                Stub.waitUntil(() -> !spinner.isRefreshing());
            }
        }
        // the playing XI and the stats are left before their requests fail
        Stub.direct();
        // Answers come only after 700 ms, with status 0 and an empty body, so both requests are
        // still pending when the screens are left.
        Stub.answer(0, path -> {
            Stub.sleep(700);
            return "";
        });
        HomeActivity a = open(1001, "Result");
        tap(a, R.id.navigation_stats);
        tap(a, R.id.navigation_odds);
        // The late failures land during this idle time and must not change the shown screen.
        Stub.idleFor(4000);
        assertEquals("OddsFragment", shown(a).getTag());
    }

    @Test
    public void playingXiShowsTwoTeamTabsWithTheirPlayers() {
        HomeActivity a = open(1001, "Result");
        assertEquals("PlayingXiFragment", shown(a).getTag());
        TabLayout tabs = shown(a).getView().findViewById(R.id.tabLayout);
        String teamA = null, teamB = null;
        List<String> namesA = new ArrayList<>();
        for (JsonElement e : match(1001).getAsJsonArray("players")) {
            JsonObject p = e.getAsJsonObject();
            // The tab title is the team name, its short name in brackets and a trailing space; a
            // side whose TeamSide is not "Team A" in any case goes to team B.
            String title = str(p, "TeamName") + " (" + str(p, "TeamShortName") + ") ";
            if (str(p, "TeamSide").equalsIgnoreCase("Team A")) {
                teamA = title;
                namesA.add(str(p, "PlayerName"));
            } else {
                teamB = title;
            }
        }
        // Copies for the lambda, which needs effectively final locals.
        String a0 = teamA, b0 = teamB;
        Stub.waitUntil(() -> a0.equals(String.valueOf(tabs.getTabAt(0).getText())) && b0.equals(String.valueOf(tabs.getTabAt(1).getText())));
        assertEquals(2, tabs.getTabCount());
        RecyclerView listA = a.findViewById(R.id.recyclerTeamA);
        Stub.waitUntil(() -> listA.getChildCount() > 0);
        assertEquals(namesA.size(), listA.getAdapter().getItemCount());
        // The first row is the first Team A player in the answer's order.
        assertEquals(namesA.get(0), text(listA.getChildAt(0), R.id.txtPlayerName));
        RecyclerView listB = a.findViewById(R.id.recyclerTeamB);
        // Team B holds every player not in Team A.
        assertEquals(match(1001).getAsJsonArray("players").size() - namesA.size(), listB.getAdapter().getItemCount());
    }

    /** The rows of the Test playing XI, in order: "H:<side>-<inning>" for an inning header, "-" for a team header, players by name. */
    static List<String> rows(ViewGroup list) {
        List<String> out = new ArrayList<>();
        for (int k = 0; k < list.getChildCount(); k++) {
            View row = list.getChildAt(k);
            // A row with an inning view counts as a header before its player-name view is looked
            // at.
            if (row.findViewById(R.id.txtInning) != null) {
                out.add("H:" + text(row, R.id.txtTeamName) + "-" + text(row, R.id.txtInning));
            } else if (row.findViewById(R.id.txtPlayerName) != null) {
                out.add(text(row, R.id.txtPlayerName));
            } else {
                out.add("-");
            }
        }
        return out;
    }

    static ViewGroup testXi(int matchId) {
        HomeActivity a = open(matchId, "Result");
        // Match 1002 is a Test, so the Test playing XI comes up first.
        assertEquals("TestPlayingXiFragment", shown(a).getTag());
        ViewGroup list = shown(a).getView().findViewById(R.id.expandableView);
        Stub.waitUntil(() -> list.getChildCount() > 0);
        return list;
    }

    @Test
    public void testPlayingXiRowsShowEachBatsman() {
        ViewGroup list = testXi(1002);
        JsonArray players = match(1002).getAsJsonArray("players");
        int checked = 0;
        for (int k = 0; k < list.getChildCount(); k++) {
            View row = list.getChildAt(k);
            if (row.findViewById(R.id.txtPlayerName) == null) {
                continue;
            }
            for (JsonElement e : players) {
                JsonObject p = e.getAsJsonObject();
                // Runs are matched as well as the name, which tells apart rows of a player listed
                // more than once.
                if (!str(p, "PlayerName").equals(text(row, R.id.txtPlayerName))
                        || !text(row, R.id.txtPlayerScore).equals(str(p, "Runs"))) {
                    continue;
                }
                int runs = p.get("Runs").getAsInt(), balls = p.get("Balls").getAsInt();
                assertEquals(str(p, "Balls") + "|" + str(p, "four") + "|" + str(p, "six"),
                        text(row, R.id.txtPlayerBalls) + "|" + text(row, R.id.txtPlayerFours) + "|" + text(row, R.id.txtPlayerSix));
                // A player with no runs shows "0.00"; otherwise runs × 100 / balls rounded to one
                // place, so 44 off 31 gives 141.935… and shows "141.9".
                assertEquals(runs == 0 ? "0.00" : new DecimalFormat("#.#").format(runs / (double) balls * 100.0), text(row, R.id.txtPlayerSR));
                String out = p.has("outby") && !p.get("outby").isJsonNull() ? str(p, "outby").trim() : "";
                // The dismissal line shows only when outby is present, not JSON null and not
                // blank.
                assertEquals(out.isEmpty() ? View.GONE : View.VISIBLE, row.findViewById(R.id.outBy).getVisibility());
                checked++;
                break;
            }
        }
        // Every player must have been found in exactly one row.
        assertEquals(players.size(), checked);
    }

    @Test
    public void statsShowsDetailAndTabsWithTheirHtml() {
        HomeActivity a = open(1001, "Result");
        tap(a, R.id.navigation_stats);
        JsonObject stats = match(1001).getAsJsonObject("stats");
        View root = shown(a).getView();
        Stub.waitUntil(() -> text(root, R.id.matchDetail).length() > 0);
        assertEquals(str(stats, "MatchDetail"), text(root, R.id.matchDetail));
        TabLayout tabs = root.findViewById(R.id.sliding_tabs);
        List<String> titles = new ArrayList<>();
        for (int k = 0; k < tabs.getTabCount(); k++) {
            titles.add(tabs.getTabAt(k).getText().toString());
        }
        List<String> expected = new ArrayList<>();
        // Only the tab titles present among Tab1 to Tab3 are expected, in that order.
        for (int k = 1; k <= 3; k++) {
            if (stats.has("Tab" + k + "Title")) {
                expected.add(str(stats, "Tab" + k + "Title"));
            }
        }
        assertEquals(expected, titles);
        Stub.waitUntil(() -> a.findViewById(R.id.webView) != null);
        WebView page = a.findViewById(R.id.webView);
        // The first tab's web view gets Tab1Data through loadDataWithBaseURL.
        assertEquals(str(stats, "Tab1Data"), shadowOf(page).getLastLoadDataWithBaseURL().data);
    }

    @Test
    public void testPlayingXiGroupsBySideAndInningUnderHeaders() {
        List<String> shown = rows(testXi(1002));
        // Expected: per side-inning key (in the order shown), its header, its players in reverse
        // order of the answer, then a team header.
        List<String> expected = new ArrayList<>();
        JsonArray players = match(1002).getAsJsonArray("players");
        for (String row : shown) {
            // Only headers drive the expectation, so it follows the order the screen chose for
            // them.
            if (!row.startsWith("H:")) {
                continue;
            }
            expected.add(row);
            List<String> group = new ArrayList<>();
            for (JsonElement e : players) {
                JsonObject p = e.getAsJsonObject();
                // A header reads "H:" plus the team name, "-Inning " and the inning.
                if (row.equals("H:" + str(p, "TeamName") + "-Inning " + str(p, "inning"))) {
                    // Inserting at the front reverses the answer's order within each group.
                    group.add(0, str(p, "PlayerName"));
                }
            }
            assertTrue(row, group.size() > 0);
            expected.addAll(group);
            expected.add("-");
        }
        // Four headers must appear.
        assertEquals(4, shown.stream().filter(r -> r.startsWith("H:")).count());
        assertEquals(expected, shown);
    }

    @Test
    public void titleAndMenuFollowTheMatchTypes() {
        // Any type but "Live" drops the home item; "Test" opens the Test XI after trim and case
        // folding, at the start and from the Playing XI item.
        HomeActivity a = Robolectric.buildActivity(HomeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class).putExtra("MatchId", "1002")
                        .putExtra("Match", "2nd Test").putExtra("MatchType", "Upcoming").putExtra("MatchT", " test "))
                .setup().get();
        // "Upcoming" removes the home item from the menu.
        assertNull(((BottomNavigationView) a.findViewById(R.id.bottom_navigation)).getMenu().findItem(R.id.navigation_home));
        assertEquals("TestPlayingXiFragment", shown(a).getTag());
        tap(a, R.id.navigation_stats);
        tap(a, R.id.navigation_playing11);
        // Leaving to stats and coming back still lands on the Test XI.
        assertEquals("TestPlayingXiFragment", shown(a).getTag());

        HomeActivity odi = open(1001, "Result");
        // An ODI match from the results opens the plain playing XI.
        assertEquals("PlayingXiFragment", shown(odi).getTag());
    }

    @Test
    public void emptySquadShowsNoData() {
        // Match 1003's squad is empty.
        HomeActivity a = open(1003, "Result");
        View root = shown(a).getView();
        Stub.waitUntil(() -> root.findViewById(R.id.noDataLy).getVisibility() == View.VISIBLE);
        // With no data the spinner's layout is hidden entirely rather than just stopped.
        assertEquals(View.GONE, root.findViewById(R.id.swipeRefreshLayout).getVisibility());
    }
}
