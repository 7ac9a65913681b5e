package com.evladex.topic;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.evladex.R;
import com.evladex.StartSession;
import com.evladex.analytics.AnalyticsTracker;
import com.evladex.config.AppConfig;
import com.evladex.crypto.Encryptor;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.AppServer;
import stubs.server.Topics;

/**
 * A neighbour registered and moved in on the stand-in server, then logged in through the app's
 * login screen; and the small moves a person makes on the screens.
 */
final class Session {

    static final String PHONE = "13800000001", PASSWORD = "secret1";

    private Session() {
    }

    /** POSTs a form to the stand-in server; the answer's JSON. */
    static JsonObject call(AppServer server, String path, String... params) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < params.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    /** Registers a user (SMS check included) and moves them into the buildings; their session id. */
    static String register(AppServer server, String phone, String name, String... buildings) throws Exception {
        String enc = Encryptor.encode(phone);
        call(server, "sms/sms/" + enc, "type", "1");
        call(server, "sms/checkcode/" + enc + "/" + server.smsCode(enc));
        String sid = call(server, "user/register", "phone", enc, "password", Encryptor.encode(PASSWORD), "name", name)
                .get("sessionId").getAsString();
        for (String b : buildings) {
            call(server, "community/movein", "sessionid", sid, "communityId", b, "isMy", "1");
        }
        return sid;
    }

    /** Starts the app and logs in as PHONE from the profile tab's login strip. */
    static Activity login() throws Exception {
        AppConfig.getInstance().getPreferenceStore().setTour(false);
        Activity a = StartSession.launch(3000);
        click(a, R.id.group_bar_page_container_4);
        click(a, R.id.login_button);
        type(a, R.id.et_phone, PHONE);
        type(a, R.id.et_password, PASSWORD);
        click(a, R.id.btn_next);
        until("logged in", () -> !TextUtils.isEmpty(AppConfig.getInstance().getPreferenceStore().getSession()));
        StartSession.settle(2000);
        return a;
    }

    /** Registers Alice in the buildings, logs her in and opens the first building's home. */
    static Activity atBuildingHome(AppServer server, String... buildings) throws Exception {
        register(server, PHONE, "Alice", buildings);
        Activity a = login();
        click(a, R.id.group_bar_page_container_0);
        until("my buildings", () -> find(a.getWindow().getDecorView(), R.id.home_lv) != null
                && ((ListView) find(a.getWindow().getDecorView(), R.id.home_lv)).getChildCount() > 0);
        ListView list = (ListView) shown(a, R.id.home_lv);
        list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
        until("building home", () -> find(a.getWindow().getDecorView(), R.id.place_home_send_daily_share) != null);
        return a;
    }

    /** The one topic the server holds, once it is there. */
    static Topics.Post posted(AppServer server) throws InterruptedException {
        until("posted", () -> !server.store().topics.posts.isEmpty());
        return server.store().topics.posts.values().iterator().next();
    }

    /** Hands a picture to the open topic form under the key the picture chooser sends it with. */
    static void choosePicture(Activity a, String name) throws Exception {
        File pic = new File(a.getCacheDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff336699);
        try (OutputStream out = new FileOutputStream(pic)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        AnalyticsTracker.getInstance().notifyContentUpdated("content_updated_type_add_topic_picture", pic.getPath());
        StartSession.settle(500);
    }

    /** Lets the app run until the condition holds; the requests run on their own threads in real time. */
    static void until(String what, BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(100);
            StartSession.settle(100);
        }
        if (!done.getAsBoolean()) throw new AssertionError("timed out: " + what);
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The view with this id that is on screen (a screen's views may also sit in hidden ones). */
    static View shown(Activity a, int id) {
        View v = find(a.getWindow().getDecorView(), id);
        if (v == null) throw new AssertionError("not on screen: " + a.getResources().getResourceEntryName(id));
        return v;
    }

    static View find(View v, int id) {
        if (!v.isShown()) return null;
        if (v.getId() == id) return v;
        if (v instanceof ViewGroup) {
            for (int i = ((ViewGroup) v).getChildCount() - 1; i >= 0; i--) {
                View f = find(((ViewGroup) v).getChildAt(i), id);
                if (f != null) return f;
            }
        }
        return null;
    }

    /** A person's pace: the app ignores a second screen opened within 300 ms of the last one. */
    private static void pause() {
        try {
            Thread.sleep(350);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    static void click(Activity a, int id) {
        pause();
        shown(a, id).performClick();
        StartSession.settle(1500);
    }

    /** Clicks the shown text with these words (title bar actions carry no id), in a dialog first. */
    static void clickText(Activity a, String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        View v = d != null && d.isShowing() ? findText(d.getWindow().getDecorView(), text) : null;
        v = v != null ? v : findText(a.getWindow().getDecorView(), text);
        if (v == null) throw new AssertionError("no \"" + text + "\" on screen");
        pause();
        v.performClick();
        StartSession.settle(1500);
    }

    static View findText(View v, String text) {
        if (!v.isShown()) return null;
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = ((ViewGroup) v).getChildCount() - 1; i >= 0; i--) {
                View f = findText(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    /** The back arrow of a title bar. */
    static void back(Activity a, int titleId) {
        ViewGroup title = (ViewGroup) shown(a, titleId);
        for (int i = 0; i < title.getChildCount(); i++) {
            if (title.getChildAt(i) instanceof android.widget.ImageView && title.getChildAt(i).isShown()) {
                pause();
                title.getChildAt(i).performClick();
                StartSession.settle(1500);
                return;
            }
        }
        throw new AssertionError("no back arrow");
    }

    static void type(Activity a, int id, String text) {
        ((TextView) shown(a, id)).setText(text);
    }
}
