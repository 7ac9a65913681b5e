package com.evladex.settings;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.evladex.R;
import com.evladex.StartSession;
import com.evladex.config.AppConfig;
import com.evladex.crypto.Encryptor;
import com.evladex.gui.fragments.LoloFragmentManager;
import com.evladex.util2.Router;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

import stubs.server.AppServer;

/** Shared steps of the settings tests: a registered user, the app's login, clicks by id. */
final class Settings {

    static final String PHONE = "13800000001", PASSWORD = "secret1";

    private Settings() {
    }

    /** Registers a user with the stand-in server as another phone would (SMS code, check, register). */
    /** Registers and returns the answer (sessionId, id, ...). */
    static JSONObject register(AppServer server, String phone, String name) throws Exception {
        String enc = Encryptor.encode(phone);
        post(server.baseUrl() + "sms/sms/" + enc, "type=1&flag=1");
        post(server.baseUrl() + "sms/checkcode/" + enc + "/" + server.smsCode(enc) + "/", null);
        String answer = post(server.baseUrl() + "user/register/", "name=" + URLEncoder.encode(name, "UTF-8")
                + "&phone=" + enc + "&password=" + Encryptor.encode(PASSWORD) + "&device=0");
        return new JSONObject(answer);
    }

    /** Alice, registered and moved into these buildings (from another phone of hers), then logged in here. */
    static Activity loginMovedIn(AppServer server, String... buildings) throws Exception {
        String sid = register(server, PHONE, "Alice").getString("sessionId");
        for (String id : buildings) {
            post(server.baseUrl() + "community/movein/?sessionid=" + sid, "communityId=" + id + "&isMy=1");
        }
        return login(server, false);
    }

    static String uid(AppServer server) throws Exception {
        return server.store().userByPhone(Encryptor.encode(PHONE)).id;
    }

    /** Starts a screen as the app starts every screen: its fragment manager and the router's intent. */
    static void open(Class<?> screen, Bundle args) {
        LoloFragmentManager.getInstance().startFragment(Router.getInstance().createIntent(screen, args), 0);
        StartSession.settle(1000);
    }

    /** Taps the back arrow of the title with this id (a TitleView's third child). */
    static void titleBack(Activity a, int titleId) throws InterruptedException {
        Thread.sleep(300);
        ((ViewGroup) shown(a, titleId)).getChildAt(2).performClick();
        StartSession.settle(500);
    }

    static String post(String url, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        if (form != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** Launches the app, registers "Alice", logs her in from the profile tab, and returns on the profile. */
    static Activity login(AppServer server) throws Exception {
        return login(server, true);
    }

    static Activity login(AppServer server, boolean register) throws Exception {
        AppConfig.getInstance().getPreferenceStore().setTour(false);
        if (register) register(server, PHONE, "Alice");
        Activity a = StartSession.launch(3000);
        click(a, R.id.group_bar_page_container_4);
        click(a, R.id.login_button);
        ((EditText) shown(a, R.id.et_phone)).setText(PHONE);
        ((EditText) shown(a, R.id.et_password)).setText(PASSWORD);
        click(a, R.id.btn_next);
        waitFor(() -> AppConfig.getInstance().getPreferenceStore().getSession() != null);
        StartSession.settle(1000);
        return a;
    }

    /** Lets the app run, in real time too (its requests run on worker threads), until the condition holds. */
    static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            StartSession.settle(100);
        }
        assertTrue("waited too long", done.getAsBoolean());
    }

    /** The view on screen showing this text (the last one drawn). */
    static TextView text(Activity a, String text) {
        return text(a.getWindow().getDecorView(), text);
    }

    static TextView text(View root, String text) {
        TextView v = findText(root, text);
        assertNotNull("\"" + text + "\" on screen", v);
        return v;
    }

    private static TextView findText(View v, String text) {
        if (!v.isShown()) return null;
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return (TextView) v;
        if (v instanceof ViewGroup) {
            for (int i = ((ViewGroup) v).getChildCount() - 1; i >= 0; i--) {
                TextView f = findText(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    /** Logs in and opens the settings from the profile's title. */
    static Activity settings(AppServer server) throws Exception {
        Activity a = login(server);
        Thread.sleep(300);
        text(a, "Settings").performClick();
        StartSession.settle(1000);
        shown(a, R.id.fmt_setting_logout_layout);
        return a;
    }

    static View shown(Activity a, int id) {
        View v = find(a.getWindow().getDecorView(), id);
        if (v == null) dump(a.getWindow().getDecorView(), "");
        assertNotNull(a.getResources().getResourceEntryName(id) + " on screen", v);
        return v;
    }

    /** The view with this id on screen (the last drawn), or null. */
    static View find(Activity a, int id) {
        return find(a.getWindow().getDecorView(), id);
    }

    private static View find(View v, int id) {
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

    /** Clicks as a person does: the app ignores a screen start within 300 ms (real time) of the last. */
    static void click(Activity a, int id) throws InterruptedException {
        Thread.sleep(300);
        shown(a, id).performClick();
        StartSession.settle(1000);
    }

    static void dump(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) return;
        String id = "";
        if (view.getId() > 0) {
            try { id = " #" + view.getResources().getResourceEntryName(view.getId()); } catch (RuntimeException e) { id = " #" + view.getId(); }
        }
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + id + text);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) dump(((ViewGroup) view).getChildAt(i), indent + "  ");
        }
    }
}
