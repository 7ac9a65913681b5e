/*
 * Exercises the friend finder reached through Profile, Settings and Find friends, through both its
 * Weibo portal and its phone-book portal. Users are written straight into the test server's store
 * with Steps.user. A Weibo sign-in is faked by filling the Weibo SDK's shared preferences, and the
 * phone's contacts and sent SMSes come from the Contacts provider, registered under the contacts
 * authority and under "sms". Each test finds a friend's row by name, taps or reads its action
 * button, then checks the server's invites and Weibo statuses or the app's FriendColumns table.
 * Contacts keeps its data in static lists, so any test that registers it clears them first.
 */
package com.evladex.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.TextView;

import com.evladex.AppTest;
import com.evladex.R;
import com.evladex.StartSession;
import com.evladex.config.AppConfig;
import com.evladex.contentproviders.FriendColumns;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

import stubs.server.Store;

/** Finding friends on Weibo and in the phone's contacts, and inviting one. */
public class FriendsTest extends AppTest {

    /** The phone's contacts: id i + 1 is named names[i] with number numbers[i]; as "sms", the numbers SMSes went to just now. */
    public static class Contacts extends ContentProvider {
        /**
         * Each entry is {name, number}. The list is static, so it is shared by both registered
         * providers and carried from test to test unless cleared.
         */
        static final List<String[]> PEOPLE = new ArrayList<>();
        /**
         * Numbers reported as just messaged; only queries to the "sms" authority see them.
         */
        static final List<String> SENT = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Rows are filled by position, so they fit only the projections the app asks for:
            // three values for each sent SMS (now, the number, null), four for each contact (name,
            // null, id, 1) and one for a phone lookup (the number).
            MatrixCursor c = new MatrixCursor(projection);
            // Each sent number gets the current time, so a check for recent messages finds it.
            for (String to : uri.getAuthority().equals("sms") ? SENT : List.<String>of()) {
                c.addRow(new Object[] {System.currentTimeMillis(), to, null});
            }
            for (int i = 0; i < PEOPLE.size(); i++) {
                String id = String.valueOf(i + 1);
                // An "sms" query stops here, so contacts never mix into the message rows.
                if (uri.getAuthority().equals("sms")) {
                    break;
                } else if (uri.equals(ContactsContract.Contacts.CONTENT_URI)) {
                    c.addRow(new Object[] {PEOPLE.get(i)[0], null, id, 1});
                } else if (selection.equals("contact_id = " + id)) {
                    c.addRow(new Object[] {PEOPLE.get(i)[1]});
                }
            }
            return c;
        }

        @Override
        public boolean onCreate() {
            // Returning true lets Robolectric set the provider up.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Writes do nothing: insert gives null, and delete and update report zero rows, so the
            // app cannot change the fixture.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Signed in, from the start: Profile, Settings, Find friends, then the portal row. */
    private Activity openPortal(String phone, int portal) throws Exception {
        // With the tour turned off, the launch goes straight to the main tabs.
        AppConfig.getInstance().getPreferenceStore().setTour(false);
        Activity activity = StartSession.launch(3000);
        // Signing in through the validator first means the Profile tab opens in its signed-in
        // state.
        Steps.login(phone);
        Steps.tap(activity.findViewById(R.id.group_bar_page_container_4));
        // The settings entry is found by the text of its string resource.
        Steps.tap(Steps.byText(activity.getWindow().getDecorView(), activity.getString(R.string.profile_setting_notice_details)));
        Steps.tap(activity.findViewById(R.id.fmt_discovery_friends_layout));
        Steps.tap(activity.findViewById(portal));
        return activity;
    }

    /** The action button of the friend row showing this name, once the list shows it. */
    private static TextView button(Activity activity, String name) {
        // Steps.await allows up to 20 s for the name to appear; the name's parent is taken as its
        // row, so each name gets the button from its own row.
        Steps.await(() -> Steps.byText(activity.getWindow().getDecorView(), name) != null);
        View row = (View) Steps.byText(activity.getWindow().getDecorView(), name).getParent();
        return row.findViewById(R.id.discovery_invite_text_button);
    }

    private void signedInToWeibo(Store.User user, String weiboUid) {
        // The server learns Alice's Weibo uid, and the SDK preferences get a token that expires
        // one day (86,400,000 ms) from now, so the portal counts her as signed in.
        user.weiboUid = weiboUid;
        app.getSharedPreferences("com_weibo_sdk_android", 0).edit().putString("uid", weiboUid)
                .putString("access_token", "token-" + weiboUid)
                .putLong("expires_in", System.currentTimeMillis() + 86400000L).commit();
    }

    @Test
    public void weiboFriendsShowWhoIsHereToFollowAndInviteTheOthers() throws Exception {
        // Alice is Weibo user 1001 and Bob is known to the server as 2002; Carol has no Weibo uid.
        signedInToWeibo(Steps.user(server, "13800000001", "Alice"), "1001");
        Store.User bob = Steps.user(server, "13800000002", "Bob");
        bob.weiboUid = "2002";
        Steps.user(server, "13800000003", "Carol");
        Activity activity = openPortal("13800000001", R.id.fmt_settings_sina_weibo);

        // Bob is on the app, so he is offered Follow; Carol is not, so she is offered Invite.
        assertEquals("Follow", button(activity, "Bob").getText().toString());
        assertEquals("Invite", button(activity, "Carol").getText().toString());
        // The app's friend table must link Weibo uid 2002, with source 1, to Bob's own id.
        try (Cursor c = app.getContentResolver().query(FriendColumns.CONTENT_URI, new String[] {"_lolo_uid"},
                "_uid = ? AND _friend_source = 1", new String[] {"2002"}, null)) {
            assertTrue(c.moveToFirst());
            assertEquals(bob.id, c.getString(0));
        }
    }

    @Test
    public void invitingAWeiboFriendPostsAnAtStatusAndIsRecorded() throws Exception {
        Store.User alice = Steps.user(server, "13800000001", "Alice");
        signedInToWeibo(alice, "1001");
        Store.User carol = Steps.user(server, "13800000003", "Carol");
        Activity activity = openPortal("13800000001", R.id.fmt_settings_sina_weibo);

        Steps.tap(button(activity, "Carol"));
        Steps.await(() -> "Invited".contentEquals(button(activity, "Carol").getText()));

        // The Weibo id of Carol expected in the invite is 9000000000 plus her numeric id: an id of
        // "5" gives "9000000005".
        String carolOnWeibo = String.valueOf(9000000000L + Long.parseLong(carol.id));
        assertEquals("Invited", button(activity, "Carol").getText().toString());
        // Invites are grouped by the inviter's id, each entry written as source, a colon, then the
        // target; 1 marks Weibo.
        assertTrue(server.store().invites.get(alice.id).contains("1:" + carolOnWeibo));
        // Slot 1 of a status holds its text, which must open by mentioning Carol.
        assertTrue(server.store().weiboStatuses.get(0)[1].startsWith("@Carol Join me on Evladex"));
    }

    @Test
    public void invitingAContactBySmsIsRecordedWhenTheSmsAppCloses() throws Exception {
        // One provider class serves both the contacts authority and "sms".
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        Robolectric.setupContentProvider(Contacts.class, "sms");
        Contacts.PEOPLE.clear();
        Contacts.SENT.clear();
        Contacts.PEOPLE.add(new String[] {"Dora", "13900000044"});
        org.robolectric.Shadows.shadowOf(app.getSystemService(android.telephony.TelephonyManager.class)).setSubscriberId("460001234567890");
        // the app keeps the SIM's id for its process; an earlier test's start here read none
        java.lang.reflect.Field imsi = com.evladex.util2.AppUtils.class.getDeclaredField("subscriberId");
        imsi.setAccessible(true);
        imsi.set(null, null);
        Store.User alice = Steps.user(server, "13800000001", "Alice");
        Activity activity = openPortal("13800000001", R.id.fmt_settings_phone_book);

        Steps.tap(button(activity, "Dora"));
        org.robolectric.shadows.ShadowActivity shadow = org.robolectric.Shadows.shadowOf(activity);
        // Tapping Invite starts an SMS app for a result, addressed to Dora's number.
        android.content.Intent sms = shadow.getNextStartedActivityForResult().intent;
        assertEquals("smsto:13900000044", sms.getDataString());
        // The number is marked as sent before the result comes back, so when the app looks at the
        // sms provider after RESULT_OK it finds the message.
        Contacts.SENT.add("13900000044");
        shadow.receiveResult(sms, Activity.RESULT_OK, null);
        Steps.await(() -> "Invited".contentEquals(button(activity, "Dora").getText()));

        assertEquals("Invited", button(activity, "Dora").getText().toString());
        // Exactly one invite is recorded: source 0, followed by Dora's number encrypted with
        // Encryptor.encrypt.
        assertEquals(java.util.Set.of("0:" + com.evladex.crypto.Encryptor.encrypt("13900000044")), server.store().invites.get(alice.id));
    }

    @Test
    public void contactsAreCheckedTenAtATimeAndRegisteredOnesShownToFollow() throws Exception {
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        Contacts.PEOPLE.clear();
        // Numbers are written with spaces: i = 1 gives "139 0000 0011" and i = 12 gives "139 0000
        // 0022", while the registered users hold the same digits without spaces.
        for (int i = 1; i <= 12; i++) {
            Contacts.PEOPLE.add(new String[] {"Friend " + i, "139 0000 00" + (10 + i)});
        }
        Steps.user(server, "13800000001", "Alice");
        // Only Friend 1 and Friend 12 have accounts on the server.
        Steps.user(server, "13900000011", "First");
        Store.User twelfth = Steps.user(server, "13900000022", "Twelfth");
        Activity activity = openPortal("13800000001", R.id.fmt_settings_phone_book);

        assertEquals("Follow", button(activity, "Friend 1").getText().toString());
        assertEquals("Invite", button(activity, "Friend 2").getText().toString());
        // the twelfth number went in a second batch (the server takes ten at most)
        try (Cursor c = app.getContentResolver().query(FriendColumns.CONTENT_URI, new String[] {"_friend_status", "_lolo_uid"},
                "_uid = 12 AND _friend_source = 0", null, null)) {
            // Contact 12 must carry status 2 and Twelfth's id, which can only hold if the second
            // batch was checked too.
            assertTrue(c.moveToFirst());
            assertEquals(2, c.getInt(0));
            assertEquals(twelfth.id, c.getString(1));
        }
    }
}
