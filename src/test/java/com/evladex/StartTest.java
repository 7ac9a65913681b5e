/*
 * Launches the app through StartSession and checks which views are really on screen at given
 * times. With the tour flag cleared, the splash comes first and the home screen with its bottom
 * bar follows. With the flag as a fresh install leaves it, the tour appears, and its enter button
 * leads home and clears the flag.
 */
package com.evladex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.view.View;

import com.evladex.config.AppConfig;
import com.evladex.gui.activities.MapActivity;

import org.junit.Test;

/** The app starts as MapActivity: the splash, then the tour on a first run or the home screen. */
public class StartTest extends AppTest {

    /**
     * findViewById also finds views that are hidden, so isShown decides; it is true only if every
     * ancestor is visible too. Null means absent or hidden.
     */
    private static View shown(Activity activity, int id) {
        View view = activity.findViewById(id);
        return view != null && view.isShown() ? view : null;
    }

    @Test
    public void splashThenHomeWithItsBar() throws Exception {
        // Set before launch, so the start sees it when choosing between tour and home.
        AppConfig.getInstance().getPreferenceStore().setTour(false);
        Activity activity = StartSession.launch(1000);
        assertEquals(MapActivity.class, activity.getClass());
        assertNotNull("splash", shown(activity, R.id.iv_logo_title));
        assertNull(shown(activity, R.id.group_bar_page_container_0));

        // Another 2000 ms of app time lets the splash give way to the home screen.
        StartSession.settle(2000);
        assertNotNull("bottom bar", shown(activity, R.id.group_bar_page_container_4));
        assertNotNull("home list", shown(activity, R.id.pull_to_refresh_content_init));
        assertNull(shown(activity, R.id.tour_enter));
    }

    @Test
    public void firstRunGoesToTheTourAndItsButtonHome() throws Exception {
        Activity activity = StartSession.launch(3000);
        assertNotNull("tour", shown(activity, R.id.flipper_view));
        assertNull(shown(activity, R.id.group_bar_page_container_0));

        shown(activity, R.id.tour_enter).performClick();
        StartSession.settle(1000);
        assertNotNull("bottom bar", shown(activity, R.id.group_bar_page_container_0));
        assertEquals(false, AppConfig.getInstance().getPreferenceStore().isTour());
    }
}
