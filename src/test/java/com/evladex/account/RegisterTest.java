/*
 * Drives sign-up through the app's screens against the test server, using the static helpers of
 * Screens. The three helpers run in order: toPhoneScreen fills the name and profile screens,
 * requestCode asks for an SMS code, and toPasswordsTyped types the code the server issued and both
 * passwords. Each test builds on these steps. The tests then check the user and session the server
 * stored, the refusals of a taken name, a registered phone and a wrong code, and a resend after
 * the network fails.
 */
package com.evladex.account;

import static com.evladex.account.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.widget.GridView;
import android.widget.TextView;

import com.evladex.AppTest;
import com.evladex.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import stubs.server.Store;

/** Job 14: a new account through Register1-4 (name, profile, SMS code, password). */
public class RegisterTest extends AppTest {

    /** From the Profile tab's register button through the name and profile screens to the phone screen. */
    private Activity toPhoneScreen(String name) throws Exception {
        Activity a = start();
        click(a, R.id.group_bar_page_container_4);
        click(a, R.id.register_button);
        type(a, R.id.et_username, name);
        click(a, R.id.btn_next);
        // The head icon row belongs to the profile screen, which appears only once the name has
        // been accepted, so the test waits for it instead of clicking at once.
        until(() -> shown(a, R.id.relate_head_icon) != null);
        click(a, R.id.relate_head_icon);
        GridView heads = (GridView) shown(a, R.id.fragment_choose_profile_grid);
        // Picks the grid's second head (position 1); registersThroughTheFourScreens expects it
        // stored as head_2.png.
        heads.performItemClick(heads.getChildAt(1), 1, 1);
        // Each pair of taps opens a chooser and picks an option in it; tap searches the dialog on
        // top first. Female and 25-30 are later stored as sex 2 and age 3.
        tap(a, "Gender");
        tap(a, "Female");
        tap(a, "Age");
        tap(a, "25-30");
        tap(a, "Occupation");
        tap(a, "Teacher");
        click(a, R.id.btn_next);
        return a;
    }

    private void requestCode(Activity a, String phone) throws Exception {
        type(a, R.id.phone_num, phone);
        click(a, R.id.btn_reg_code);
        // The wait ends once the code button is disabled or any toast has been shown, so both an
        // accepted and a refused request finish it.
        until(() -> !shown(a, R.id.btn_reg_code).isEnabled() || ShadowToast.getTextOfLatestToast() != null);
    }

    /** Bob's phone and its code are accepted and both password fields are filled. */
    private Activity toPasswordsTyped() throws Exception {
        Activity a = toPhoneScreen("Bob");
        requestCode(a, "13900000002");
        // Types the code the server generated for the encrypted phone, as the user would read it
        // from the SMS.
        type(a, R.id.reg_code, server.smsCode(enc("13900000002")));
        click(a, R.id.btn_next);
        // The second password field appears only after the code check passes.
        until(() -> shown(a, R.id.et_password_again) != null);
        type(a, R.id.et_password, "pw123456");
        type(a, R.id.et_password_again, "pw123456");
        return a;
    }

    @Test
    public void registersThroughTheFourScreens() throws Exception {
        Activity a = toPasswordsTyped();
        click(a, R.id.btn_next);
        // A session saved in the preferences marks the end of registration.
        until(() -> prefs().getSession() != null);

        Store.User bob = user(server, "13900000002");
        assertEquals("Bob", bob.name);
        // The server keeps the password encrypted, so the check compares against enc of the typed
        // one.
        assertEquals(enc("pw123456"), bob.password);
        assertEquals("head_2.png", bob.head);
        assertEquals(2, bob.sex);
        assertEquals(3, bob.age);
        assertEquals("Teacher", bob.career);
        assertEquals(bob.id, prefs().getUserId());
        // The session the app saved must map to Bob's id in the server's session table.
        assertEquals(bob.id, server.store().sessions.get(prefs().getSession()));
        until(() -> shown(a, R.id.tv_name) != null
                && "Bob".equals(((TextView) shown(a, R.id.tv_name)).getText().toString()));
    }

    @Test
    public void aTakenNameStaysOnTheFirstScreen() throws Exception {
        // Registers Alice over HTTP (SMS code, code check, register) before the app starts, so her
        // name and phone are already taken.
        account(server, "13800000001", "secret", "Alice");
        Activity a = start();
        click(a, R.id.group_bar_page_container_4);
        click(a, R.id.register_button);
        type(a, R.id.et_username, "Alice");
        click(a, R.id.btn_next);
        until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("That nickname is taken", ShadowToast.getTextOfLatestToast());
        // A refused name leaves the name screen up: the profile screen's head icon is absent and
        // the name field is still shown.
        assertNull(shown(a, R.id.relate_head_icon));
        assertNotNull(shown(a, R.id.et_username));
    }

    @Test
    public void aRegisteredPhoneGetsNoCodeAndAWrongCodeIsRefused() throws Exception {
        account(server, "13800000001", "secret", "Alice");
        Activity a = toPhoneScreen("Bob");
        requestCode(a, "13800000001");
        assertEquals("该手机号已注册", ShadowToast.getTextOfLatestToast());
        // No code was issued for the registered phone.
        assertNull(server.smsCode(enc("13800000001")));

        requestCode(a, "13900000002");
        // Types a code sure to differ from the issued one: 111111 if the server issued 000000,
        // otherwise 000000.
        type(a, R.id.reg_code, "000000".equals(server.smsCode(enc("13900000002"))) ? "111111" : "000000");
        click(a, R.id.btn_next);
        until(() -> shown(a, R.id.text_err) != null);
        assertEquals("验证码错误", ((TextView) shown(a, R.id.text_err)).getText().toString());
        // A wrong code must not reach the password screen, and retry returns to code entry.
        assertNull(shown(a, R.id.et_password_again));
        click(a, R.id.button_retry);
        assertNotNull(shown(a, R.id.reg_code));
    }

    @Test
    public void aRegistrationLostOnTheNetworkCanBeSentAgain() throws Exception {
        Activity a = toPasswordsTyped();
        // With the server unreachable, the final submit fails and the screen offers its retry
        // button.
        serverUnreachable();
        click(a, R.id.btn_next);
        until(() -> shown(a, R.id.bt_retry) != null);

        serverReachable();
        click(a, R.id.bt_retry);
        until(() -> prefs().getSession() != null);
        // The retry sends the details typed before the failure, so Bob exists with his name.
        assertEquals("Bob", user(server, "13900000002").name);
    }
}
