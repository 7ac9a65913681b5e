package com.evladex.people;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.evladex.R;
import com.evladex.StartSession;
import com.evladex.config.AppConfig;
import com.evladex.crypto.Encryptor;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import stubs.server.AppServer;

/** Users made on the stand-in server as the register screens make them, and a login through the app. */
final class People {

    static final String PASSWORD = "secret1";

    /** Ids the server gives the first two users registered. */
    static final String ALICE = "100001", BOB = "100002";

    private People() {
    }

    /** Registers phone/name over the server's own SMS check; returns {id, sessionId}. */
    static String[] register(AppServer server, String phone, String name) throws Exception {
        String enc = Encryptor.encode(phone);
        call(server, null, "sms/sms/" + enc, "type=1&flag=1");
        call(server, null, "sms/checkcode/" + enc + "/" + server.smsCode(enc) + "/", null);
        JsonObject o = call(server, null, "user/register/", "name=" + URLEncoder.encode(name, "UTF-8")
                + "&password=" + Encryptor.encode(PASSWORD) + "&phone=" + enc + "&device=0");
        return new String[] {o.get("id").getAsString(), o.get("sessionId").getAsString()};
    }

    /** A call as another client would make it (form POST, or GET without a form), errno checked. */
    static JsonObject call(AppServer server, String session, String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path
                + (session == null ? "" : "?sessionid=" + session)).openConnection();
        if (form != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = c.getInputStream()) {
            JsonObject o = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            if (o.get("errno").getAsInt() != 0) throw new IllegalStateException(path + ": " + o);
            return o;
        }
    }

    /** Launches the app (tour seen) and logs in from the Message tab's login strip; ends on the Message tab. */
    static Activity login(String phone) throws Exception {
        AppConfig.getInstance().getPreferenceStore().setTour(false);
        Activity a = StartSession.launch(3000);
        click(a, R.id.group_bar_page_container_3);
        click(a, R.id.login_button);
        ((EditText) shown(a, R.id.et_phone)).setText(phone);
        ((EditText) shown(a, R.id.et_password)).setText(PASSWORD);
        click(a, R.id.btn_next);
        until(() -> AppConfig.getInstance().getPreferenceStore().getUserId() != null);
        return a;
    }

    /** Delivers a push as the Umeng stand-in does: IMService started with extra body = {"body":{"custom": custom}}. */
    static void push(String custom) throws Exception {
        JsonObject body = new JsonObject();
        body.addProperty("custom", custom);
        JsonObject message = new JsonObject();
        message.add("body", body);
        android.content.Intent intent = new android.content.Intent(org.robolectric.RuntimeEnvironment.getApplication(),
                com.evladex.service.im.IMService.class).putExtra("body", message.toString());
        org.robolectric.Robolectric.buildService(com.evladex.service.im.IMService.class, intent).create().startCommand(0, 1);
        until(() -> false, 1000);
    }

    /** alice (logged in) sees bob among her followers and opens his profile from the row. */
    static Activity bobsProfile(AppServer server) throws Exception {
        register(server, "13800000001", "alice");
        String[] bob = register(server, "13800000002", "bob");
        call(server, bob[1], "community/" + bob[0] + "/follow/" + ALICE, null);
        Activity a = login("13800000001");
        click(a, R.id.group_bar_page_container_4);
        click(a, R.id.tv_option_btn2);
        until(() -> shown(a, R.id.user_name) != null, 15000);
        openRow(a);
        until(() -> text(a, R.id.tv_name).equals("bob") && text(a, R.id.tv_option_btn1).equals("Following 1"), 15000);
        if (!text(a, R.id.tv_name).equals("bob")) throw new AssertionError("bob's profile did not open");
        return a;
    }

    /** Opens the profile of the user in the list's row on screen. */
    static void openRow(Activity a) throws Exception {
        // A busy machine can let the row's tap fall within the 300 ms of the list's start: tap again.
        // The list's first page from the server replaces its stored rows, so a row can be gone for
        // a moment: tap it once it is back.
        String profileStart = "startFragment com.evladex.gui.fragments.ProfileFragment";
        long before = com.umeng.analytics.MobclickAgent.EVENTS.stream().filter(profileStart::equals).count();
        until(() -> {
            if (com.umeng.analytics.MobclickAgent.EVENTS.stream().filter(profileStart::equals).count() > before) return true;
            View name = shown(a, R.id.user_name);
            if (name != null) ((View) name.getParent().getParent()).performClick();
            return false;
        }, 15000);
    }

    /** Opens the profile's More menu (once the follow state has come) and taps the item. */
    static void menu(Activity a, int item) throws Exception {
        title(a);
        org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication())
                .getLatestPopupWindow().getContentView().findViewById(item).performClick();
        until(() -> false, 1500);
    }

    /** Taps the action of the title on screen (its right icon or subtitle). */
    static void title(Activity a) throws Exception {
        until(() -> anchor(a.getWindow().getDecorView()) != null, 15000);
        anchor(a.getWindow().getDecorView()).performClick();
        StartSession.settle(300);
    }

    /** From my profile's title (once my info has come), Settings, then Privacy. */
    static void privacySettings(Activity a) throws Exception {
        click(a, R.id.group_bar_page_container_4);
        until(() -> anchor(a.getWindow().getDecorView()) != null && anchor(a.getWindow().getDecorView()).isEnabled(), 15000);
        Thread.sleep(350);
        title(a);
        StartSession.settle(700);
        click(a, R.id.fmt_settings_privacy_layout);
    }

    private static View anchor(View v) {
        if (!v.isShown()) return null;
        if (v instanceof com.evladex.gui.widgets.TitleView) return ((com.evladex.gui.widgets.TitleView) v).getVisibleView();
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = g.getChildCount() - 1; i >= 0; i--) {
                View found = anchor(g.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    static String text(Activity a, int id) {
        View v = shown(a, id);
        return v == null ? "" : ((android.widget.TextView) v).getText().toString();
    }

    static void click(Activity a, int id) throws InterruptedException {
        // The fragment manager drops a screen started within 300 ms (wall clock) of the last one.
        Thread.sleep(350);
        View v = shown(a, id);
        if (v == null) throw new AssertionError("not on screen: " + a.getResources().getResourceEntryName(id));
        v.performClick();
        StartSession.settle(1000);
    }

    /** Lets the app run (its network threads in real time) until the condition holds, at most 30 s. */
    static void until(java.util.function.BooleanSupplier done) throws InterruptedException {
        until(done, 30000);
    }

    static void until(java.util.function.BooleanSupplier done, long ms) throws InterruptedException {
        for (int i = 0; i < ms / 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(100);
            StartSession.settle(100);
        }
        StartSession.settle(500);
    }

    /** The view with this id that is on screen (hidden fragments keep views with the same ids). */
    static View shown(Activity a, int id) {
        return shown(a.getWindow().getDecorView(), id);
    }

    static <T extends View> T find(View v, Class<T> cls) {
        if (!v.isShown()) return null;
        if (cls.isInstance(v)) return cls.cast(v);
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = g.getChildCount() - 1; i >= 0; i--) {
                T found = find(g.getChildAt(i), cls);
                if (found != null) return found;
            }
        }
        return null;
    }

    static View shown(View v, int id) {
        if (!v.isShown()) return null;
        if (v.getId() == id) return v;
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = g.getChildCount() - 1; i >= 0; i--) {
                View found = shown(g.getChildAt(i), id);
                if (found != null) return found;
            }
        }
        return null;
    }
}
