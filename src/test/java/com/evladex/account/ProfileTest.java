/*
 * Exercises the account screens of a logged-in user against the test server, then checks the
 * server's user record and the local copy. It covers the profile editor, the built-in avatar grid,
 * an album picture, logging out, and a session the server no longer knows. localUser reads one
 * column of the user's row from the user content provider, or null if there is no row.
 */
package com.evladex.account;

import static com.evladex.account.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.database.Cursor;
import android.widget.GridView;

import com.evladex.AppTest;
import com.evladex.R;
import com.evladex.contentproviders.UserContract;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import stubs.server.Store;

/** Jobs 18-20: editing my profile, changing my avatar, logging out; and an expired session. */
public class ProfileTest extends AppTest {

    @Test
    public void editsMyProfile() throws Exception {
        account(server, "13800000001", "secret", "Alice");
        Activity a = loggedIn(server, "13800000001", "secret");
        tap(a, "Settings");
        click(a, R.id.fmt_setting_account_layout);
        type(a, R.id.user_setting_et_name, "Alicia");
        tap(a, "Gender");
        tap(a, "Female");
        tap(a, "Age");
        tap(a, "31-40");
        tap(a, "Occupation");
        // The occupation list's more button opens a free-text entry, which is typed into text and
        // confirmed with btn.
        click(a, R.id.more);
        type(a, R.id.text, "Pilot");
        click(a, R.id.btn);
        type(a, R.id.user_setting_et_user_edit, "I fly");
        tap(a, "Save");
        until(() -> "Saved".equals(ShadowToast.getTextOfLatestToast()));

        Store.User alice = user(server, "13800000001");
        assertEquals("Alicia", alice.name);
        // The server stores Female as sex 2 and the 31-40 range as age 4.
        assertEquals(2, alice.sex);
        assertEquals(4, alice.age);
        assertEquals("Pilot", alice.career);
        assertEquals("I fly", alice.intro);
        assertEquals("Alicia", prefs().getUserName());
        // The career must also reach the local user row, not just the server.
        assertEquals("Pilot", localUser(alice.id, "user_career"));
    }

    @Test
    public void savingMyNameKeepsMyGender() throws Exception {
        account(server, "13800000001", "secret", "Alice");
        // Seeds a gender on the server, so saving only the name can be checked not to reset it.
        user(server, "13800000001").sex = 2;
        Activity a = loggedIn(server, "13800000001", "secret");
        tap(a, "Settings");
        click(a, R.id.fmt_setting_account_layout);
        type(a, R.id.user_setting_et_name, "Alicia");
        tap(a, "Save");
        until(() -> "Saved".equals(ShadowToast.getTextOfLatestToast()));

        assertEquals("Alicia", user(server, "13800000001").name);
        assertEquals(2, user(server, "13800000001").sex);
    }

    @Test
    public void changesMyAvatarFromTheProfile() throws Exception {
        account(server, "13800000001", "secret", "Alice");
        Activity a = loggedIn(server, "13800000001", "secret");
        click(a, R.id.iv_right);
        GridView heads = (GridView) shown(a, R.id.fragment_choose_profile_grid);
        // The grid's third picture, position 2, must become head_3.png both on the server and
        // locally.
        heads.performItemClick(heads.getChildAt(2), 2, 2);
        until(() -> "Photo updated".equals(ShadowToast.getTextOfLatestToast()));

        Store.User alice = user(server, "13800000001");
        assertEquals("head_3.png", alice.head);
        assertEquals("head_3.png", localUser(alice.id, "user_profile_uri"));
    }

    @Test
    public void uploadsAnAlbumPictureAsMyAvatar() throws Exception {
        account(server, "13800000001", "secret", "Alice");
        Activity a = loggedIn(server, "13800000001", "secret");
        click(a, R.id.iv_right);
        click(a, R.id.choose_image_open_album);
        org.robolectric.shadows.ShadowActivity shadow = org.robolectric.Shadows.shadowOf(a);
        // Answers the two activity requests the album button leads to; the second answer carries a
        // 250x250 bitmap under data.
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new android.content.Intent());
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new android.content.Intent()
                .putExtra("data", android.graphics.Bitmap.createBitmap(250, 250, android.graphics.Bitmap.Config.ARGB_8888)));
        until(() -> "Photo updated".equals(ShadowToast.getTextOfLatestToast()));

        String head = user(server, "13800000001").head;
        synchronized (server.store()) {
            // The stored file is keyed by the last path segment of the head value, and the upload
            // must have been sent as PNG.
            assertEquals("image/png", server.store().files.get(head.substring(head.lastIndexOf('/') + 1)).contentType);
        }
    }

    @Test
    public void logsOutFromTheSettings() throws Exception {
        account(server, "13800000001", "secret", "Alice");
        Activity a = loggedIn(server, "13800000001", "secret");
        String session = prefs().getSession();
        List<Runnable> exits = new ArrayList<>();
        // Async tasks are collected instead of run, so the task the logout queues is recorded but
        // never executes; its arrival marks the logout as done.
        ShadowPausedAsyncTask.overrideExecutor(exits::add);
        tap(a, "Settings");
        tap(a, "Log out");
        until(() -> !exits.isEmpty());

        // Logging out ends the session on the server as well as clearing the preferences.
        assertNull(server.store().sessions.get(session));
        assertNull(prefs().getSession());
        assertNull(prefs().getUserId());
        assertEquals("Logged out", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anExpiredSessionEndsTheLoginAfterTheUserIsTold() throws Exception {
        account(server, "13800000001", "secret", "Alice");
        Activity a = loggedIn(server, "13800000001", "secret");
        synchronized (server.store()) {
            // Clearing every server session makes the next authenticated request fail as expired.
            server.store().sessions.clear();
        }
        List<Runnable> exits = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(exits::add);
        tap(a, "Settings");
        click(a, R.id.fmt_setting_account_layout);
        tap(a, "Save");
        until(() -> shownText(a, "Your session has expired. Please log in again."));
        tap(a, "Confirm");

        // After the confirm, exactly one task is queued and the local session is gone. The
        // server's name stays unchanged because the save was refused.
        assertTrue(exits.size() == 1);
        assertNull(prefs().getSession());
        assertEquals("Alice", user(server, "13800000001").name);
    }

    private String localUser(String id, String column) {
        try (Cursor c = app.getContentResolver().query(UserContract.userUri, new String[] {column}, "user_id = ?",
                new String[] {id}, null)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }
}
