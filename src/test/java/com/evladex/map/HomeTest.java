/*
 * Runs the Home tab end to end: a signed-in user moves into C100001, a second user moves in there
 * and posts a topic, and the launched app's home list must then show that building with one unread
 * topic and one new neighbour. Tapping the row must open the building home for that id. After
 * going back, tapping the row's person part must open the moved-in user list, which must show the
 * second user. The counts come from the server over the network, so each check waits with
 * MapSession.await instead of reading once.
 */
package com.evladex.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evladex.AppTest;
import com.evladex.R;
import com.evladex.StartSession;
import com.evladex.gui.fragments.BuildingHomeFragment;
import com.evladex.gui.fragments.MovedInUserListFragment;

import org.junit.Test;

/** The Home tab lists my buildings with what is new in each. */
public class HomeTest extends AppTest {

    @Test
    public void myBuildingsWithTheirUnreadTopicsAndNewNeighbours() throws Exception {
        String[] me = MapSession.signIn(server, "13800000011");
        // The move-in goes to the server under the signed-in session me[1], so C100001 is one of
        // my buildings when the app starts.
        MapSession.call(server, "community/movein/", "sessionid", me[1], "communityId", "C100001");
        // The neighbour's move-in and topic are what make the row read one topic and one person.
        MapSession.movedInWithTopic(server, MapSession.register(server, "13800000012"), "C100001");
        Activity activity = StartSession.launch(3000);
        ListView list = activity.findViewById(R.id.home_lv);
        // The first row exists before its counts arrive, so the wait holds until the topic count
        // reads "1", for at most 10000 ms.
        assertTrue("counts from community/unreadcount", MapSession.await(() -> list.getChildCount() > 0
                && "1".equals(((TextView) list.getChildAt(0).findViewById(R.id.adapter_home_item_tv_topic_count)).getText().toString()), 10000));
        View row = list.getChildAt(0);
        assertEquals("朝阳花园", ((TextView) row.findViewById(R.id.adapter_home_item_tv)).getText().toString());
        assertEquals("1", ((TextView) row.findViewById(R.id.adapter_home_item_tv_person_count)).getText().toString());

        list.performItemClick(row, 0, list.getItemIdAtPosition(0));
        StartSession.settle(1000);
        assertEquals(BuildingHomeFragment.class, MapSession.top().getClass());
        assertEquals("C100001", MapSession.top().getArguments().getString("building_id"));
        activity.onBackPressed();
        StartSession.settle(1000);
        // The app drops a screen started within 300 ms of the last, so without this pause the
        // second tap could be ignored.
        MapSession.pause();
        list.getChildAt(0).findViewById(R.id.adapter_home_item_person).performClick();
        StartSession.settle(2000);
        assertEquals(MovedInUserListFragment.class, MapSession.top().getClass());
        assertTrue("the new neighbour", MapSession.await(() -> MapSession.shows(activity.getWindow().getDecorView(), "u13800000012"), 5000));
    }
}
