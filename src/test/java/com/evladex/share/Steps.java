package com.evladex.share;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evladex.R;

import com.evladex.StartSession;
import com.evladex.account.LoginValidator;
import com.evladex.analytics.AnalyticsTracker;
import com.evladex.callback.LoginNetRequestCallback;
import com.evladex.config.AppConfig;
import com.evladex.crypto.Encryptor;
import com.evladex.gui.fragments.LoloFragmentManager;
import com.evladex.log.DebugLogger;

import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.AppServer;
import stubs.server.Store;
import stubs.server.Topics;

/** People and topics the server holds before a test, signing in as the login screen does, and taps. */
final class Steps {

    static final String PASSWORD = "secret1";

    private Steps() {
    }

    /** A registered user, phone and password held encrypted as the app sends them. */
    static Store.User user(AppServer server, String phone, String name) throws Exception {
        Store s = server.store();
        synchronized (s) {
            Store.User u = new Store.User();
            u.id = s.nextId();
            u.phone = Encryptor.encrypt(phone);
            u.password = Encryptor.encrypt(PASSWORD);
            u.name = name;
            s.users.put(u.id, u);
            return u;
        }
    }

    /** Signs in through the login screen's own validator and callback. */
    static void login(String phone) {
        AppConfig config = AppConfig.getInstance();
        new LoginValidator(RuntimeEnvironment.getApplication()).login(phone, PASSWORD,
                new LoginNetRequestCallback(DebugLogger.getInstance(), config, AnalyticsTracker.getInstance(),
                        LoloFragmentManager.getInstance(), RuntimeEnvironment.getApplication()));
        await(() -> !TextUtils.isEmpty(config.getPreferenceStore().getUserId()));
    }

    /** Lets the app run (its requests go out on threads of their own) until the condition holds, at most 20 s. */
    static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            StartSession.settle(100);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        StartSession.settle(500);
    }

    /** Reads the server's state under its lock. */
    static boolean held(AppServer server, BooleanSupplier condition) {
        synchronized (server.store()) {
            return condition.getAsBoolean();
        }
    }

    /** The shown view with this text, under root. */
    static View byText(View root, String text) {
        if (root instanceof TextView && root.isShown() && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = byText(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Taps the view and lets the app answer it (at most 3 s). */
    static void tap(View view) {
        view.performClick();
        long end = System.currentTimeMillis() + 3000;
        await(() -> System.currentTimeMillis() > end);
    }

    /** From the start, signed in: Profile, my topics, the topic, its "more" dialog. */
    static Dialog openTopicMore(Activity activity, String title) {
        tap(activity.findViewById(R.id.group_bar_page_container_4));
        tap(activity.findViewById(R.id.tv_option_btn3));
        tap((View) byText(activity.getWindow().getDecorView(), title).getParent());
        tap(byText(activity.getWindow().getDecorView(), "More"));
        return ShadowDialog.getLatestDialog();
    }

    static Topics.Post topic(AppServer server, Store.User by, String buildingId, String title) {
        Store s = server.store();
        synchronized (s) {
            Topics.Post p = new Topics.Post();
            p.id = s.nextId();
            p.userId = by.id;
            p.buildingId = buildingId;
            p.range.add(buildingId);
            p.type = p.tag = 400;
            p.title = title;
            p.content = title;
            p.created = System.currentTimeMillis();
            s.topics.posts.put(p.id, p);
            return p;
        }
    }
}
