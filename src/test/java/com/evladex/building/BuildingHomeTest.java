/*
 * Checks a building's home page with two residents. aliceAndBob registers bob, moves him into
 * C100001, and writes one post and nine pictures straight into the server's store. It then logs in
 * and opens the building from the home list. The three tests read the resident count and feed, go
 * from the residents list to bob's photo wall, and open the image wall and its viewer.
 */
package com.evladex.building;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import com.evladex.AppTest;
import com.evladex.R;

import org.junit.Test;

import stubs.server.Store;
import stubs.server.Topics;

/** A building's home page: its feed, its residents, its photos. */
public class BuildingHomeTest extends AppTest {

    /** Bob lives in 朝阳花园 too and posted there. */
    private Activity aliceAndBob() throws Exception {
        Ui.register(server, "13900139000", "secret2", "bob");
        Ui.livesIn(server, "bob", "C100001");
        // The post is written into the store's topics map directly instead of through the app. Its
        // range lists C100001, and type 400 matches the building posts in BuildingSettingsTest.
        Topics.Post p = new Topics.Post();
        p.id = "900001";
        p.userId = Ui.uid(server, "bob");
        p.buildingId = "C100001";
        p.type = 400;
        p.content = "Lost cat near gate 2";
        p.created = System.currentTimeMillis();
        p.range.add("C100001");
        server.store().topics.posts.put(p.id, p);
        // Nine pictures, each one millisecond apart, so imageWall can expect a wall of exactly 9.
        for (int i = 0; i < 9; i++) {
            Store.Picture pic = new Store.Picture();
            pic.userId = p.userId;
            pic.buildingId = "C100001";
            pic.url = server.baseUrl() + "files/none" + i + ".png";
            pic.time = p.created + i;
            server.store().pictures.add(pic);
        }
        Activity a = Ui.loggedIn(server, "C100001");
        // Opening the building needs its row on the home list, which fills only after the home
        // data arrives.
        Ui.until("home list", () -> Ui.withText(a.getWindow().getDecorView(), "朝阳花园") != null);
        Ui.openBuilding(a, "朝阳花园");
        return a;
    }

    @Test
    public void homePageShowsResidentsAndFeed() throws Exception {
        Activity a = aliceAndBob();
        // Two resident entries are expected: the logged-in user and bob.
        Ui.until("neighbours", () -> ((ViewGroup) Ui.shown(a, R.id.homeScreenUserListLayout)).getChildCount() == 2);
        assertEquals("2 residents", Ui.text(a, R.id.place_home_place_type_name_and_member_count));
        ListView feed = (ListView) Ui.shown(a, R.id.place_home_act_feed_new_list_view);
        // Header and footer views are subtracted from the count, so 1 means only bob's post is in
        // the feed.
        Ui.until("feed", () -> feed.getCount() - feed.getHeaderViewsCount() - feed.getFooterViewsCount() == 1);
    }

    @Test
    public void whoLivesHere() throws Exception {
        Activity a = aliceAndBob();
        Ui.click(a, R.id.show_all_user_list_for_place_home);
        Ui.until("residents", () -> Ui.withText(a.getWindow().getDecorView(), "bob") != null);
        assertNotNull(Ui.withText(a.getWindow().getDecorView(), "alice"));
        Ui.clickText(a, "bob");
        Ui.until("bob's photo wall", () -> Ui.shown(a, R.id.profile_photo_wall_container) != null
                && ((ViewGroup) Ui.shown(a, R.id.profile_photo_wall_container).findViewById(R.id.pic_table)).getChildCount() == 2);
        assertNotNull(Ui.withText(Ui.shown(a, R.id.profile_photo_wall_container), "All"));
    }

    @Test
    public void imageWall() throws Exception {
        Activity a = aliceAndBob();
        Ui.click(a, R.id.place_home_more_img);
        Ui.until("details", () -> "朝阳花园".equals(Ui.text(a, R.id.fragment_building_details_tv_building_name)));
        Ui.clickText(a, "All");
        // Each screen is a child of the content view and the newest is last, so the grid is
        // searched only in the image wall screen.
        ViewGroup screens = a.findViewById(android.R.id.content);
        GridView wall = findGrid(screens.getChildAt(screens.getChildCount() - 1));
        Ui.until("wall", () -> wall.getCount() == 9);
        // Clicking the first picture should open the image viewer with its pager.
        wall.performItemClick(wall.getChildAt(0), 0, 0);
        Ui.settle();
        assertNotNull("viewer", Ui.shown(a, R.id.see_image_layout_view_pager));
    }

    /**
     * Depth-first search that checks the view itself before its children and returns the first
     * GridView met, or null if there is none.
     */
    private static GridView findGrid(android.view.View v) {
        if (v instanceof GridView) return (GridView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                GridView g = findGrid(((ViewGroup) v).getChildAt(i));
                if (g != null) return g;
            }
        }
        return null;
    }
}
