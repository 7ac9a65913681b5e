package com.evladex.account;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.evladex.R;
import com.evladex.StartSession;
import com.evladex.config.AppConfig;
import com.evladex.config.PreferenceStore;
import com.evladex.crypto.Encryptor;

import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import stubs.server.AppServer;
import stubs.server.Store;

/** What the account tests do on screen, and an account made on the stand-in server as the app would. */
final class Screens {

    private Screens() {
    }

    /** The app after its splash, on the home screen, tour seen. */
    static Activity start() throws Exception {
        AppConfig.getInstance().getPreferenceStore().setTour(false);
        return StartSession.launch(3000);
    }

    /** The view with this id on the screen on top (the last one shown), or null. */
    static View shown(Activity a, int id) {
        return last(a.getWindow().getDecorView(), v -> v.getId() == id);
    }

    static View last(View v, java.util.function.Predicate<View> p) {
        if (!v.isShown()) return null;
        View found = p.test(v) ? v : null;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = last(((ViewGroup) v).getChildAt(i), p);
                if (f != null) found = f;
            }
        }
        return found;
    }

    /** Taps this view as a person would: not within the 300 ms in which the app ignores a second screen start. */
    static void click(Activity a, int id) throws InterruptedException {
        View v = shown(a, id);
        if (v == null) throw new AssertionError("not on screen: " + a.getResources().getResourceEntryName(id));
        Thread.sleep(300);
        v.performClick();
        StartSession.settle(500);
    }

    /** Taps the last shown view with this text: in the dialog on top if there is one, else on the screen. */
    static void tap(Activity a, String text) throws InterruptedException {
        Dialog d = ShadowDialog.getLatestDialog();
        View v = last(d != null && d.isShowing() ? d.getWindow().getDecorView() : a.getWindow().getDecorView(),
                x -> x instanceof TextView && text.contentEquals(((TextView) x).getText()));
        if (v == null) throw new AssertionError("not on screen: " + text);
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) v = (View) v.getParent();
        if (!v.isEnabled()) throw new AssertionError("disabled: " + text);
        Thread.sleep(300);
        v.performClick();
        StartSession.settle(500);
    }

    /** Whether a view with this text is shown, in the dialog on top or on the screen. */
    static boolean shownText(Activity a, String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        View root = d != null && d.isShowing() ? d.getWindow().getDecorView() : a.getWindow().getDecorView();
        return last(root, x -> x instanceof TextView && text.contentEquals(((TextView) x).getText())) != null;
    }

    static void type(Activity a, int id, String text) {
        ((EditText) shown(a, id)).setText(text);
    }

    static void type(Dialog d, int id, String text) {
        ((EditText) d.findViewById(id)).setText(text);
    }

    /** Lets the app run (its requests go to the server on other threads) until cond holds. */
    static void until(BooleanSupplier cond) throws InterruptedException {
        for (int i = 0; i < 600 && !cond.getAsBoolean(); i++) {
            StartSession.settle(100);
            Thread.sleep(25);
        }
        StartSession.settle(500);
        if (!cond.getAsBoolean()) throw new AssertionError("timed out");
    }

    static PreferenceStore prefs() {
        return AppConfig.getInstance().getPreferenceStore();
    }

    static Store.User user(AppServer server, String phone) throws Exception {
        synchronized (server.store()) {
            return server.store().userByPhone(enc(phone));
        }
    }

    /** The app started and logged in through the strip of the Profile tab, left on the profile. */
    static Activity loggedIn(AppServer server, String phone, String password) throws Exception {
        Activity a = start();
        click(a, R.id.group_bar_page_container_4);
        click(a, R.id.login_button);
        type(a, R.id.et_phone, phone);
        type(a, R.id.et_password, password);
        click(a, R.id.btn_next);
        until(() -> prefs().getSession() != null && shown(a, R.id.tv_name) != null
                && ((TextView) shown(a, R.id.tv_name)).length() > 0);
        return a;
    }

    static String enc(String plain) {
        try {
            return Encryptor.encrypt(plain);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Registers phone/password/name on the server through its SMS check, as Register3/4 do. */
    static void account(AppServer server, String phone, String password, String name) throws Exception {
        String p = enc(phone);
        post(server, "sms/sms/" + p, "type=1");
        post(server, "sms/checkcode/" + p + "/" + server.smsCode(p) + "/", null);
        post(server, "user/register/", "name=" + URLEncoder.encode(name, "UTF-8") + "&password=" + enc(password)
                + "&phone=" + p + "&sex=1&age=2");
    }

    private static String post(AppServer server, String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        if (form != null) {
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = c.getInputStream()) {
            String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            if (!body.contains("\"errno\":0")) throw new AssertionError(path + ": " + body);
            return body;
        }
    }
}
