/*
 * Checks the user's buildings as held in the local content provider. After a login, the move-ins
 * seeded on the server come down. A place that has a building id is stored under that id. A
 * building chosen while logged out is kept locally and uploaded once the login dialog, opened from
 * the Home list, succeeds. myBuildings reads each row as building_id/user_moved_in_status, so one
 * string checks both values.
 */
package com.evladex.account;

import static com.evladex.account.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.Dialog;
import android.database.Cursor;
import android.widget.ListView;
import android.widget.TextView;

import com.evladex.AppTest;
import com.evladex.R;
import com.evladex.StartSession;
import com.evladex.building.BuildingStateManager;
import com.evladex.contentproviders.UserBuildingContract;
import com.evladex.service.location.LocationController;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.Store;

/** Jobs 2 and 3: my buildings after logging in, both ways; the login dialog of a screen that needs a login. */
public class BuildingSyncTest extends AppTest {

    private List<String> myBuildings() {
        List<String> ids = new ArrayList<>();
        try (Cursor c = app.getContentResolver().query(UserBuildingContract.USER_BUILDING_URI,
                new String[] {"building_id", "user_moved_in_status"}, null, null, null)) {
            while (c.moveToNext()) ids.add(c.getString(0) + "/" + c.getInt(1));
        }
        return ids;
    }

    @Test
    public void myMovedInBuildingsComeDownAfterLogin() throws Exception {
        account(server, "13800000001", "secret", "Alice");
        Store.MoveIn m = new Store.MoveIn();
        // Edits the server's store under its lock, since the server reads it on its own threads.
        // The move-in is seeded before login so the first sync sees it.
        synchronized (server.store()) {
            m.userId = user(server, "13800000001").id;
            m.communityId = "C100001";
            m.movedInTime = System.currentTimeMillis();
            server.store().moveInsOf(m.userId).put(m.communityId, m);
        }
        Activity a = loggedIn(server, "13800000001", "secret");
        // Waits for the login's sync to write at least one row before asserting.
        until(() -> !myBuildings().isEmpty());

        assertEquals(1, myBuildings().size());
        assertEquals("C100001", myBuildings().get(0).split("/")[0]);
        click(a, R.id.group_bar_page_container_0);
        // The Home tab's list must fill from the synced building.
        until(() -> ((ListView) shown(a, R.id.home_lv)).getCount() > 0);
    }

    @Test
    public void aBuildingOnTheMapIsKeptUnderItsOwnId() throws Exception {
        account(server, "13800000001", "secret", "Alice");
        Store.MoveIn m = new Store.MoveIn();
        synchronized (server.store()) {
            // Gives place C100001 a building id, so the synced row must be keyed B100001 rather
            // than the community id. Status 1 marks a synced move-in.
            server.store().places.get("C100001").buildingId = "B100001";
            m.userId = user(server, "13800000001").id;
            m.communityId = "C100001";
            m.movedInTime = System.currentTimeMillis();
            server.store().moveInsOf(m.userId).put(m.communityId, m);
        }
        loggedIn(server, "13800000001", "secret");
        until(() -> !myBuildings().isEmpty());

        assertEquals(List.of("B100001/1"), myBuildings());
    }

    @Test
    public void aBuildingChosenLoggedOutIsUploadedAfterTheLoginDialog() throws Exception {
        account(server, "13800000001", "secret", "Alice");
        Activity a = start();
        // what the move-in button of a building's home page does for a logged-out user
        BuildingStateManager.getInstance().moveInToBuilding("C100002", "东湖小区", "C001",
                LocationController.getInstance(), 1, true, null);
        // The logged-out choice is written locally at once with status 3, unlike the status 1 of a
        // synced move-in.
        assertEquals(List.of("C100002/3"), myBuildings());

        click(a, R.id.group_bar_page_container_4);
        click(a, R.id.group_bar_page_container_0);
        ListView list = (ListView) shown(a, R.id.home_lv);
        until(() -> list.getCount() > 0);
        Thread.sleep(350);  // the app drops a screen started within 300 ms of the last one
        // Opening the first building needs a login, so the login dialog appears instead of its
        // screen.
        list.performItemClick(list.getChildAt(0), 0, 0);
        until(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.login_dialog_user_name) != null);

        type(ShadowDialog.getLatestDialog(), R.id.login_dialog_user_name, "13800000001");
        type(ShadowDialog.getLatestDialog(), R.id.login_dialog_password, "secret");
        ShadowDialog.getLatestDialog().findViewById(R.id.login_dialog_confirm).performClick();
        String uid = user(server, "13800000001").id;
        // Success is checked on the server: a move-in for the new user id appears there.
        until(() -> server.store().moveIn(uid, "C100002") != null);

        assertEquals(uid, prefs().getUserId());
        // After the upload the local status-3 row is replaced, so the check waits for it to go.
        until(() -> !myBuildings().contains("C100002/3"));
        // a logged-out user's requests (the Home tab's unread counts) bring no "session expired"
        String expired = app.getString(R.string.sina_error);
        // Searches every dialog shown during the test, not only the latest, for a text view with
        // the expired-session message.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            assertNull(expired, last(d.getWindow().getDecorView(),
                    v -> v instanceof TextView && expired.contentEquals(((TextView) v).getText())));
        }
    }
}
