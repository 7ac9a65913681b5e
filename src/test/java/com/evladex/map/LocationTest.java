/*
 * Tests how the app uses position fixes and its location service. Each test but the last signs in
 * a fresh phone number on the test server, launches the app and feeds fixes through
 * MapSession.fix, which simulates a GPS location carrying the city, adCode and district extras.
 * Results arrive through the main looper and network threads, so checks wait with MapSession.await
 * or awaitFrames (which also draws map frames by hand). The cases are: a fix inside a building
 * centres the map on it and reports the stay; an area outside the map's cities is offered once;
 * the position button offers the nearest sub-area; and unbinding the service removes its sensor
 * listeners.
 */
package com.evladex.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.hardware.SensorManager;
import android.widget.TextView;

import com.evladex.AppTest;
import com.evladex.R;
import com.evladex.StartSession;
import com.evladex.config.AppConfig;
import com.evladex.service.location.LocationController;
import com.evladex.service.location.LocationService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.Store;

/** Locating the user: the map follows the fix, the building there is reported, areas are offered. */
public class LocationTest extends AppTest {

    @Test
    public void fixCentresTheMapOnTheBuildingAndItsStayIsReported() throws Exception {
        MapSession.placeAtTheFirstCentre(server, "望京花园");
        String[] me = MapSession.signIn(server, "13800000001");
        MapSession.movedInWithTopic(server, me, "C200001");
        Activity activity = StartSession.launch(3000);
        activity.findViewById(R.id.group_bar_page_container_2).performClick();
        // the map shows the tiles around its centre, with the bubble of the topic there
        assertTrue("bubble", MapSession.awaitFrames(activity,
                () -> AppConfig.getInstance().getPreferenceStore().getMapPostCache("C200001") != null));

        // 116.4621, 39.9093 lies inside the outline set by placeAtTheFirstCentre (longitudes
        // 116.4614 to 116.4626, latitudes 39.9088 to 39.9096), so the located building should be
        // C200001.
        MapSession.fix(116.4621, 39.9093, "北京市", "110105", "朝阳区");
        LocationController located = LocationController.getInstance();
        assertTrue("located building", MapSession.awaitFrames(activity,
                () -> "C200001".equals(located.getCurrentPosition().getKeyOrIdentifier())));
        assertEquals(116.4621, located.getDelegate().getLongitude(), 1e-6);
        assertEquals(39.9093, located.getDelegate().getLatitude(), 1e-6);

        // every 5 minutes the time spent there is reported
        StartSession.settle(300000);
        // After five simulated minutes the server's record of this move-in must show a positive
        // stay.
        assertTrue("reported stay", MapSession.await(() -> MapSession.moveIn(server, me[0], "C200001").stayingMs > 0, 5000));
    }

    @Test
    public void areaOutsideTheMapCitiesIsOfferedOnceAndJoined() throws Exception {
        String[] me = MapSession.signIn(server, "13800000002");
        Activity activity = StartSession.launch(3000);
        MapSession.fix(117.2000, 39.1300, "天津市", "120101", "和平区");
        StartSession.settle(1000);
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(offer.isShowing());
        // The offer names the district taken from the fix's extras.
        assertEquals("您当前位于\"和平区\"是否加入？", ((TextView) offer.findViewById(R.id.dialog_text_view)).getText().toString());
        offer.findViewById(R.id.dialog_button_positive).performClick();
        // Joining an area moves the user into a place whose id is "AREA_" followed by the fix's
        // adCode, here 120101.
        assertTrue("moved in", MapSession.await(() -> MapSession.moveIn(server, me[0], "AREA_120101") != null, 5000));

        // no position yet for the map: the position button locates again; the joined area is not offered again
        ShadowDialog.reset();
        activity.findViewById(R.id.group_bar_page_container_2).performClick();
        StartSession.settle(1000);
        activity.findViewById(R.id.btnenter).performClick();
        MapSession.fix(117.2001, 39.1301, "天津市", "120101", "和平区");
        StartSession.settle(2000);
        Dialog latest = ShadowDialog.getLatestDialog();
        // A later dialog may appear, but none with the offer's text view, so the area already
        // joined is not offered again.
        assertTrue(latest == null || latest.findViewById(R.id.dialog_text_view) == null);
    }

    @Test
    public void positionButtonOffersTheAreaNearestTheFix() throws Exception {
        String[] me = MapSession.signIn(server, "13800000003");
        // 劝业场街道 is nearer than 小白楼街道 to either fix used here; from 117.2000, 39.1300 it is 0.002°
        // by 0.003° away against 0.012° by 0.014°.
        area("120101002", "小白楼街道", 117.2120, 39.1160);
        area("120101001", "劝业场街道", 117.1980, 39.1330);
        Activity activity = StartSession.launch(3000);
        // 和平区 is offered and declined; later the position button locates again, with no building there
        MapSession.fix(117.2000, 39.1300, "天津市", "120101", "和平区");
        StartSession.settle(1000);
        // Declining leaves the user with no area, so the position button has something to offer
        // later.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_negative).performClick();
        activity.findViewById(R.id.group_bar_page_container_2).performClick();
        StartSession.settle(1000);
        activity.findViewById(R.id.btnenter).performClick();
        // No place stands at this Beijing fix, so the position becomes valid but not joined.
        MapSession.fix(116.4000, 39.9300, "北京市", "110101", "东城区");
        StartSession.settle(1000);
        LocationController located = LocationController.getInstance();
        assertTrue("located", MapSession.awaitFrames(activity, () -> located.hasValidPosition() && !located.isJoined()));

        // the position button asks for the areas of 和平区 and offers the one nearest the fix, listed second
        ShadowDialog.reset();
        activity.findViewById(R.id.btnenter).performClick();
        assertTrue("offered", MapSession.await(() -> ShadowDialog.getLatestDialog() != null, 5000));
        Dialog offer = ShadowDialog.getLatestDialog();
        assertEquals("您当前位于\"劝业场街道\"是否加入？", ((TextView) offer.findViewById(R.id.dialog_text_view)).getText().toString());
        offer.findViewById(R.id.dialog_button_positive).performClick();
        assertTrue("moved in", MapSession.await(() -> MapSession.moveIn(server, me[0], "AREA_120101001") != null, 5000));
    }

    /** An area of 和平区 (120101), as places.json would hold it. */
    private void area(String adcode, String name, double lon, double lat) {
        // The id pattern matches what the test expects the move-in to use, and parentAdcode ties
        // the area to the district 120101 of the fixes.
        Store.Place p = new Store.Place();
        p.id = "AREA_" + adcode;
        p.name = name;
        p.type = "A001";
        p.adcode = adcode;
        p.parentAdcode = "120101";
        p.longitude = lon;
        p.latitude = lat;
        // The same lock on the store that MapSession's helpers take.
        synchronized (server.store()) {
            server.store().places.put(p.id, p);
        }
    }

    @Test
    public void unbindingTheLocationServiceTurnsItsSensorsOff() {
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // create() and bind() run the service's onCreate and onBind, which are expected to
        // register its sensor listeners.
        ServiceController<LocationService> service = Robolectric.buildService(LocationService.class).create().bind();
        assertFalse("dead reckoning listens while bound", shadowOf(sensors).getListeners().isEmpty());
        service.unbind();
        // Every listener must be gone, not just fewer of them.
        assertEquals("listeners after unbinding", 0, shadowOf(sensors).getListeners().size());
    }
}
