/*
 * Finds buildings from a logged-in account with no buildings yet, opening the chooser on one of
 * four options: living, work, nearby or district. Name searches are checked per kind. The nearby
 * list is ordered from a simulated GPS fix, and the district list is walked down to an area.
 * Moving in is read back from the server's move-in records.
 */
package com.evladex.building;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;

import com.evladex.AppTest;
import com.evladex.R;
import com.evladex.StartSession;
import com.evladex.service.location.LocationController;

import org.junit.Test;
import org.robolectric.Shadows;

import stubs.server.Store;

/** Finding a building to live in: by kind and name, nearby, by district; moving in. */
public class FindBuildingTest extends AppTest {

    @Test
    public void moveIntoAHomeFoundByName() throws Exception {
        Activity a = Ui.loggedIn(server);
        Ui.choose(a, a.getString(R.string.my_living_building));
        Ui.search(a, "朝阳", "朝阳花园");
        Ui.openBuilding(a, "朝阳花园");
        Ui.click(a, R.id.building_home_moved_in_btn);
        Ui.until("home list", () -> Ui.withText(a.getWindow().getDecorView(), "朝阳花园") != null
                && Ui.shown(a, R.id.home_lv) != null);

        Store.MoveIn m = server.store().moveIn(Ui.uid(server, "alice"), "C100001");
        assertNotNull(m);
        // isMy 1 marks the move-in as a home.
        assertEquals("my home", 1, m.isMy);
    }

    @Test
    public void searchWorkBuildingsByName() throws Exception {
        Activity a = Ui.loggedIn(server);
        Ui.choose(a, a.getString(R.string.my_work_building));
        Ui.search(a, "大厦", "远景大厦");
        // A search from the work option must not list the home building 朝阳花园.
        assertNull("homes are not work buildings", Ui.withText(a.getWindow().getDecorView(), "朝阳花园"));
        Ui.openBuilding(a, "远景大厦");
        assertNotNull("not yet moved in", Ui.shown(a, R.id.building_home_moved_in_btn));
    }

    @Test
    public void nearbyBuildingsNearestFirst() throws Exception {
        Activity a = Ui.loggedIn(server);
        // A GPS fix with city and city code in its extras.
        Location fix = new Location("gps");
        fix.setLatitude(39.9205);
        fix.setLongitude(116.5105);
        Bundle area = new Bundle();
        area.putString("city", "北京市");
        area.putString("cityCode", "010");
        fix.setExtras(area);
        LocationManager lm = (LocationManager) a.getSystemService(Context.LOCATION_SERVICE);
        // The fix is simulated again on each poll until the location controller reports a valid
        // position.
        Ui.until("located", () -> {
            Shadows.shadowOf(lm).simulateLocation(fix);
            return LocationController.getInstance().hasValidPosition();
        });
        Ui.choose(a, a.getString(R.string.my_nearby_building));
        Ui.until("nearby", () -> Ui.withText(a.getWindow().getDecorView(), "朝阳第一中学") != null);

        android.widget.ListView list = (android.widget.ListView) Ui.shown(a, R.id.search_building_list_view);
        // Four nearby buildings are listed, and nearest first puts 朝阳花园 at position 0. Items are
        // Story objects whose alias holds the name.
        assertEquals(4, list.getCount());
        assertEquals("朝阳花园", ((com.evladex.entity.item.Story) list.getItemAtPosition(0)).getAlias());
        Ui.openBuilding(a, "朝阳花园");
    }

    @Test
    public void browseDistrictsToAnArea() throws Exception {
        Activity a = Ui.loggedIn(server);
        Ui.choose(a, a.getString(R.string.my_zone_building));
        Ui.until("cities", () -> Ui.withText(a.getWindow().getDecorView(), "北京市") != null);
        Ui.clickItem(a, "北京市");
        Ui.until("districts", () -> Ui.withText(a.getWindow().getDecorView(), "东城区") != null);
        // A district entry opens like a building home, and moving in records it under the id
        // AREA_110105.
        Ui.openBuilding(a, "朝阳区");
        Ui.click(a, R.id.building_home_moved_in_btn);
        Ui.until("moved in", () -> server.store().moveIn(Ui.uid(server, "alice"), "AREA_110105") != null);
    }
}
