/*
 * Exercises the results, upcoming and series screens by opening MultiHomeActivity or
 * SeriesDetailActivity under Robolectric, switching tabs, and comparing what the lists bind with
 * answers fetched straight from the stub API through ask. find searches the fragment tree
 * recursively until a fragment of the asked type has a view, and rows waits for its list to lay
 * out rows. titles binds every adapter position into a fresh holder, so rows off screen are
 * checked too. Stub.await runs before each test; tearDown destroys every opened activity and calls
 * Stub.direct, which tests also call to end an answer or answerThrough they set.
 */
package com.selveno.lists;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.selveno.R;
import com.selveno.activity.HomeActivity;
import com.selveno.activity.MultiHomeActivity;
import com.selveno.activity.SeriesDetailActivity;
import com.selveno.livescores.fragments.HomeMatchResultFragment;
import com.selveno.livescores.fragments.MatchResultFragment;
import com.selveno.livescores.fragments.PointsTableFragment;
import com.selveno.livescores.fragments.SeriesDetailFragment;
import com.selveno.livescores.fragments.SeriesListFragment;
import com.selveno.livescores.fragments.SeriesMatchesFragment;
import com.selveno.livescores.fragments.UpcomingMatchFragment;
import com.selveno.testing.Stub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** Results, upcoming and series lists, through the home screen and the stub server. */
@RunWith(RobolectricTestRunner.class)
public class ListsTest {
    /**
     * Every activity opened by open; tearDown destroys each one.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void stub() {
        Stub.await();
    }

    @After
    public void tearDown() {
        for (ActivityController<?> c : controllers) {
            c.pause().stop().destroy();
        }
        Stub.direct();
    }

    @Test
    public void bottomResultShowsResultsOneToTenAndASwipeFromTheBottomAppendsElevenToTwenty() {
        // bottom opens home and selects the results item; find waits until the results fragment
        // has a view.
        RecyclerView list = rows(find(bottom(R.id.navigation_result), MatchResultFragment.class), R.id.recyclerMatches);
        // The first page must equal the stub's MatchResults for start 1 and end 10, in order.
        assertEquals(results(1, 10), titles(list));
        assertEquals(0, firstShown(list));
        // the newest result (row 0) has a line, the warm-up match (row 1) none yet
        assertResultLineShowsAgain(list, 1, 0);
        // a swipe whose page fails leaves that page to the next swipe
        Stub.answerThrough(Stub.closedPort());
        // This swipe's page request hits the closed port and fails.
        swipeFromBottom(list);
        // One second lets the failed request finish before answers go back to the stub.
        Stub.idleFor(1000);
        Stub.direct();
        // The second swipe must load 11 to 20, so the failed page was not counted as loaded.
        swipeFromBottom(list);
        Stub.waitUntil(() -> list.getAdapter().getItemCount() == 20);
        // After the append, position 10, the first new row, is the first one shown.
        assertEquals(10, firstShown(list));
        List<String> expected = results(1, 10);
        expected.addAll(results(11, 20));
        assertEquals(expected, titles(list));
    }

    @Test
    public void homeResultTabShowsResultsOneToFifteenThenSixteenToTwentyFive() {
        MultiHomeActivity home = open(MultiHomeActivity.class, new Intent());
        ((TabLayout) home.findViewById(R.id.tabLayout)).getTabAt(1).select();
        RecyclerView list = rows(find(home, HomeMatchResultFragment.class), R.id.recyclerMatches);
        assertEquals(results(1, 15), titles(list));
        assertEquals(0, firstShown(list));
        swipeFromBottom(list);
        Stub.waitUntil(() -> list.getAdapter().getItemCount() == 25);
        // The list now shows position 15, the first row of the second page, first.
        assertEquals(15, firstShown(list));
        List<String> expected = results(1, 15);
        expected.addAll(results(16, 25));
        assertEquals(expected, titles(list));
    }

    @Test
    public void upcomingShowsTheUpcomingMatches() {
        UpcomingMatchFragment upcoming = find(bottom(R.id.navigation_upcoming), UpcomingMatchFragment.class);
        RecyclerView list = rows(upcoming, R.id.recyclerUpcoming);
        // Compares each bound title with the "TeamA Vs TeamB Title" text built from the
        // upcomingMatches answer.
        assertEquals(titles(ask("GET", "upcomingMatches", null)), titles(list));
        assertEquals(View.GONE, upcoming.getView().findViewById(R.id.noDataLy).getVisibility());
    }

    @Test
    public void upcomingSpinnerStopsOnARefusalOrOfflineAndALeftListIgnoresItsLateFailure() {
        MultiHomeActivity home = bottom(R.id.navigation_upcoming);
        UpcomingMatchFragment upcoming = find(home, UpcomingMatchFragment.class);
        rows(upcoming, R.id.recyclerUpcoming);
        SwipeRefreshLayout spinner = upcoming.getView().findViewById(R.id.swipeRefreshLayout);
        // A success false answer counts as a refusal.
        Stub.answer(200, path -> "{\"success\":false}");
        Stub.pull(spinner);
        Stub.waitUntil(() -> !spinner.isRefreshing());
        ConnectivityManager network = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is kept so it can be restored after the offline check.
        NetworkInfo online = network.getActiveNetworkInfo();
        // A null active network reads as offline.
        shadowOf(network).setActiveNetworkInfo(null);
        Stub.pull(spinner);
        // Checked without waiting: offline, the pull ends the refresh at once.
        assertFalse(spinner.isRefreshing());
        shadowOf(network).setActiveNetworkInfo(online);

        Stub.direct();
        // Status 0 with a 700 ms delay and an empty body makes a request that fails late.
        Stub.answer(0, path -> {
            Stub.sleep(700);
            return "";
        });
        home = bottom(R.id.navigation_upcoming);
        ((BottomNavigationView) home.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.navigation_seri);
        // Two seconds outlast the 700 ms answer, so the late failure arrives after the list is
        // gone.
        Stub.idleFor(2000);
        // No upcoming fragment has a view any more, and the late failure changed nothing.
        assertNull(search(home.getSupportFragmentManager(), UpcomingMatchFragment.class));
    }

    @Test
    public void seriesTapOpensTheSeriesWithItsFixtureAndPointsTable() {
        MultiHomeActivity home = bottom(R.id.navigation_seri);
        RecyclerView series = rows(find(home, SeriesListFragment.class), R.id.recyclerUpcoming);
        String name = text(series.getChildAt(0), R.id.txtSeriesTitle);
        // A dispatched touch at the row's top-left drives the list's own tap handling.
        tap(series, series.getChildAt(0));
        SeriesDetailFragment detail = find(home, SeriesDetailFragment.class);
        assertEquals(name, text(detail.getView(), R.id.searTitle));
        TabLayout tabs = tabs(detail.getView());

        // seriesId is the static value the detail fragment set for the opened series.
        String body = "{\"seriesid\":\"" + SeriesDetailFragment.seriesId + "\"}";
        JsonArray fixture = ask("POST", "SeriesMatches", body).getAsJsonArray();
        RecyclerView matches = rows(find(home, SeriesMatchesFragment.class), R.id.recyclerUpcoming);
        assertEquals(fixture.size(), matches.getAdapter().getItemCount());
        // The tap goes to the row's card view, which starts the match screen.
        matches.getChildAt(0).findViewById(R.id.card_view).performClick();
        Intent match = shadowOf(home).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), match.getComponent().getClassName());
        assertEquals(fixture.get(0).getAsJsonObject().get("MatchId").getAsString(), match.getStringExtra("MatchId"));
        // A series fixture opens the match with type Result.
        assertEquals("Result", match.getStringExtra("MatchType"));
        // the live match (row 4) has no result yet, the first match (row 0) has one
        assertResultLineShowsAgain(matches, 4, 0);

        // Tab 1 shows the points table.
        tabs.getTabAt(1).select();
        JsonArray teams = ask("POST", "Pointstable", body).getAsJsonObject().getAsJsonArray("Teams");
        RecyclerView table = rows(find(home, PointsTableFragment.class), R.id.recyclerMatches);
        assertEquals(teams.size(), table.getAdapter().getItemCount());
        assertEquals(teams.get(0).getAsJsonObject().get("TeamName").getAsString(), text(table.getChildAt(0), R.id.txtTeam));
    }

    @Test
    public void seriesDetailActivityShowsItsSeriesTitleAndTabsAndItsBackArrowFinishesIt() {
        // The activity must use its own SeriesId extra, 2, not this stale value, because the
        // fixture compared below is asked for series 2.
        SeriesDetailFragment.seriesId = "1"; // the series opened last
        Intent intent = new Intent().putExtra("SeriesId", "2").putExtra("SeriesTitle", "Cup 2020");
        SeriesDetailActivity detail = open(SeriesDetailActivity.class, intent);
        assertEquals("Cup 2020", text(detail.getWindow().getDecorView(), R.id.title));
        tabs(detail.getWindow().getDecorView());
        JsonArray fixture = ask("POST", "SeriesMatches", "{\"seriesid\":\"2\"}").getAsJsonArray();
        RecyclerView matches = rows(find(detail, SeriesMatchesFragment.class), R.id.recyclerUpcoming);
        assertEquals(fixture.size(), matches.getAdapter().getItemCount());
        Toolbar toolbar = detail.findViewById(R.id.toolbar);
        // The back arrow is the toolbar's ImageButton child; clicking it finishes the activity.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        assertTrue(detail.isFinishing());
    }

    @Test
    public void emptyAnswersShowTheNoDataLayoutInsteadOfTheList() {
        // One answer per path: upcoming gets an empty AllMatch, the points table an empty Teams,
        // and every other path an empty array.
        Stub.answer(200, path -> path.endsWith("/upcomingMatches") ? "{\"success\":true,\"AllMatch\":[]}"
                : path.endsWith("/Pointstable") ? "{\"Teams\":[]}" : "[]");

        assertNoData(find(bottom(R.id.navigation_upcoming), UpcomingMatchFragment.class));
        // The intent has no SeriesId, so only the empty answers feed the screen.
        SeriesDetailActivity detail = open(SeriesDetailActivity.class, new Intent().putExtra("SeriesTitle", "Empty"));
        assertNoData(find(detail, SeriesMatchesFragment.class));
        ((TabLayout) detail.findViewById(R.id.tabLayout)).getTabAt(1).select();
        assertNoData(find(detail, PointsTableFragment.class));
    }

    @Test
    public void failedUpcomingRequestShowsTheNoInternetToast() {
        // Every request goes to the closed port and fails.
        Stub.answerThrough(Stub.closedPort());
        MultiHomeActivity home = bottom(R.id.navigation_upcoming);
        String message = home.getString(R.string.no_internet);
        Stub.waitUntil(() -> message.equals(ShadowToast.getTextOfLatestToast()));
    }

    private <T extends FragmentActivity> T open(Class<T> type, Intent intent) {
        // setup drives create, start and resume before the activity is returned.
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        controllers.add(c);
        return c.get();
    }

    private MultiHomeActivity bottom(int item) {
        MultiHomeActivity home = open(MultiHomeActivity.class, new Intent());
        ((BottomNavigationView) home.findViewById(R.id.bottom_navigation)).setSelectedItemId(item);
        return home;
    }

    /**
     * Depth-first through child managers; a fragment counts only once it has a view, so one still
     * held by a manager without a view is skipped.
     */
    private static <T extends Fragment> T search(FragmentManager fm, Class<T> type) {
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f) && f.getView() != null) {
                return type.cast(f);
            }
            T child = search(f.getChildFragmentManager(), type);
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    private static <T extends Fragment> T find(FragmentActivity a, Class<T> type) {
        // The lambda can only report success, so the fragment is searched again to return it.
        Stub.waitUntil(() -> search(a.getSupportFragmentManager(), type) != null);
        return search(a.getSupportFragmentManager(), type);
    }

    /** The fragment's list once its adapter holds rows and the first of them is laid out. */
    private static RecyclerView rows(Fragment f, int id) {
        RecyclerView list = f.getView().findViewById(id);
        // Needs both the adapter and a laid-out child, so callers can read getChildAt(0) at once.
        Stub.waitUntil(() -> list.getAdapter() != null && list.getChildCount() > 0);
        return list;
    }

    private static TabLayout tabs(View screen) {
        TabLayout tabs = screen.findViewById(R.id.tabLayout);
        assertEquals("Fixture", tabs.getTabAt(0).getText().toString().trim());
        assertEquals("Points Table", tabs.getTabAt(1).getText().toString().trim());
        return tabs;
    }

    private static void assertNoData(Fragment f) {
        View noData = f.getView().findViewById(R.id.noDataLy);
        // The no-data layout shows once the empty answer is handled; the swipe layout holding the
        // list must then be gone.
        Stub.waitUntil(() -> noData.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, f.getView().findViewById(R.id.swipeRefreshLayout).getVisibility());
    }

    /** The title line of every row, each bound as the adapter binds it. */
    @SuppressWarnings("unchecked")
    private static List<String> titles(RecyclerView list) {
        // The cast is unchecked because getAdapter returns a wildcard adapter.
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Each position gets a holder of its own view type, so every row binds whether or not
            // it is laid out.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            titles.add(text(holder.itemView, R.id.txtTitle));
        }
        return titles;
    }

    private static int firstShown(RecyclerView list) {
        // Holds only while the list uses a LinearLayoutManager, as every list here does.
        return ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition();
    }

    /** Binds one holder to a row without a result line, then, as a recycled row, to one with a line. */
    @SuppressWarnings("unchecked")
    private static void assertResultLineShowsAgain(RecyclerView list, int withoutLine, int withLine) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        // The holder has the with-line row's type; binding first the row without a line and then
        // the one with it checks that a recycled row hides the line and shows it again.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(withLine));
        adapter.bindViewHolder(holder, withoutLine);
        assertEquals(View.GONE, holder.itemView.findViewById(R.id.txtResult).getVisibility());
        adapter.bindViewHolder(holder, withLine);
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.txtResult).getVisibility());
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** The row titles ("TeamA Vs TeamB Title") of the matches of a stub answer. */
    private static List<String> titles(JsonElement answer) {
        List<String> titles = new ArrayList<>();
        // Only the AllMatch array of the answer is read.
        for (JsonElement e : answer.getAsJsonObject().getAsJsonArray("AllMatch")) {
            JsonObject m = e.getAsJsonObject();
            titles.add(m.get("TeamA").getAsString() + " Vs " + m.get("TeamB").getAsString() + " " + m.get("Title").getAsString());
        }
        return titles;
    }

    private static List<String> results(int start, int end) {
        // start and end are sent as JSON strings, not numbers.
        return titles(ask("POST", "MatchResults", "{\"start\":\"" + start + "\",\"end\":\"" + end + "\"}"));
    }

    /** The stub API's answer, asked directly. */
    private static JsonElement ask(String method, String endpoint, String body) {
        try {
            // NO_PROXY sends the request straight to the local stub.
            HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1/api/" + endpoint).openConnection(Proxy.NO_PROXY);
            c.setRequestMethod(method);
            if (body != null) {
                // setDoOutput must precede getOutputStream, and the body is sent as UTF-8 JSON.
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/json");
                try (OutputStream out = c.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            try (InputStream in = c.getInputStream()) {
                return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
        } catch (IOException e) {
            // Wrapping the IOException as an AssertionError fails the test with its cause and
            // needs no throws clause.
            throw new AssertionError(e);
        }
    }

    private static void tap(RecyclerView list, View row) {
        long t = SystemClock.uptimeMillis();
        // 5 px inside the row's top-left corner, in the list's coordinates.
        float x = row.getLeft() + 5, y = row.getTop() + 5;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Scrolls to the last row, then drags a finger up from the bottom of the swipe layout. */
    private static void swipeFromBottom(RecyclerView list) {
        ViewGroup layout = (ViewGroup) list.getParent();
        // The swipe only appends from the end, so the list scrolls there first.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        // Waits until the list cannot scroll down any further.
        Stub.waitUntil(() -> !list.canScrollVertically(1));
        long t = SystemClock.uptimeMillis();
        // The finger starts 10 px above the layout's bottom, moves up 60 px five times 10 ms
        // apart, and lifts 300 px higher at 60 ms.
        float x = layout.getWidth() / 2f, y = layout.getHeight() - 10;
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 5; i++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y - i * 60, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x, y - 300, 0));
        // The refresh starts when the spinner's animation ends on a drawn frame, which Robolectric lacks.
        try {
            // onAnimationEnd is not public, so it is called by reflection on each child with an
            // animation set.
            Method end = View.class.getDeclaredMethod("onAnimationEnd");
            end.setAccessible(true);
            for (int i = 0; i < layout.getChildCount(); i++) {
                if (layout.getChildAt(i).getAnimation() != null) {
                    end.invoke(layout.getChildAt(i));
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
