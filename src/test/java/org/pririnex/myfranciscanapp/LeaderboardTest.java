/*
 * Checks the Challenges tab's leaderboard and the two full leaderboard screens against the ranking
 * the service returns. rows flattens a ListView into strings worded as the adapter draws them, and
 * ranking builds the expected strings from the service's JSON, so whole lists can be compared with
 * one assertEquals. fullScreen taps the "all" link in a header row and reads the list of the
 * screen that tap starts. A second test checks that a 500 answer with no body leaves the tab's
 * list empty.
 */
package org.pririnex.myfranciscanapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.pririnex.myfranciscanapp.challenges.MyFranciscanLeaderBoardActivity;
import org.robolectric.Robolectric;

public class LeaderboardTest extends AppTest {

    /**
     * Casts without checking; the id must name a TextView inside the given view.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The rows as shown: rank, name and status; a header row as its title. */
    private static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            // A row holding a section_header view is a header and adds its title alone; any other
            // row adds position, name and status joined by single spaces, e.g. "2 Maria Lopez 2
            // Badges".
            rows.add(row.findViewById(R.id.section_header) != null ? text(row, R.id.section_header)
                    : text(row, R.id.txt_leader_pos) + " " + text(row, R.id.txt_leader_name) + " " + text(row, R.id.txt_leader_status));
        }
        return rows;
    }

    /** The replacement's ranking, as the screens word it. */
    private static List<String> ranking(String endpoint, int size) throws Exception {
        // Asks for page 1 with the given page size: 3 to match the tab's rows and 100 for the full
        // screens.
        JSONArray board = post(endpoint, "{\"session_key\":\"testsession1\",\"page_size\":" + size + ",\"page_no\":1}").getJSONArray("leaderboard");
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < board.length(); i++) {
            JSONObject o = board.getJSONObject(i);
            // The rank is the array index plus one, so the service's order is the expected order.
            // Endpoints starting with "user" get employee wording; any other gets hospital
            // wording, where participation 0.25 becomes Math.round(25.0) = "25% Participation - "
            // followed by the challenge count.
            rows.add(endpoint.startsWith("user")
                    ? (i + 1) + " " + o.getString("user_name") + " " + o.getString("combined_level") + " Badges"
                    : (i + 1) + " " + o.getString("name") + " " + Math.round(o.getDouble("participation") * 100) + "% Participation - "
                            + o.getString("challenge_count") + " Challenges");
        }
        return rows;
    }

    private List<String> fullScreen(MyFranciscanHomeActivity home, ListView tab, int header) throws Exception {
        // header is an adapter position: 0 for the Employees header and 4 for Hospitals, as each
        // section is one header followed by three rows.
        tab.getAdapter().getView(header, null, tab).findViewById(R.id.txt_leader_all).performClick();
        // The tap starts the screen from the Home activity, so the intent is read from that
        // activity's shadow and used to build the full screen.
        MyFranciscanLeaderBoardActivity all = Robolectric.buildActivity(MyFranciscanLeaderBoardActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        ListView list = (ListView) all.findViewById(R.id.listview_myfranciscan_leaderboard);
        waitFor(() -> list.getAdapter() != null);
        return rows(list);
    }

    @Test
    public void leaderboardTabAndFullScreensRankAsTheReplacementDoes() throws Exception {
        signIn();
        // Casts three votes, from two sessions, before Home is built, so the rankings read
        // afterwards include them.
        post("vote", "{\"session_key\":\"testsession1\",\"option_id\":101,\"location_id\":30}");
        post("vote", "{\"session_key\":\"testsession1\",\"option_id\":109,\"location_id\":12}");
        post("vote", "{\"session_key\":\"testsession5\",\"option_id\":102,\"location_id\":50}");
        MyFranciscanHomeActivity home = Robolectric.buildActivity(MyFranciscanHomeActivity.class).setup().get();
        // Index 1 is Challenges in the tab order Home, Challenges, MyFranciscan, More.
        home.myfranciscan_tabhost.setCurrentTab(1);
        waitFor(() -> home.findViewById(R.id.challenges_tab_leaderboard) != null);
        home.findViewById(R.id.challenges_tab_leaderboard).performClick();
        waitFor(() -> home.findViewById(R.id.listview_leaderboard) != null
                && ((ListView) home.findViewById(R.id.listview_leaderboard)).getAdapter() != null);
        ListView tab = (ListView) home.findViewById(R.id.listview_leaderboard);

        List<String> expected = new ArrayList<>();
        expected.add("Employees");
        // Eight rows expected: header, three employees, header, three hospitals, at positions 0 to
        // 7.
        expected.addAll(ranking("user_leaderboard", 3));
        expected.add("Hospitals");
        expected.addAll(ranking("location_leaderboard", 3));
        assertEquals(expected, rows(tab));
        assertEquals("2 Maria Lopez 2 Badges", rows(tab).get(2));
        // A hospital row drawn into the view of an employee row opens no profile.
        View hospital = tab.getAdapter().getView(5, tab.getAdapter().getView(1, null, tab), tab);
        hospital.findViewById(R.id.txt_leader_name).performClick();
        hospital.findViewById(R.id.img_leader_list).performClick();
        // Neither the name nor the image click started any screen.
        assertNull(shadowOf(home).getNextStartedActivity());

        // The full screens show no header rows, so their rows match the 100-row ranking directly.
        assertEquals(ranking("user_leaderboard", 100), fullScreen(home, tab, 0));
        assertEquals(ranking("location_leaderboard", 100), fullScreen(home, tab, 4));
    }

    @Test
    public void errorsWithNoBodyLeaveTheLeaderboardTabEmpty() throws Exception {
        signIn();
        MyFranciscanHomeActivity home = Robolectric.buildActivity(MyFranciscanHomeActivity.class).setup().get();
        home.myfranciscan_tabhost.setCurrentTab(1);
        waitFor(() -> home.findViewById(R.id.challenges_tab_leaderboard) != null);
        // Set only after the tab is visible, so the 500 answers with no body start from the
        // leaderboard request.
        answerAll(500, null);
        home.findViewById(R.id.challenges_tab_leaderboard).performClick();
        waitFor(() -> home.findViewById(R.id.listview_leaderboard) != null
                && ((ListView) home.findViewById(R.id.listview_leaderboard)).getAdapter() != null);
        assertEquals(0, ((ListView) home.findViewById(R.id.listview_leaderboard)).getAdapter().getCount());
    }
}
