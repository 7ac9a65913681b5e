package com.evladex.building;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.evladex.StartSession;
import com.evladex.config.AppConfig;
import com.evladex.crypto.Encryptor;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import stubs.server.AppServer;
import stubs.server.Store;

/** Small steps the building tests share: start, find and click views, register and log in. */
final class Ui {

    private Ui() {
    }

    static final String PHONE = "13800138000", PASSWORD = "secret1";

    /** Registers alice, starts the app and logs her in; back on the home tab. */
    static Activity loggedIn(AppServer server, String... livesIn) throws Exception {
        register(server, PHONE, PASSWORD, "alice");
        for (String place : livesIn) livesIn(server, "alice", place);
        Activity a = start();
        login(a, PHONE, PASSWORD);
        click(a, com.evladex.R.id.group_bar_page_container_0);
        return a;
    }

    static String uid(AppServer server, String name) {
        return server.store().userByName(name).id;
    }

    /** The server's record that this user lives in this place (made as a move-in makes it). */
    static void livesIn(AppServer server, String name, String placeId) {
        Store.MoveIn m = new Store.MoveIn();
        m.userId = uid(server, name);
        m.communityId = placeId;
        m.movedInTime = System.currentTimeMillis();
        server.store().moveInsOf(m.userId).put(placeId, m);
    }

    /** Home tab, "Add", then the chooser's button with this text. */
    static void choose(Activity a, String button) {
        clickText(a, a.getString(com.evladex.R.string.add));
        clickText(a, button);
    }

    /** Types into the search box and waits for the row with this text. */
    static void search(Activity a, String keywords, String row) throws InterruptedException {
        ((EditText) shown(a, com.evladex.R.id.tf_search)).setText(keywords);
        until(row, () -> withText(a.getWindow().getDecorView(), row) != null);
    }

    /** Taps a row and waits for the building home to show its name. */
    static void openBuilding(Activity a, String name) throws InterruptedException {
        clickItem(a, name);
        until("building home", () -> {
            View title = shown(a, com.evladex.R.id.place_home_place_name_txt);
            return title != null && name.equals(((TextView) title).getText().toString());
        });
    }

    /** From the home tab: the building's home page, then its details. */
    static void openDetails(Activity a, String name) throws InterruptedException {
        until("home list", () -> withText(a.getWindow().getDecorView(), name) != null);
        openBuilding(a, name);
        click(a, com.evladex.R.id.place_home_more_img);
        until("details", () -> name.equals(text(a, com.evladex.R.id.fragment_building_details_tv_building_name)));
    }

    /** Types into the open edit dialog and confirms it. */
    static void answer(String text) {
        android.app.AlertDialog d = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        EditText field = (EditText) find(d.getWindow().getDecorView(), EditText.class);
        field.setText(text);
        d.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    private static View find(View v, Class<?> type) {
        if (type.isInstance(v)) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View c = find(((ViewGroup) v).getChildAt(i), type);
                if (c != null) return c;
            }
        }
        return null;
    }

    /** Taps a button of the open dialog. */
    static void confirm(int id) {
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(id).performClick();
        settle();
    }

    static String text(Activity a, int id) {
        View v = shown(a, id);
        return v == null ? null : ((TextView) v).getText().toString();
    }

    /** Starts the app past the tour, on the home screen. */
    static Activity start() throws Exception {
        AppConfig.getInstance().getPreferenceStore().setTour(false);
        return StartSession.launch(3500);
    }

    /** The shown view with this id (the last one in the tree, the screen on top), or null. */
    static View shown(Activity a, int id) {
        View found = find(a.getWindow().getDecorView(), id);
        return found;
    }

    private static View find(View v, int id) {
        if (v.getVisibility() != View.VISIBLE) return null;
        View hit = v.getId() == id && v.isShown() ? v : null;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View c = find(g.getChildAt(i), id);
                if (c != null) hit = c;
            }
        }
        return hit;
    }

    static void click(Activity a, int id) {
        View v = shown(a, id);
        if (v == null) throw new AssertionError("not shown: " + a.getResources().getResourceEntryName(id));
        v.performClick();
        settle();
    }

    /** Lets the screen settle; the app's fragment manager refuses a second start within 300 ms of real time. */
    static void settle() {
        StartSession.settle(1500);
        try {
            Thread.sleep(350);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper (in steps of 100 ms) until the condition holds, giving the app's network threads real time. */
    static void until(String what, BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 60 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            StartSession.settle(100);
        }
        if (!done.getAsBoolean()) throw new AssertionError("timed out: " + what);
        StartSession.settle(500);
    }

    /** Clicks the shown TextView with this text (the last one in the tree). */
    static void clickText(Activity a, CharSequence text) {
        View v = withText(a.getWindow().getDecorView(), text.toString());
        if (v == null) throw new AssertionError("no text shown: " + text);
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
        settle();
    }

    /** Taps the list row that shows this text. */
    static void clickItem(Activity a, CharSequence text) {
        View v = withText(a.getWindow().getDecorView(), text.toString());
        if (v == null) throw new AssertionError("no row shown: " + text);
        while (!(v.getParent() instanceof android.widget.AdapterView)) v = (View) v.getParent();
        android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) v.getParent();
        int pos = list.getPositionForView(v);
        list.performItemClick(v, pos, list.getItemIdAtPosition(pos));
        settle();
    }

    static View withText(View v, String text) {
        if (!v.isShown()) return null;
        View hit = v instanceof TextView && text.equals(((TextView) v).getText().toString()) ? v : null;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View c = withText(g.getChildAt(i), text);
                if (c != null) hit = c;
            }
        }
        return hit;
    }

    static void type(Activity a, int id, String text) {
        ((EditText) shown(a, id)).setText(text);
    }

    /** Registers an account on the server as the app's registration does (SMS check, then register). */
    static void register(AppServer server, String phone, String password, String name) throws Exception {
        String p = Encryptor.encode(phone);
        post(server, "sms/sms/" + p, "type=1");
        post(server, "sms/checkcode/" + p + "/" + server.smsCode(p), "");
        post(server, "user/register/", "phone=" + enc(p) + "&password=" + enc(Encryptor.encode(password))
                + "&name=" + enc(name));
    }

    private static String enc(String s) throws Exception {
        return URLEncoder.encode(s, "UTF-8");
    }

    private static void post(AppServer server, String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        String answer = new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (!answer.contains("\"errno\":0")) throw new AssertionError(path + ": " + answer);
    }

    /** Logs in through the profile tab's login button and the login screen. */
    static void login(Activity a, String phone, String password) throws InterruptedException {
        click(a, com.evladex.R.id.group_bar_page_container_4);
        click(a, com.evladex.R.id.login_button);
        type(a, com.evladex.R.id.et_phone, phone);
        type(a, com.evladex.R.id.et_password, password);
        click(a, com.evladex.R.id.btn_next);
        until("login", () -> AppConfig.getInstance().getPreferenceStore().getUserId() != null
                && shown(a, com.evladex.R.id.et_phone) == null);
    }
}
