/*
 * Drives the settings screen and the screens it opens through the helpers in Settings: each test
 * logs Alice in against the test server, opens settings, clicks rows by view id, then checks both
 * what is on screen and what the server's store recorded. Settings.click waits 300 ms of real time
 * before each tap and settles the app after it. Effects on the server are polled with waitFor,
 * because the app sends its requests from worker threads. Toast checks read only the latest toast,
 * so each one comes right after the action that should raise it.
 */
package com.evladex.settings;

import static com.evladex.settings.Settings.click;
import static com.evladex.settings.Settings.shown;
import static com.evladex.settings.Settings.text;
import static com.evladex.settings.Settings.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.webkit.WebView;
import android.widget.EditText;

import com.evladex.AppTest;
import com.evladex.R;
import com.evladex.StartSession;
import com.evladex.config.AppConfig;
import com.evladex.crypto.Encryptor;
import com.evladex.util2.AppUtils;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.Store;

/** The settings screen and the screens it opens: privacy, feedback, about, other settings. */
public class SettingsScreensTest extends AppTest {

    /**
     * Looks Alice up anew on each call, by her phone encoded as registration sent it, so each
     * assertion sees the store as it is at that moment.
     */
    private Store.User alice() throws Exception {
        return server.store().userByPhone(Encryptor.encode(Settings.PHONE));
    }

    @Test
    public void privacyTurnsOffFindingByPhoneAndByName() throws Exception {
        Activity a = Settings.settings(server);
        // Waiting on the local preference after each tap lets that row's request finish before the
        // next row is tapped; the store's flags are read only once both have flipped.
        click(a, R.id.fmt_settings_privacy_layout);
        click(a, R.id.item_privacy_phone);
        waitFor(() -> !AppConfig.getInstance().getPreferenceStore().isPrivacyFind());
        click(a, R.id.item_privacy_by_username);
        waitFor(() -> !AppConfig.getInstance().getPreferenceStore().isPrivacyPerson());
        assertEquals(0, alice().priPhone);
        assertEquals(0, alice().priPerson);
    }

    @Test
    public void rowsOpenTheirScreens() throws Exception {
        Activity a = Settings.settings(server);
        // Each pair is a settings row and a view that only the screen it opens shows.
        int[][] rows = {{R.id.fmt_settings_privacy_layout, R.id.item_privacy_phone},
                {R.id.fmt_setting_management_layout, R.id.other_settings_cleanimg},
                {R.id.fmt_setting_aboutlolo_layout, R.id.about_suggestions}};
        for (int[] row : rows) {
            click(a, row[0]);
            shown(a, row[1]);
            // Back is pressed on the activity, not through a title arrow; the settle lets settings
            // return before the next row is clicked.
            a.onBackPressed();
            StartSession.settle(1000);
        }
        // Seeing the logout row again proves the last back press landed on settings and went no
        // further.
        shown(a, R.id.fmt_setting_logout_layout);
    }

    @Test
    public void feedbackReachesTheServer() throws Exception {
        Activity a = Settings.settings(server);
        click(a, R.id.fmt_setting_aboutlolo_layout);
        click(a, R.id.about_suggestions);
        ((EditText) shown(a, R.id.fmt_suggestion_ed_suggest)).setText("The map is slow");
        // Send has no id used here, so it is found by its label and clicked directly, without
        // click's 300 ms pause.
        text(a, "Send").performClick();
        // Opinions are added on the server's thread, so the list is polled; in each entry, slot 0
        // holds the user id and slot 2 the text.
        waitFor(() -> !server.store().opinions.isEmpty());
        String[] opinion = server.store().opinions.get(0);
        assertEquals(alice().id, opinion[0]);
        assertEquals("The map is slow", opinion[2]);
        StartSession.settle(500);
        assertEquals("Thank you for your feedback", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emptyFeedbackIsRefused() throws Exception {
        Activity a = Settings.settings(server);
        click(a, R.id.fmt_setting_aboutlolo_layout);
        click(a, R.id.about_suggestions);
        ((EditText) shown(a, R.id.fmt_suggestion_ed_suggest)).setText("   ");
        text(a, "Send").performClick();
        StartSession.settle(1000);
        assertEquals("Please write your feedback first", ShadowToast.getTextOfLatestToast());
        assertTrue(server.store().opinions.isEmpty());
        // The feedback screen stays open after the refusal.
        shown(a, R.id.fmt_suggestion_ed_suggest);
    }

    @Test
    public void aboutRatesInTheMarketShowsTheChannelAndTheAgreement() throws Exception {
        Activity a = Settings.settings(server);
        click(a, R.id.fmt_setting_aboutlolo_layout);
        click(a, R.id.about_assess);
        // getNextStartedActivity takes the next intent the app started, here the market link for
        // the app's package.
        assertEquals("market://details?id=com.evladex",
                shadowOf(a.getApplication()).getNextStartedActivity().getDataString());

        // Five quick taps on the icon must make the app show AppUtils.getChannelInfo as a toast.
        for (int i = 0; i < 5; i++) shown(a, R.id.lolo_icon).performClick();
        assertEquals(AppUtils.getChannelInfo(a), ShadowToast.getTextOfLatestToast());

        click(a, R.id.tv_agreement);
        // Robolectric's WebView loads nothing and only records the URL, so the test fetches that
        // page itself.
        String url = shadowOf((WebView) shown(a, R.id.webview_user_agreement)).getLastLoadedUrl();
        assertEquals(server.baseUrl() + "agreement_wap.html", url);
        try (InputStream in = new URL(url).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<h1>User agreement</h1>"));
        }
    }

    @Test
    public void clearingTheImageCacheDeletesTheImages() throws Exception {
        Activity a = Settings.settings(server);
        // A file is put into the image folder of the app's storage so the clear has something to
        // delete.
        File image = new File(AppUtils.getStorageDirectory(a) + "/image/cached.png");
        image.getParentFile().mkdirs();
        assertTrue(image.createNewFile());
        click(a, R.id.fmt_setting_management_layout);
        click(a, R.id.other_settings_cleanimg);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog has its own window, so "Confirm" is searched from the dialog's decor view,
        // not the activity's.
        Settings.text(dialog.getWindow().getDecorView(), "Confirm").performClick();
        StartSession.settle(500);
        assertFalse(image.exists());
        assertFalse(dialog.isShowing());
    }
}
