/*
 * Checks that the map's help button posts a help request to a building chosen from those around
 * the user's location fix. The test seeds a second place beside the first centre, signs a user in
 * and moves them into C200001, then presses the button twice. The first press happens before any
 * fix and only toasts; the second happens after a fix and opens the help form. It then swaps the
 * building in the form's nearby dialog and posts. Finally it reads the stored post back from the
 * server and follows the closing dialog to that building's home.
 */
package com.evladex.topic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.TextView;

import com.evladex.AppTest;
import com.evladex.R;
import com.evladex.StartSession;
import com.evladex.gui.fragments.BuildingHomeFragment;
import com.evladex.gui.fragments.MapFragment;
import com.evladex.gui.fragments.NewHelpTopicFragment;
import com.evladex.map.MapSession;
import com.evladex.service.location.LocationController;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.Store;
import stubs.server.Topics;

/** The map's help button: a help request sent straight from where the user stands. */
public class QuickHelpTest extends AppTest {

    /**
     * Returns the first stored post whose type is 100, or null while none exists; the await at the
     * end of the test polls it until it turns non-null.
     */
    private Topics.Post help() {
        // Reads under the store's monitor, the same lock the test takes when it adds a place.
        synchronized (server.store()) {
            return server.store().topics.posts.values().stream().filter(p -> p.type == 100).findFirst().orElse(null);
        }
    }

    @Test
    public void helpFromTheMapGoesToANearbyBuilding() throws Exception {
        MapSession.placeAtTheFirstCentre(server, "望京花园");
        // A second place about 0.002 degrees from the fix, close enough to be listed among the
        // nearby buildings so the form can be pointed at it instead of the located one.
        Store.Place next = new Store.Place();
        next.id = "C200002";
        next.name = "望京小区";
        next.type = "C001";
        next.longitude = 116.4640;
        next.latitude = 39.9100;
        next.adcode = "110105";
        synchronized (server.store()) {
            server.store().places.put(next.id, next);
        }
        MapSession.movedInWithTopic(server, MapSession.signIn(server, "13800000007"), "C200001");
        Activity activity = MapSession.mapWithTheBuilding();
        // no fix yet: the button asks for one and stays on the map
        MapSession.pause();
        activity.findViewById(R.id.btnhelp).performClick();
        StartSession.settle(500);
        assertEquals("Getting your location…", ShadowToast.getTextOfLatestToast());
        assertEquals(MapFragment.class, MapSession.top().getClass());

        // The fix lies between both places; the wait below passes only once the controller
        // resolves it to C200001.
        MapSession.fix(116.4621, 39.9093, "北京市", "110105", "朝阳区");
        assertTrue("located building", MapSession.awaitFrames(activity,
                () -> "C200001".equals(LocationController.getInstance().getCurrentPosition().getKeyOrIdentifier())));
        MapSession.pause();
        activity.findViewById(R.id.btnhelp).performClick();
        StartSession.settle(1500);
        assertEquals(NewHelpTopicFragment.class, MapSession.top().getClass());
        assertTrue(MapSession.shows(activity.getWindow().getDecorView(), "望京花园"));
        // the buildings around, from search/nearby, are offered in place of the one located
        activity.findViewById(R.id.new_help_address).performClick();
        Dialog nearby = ShadowDialog.getLatestDialog();
        assertTrue(nearby.isShowing() && MapSession.shows(nearby.getWindow().getDecorView(), "望京花园"));
        // Picking the second building here is why the post's buildingId below is C200002 rather
        // than the located C200001.
        MapSession.clickText(nearby.getWindow().getDecorView(), "望京小区");
        ((TextView) activity.findViewById(R.id.new_help_edittext)).setText("Can anyone lend me a ladder");
        MapSession.clickText(activity.getWindow().getDecorView(), "Next");

        assertTrue("posted", MapSession.await(() -> help() != null, 5000));
        Topics.Post p = help();
        assertEquals("C200002", p.buildingId);
        assertEquals(100, p.tag);
        // The title was never typed, so the quick help form supplies it.
        assertEquals("Need a hand", p.title);
        assertEquals("Can anyone lend me a ladder", p.content);
        // back on the map, the building helped in is offered
        MapSession.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog, 3000);
        MapSession.pause();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        StartSession.settle(1500);
        assertEquals(BuildingHomeFragment.class, MapSession.top().getClass());
        assertEquals("C200002", MapSession.top().getArguments().getString("building_id"));
    }
}
