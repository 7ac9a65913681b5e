/*
 * Covers what a resident can change from a building's details screen. Each test logs in as alice,
 * opens the details of 朝阳花园 (C100001) and acts through the screen. It then checks the server's
 * store, and some tests also check the app's local rows from UserBuildingContract. Covered are the
 * resident count and level, the notification switch, a proposed real name, a personal nickname, an
 * uploaded or default background, and moving out of one or of the last building.
 */
package com.evladex.building;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.database.Cursor;

import com.evladex.AppTest;
import com.evladex.R;
import com.evladex.contentproviders.UserBuildingContract;

import org.junit.Test;

/** A resident's building details: notifications, names, moving out. */
public class BuildingSettingsTest extends AppTest {

    @Test
    public void detailsShowNameResidentsAndLevel() throws Exception {
        Ui.register(server, "13900139000", "secret2", "bob");
        Ui.livesIn(server, "bob", "C100001");
        // The store is locked while the two posts are added, as the app's requests reach the
        // server on other threads.
        synchronized (server.store()) {
            for (String title : new String[] {"Lift", "Bins"}) {
                stubs.server.Topics.Post p = new stubs.server.Topics.Post();
                p.id = server.store().nextId();
                p.userId = Ui.uid(server, "bob");
                p.buildingId = "C100001";
                p.range.add("C100001");
                // The chained assignment gives each post both type and tag 400.
                p.type = p.tag = 400;
                p.title = p.content = title;
                p.created = System.currentTimeMillis();
                server.store().topics.posts.put(p.id, p);
            }
        }
        Activity a = Ui.loggedIn(server, "C100001");
        Ui.openDetails(a, "朝阳花园");
        // With bob moved in as well, the details show two residents.
        assertNotNull(Ui.withText(a.getWindow().getDecorView(), "Residents 2"));
        assertEquals("Level 2", Ui.text(a, R.id.fragment_building_details_tv_detailLevel));
        Ui.clickText(a, "Residents 2");
        Ui.until("residents", () -> Ui.withText(a.getWindow().getDecorView(), "bob") != null);
    }

    @Test
    public void notificationsOffAndOn() throws Exception {
        Activity a = Ui.loggedIn(server, "C100001");
        Ui.openDetails(a, "朝阳花园");
        String uid = Ui.uid(server, "alice");
        Ui.click(a, R.id.fragment_building_details_sv_notice);
        // The same switch clicked twice must turn notifications off and then on, read back from
        // alice's move-in record as masterSwitch 0 and then 1.
        Ui.until("off", () -> server.store().moveIn(uid, "C100001").masterSwitch == 0);
        Ui.click(a, R.id.fragment_building_details_sv_notice);
        Ui.until("on", () -> server.store().moveIn(uid, "C100001").masterSwitch == 1);
    }

    @Test
    public void proposeTheBuildingsName() throws Exception {
        Activity a = Ui.loggedIn(server, "C100001");
        Ui.openDetails(a, "朝阳花园");
        Ui.clickText(a, "Real name");
        Ui.answer("朝阳花园一期");
        // The proposal is stored per user id on the place, so it is looked up under alice's id.
        Ui.until("proposed", () -> "朝阳花园一期".equals(
                server.store().places.get("C100001").nameProposals.get(Ui.uid(server, "alice"))));
    }

    @Test
    public void myNicknameForTheBuilding() throws Exception {
        Activity a = Ui.loggedIn(server, "C100001");
        Ui.openDetails(a, "朝阳花园");
        Ui.clickText(a, "My name for it");
        Ui.answer("老家");
        // The nickname belongs to alice's move-in, not to the place, so the place keeps its own
        // name.
        Ui.until("named", () -> "老家".equals(server.store().moveIn(Ui.uid(server, "alice"), "C100001").nickName));
        assertNotNull("row shows it", Ui.withText(a.getWindow().getDecorView(), "老家"));
        // The local row for C100001 must carry the nickname too, in building_name.
        try (Cursor c = app.getContentResolver().query(UserBuildingContract.USER_BUILDING_URI, new String[] {"building_name"},
                "building_id = ?", new String[] {"C100001"}, null)) {
            assertTrue(c.moveToFirst());
            assertEquals("老家", c.getString(0));
        }
    }

    @Test
    public void backgroundFromTheAlbum() throws Exception {
        Activity a = Ui.loggedIn(server, "C100001");
        Ui.openDetails(a, "朝阳花园");
        Ui.clickText(a, "Background");
        Ui.click(a, R.id.choose_image_open_album);
        // Writes a 400 by 300 PNG into the cache directory to act as the picked photo.
        java.io.File photo = new java.io.File(a.getCacheDir(), "photo.png");
        try (java.io.OutputStream out = new java.io.FileOutputStream(photo)) {
            android.graphics.Bitmap.createBitmap(400, 300, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        org.robolectric.shadows.ShadowActivity shadow = org.robolectric.Shadows.shadowOf(a);
        // Answers the album request the app just started with RESULT_OK and the photo's file URI,
        // as if the user had picked it.
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new android.content.Intent().setData(android.net.Uri.fromFile(photo)));
        Ui.settle();
        Ui.click(a, R.id.iv_Comfirm);
        // The place's background stays null until the upload reaches the server.
        Ui.until("uploaded", () -> server.store().places.get("C100001").background != null);
    }

    @Test
    public void defaultBackgroundFromTheBuildingHome() throws Exception {
        Activity a = Ui.loggedIn(server, "C100001");
        Ui.until("home list", () -> Ui.withText(a.getWindow().getDecorView(), "朝阳花园") != null);
        Ui.openBuilding(a, "朝阳花园");
        Ui.click(a, R.id.building_home_iv_add_background);
        Ui.click(a, R.id.modify_building_background_default);
        // The done button is found by its text, taken from the string resource so it matches the
        // app's own label.
        Ui.clickText(a, a.getString(R.string.choose_image_done));
        // The default background is saved as background_home.png both on the server and in the
        // local row.
        Ui.until("set", () -> "background_home.png".equals(server.store().places.get("C100001").background));
        try (Cursor c = app.getContentResolver().query(UserBuildingContract.USER_BUILDING_URI, new String[] {"building_background_uri"},
                "building_id = ?", new String[] {"C100001"}, null)) {
            assertTrue(c.moveToFirst());
            assertEquals("background_home.png", c.getString(0));
        }
    }

    @Test
    public void moveOutKeepsTheOtherBuildings() throws Exception {
        // Logged in with two buildings, so moving out of one must leave the other on the home
        // list.
        Activity a = Ui.loggedIn(server, "C100001", "O100001");
        Ui.openDetails(a, "朝阳花园");
        Ui.click(a, R.id.fragment_building_details_sv_move_out_btn);
        // Moving out waits for the confirm dialog's positive button.
        Ui.confirm(R.id.dialog_button_positive);
        Ui.until("moved out", () -> server.store().moveIn(Ui.uid(server, "alice"), "C100001") == null);
        Ui.until("home list", () -> Ui.shown(a, R.id.home_lv) != null);
        assertNull(Ui.withText(a.getWindow().getDecorView(), "朝阳花园"));
        assertNotNull(Ui.withText(a.getWindow().getDecorView(), "远景大厦"));
        try (Cursor c = app.getContentResolver().query(UserBuildingContract.USER_BUILDING_URI, new String[] {"building_id"},
                "building_id = ?", new String[] {"C100001"}, null)) {
            // The local row of the building moved out of is deleted, not only hidden.
            assertEquals(0, c.getCount());
        }
    }

    /** Out of the last building, home offers to add one. */
    @Test
    public void moveOutOfTheLastBuilding() throws Exception {
        Activity a = Ui.loggedIn(server, "C100001");
        Ui.openDetails(a, "朝阳花园");
        Ui.click(a, R.id.fragment_building_details_sv_move_out_btn);
        Ui.confirm(R.id.dialog_button_positive);
        // With no building left, home shows the empty image instead of the list.
        Ui.until("empty home", () -> Ui.shown(a, R.id.home_iv_empty) != null);
        assertTrue(server.store().moveInsOf(Ui.uid(server, "alice")).isEmpty());
        Ui.click(a, R.id.home_iv_empty);
        // Clicking the empty image opens the chooser, found by its living-building option.
        assertNotNull("chooser", Ui.withText(a.getWindow().getDecorView(), a.getString(R.string.my_living_building)));
    }
}
