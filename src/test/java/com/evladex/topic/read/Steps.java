package com.evladex.topic.read;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evladex.R;
import com.evladex.StartSession;
import com.evladex.config.AppConfig;
import com.evladex.crypto.Encryptor;
import com.evladex.gui.fragments.LoloFragmentManager;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.robolectric.shadows.ShadowDialog;

import stubs.server.AppServer;
import stubs.server.Store;
import stubs.server.Topics;

/** Shared steps of the topic tests: users and topics on the server, the app's login, finding views. */
final class Steps {

    static final String PASSWORD = "secret1";

    private Steps() {
    }

    /** POSTs a form to the server; the answer's JSON. */
    static JsonObject post(AppServer server, String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    /** Registers a user as the app does (phone and password encoded); the new user's id. */
    static String register(AppServer server, String phone, String name) throws Exception {
        String enc = java.net.URLEncoder.encode(Encryptor.encode(phone), "UTF-8");
        post(server, "sms/sms/" + enc, "type=1");
        post(server, "sms/checkcode/" + enc + "/" + server.smsCode(Encryptor.encode(phone)), "");
        return post(server, "user/register/", "phone=" + enc + "&name=" + name + "&password="
                + java.net.URLEncoder.encode(Encryptor.encode(PASSWORD), "UTF-8")).get("id").getAsString();
    }

    /** A topic of the given type by uid in the server's first place. */
    static Topics.Post topic(AppServer server, String uid, int type, String text) {
        Topics.Post p = new Topics.Post();
        synchronized (server.store()) {
            p.id = server.store().nextId();
            p.userId = uid;
            p.buildingId = server.store().places.keySet().iterator().next();
            p.range.add(p.buildingId);
            p.type = p.tag = type;
            p.title = p.content = text;
            p.created = System.currentTimeMillis();
            p.start = p.created + 86400000L;
            p.end = p.created + 2 * 86400000L;
            p.peopleNum = 5;
            p.chooseStatus = 2;
            for (String o : type == 300 ? new String[] {"Yes", "No"} : new String[0]) {
                Topics.Option op = new Topics.Option();
                op.id = server.store().nextId();
                op.content = o;
                op.sort = p.options.size() + 1;
                p.options.add(op);
            }
            server.store().topics.posts.put(p.id, p);
        }
        return p;
    }

    /** A PNG held by the server as an upload; its URL. */
    static String picture(AppServer server, String name) {
        android.graphics.Bitmap b = android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888);
        b.eraseColor(0xff3366cc);
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        b.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, png);
        Store.Upload u = new Store.Upload();
        u.name = name;
        u.contentType = "image/png";
        u.data = png.toByteArray();
        synchronized (server.store()) {
            server.store().files.put(name, u);
        }
        return server.baseUrl() + "files/" + name;
    }

    /** A comment, lucky mark or join (Topics.COMMENT, LUCKY, JOIN) by uid on the post. */
    static Topics.Record record(AppServer server, Topics.Post p, int kind, String uid, String text) {
        Topics.Record c = new Topics.Record();
        synchronized (server.store()) {
            c.id = server.store().nextId();
            c.kind = kind;
            c.postId = p.id;
            c.userId = uid;
            c.buildingId = p.buildingId;
            c.content = text;
            c.time = System.currentTimeMillis();
            if (kind == Topics.COMMENT) server.store().topics.comments.put(c.id, c);
            else (kind == Topics.LUCKY ? p.lucky : p.joins).put(uid, c);
        }
        return c;
    }

    /**
     * Starts the app and logs in as a person would who taps the first hot topic while logged out:
     * the topic asks for a login, the login dialog shows, and the topic is tapped again after it.
     */
    static Activity login(String phone) throws Exception {
        AppConfig.getInstance().getPreferenceStore().setTour(false);
        Activity a = StartSession.launch(3000);
        openHot(a, 0);
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.login_dialog_user_name)).setText(phone);
        ((EditText) d.findViewById(R.id.login_dialog_password)).setText(PASSWORD);
        d.findViewById(R.id.login_dialog_confirm).performClick();
        run(2000);
        return a;
    }

    /** Opens the topic in the Discovery tab's hot list at position i (0 first). */
    static void openHot(Activity a, int i) {
        click(a, R.id.group_bar_page_container_1);
        row(a, i).performClick();
        run(2000);
    }

    /** Row i (0 first, after the headers) of the list on the screen on top, scrolled to. */
    static View row(Activity a, int i) {
        ListView list = (ListView) shown(a, ListView.class);
        int pos = list.getHeaderViewsCount() + i;
        until(() -> list.getCount() > pos);
        list.setSelection(pos);
        run(300);
        return list.getChildAt(pos - list.getFirstVisiblePosition());
    }

    /** Lets the app run for about ms, with real time for its requests to the server. */
    static void run(long ms) {
        for (long t = 0; t < ms; t += 100) {
            StartSession.settle(100);
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** All texts shown on the screen on top, one a line. */
    static String texts(Activity a) {
        StringBuilder b = new StringBuilder();
        collect(screen(a), b);
        return b.toString();
    }

    private static void collect(View v, StringBuilder b) {
        if (!v.isShown()) return;
        if (v instanceof TextView) b.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), b);
    }


    /** Lets the app run until the condition holds (at most 30 s). */
    static void until(java.util.function.BooleanSupplier condition) {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            run(100);
        }
        if (!condition.getAsBoolean()) throw new AssertionError("timed out");
    }

    static Object top() {
        return LoloFragmentManager.getInstance().getFragmentOnTop();
    }

    static void click(Activity a, int id) {
        View v = shown(a, id);
        if (v == null) throw new AssertionError("not shown: " + a.getResources().getResourceEntryName(id));
        v.performClick();
        run(2000);
    }

    /** Taps the shown text on the screen on top. */
    static void tap(Activity a, String text) {
        tapIn(screen(a), text, false);
    }

    /** Taps the list row that shows the text. */
    static void tapRow(Activity a, String text) {
        tapIn(screen(a), text, true);
    }

    /** Clicks the view with the id in the dialog shown last. */
    static void clickDialog(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        run(2000);
    }

    /** Taps the text in the dialog shown last. */
    static void tapDialog(String text) {
        tapIn(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text, false);
    }

    private static void tapIn(View root, String text, boolean row) {
        View v = find(root, x -> x instanceof TextView && text.contentEquals(((TextView) x).getText()));
        if (v == null) throw new AssertionError("no \"" + text + "\" shown");
        while (row && !(v.getParent() instanceof ListView)) v = (View) v.getParent();
        v.performClick();
        run(2000);
    }

    /** The first shown view with the id on the screen on top, or null. */
    static View shown(Activity a, int id) {
        return find(screen(a), v -> v.getId() == id);
    }

    /** The first shown view of the class on the screen on top, or null. */
    static View shown(Activity a, Class<?> cls) {
        return find(screen(a), cls::isInstance);
    }

    static View screen(Activity a) {
        Fragment f = (Fragment) top();
        return f == null || f.getView() == null ? a.getWindow().getDecorView() : f.getView();
    }

    private static View find(View v, java.util.function.Predicate<View> wanted) {
        if (!v.isShown()) return null;
        if (wanted.test(v)) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), wanted);
            if (f != null) return f;
        }
        return null;
    }
}
