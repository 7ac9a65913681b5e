/*
 * Walks both password flows through the screens, then compares the server's stored password with
 * enc of the plain text. One flow resets the password by phone, SMS code and the new password
 * entered twice. The other changes it from the account settings: it fails with a wrong old
 * password and succeeds with the right one.
 */
package com.evladex.account;

import static com.evladex.account.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.widget.EditText;

import com.evladex.AppTest;
import com.evladex.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Jobs 16 and 17: a forgotten password reset by SMS, and a password changed in the settings. */
public class PasswordTest extends AppTest {

    @Test
    public void resetsAForgottenPasswordBySms() throws Exception {
        account(server, "13800000001", "secret", "Alice");
        Activity a = start();
        click(a, R.id.group_bar_page_container_4);
        click(a, R.id.login_button);
        click(a, R.id.btn_get_password);
        type(a, R.id.et_phone, "13800000001");
        click(a, R.id.btn_next);
        until(() -> shown(a, R.id.btn_send_code) != null);
        click(a, R.id.btn_send_code);
        // The code is read back from the server's record for that phone, as a user would read the
        // SMS; until waits for the send to arrive.
        until(() -> server.smsCode(enc("13800000001")) != null);
        type(a, R.id.et_code, server.smsCode(enc("13800000001")));
        click(a, R.id.btn_next);
        until(() -> shown(a, R.id.et_reset_password) != null);
        type(a, R.id.et_reset_password, "newsecret");
        type(a, R.id.et_reset_password_again, "newsecret");
        click(a, R.id.btn_next);
        // Success is judged by the toast first, then by the server's stored value.
        until(() -> "Password reset".equals(ShadowToast.getTextOfLatestToast()));

        assertEquals(enc("newsecret"), user(server, "13800000001").password);
    }

    @Test
    public void changesThePasswordOnlyWithTheRightOldOne() throws Exception {
        account(server, "13800000001", "secret", "Alice");
        Activity a = loggedIn(server, "13800000001", "secret");
        tap(a, "Settings");
        click(a, R.id.fmt_setting_account_layout);
        click(a, R.id.change_password);
        type(a, R.id.original_password, "wrong");
        type(a, R.id.new_password, "newsecret");
        type(a, R.id.new_password_again, "newsecret");
        tap(a, "Submit");
        // A wrong old password brings the server's message as a toast, empties the old-password
        // field and leaves the stored password unchanged.
        until(() -> ShadowToast.getTextOfLatestToast().equals("原密码错误"));
        assertEquals("", ((EditText) shown(a, R.id.original_password)).getText().toString());
        assertEquals(enc("secret"), user(server, "13800000001").password);

        // Only the old password is typed again; the two new-password fields still hold their text
        // from the first try.
        type(a, R.id.original_password, "secret");
        tap(a, "Submit");
        until(() -> "Password changed".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(enc("newsecret"), user(server, "13800000001").password);
        // The user stays on the account settings screen after the change.
        assertNotNull(shown(a, R.id.change_password));
    }
}
