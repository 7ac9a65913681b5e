/*
 * Tests taps on the map screen under Robolectric. Each test first uses
 * meWithATopicAtTheFirstCentre to put a place at the first centre, sign in a user and move that
 * user into building C200001 with a topic on the server. It then opens the map with that building,
 * taps a building, a bubble or a button, and checks what follows: the fragment on top, the
 * dialogs, the server store's records, or the map-post cache in the preference store. Reads of the
 * server store that app threads may write run inside a synchronized block on the store.
 */
package com.evladex.map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import com.evladex.AppTest;
import com.evladex.R;
import com.evladex.StartSession;
import com.evladex.config.AppConfig;
import com.evladex.entity.item.Product;
import com.evladex.gui.fragments.BuildingHomeFragment;
import com.evladex.gui.fragments.MovedInUserListFragment;
import com.evladex.gui.fragments.TopicCommonCommentsFragment;
import com.evladex.gui.widgets.MapOverlayView;
import com.evladex.service.location.LocationController;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Taps on the map: a building opens its hexagon menu, a topic's bubble opens the topic. */
public class MapTapTest extends AppTest {

    /**
     * The order matters: the place must exist before the user moves into building C200001, and the
     * topic is created as part of that move. The returned array comes from signIn, and its first
     * element is the user's id, as the share test shows.
     */
    private String[] meWithATopicAtTheFirstCentre(String phone) throws Exception {
        MapSession.placeAtTheFirstCentre(server, "望京花园");
        String[] me = MapSession.signIn(server, phone);
        MapSession.movedInWithTopic(server, me, "C200001");
        return me;
    }

    /**
     * Returns the first key of the posts map. Setup creates a single topic, so that key is its
     * post. An empty map would throw NoSuchElementException. The lock on the store keeps this read
     * from clashing with the server's threads.
     */
    private String postId() {
        synchronized (server.store()) {
            return server.store().topics.posts.keySet().iterator().next();
        }
    }

    @Test
    public void buildingOpensItsHexagonMenu() throws Exception {
        // Tapping at (20, 20) hits the building. The test first draws four frames, then keeps
        // drawing until the hexagon menu shows the place name that the server sends.
        meWithATopicAtTheFirstCentre("13800000004");
        Activity activity = MapSession.mapWithTheBuilding();
        MapSession.tap(activity, 20, 20);
        View hexagon = activity.findViewById(R.id.mapHexagonView);
        MapSession.frames(activity, 4);
        assertTrue("name from community/detail", MapSession.awaitFrames(activity, () -> MapSession.shows(hexagon, "望京花园")));

        // The top button only opens a notice dialog. Its positive button has to be tapped to close
        // it, or the next clicks would not reach the hexagon.
        activity.findViewById(R.id.top_view).performClick();
        Dialog info = ShadowDialog.getLatestDialog();
        assertTrue(MapSession.shows(info.getWindow().getDecorView(), "This feature is not open yet."));
        info.findViewById(R.id.dialog_button_positive).performClick();

        // The bottom-left button opens the resident list. The settle gives it two seconds, and the
        // user then appears as "u" followed by the phone number.
        activity.findViewById(R.id.left_bottom_view).performClick();
        StartSession.settle(2000);
        assertEquals(MovedInUserListFragment.class, MapSession.top().getClass());
        assertTrue("me among the residents", MapSession.await(() -> MapSession.shows(activity.getWindow().getDecorView(), "u13800000004"), 5000));
        // Back returns to the map with the hexagon. The centre button then opens the building's
        // home, and the building id is passed as the building_id argument.
        activity.onBackPressed();
        StartSession.settle(1000);
        MapSession.pause();
        activity.findViewById(R.id.center_nav_button).performClick();
        StartSession.settle(1000);
        assertEquals(BuildingHomeFragment.class, MapSession.top().getClass());
        assertEquals("C200001", MapSession.top().getArguments().getString("building_id"));
    }

    @Test
    public void hexagonRightButtonSharesTheBuilding() throws Exception {
        // Same setup as the first test, but the top-right button is used to share the building
        // through the WeChat item.
        String[] me = meWithATopicAtTheFirstCentre("13800000007");
        Activity activity = MapSession.mapWithTheBuilding();
        MapSession.tap(activity, 20, 20);
        MapSession.frames(activity, 4);
        assertTrue(MapSession.awaitFrames(activity, () -> MapSession.shows(activity.findViewById(R.id.mapHexagonView), "望京花园")));

        activity.findViewById(R.id.right_top_view).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.share_weixin).performClick();
        // The share is recorded by a server thread, so the test polls the store under its lock for
        // up to ten seconds.
        assertTrue(MapSession.await(() -> { synchronized (server.store()) { return !server.store().topics.shares.isEmpty(); } }, 10000));
        String[] share = server.store().topics.shares.get(0);
        // me, no post, the building, WeChat friend, a building share, with its 360x640 image
        assertArrayEquals(new String[] {me[0], "", "C200001", "2", "2"}, Arrays.copyOf(share, 5));
        // Only the sixth field's presence is checked, since its exact content is not fixed.
        assertTrue(share[5].length() > 0);
    }

    @Test
    public void hexagonButtonsAreUsableOnAPublicBuilding() throws Exception {
        // On a building the user has moved into, the hexagon's share button must be enabled once
        // the menu shows the place name.
        meWithATopicAtTheFirstCentre("13800000008");
        Activity activity = MapSession.mapWithTheBuilding();
        MapSession.tap(activity, 20, 20);
        MapSession.frames(activity, 4);
        assertTrue(MapSession.awaitFrames(activity, () -> MapSession.shows(activity.findViewById(R.id.mapHexagonView), "望京花园")));
        assertTrue(activity.findViewById(R.id.right_top_view).isEnabled());
    }

    @Test
    public void bubbleOpensItsTopicMarkedRead() throws Exception {
        // Instead of a fixed point, the tap goes to the screen position MapEngine gives for
        // C200001, where its topic bubble is drawn.
        meWithATopicAtTheFirstCentre("13800000003");
        Activity activity = MapSession.mapWithTheBuilding();
        MapCoordinate bubble = MapEngine.getScreenPosition("C200001");
        MapSession.tap(activity, bubble.getX(), bubble.getY());
        assertEquals(TopicCommonCommentsFragment.class, MapSession.top().getClass());
        assertEquals(postId(), MapSession.top().getArguments().getString("topic_id"));
        // The read mark is stored under the building id, not the post id.
        assertEquals("readed", AppConfig.getInstance().getPreferenceStore().getMapPostCache("C200001"));
    }

    /** The overlay's pin for a place in view stays after a frame is drawn. */
    @Test
    public void placeInViewKeepsItsPin() throws Exception {
        // The overlay is the first child of the POI layout. A Product whose SKU is the building id
        // is the key that containsMarker matches against.
        meWithATopicAtTheFirstCentre("13800000008");
        Activity activity = MapSession.mapWithTheBuilding();
        MapOverlayView overlay = (MapOverlayView) ((ViewGroup) activity.findViewById(R.id.mapPoiLayout)).getChildAt(0);
        Product place = new Product();
        place.setSku("C200001");
        assertTrue(MapSession.awaitFrames(activity, () -> overlay.containsMarker(place)));
        // The canvas is one pixel larger than the overlay in each direction, so the drawn frame
        // covers the whole view. The marker must still be there after drawing.
        overlay.draw(new Canvas(Bitmap.createBitmap(overlay.getWidth() + 1, overlay.getHeight() + 1, Bitmap.Config.ARGB_8888)));
        assertTrue(overlay.containsMarker(place));
    }

    /** A bubble put on a map building (addBDBubble) carries its place: "postId;type;placeId". */
    @Test
    public void buildingBubbleMarksItsPlaceRead() throws Exception {
        // The bubble's own id is "B9", but the payload's third field names C200001. The read mark
        // must go to C200001, and "B9" must get no entry.
        meWithATopicAtTheFirstCentre("13800000006");
        MapSession.mapWithTheBuilding();
        Wrap.MapPickHeadBallon("B9", postId() + ";400;C200001");
        StartSession.settle(1000);
        assertEquals(TopicCommonCommentsFragment.class, MapSession.top().getClass());
        assertEquals("readed", AppConfig.getInstance().getPreferenceStore().getMapPostCache("C200001"));
        assertEquals(null, AppConfig.getInstance().getPreferenceStore().getMapPostCache("B9"));
    }

    @Test
    public void positionButtonShowsTheBuildingIAmIn() throws Exception {
        // The location fix puts the user inside C200001. The test waits until LocationController
        // reports that building as the current position.
        meWithATopicAtTheFirstCentre("13800000005");
        Activity activity = MapSession.mapWithTheBuilding();
        MapSession.fix(116.4621, 39.9093, "北京市", "110105", "朝阳区");
        LocationController located = LocationController.getInstance();
        assertTrue(MapSession.awaitFrames(activity, () -> "C200001".equals(located.getCurrentPosition().getKeyOrIdentifier())));
        View hexagon = activity.findViewById(R.id.mapHexagonView);
        // The hexagon stays hidden until the position button is pressed. The location alone does
        // not open it.
        assertFalse(hexagon.isShown());
        activity.findViewById(R.id.btnenter).performClick();
        MapSession.frames(activity, 4);
        assertTrue("name from community/detail", MapSession.awaitFrames(activity, () -> MapSession.shows(hexagon, "望京花园")));
    }
}
