/*
 * Exercises profile screens end to end against the server held by AppTest: opening bob's profile,
 * following and blocking from its menu, the following list, the blacklist in privacy settings with
 * its remove button and pull-to-refresh, and the order in which a loaded profile reaches its
 * listener. Each test drives the UI through People helpers, then checks the views and
 * server.store(), whose follows and blacklists maps are keyed by user id. Many steps poll with
 * People.until because the app answers on other threads. pullDown fakes a drag on the
 * PullToRefreshLayout that encloses a list.
 */
package com.evladex.people;

import static com.evladex.people.People.ALICE;
import static com.evladex.people.People.BOB;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.database.Cursor;

import com.evladex.AppTest;
import com.evladex.R;
import com.evladex.contentproviders.UserUserContract;
import com.evladex.gui.widgets.PullToRefreshLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.Set;

import org.junit.Test;

/** Profiles, followers, following and blocking, against the stand-in server. */
public class ProfileTest extends AppTest {

    @Test
    public void myProfileThenAFollowersProfile() throws Exception {
        // EVENTS is static and kept across tests, so it is cleared first; only events raised by
        // this test can then satisfy the containsAll check below.
        MobclickAgent.EVENTS.clear();
        Activity a = People.bobsProfile(server);
        assertEquals("Following 1", People.text(a, R.id.tv_option_btn1));
        String screens = "startFragment com.evladex.gui.fragments.";
        // containsAll tests presence only, so other events recorded in between, or in another
        // order, do not fail the test.
        assertTrue(MobclickAgent.EVENTS.containsAll(java.util.List.of("app start",
                screens + "ContactsFragment", screens + "ProfileFragment")));
    }

    @Test
    public void followFromTheProfileMenuThenUnfollow() throws Exception {
        Activity a = People.bobsProfile(server);
        // The same menu item toggles the follow: the first press puts BOB in ALICE's follow set,
        // and the second leaves an empty set. The set must still be present, because
        // assertEquals(Set.of(), null) would fail.
        People.menu(a, R.id.btn_follow);
        assertEquals(Set.of(BOB), server.store().follows.get(ALICE));
        People.menu(a, R.id.btn_follow);
        assertEquals(Set.of(), server.store().follows.get(ALICE));
    }

    @Test
    public void followingListShowsWhomIFollow() throws Exception {
        Activity a = People.bobsProfile(server);
        People.menu(a, R.id.btn_follow);
        // Two back presses leave the profile and the screen beneath it before the tab switch, and
        // the until call with a condition that never holds serves only as a one-second pause.
        a.onBackPressed();
        a.onBackPressed();
        People.until(() -> false, 1000);
        People.click(a, R.id.group_bar_page_container_4);
        // The counter must read "Following 1", which shows that the follow made above has reached
        // this screen before its button is clicked.
        People.until(() -> People.text(a, R.id.tv_option_btn1).equals("Following 1"), 15000);
        People.click(a, R.id.tv_option_btn1);
        // The row is read as it shows: the server's first page can take it away for a moment.
        String[] listed = {""};
        // A lambda cannot assign a local variable, so the single-slot array keeps the text seen on
        // the last poll for the assertion to report.
        People.until(() -> (listed[0] = People.text(a, R.id.user_name)).equals("bob"), 15000);
        assertEquals("bob", listed[0]);
        // bob's profile opened again from the row offers to unfollow him.
        People.openRow(a);
        People.until(() -> People.text(a, R.id.tv_name).equals("bob"), 15000);
        // A single press here must empty ALICE's follow set, so the reopened profile has to know
        // that the follow is already on.
        People.menu(a, R.id.btn_follow);
        assertEquals(Set.of(), server.store().follows.get(ALICE));
    }

    @Test
    public void blockFromTheProfileMenuThenUnblock() throws Exception {
        Activity a = People.bobsProfile(server);
        People.menu(a, R.id.btn_blacklist);
        assertEquals(Set.of(BOB), server.store().blacklists.get(ALICE));
        // bob's profile, opened the same way, shows "Following 1" in the first test; after the
        // block, bob's own follow set is expected to be empty.
        assertEquals(Set.of(), server.store().follows.get(BOB));
        People.menu(a, R.id.btn_blacklist);
        assertEquals(Set.of(), server.store().blacklists.get(ALICE));
    }

    /** bob follows me and I open his profile from the notification of it: the stored relation says he follows me. */
    @Test
    public void aProfileOpenedFromAFollowNotificationStoresThatHeFollowsMe() throws Exception {
        People.register(server, "13800000001", "alice");
        String[] bob = People.register(server, "13800000002", "bob");
        // register returns the user's id at index 0 and a session value at index 1, as the URL
        // uses them. bob follows ALICE before alice logs in, so the follow is already recorded
        // when her session starts.
        People.call(server, bob[1], "community/" + bob[0] + "/follow/" + ALICE, null);
        Activity a = People.login("13800000001");
        // A type-3 payload from bob; per PushTest, type 3 is stored but never posted to the status
        // bar, so it is opened from the message list instead.
        People.push(PushTest.note(3, "n1", ""));
        People.click(a, R.id.message_layout);
        People.click(a, R.id.imageView_notification_avatar);
        // Both conditions must hold so that the profile shown is bob's and its counts have loaded
        // before the stored row is read.
        People.until(() -> People.text(a, R.id.tv_name).equals("bob") && People.text(a, R.id.tv_option_btn1).equals("Following 1"), 15000);
        // The two selection arguments fill the placeholders in order, originator ALICE and
        // receiver BOB. moveToFirst is false when no such row was stored. try-with-resources
        // closes the cursor.
        try (Cursor c = app.getContentResolver().query(UserUserContract.userUserUri, new String[] {"is_followed_by_receiver"},
                "originator_user_id = ? AND receiver_user_id = ?", new String[] {ALICE, BOB}, null)) {
            assertTrue(c.moveToFirst());
            assertEquals(1, c.getInt(0));
        }
    }

    /** From my profile's settings, Privacy, then the blacklist; returns its list. */
    private static android.widget.ListView openBlacklist(Activity a) throws Exception {
        People.privacySettings(a);
        People.click(a, R.id.item_privacy_blacklist);
        // The live ListView is returned, so callers poll its child count as rows arrive, not a
        // copy of the list.
        return (android.widget.ListView) People.shown(a, R.id.blacklistfragment_lv_blacklist);
    }

    /** Two blocked: unblocking the first row leaves the second row, now first, standing for the second user. */
    @Test
    public void blacklistInPrivacySettingsListsAndUnblocks() throws Exception {
        String alice = People.register(server, "13800000001", "alice")[1];
        People.register(server, "13800000002", "bob");
        String carol = People.register(server, "13800000003", "carol")[0];
        // The hate calls, made with alice's session, put bob and carol on ALICE's blacklist before
        // she logs in, so the list shows two rows when it first loads.
        People.call(server, alice, "user/" + ALICE + "/hate/" + BOB, null);
        People.call(server, alice, "user/" + ALICE + "/hate/" + carol, null);
        Activity a = People.login("13800000001");
        android.widget.ListView list = openBlacklist(a);
        People.until(() -> list.getChildCount() == 2, 15000);
        // The click goes to the remove control inside the first visible row, not to the row as a
        // list item.
        list.getChildAt(0).findViewById(R.id.blacklist_tv_remove).performClick();
        // Both the server and the list must shrink, because either may lag the other.
        People.until(() -> server.store().blacklists.get(ALICE).size() == 1 && list.getChildCount() == 1, 15000);
        assertEquals(Set.of(carol), server.store().blacklists.get(ALICE));
        assertEquals(1, list.getChildCount());
        // With only one row left, the single username view must read carol, so the remaining row
        // was rebound to the user who is still blocked.
        assertEquals("carol", People.text(a, R.id.blacklist_tv_username));
        list.getChildAt(0).findViewById(R.id.blacklist_tv_remove).performClick();
        People.until(() -> server.store().blacklists.get(ALICE).isEmpty(), 15000);
        assertEquals(Set.of(), server.store().blacklists.get(ALICE));
    }

    /** One blocked when the blacklist opens, two more since: pulling to refresh shows all three. */
    @Test
    public void blacklistRefreshShowsThoseBlockedSinceItOpened() throws Exception {
        String alice = People.register(server, "13800000001", "alice")[1];
        People.register(server, "13800000002", "bob");
        String carol = People.register(server, "13800000003", "carol")[0];
        String dave = People.register(server, "13800000004", "dave")[0];
        People.call(server, alice, "user/" + ALICE + "/hate/" + BOB, null);
        Activity a = People.login("13800000001");
        android.widget.ListView list = openBlacklist(a);
        People.until(() -> list.getChildCount() == 1, 15000);
        // These blocks come after the list has shown its one row, so only a refresh can bring them
        // in, for three rows in all.
        People.call(server, alice, "user/" + ALICE + "/hate/" + carol, null);
        People.call(server, alice, "user/" + ALICE + "/hate/" + dave, null);
        pullDown(list);
        People.until(() -> list.getChildCount() == 3, 15000);
        assertEquals(3, list.getChildCount());
    }

    /** A pull the server never gets ends, and the next pull shows the one blocked since the list opened. */
    @Test
    public void aBlacklistRefreshLostOnTheNetworkCanBePulledAgain() throws Exception {
        String alice = People.register(server, "13800000001", "alice")[1];
        People.register(server, "13800000002", "bob");
        String carol = People.register(server, "13800000003", "carol")[0];
        People.call(server, alice, "user/" + ALICE + "/hate/" + BOB, null);
        Activity a = People.login("13800000001");
        android.widget.ListView list = openBlacklist(a);
        People.until(() -> list.getChildCount() == 1, 15000);
        People.call(server, alice, "user/" + ALICE + "/hate/" + carol, null);
        // The pull is made while the server cannot be reached, and reachability is restored
        // straight after it.
        serverUnreachable();
        pullDown(list);
        serverReachable();
        // The pull is repeated on every poll until a refresh shows the second row, so the test
        // does not depend on when the lost refresh ends.
        People.until(() -> {
            pullDown(list);
            return list.getChildCount() == 2;
        }, 15000);
        assertEquals(2, list.getChildCount());
    }

    /**
     * The list must sit inside a PullToRefreshLayout, and the loop climbs getParent until it finds
     * one. The gesture goes down at y=200, makes 20 moves from y=240 to 1000 in steps of 40 with
     * times offset by y milliseconds, and comes up at 1000 after 1100 ms: an 800-pixel drag
     * straight down at x=100.
     */
    private static void pullDown(android.view.View list) {
        android.view.View pull = list;
        while (!(pull instanceof PullToRefreshLayout)) pull = (android.view.View) pull.getParent();
        long t = android.os.SystemClock.uptimeMillis();
        pull.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 100, 200, 0));
        for (int y = 240; y <= 1000; y += 40) {
            pull.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + y, android.view.MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        pull.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 1100, android.view.MotionEvent.ACTION_UP, 100, 1000, 0));
    }

    /** A profile's stored row is handed on before the server's answer, even with the database thread busy. */
    @Test
    public void theServersProfileReachesTheListenerAfterTheStoredOne() throws Exception {
        People.register(server, "13800000001", "alice");
        People.register(server, "13800000002", "bob");
        People.login("13800000001");
        java.util.List<Boolean> immediate = new java.util.concurrent.CopyOnWriteArrayList<>();
        // The posted task blocks on the latch and so holds the database handler's thread. Any
        // stored-row read queued behind it must wait. The 10-second cap frees the thread even if
        // countDown is never reached.
        java.util.concurrent.CountDownLatch busy = new java.util.concurrent.CountDownLatch(1);
        com.evladex.contentproviders.DbOperationManager.getInstance().getHandler().post(() -> {
            try {
                busy.await(10, java.util.concurrent.TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                // Restores the interrupt flag that await cleared, so the handler's thread still
                // sees the interruption.
                Thread.currentThread().interrupt();
            }
        });
        // Each onSuccess call records isImmediate. The list is a CopyOnWriteArrayList because the
        // callbacks arrive on other threads while the test thread polls its size.
        com.evladex.user.UserManager.getInstance().loadUserInfo(BOB, new com.evladex.user.UserInfoListener() {
            public void onSuccess(boolean isImmediate, com.evladex.model.friend.UserInfoPojo info) {
                immediate.add(isImmediate);
            }

            public void onFailed(int code, String reason, Exception e) {
            }
        });
        // The database thread stays held for two seconds, long enough for the server's answer to
        // be ready before the stored row can be read.
        People.until(() -> false, 2000);
        busy.countDown();
        People.until(() -> immediate.size() == 2, 15000);
        // [true, false] means the stored row (immediate) was delivered first, even though the
        // server had answered while the database thread was held, and the server's profile
        // followed it.
        assertEquals(java.util.List.of(true, false), immediate);
    }
}
