package com.evladex.map;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.evladex.StartSession;
import com.evladex.config.AppConfig;
import com.evladex.config.PreferenceStore;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.robolectric.RuntimeEnvironment;

import stubs.server.AppServer;
import stubs.server.Store;

/** Helpers of the map and location tests (and the topic tests that start on the map): a signed-in user, fixes, frames of the map engine. */
public final class MapSession {

    private MapSession() {
    }

    /** Sends a form to the stand-in server as the app would; its JSON answer. */
    static JsonObject call(AppServer server, String path, String... params) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        c.setDoOutput(true);
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < params.length; i += 2) {
            form.append(i == 0 ? "" : "&").append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
        }
        c.getOutputStream().write(form.toString().getBytes(StandardCharsets.UTF_8));
        try (InputStream in = c.getInputStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    /** A user registered on another phone; {id, session}. */
    static String[] register(AppServer server, String phone) throws Exception {
        synchronized (server.store()) {
            server.store().verifiedPhones.add(phone);
        }
        JsonObject o = call(server, "user/register/", "phone", phone, "password", "secret", "name", "u" + phone);
        return new String[] {o.get("id").getAsString(), o.get("sessionId").getAsString()};
    }

    /** A registered user, signed in on the phone (tour seen); {id, session}. */
    public static String[] signIn(AppServer server, String phone) throws Exception {
        String[] user = register(server, phone);
        PreferenceStore prefs = AppConfig.getInstance().getPreferenceStore();
        prefs.setTour(false);
        prefs.setSession(user[1]);
        prefs.setUserId(user[0]);
        prefs.setUserName("u" + phone);
        return user;
    }

    /** The user's move into a place and a public topic there, made earlier on another phone. */
    public static void movedInWithTopic(AppServer server, String[] user, String placeId) throws Exception {
        call(server, "community/movein/", "sessionid", user[1], "communityId", placeId);
        call(server, "topic/post-topic/" + placeId + "/" + user[0] + "/400", "sessionid", user[1], "title", "Lift", "content", "The lift is fixed");
    }

    /** A building at the map's first centre (Beijing), outlined, as places.json would hold it. */
    public static void placeAtTheFirstCentre(AppServer server, String name) {
        Store.Place p = new Store.Place();
        p.id = "C200001";
        p.name = name;
        p.type = "C001";
        p.longitude = 116.4620;
        p.latitude = 39.9092;
        p.adcode = "110105";
        p.boundary = "116.4614,39.9088;116.4626,39.9088;116.4626,39.9096;116.4614,39.9096";
        synchronized (server.store()) {
            server.store().places.put(p.id, p);
        }
    }

    /** A short tap on the map at (x, y) of the engine's view. */
    static void tap(Activity activity, float x, float y) {
        View map = mapView(activity.getWindow().getDecorView());
        long t = android.os.SystemClock.uptimeMillis();
        map.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        map.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_UP, x, y, 0));
        StartSession.settle(1000);
    }

    /** Whether a shown view under v has this text. */
    public static boolean shows(View v, String text) {
        return withText(v, text) != null;
    }

    /** The map tab of the launched app, once the engine has the building at its first centre. */
    public static Activity mapWithTheBuilding() throws Exception {
        Activity activity = StartSession.launch(3000);
        activity.findViewById(com.evladex.R.id.group_bar_page_container_2).performClick();
        // the engine stand-in is one per process: its elements outlive a test, the bubble does not
        awaitFrames(activity, () -> AppConfig.getInstance().getPreferenceStore().getMapPostCache("C200001") != null);
        awaitFrames(activity, () -> MapEngine.getScreenPosition("C200001") != null);
        return activity;
    }

    /** A person's pause between two screens: the app drops a screen started within 300 ms of the last. */
    public static void pause() throws InterruptedException {
        Thread.sleep(300);
    }

    /** The screen on top of the app's fragment stack. */
    public static android.support.v4.app.Fragment top() {
        return com.evladex.gui.fragments.LoloFragmentManager.getInstance().getFragmentOnTop();
    }

    /** What the server holds of the user's stay in a place. */
    static Store.MoveIn moveIn(AppServer server, String userId, String placeId) {
        synchronized (server.store()) {
            return server.store().moveIn(userId, placeId);
        }
    }

    /** The location provider reports a fix with the area the AMap SDK would add. */
    public static void fix(double lon, double lat, String city, String adCode, String district) {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLongitude(lon);
        l.setLatitude(lat);
        l.setTime(System.currentTimeMillis());
        Bundle b = new Bundle();
        b.putString("city", city);
        b.putString("adCode", adCode);
        b.putString("district", district);
        l.setExtras(b);
        shadowOf(lm).simulateLocation(l);
    }

    /** Clicks the shown text (title bar actions carry no id), as a person would. */
    public static void clickText(View screen, String text) {
        View v = withText(screen, text);
        if (v == null) {
            throw new AssertionError("no \"" + text + "\" on screen");
        }
        v.performClick();
        StartSession.settle(1500);
    }

    private static View withText(View v, String text) {
        if (!v.isShown()) {
            return null;
        }
        if (v instanceof android.widget.TextView && text.equals(((android.widget.TextView) v).getText().toString())) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = withText(((ViewGroup) v).getChildAt(i), text);
            if (f != null) {
                return f;
            }
        }
        return null;
    }

    static MapSurfaceView mapView(View v) {
        if (v instanceof MapSurfaceView) {
            return (MapSurfaceView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                MapSurfaceView m = mapView(((ViewGroup) v).getChildAt(i));
                if (m != null) {
                    return m;
                }
            }
        }
        return null;
    }

    /** Frames of the map (the GL thread does not run here), with the app running in between. */
    static void frames(Activity activity, int count) {
        for (int i = 0; i < count; i++) {
            mapView(activity.getWindow().getDecorView()).onDrawFrame(null);
            StartSession.settle(500);
        }
    }

    /** Frames of the map with the app running, until the condition holds (at most 40 frames, 100 ms apart). */
    public static boolean awaitFrames(Activity activity, java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 40 && !condition.getAsBoolean(); i++) {
            mapView(activity.getWindow().getDecorView()).onDrawFrame(null);
            Thread.sleep(100);
            StartSession.settle(100);
        }
        return condition.getAsBoolean();
    }

    /** Lets the app run until the condition holds (background threads included), at most ms. */
    public static boolean await(java.util.function.BooleanSupplier condition, long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 100) {
            if (condition.getAsBoolean()) {
                return true;
            }
            StartSession.settle(100);
            Thread.sleep(50);
        }
        return condition.getAsBoolean();
    }
}
