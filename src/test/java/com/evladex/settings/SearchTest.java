/*
 * Drives search screens that are opened directly with Settings.open and a search_type argument,
 * types into their search bar and waits for result rows by the text of their name views. search
 * forces a measure and layout on each poll so that the ListView builds the row children it reads.
 * Tests cover posts, buildings, places and people, the user's own buildings, a search when the
 * server cannot be reached, and clearing the text.
 */
package com.evladex.settings;

import static com.evladex.settings.Settings.shown;
import static com.evladex.settings.Settings.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evladex.AppTest;
import com.evladex.R;
import com.evladex.StartSession;
import com.evladex.gui.fragments.SearchDetailFragment;
import com.evladex.gui.fragments.SearchFragment;
import com.evladex.gui.fragments.SearchMyBuildingFragment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;

/** Search of people, posts, buildings and places, and of my own buildings. */
public class SearchTest extends AppTest {

    /**
     * The bundle carries search_type; 7 finds the posted topic, 5 the building, 6 the place and 8
     * people, as the expected rows below show.
     */
    private static Bundle type(int searchType) {
        Bundle b = new Bundle();
        b.putInt("search_type", searchType);
        return b;
    }

    private static List<String> rows(ListView list) {
        List<String> names = new ArrayList<>();
        // Children without a name view are skipped, so only result rows count.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.search_item_tv_name);
            if (name != null) names.add(name.getText().toString());
        }
        return names;
    }

    /** Types the text into the search bar on screen and waits for the rows. */
    private static ListView search(Activity a, int listId, String text, String expected) throws Exception {
        ((EditText) shown(a, R.id.tf_search)).setText(text);
        ListView list = (ListView) shown(a, listId);
        // measure(0, 0) passes unspecified specs and layout gives the list 480 by 800 pixels, so
        // it creates child rows for rows to read. The wait ends once the expected name is among
        // them.
        waitFor(() -> { list.measure(0, 0); list.layout(0, 0, 480, 800); return rows(list).contains(expected); });
        return list;
    }

    @Test
    public void findsPeoplePostsBuildingsAndPlaces() throws Exception {
        JSONObject bob = Settings.register(server, "13800000002", "Bob");
        // bob posts a topic with his own id and session, so it is on the server before alice logs
        // in and searches for it.
        Settings.post(server.baseUrl() + "topic/post-topic/C100001/" + bob.getString("id") + "/400?sessionid="
                + bob.getString("sessionId"), "content=Lost+cat+near+the+gate&publicStatus=1");
        Activity a = Settings.login(server);
        Settings.open(SearchDetailFragment.class, type(7));
        search(a, R.id.pull_refresh_listview, "cat", "Lost cat near the gate");
        Settings.open(SearchDetailFragment.class, type(5));
        search(a, R.id.pull_refresh_listview, "朝阳", "朝阳花园");
        Settings.open(SearchDetailFragment.class, type(6));
        search(a, R.id.pull_refresh_listview, "东湖", "北京市朝阳区东湖小区");
        Settings.open(SearchDetailFragment.class, type(8));
        ListView people = search(a, R.id.pull_refresh_listview, "Bob", "Bob");
        Thread.sleep(300);
        // Clicking the first person row must open a profile whose name view reads "Bob".
        people.performItemClick(people.getChildAt(0), 0, 0);
        waitFor(() -> Settings.find(a, R.id.tv_name) != null
                && "Bob".contentEquals(((TextView) Settings.find(a, R.id.tv_name)).getText()));
    }

    @Test
    public void newSearchTextReplacesTheEarlierResults() throws Exception {
        Settings.register(server, "13800000002", "Bob");
        Settings.register(server, "13800000003", "Cat");
        Activity a = Settings.login(server);
        Settings.open(SearchDetailFragment.class, type(8));
        search(a, R.id.pull_refresh_listview, "Bob", "Bob");
        ListView people = search(a, R.id.pull_refresh_listview, "Cat", "Cat");
        // Only "Cat" may remain, so the second search replaced Bob's row rather than adding to it.
        assertEquals(List.of("Cat"), rows(people));
    }

    @Test
    public void findsMyBuildingOfATypeAndPicksIt() throws Exception {
        Activity a = Settings.loginMovedIn(server, "C100001", "O100001");
        Settings.open(SearchMyBuildingFragment.class, type(1));
        ListView list = search(a, R.id.refreshable_list, "园", "朝阳花园");
        Thread.sleep(300);
        // Picking the building must show its name in the message view, and then a view reading
        // "1/1" is looked up.
        list.performItemClick(list.getChildAt(0), 0, 0);
        waitFor(() -> Settings.find(a, R.id.message) != null
                && "朝阳花园".contentEquals(((TextView) Settings.find(a, R.id.message)).getText()));
        Settings.text(a, "1/1");
    }

    @Test
    public void aBuildingSearchTheServerDoesNotAnswerSaysItFailed() throws Exception {
        Activity a = Settings.login(server);
        Settings.open(SearchFragment.class, null);
        serverUnreachable();
        ((EditText) shown(a, R.id.tf_search)).setText("朝阳");
        // With the server unreachable, the search typed here must end with the try-again tip
        // showing the expected failure text.
        waitFor(() -> "搜索失败".contentEquals(((TextView) shown(a, R.id.try_again_tip)).getText()));
    }

    /** A building search the server never gets tells its listener that it failed. */
    @Test
    public void aBuildingSearchLostOnTheNetworkTellsItsListener() throws Exception {
        Settings.login(server);
        serverUnreachable();
        // The failure codes are collected in a CopyOnWriteArrayList, because the listener is
        // called on another thread while the test polls the list.
        List<Integer> failed = new java.util.concurrent.CopyOnWriteArrayList<>();
        com.evladex.search.SearchManager.getInstance().searchBuildings("朝阳", 0, 10, new com.evladex.search.BuildingSearchListener() {
            public void onSearchResult(List result) {
            }

            public void onFailed(int code, String message, Exception e) {
                failed.add(code);
            }
        });
        waitFor(() -> !failed.isEmpty());
    }

    @Test
    public void emptySearchTextHidesTheResults() throws Exception {
        Settings.register(server, "13800000002", "Bob");
        Activity a = Settings.loginMovedIn(server, "C100001");
        Settings.open(SearchDetailFragment.class, type(8));
        ListView people = search(a, R.id.pull_refresh_listview, "Bob", "Bob");
        ((EditText) shown(a, R.id.tf_search)).setText("");
        assertEquals(View.GONE, people.getVisibility());
        Settings.open(SearchMyBuildingFragment.class, type(1));
        ListView mine = search(a, R.id.refreshable_list, "园", "朝阳花园");
        ((EditText) shown(a, R.id.tf_search)).setText("   ");
        assertEquals(View.GONE, mine.getVisibility());
    }
}
