package com.evladex.account;

import static com.evladex.account.Screens.*;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evladex.AppTest;
import com.evladex.R;
import com.evladex.StartSession;
import com.evladex.config.AppConfig;

import org.junit.Test;

public class ExploreTest extends AppTest {
    static void dump(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) return;
        String id = "";
        if (view.getId() > 0) { try { id = " #" + view.getResources().getResourceEntryName(view.getId()); } catch (RuntimeException e) { id = " #" + view.getId(); } }
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + id + text);
        if (view instanceof ViewGroup) { ViewGroup g = (ViewGroup) view; for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), indent + "  "); }
    }
    static void top(Activity a) {
        ViewGroup c = a.findViewById(android.R.id.content);
        System.out.println("=== top of " + c.getChildCount());
        dump(c.getChildAt(c.getChildCount() - 1), "");
        System.out.println("toast: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }
    @Test
    public void explore() throws Exception {
        Activity a = start();
        click(a, R.id.group_bar_page_container_4);
        click(a, R.id.register_button);
        type(a, R.id.et_username, "Bob");
        click(a, R.id.btn_next);
        until(() -> shown(a, R.id.relate_head_icon) != null);
        top(a);
        click(a, R.id.relate_head_icon);
        top(a);
        android.widget.GridView g = (android.widget.GridView) shown(a, R.id.fragment_choose_profile_grid);
        g.performItemClick(g.getChildAt(1), 1, 1);
        StartSession.settle(1000);
        tap(a, "Gender");
        tap(a, "Female");
        tap(a, "Age");
        tap(a, "25-30");
        tap(a, "Occupation");
        top(a);
        tap(a, "Teacher");
        top(a);
        click(a, R.id.btn_next);
        top(a);
        type(a, R.id.phone_num, "13900000002");
        click(a, R.id.btn_reg_code);
        until(() -> server.smsCode(enc("13900000002")) != null);
        type(a, R.id.reg_code, server.smsCode(enc("13900000002")));
        click(a, R.id.btn_next);
        until(() -> shown(a, R.id.et_password_again) != null);
        type(a, R.id.et_password, "pw123456");
        type(a, R.id.et_password_again, "pw123456");
        click(a, R.id.btn_next);
        until(() -> AppConfig.getInstance().getPreferenceStore().getSession() != null);
        StartSession.settle(2000);
        top(a);
    }

    static String enc(String s) { try { return Screens.enc(s); } catch (Exception e) { throw new RuntimeException(e); } }
}
