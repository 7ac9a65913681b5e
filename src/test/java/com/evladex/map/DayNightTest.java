package com.evladex.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.os.SystemClock;

import com.evladex.AppTest;
import com.evladex.R;
import com.evladex.StartSession;
import com.evladex.timer.DayNightTimer;
import com.evladex.timer.TimerListener;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Calendar;

import org.junit.Test;

/**
 * The map switches between day (06:00 to 19:29) and night: at each switch the map is redrawn.
 * The timer reads the wall clock, which robolectric.properties makes Robolectric's clock here.
 */
public class DayNightTest extends AppTest {

    /** Held here: the timer holds its listeners weakly. */
    private TimerListener listener;

    /** The app's clock (Robolectric's) set to a local time of 2 January 1970. */
    private static void clockAt(int hour, int minute, int second) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(1970, Calendar.JANUARY, 2, hour, minute, second);
        SystemClock.setCurrentTimeMillis(c.getTimeInMillis());
    }

    private static void idle(Duration d) {
        shadowOf(Looper.getMainLooper()).idleFor(d);
    }

    /** Whether the map asked for a frame since the last call (the GL thread does not draw here). */
    private static boolean frameRequested(Activity activity) throws Exception {
        Field f = GLSurfaceView.class.getDeclaredField("mGLThread");
        f.setAccessible(true);
        Object thread = f.get(MapSession.mapView(activity.getWindow().getDecorView()));
        Field r = thread.getClass().getDeclaredField("mRequestRender");
        r.setAccessible(true);
        boolean requested = r.getBoolean(thread);
        r.setBoolean(thread, false);
        return requested;
    }

    @Test
    public void mapIsRedrawnWhenNightFalls() throws Exception {
        clockAt(19, 29, 0);
        MapSession.signIn(server, "13800000021");
        Activity activity = StartSession.launch(3000);
        activity.findViewById(R.id.group_bar_page_container_2).performClick();
        StartSession.settle(1000);
        frameRequested(activity);
        idle(Duration.ofSeconds(50));
        assertFalse("19:29:5x", frameRequested(activity));
        idle(Duration.ofSeconds(10));
        assertTrue("19:30", frameRequested(activity));
    }

    @Test
    public void dayRunsFromSixToHalfPastSevenInTheEvening() {
        clockAt(19, 29, 0);
        idle(Duration.ofMillis(1));
        int[] ticks = {0};
        listener = () -> ticks[0]++;
        DayNightTimer.getInstance().addListener(listener);
        idle(Duration.ofSeconds(59).plusMillis(999));
        assertEquals("19:29:59", 0, ticks[0]);
        idle(Duration.ofMillis(200));
        assertEquals("19:30", 1, ticks[0]);
        idle(Duration.ofHours(10).plusMinutes(29).plusSeconds(59));
        assertEquals("05:59:59", 1, ticks[0]);
        idle(Duration.ofMillis(1200));
        assertEquals("06:00", 2, ticks[0]);
    }
}
