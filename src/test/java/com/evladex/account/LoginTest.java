/*
 * Drives the login screen from the Profile tab against the test server. A correct phone and
 * password leave the same user id in the app's preferences and in the server's session table, with
 * the account name shown on the profile. A wrong password shows the server's own message in an
 * alert, empties the password field and stores no session.
 */
package com.evladex.account;

import static com.evladex.account.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;

import com.evladex.AppTest;
import com.evladex.R;
import com.evladex.StartSession;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.Store;

/** Job 15: logging in from the Profile tab, and the rules it rests on. */
public class LoginTest extends AppTest {

    @Test
    public void logsInFromTheProfileTab() throws Exception {
        account(server, "13800000001", "secret", "Alice");
        Activity a = loggedIn(server, "13800000001", "secret");

        Store.User alice = user(server, "13800000001");
        assertEquals(alice.id, prefs().getUserId());
        // The session the app saved must be one the server issued for that user, not just a local
        // value.
        assertEquals(alice.id, server.store().sessions.get(prefs().getSession()));
        assertEquals("Alice", prefs().getUserName());
        assertEquals("Logged in", ShadowToast.getTextOfLatestToast());
        assertEquals("Alice", ((TextView) shown(a, R.id.tv_name)).getText().toString());
        assertNull(shown(a, R.id.login_button));
    }

    @Test
    public void aWrongPasswordIsRefusedWithTheServersWord() throws Exception {
        account(server, "13800000001", "secret", "Alice");
        Activity a = start();
        // Tab 4 is the Profile tab, where a logged-out user finds the login button.
        click(a, R.id.group_bar_page_container_4);
        click(a, R.id.login_button);
        type(a, R.id.et_phone, "13800000001");
        type(a, R.id.et_password, "wrong");
        click(a, R.id.btn_next);
        until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("手机号或密码错误", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        StartSession.settle(500);
        // Once the alert is dismissed, the user stays on the login form with an empty password.
        assertEquals("", ((EditText) shown(a, R.id.et_password)).getText().toString());
        assertNotNull(shown(a, R.id.btn_next));
        assertNull(prefs().getSession());
    }

    /**
     * Local helper that types the alert's shadow as ShadowAlertDialog, which provides getMessage.
     */
    private static org.robolectric.shadows.ShadowAlertDialog shadowOf(AlertDialog d) {
        return org.robolectric.Shadows.shadowOf(d);
    }
}
