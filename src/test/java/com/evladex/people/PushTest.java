/*
 * Feeds push payloads through People.push and checks three outcomes: rows in the notification or
 * message tables, notifications posted to the NotificationManager (read through Robolectric
 * shadows), and the screens opened from them. note builds a notification payload of a given type
 * and CHAT is a fixed chat message. shownNotification and rows are the probes that most tests end
 * with. The last test runs note through types 1 to 15 to pin down which are stored and which are
 * shown.
 */
package com.evladex.people;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.widget.TextView;

import com.evladex.AppTest;
import com.evladex.R;
import com.evladex.StartSession;
import com.evladex.contentproviders.MessageUri;
import com.evladex.contentproviders.NotificationContract;
import com.evladex.gui.activities.MapActivity;
import com.umeng.message.UTrack;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Pushes through the Umeng stand-in: stored, shown in the status bar, dismissed, opened. */
public class PushTest extends AppTest {

    /**
     * Wraps one notification in a JSON object keyed by its own id, with post 55, sender 100002
     * named bob and topicType 400. extra is spliced in just before the closing braces, so it must
     * be empty or begin with a comma. For example, note(7, "n1", "") gives
     * {"n1":{"notificationType":7,"notificationId":"n1",...,"peopleCount":1}}.
     */
    static String note(int type, String id, String extra) {
        return "{\"" + id + "\":{\"notificationType\":" + type + ",\"notificationId\":\"" + id
                + "\",\"postId\":\"55\",\"userId\":\"100002\",\"userName\":\"bob\",\"creationDate\":1000,"
                + "\"topicType\":400,\"peopleCount\":1" + extra + "}}";
    }

    /**
     * A chat from sender 100002 named bob; the tests look for the name in the status bar text and
     * for "hello there" on the conversation screen.
     */
    static final String CHAT = "{\"msg_type\":\"2\",\"time\":5000,\"from_head\":\"head_1.png\",\"from_id\":\"100002\","
            + "\"from_name\":\"bob\",\"message\":\"hello there\",\"type\":\"0\"}";

    private Notification shownNotification() {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Requires exactly one posted notification, so a push that posts none or several fails
        // here rather than later.
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
        return shadowOf(nm).getAllNotifications().get(0);
    }

    private int rows(android.net.Uri uri, String where) {
        // The where text is used with no selection arguments, so values are quoted inside it. Only
        // the row count is read, and the cursor is closed by try-with-resources.
        try (Cursor c = app.getContentResolver().query(uri, new String[] {"_id"}, where, null, null)) {
            return c.getCount();
        }
    }

    @Test
    public void commentPushIsStoredShownAndListed() throws Exception {
        People.register(server, "13800000001", "alice");
        Activity a = People.login("13800000001");
        People.push(note(7, "n1", ""));
        Notification n = shownNotification();
        // Type 7 is shown with the comment string from resources as its text.
        assertEquals(app.getString(R.string.notification_comment), shadowOf(n).getContentText().toString());
        assertEquals(1, rows(NotificationContract.notificationUri, "nf_id='n1' AND nf_account_user_id='100001'"));
        People.click(a, R.id.message_layout);
        assertEquals("bob", ((TextView) People.shown(a, R.id.textView_notification_title)).getText().toString());
    }

    @Test
    public void chatPushGoesToTheConversations() throws Exception {
        People.register(server, "13800000001", "alice");
        Activity a = People.login("13800000001");
        People.push(CHAT);
        // The chat is stored as one message row with sender 100002 and the given status.
        assertEquals(1, rows(MessageUri.messageUri, "message_sender_uid='100002' AND message_status=8"));
        assertTrue(shadowOf(shownNotification()).getContentText().toString().contains("bob"));
        People.click(a, R.id.message_notice_layout);
        assertEquals("hello there", ((TextView) People.shown(a, R.id.msg_content)).getText().toString());
    }

    /**
     * A notification pushed while on the Profile tab (opened for the first time) shows the dot on its
     * bar at once; back on the Message tab its bar shows the dot, which goes once the notification is opened.
     */
    @Test
    public void unreadDotOnTheBarUntilTheNotificationIsOpened() throws Exception {
        People.register(server, "13800000001", "alice");
        Activity a = People.login("13800000001");
        // container_4 is the Profile tab and container_3 the Message tab. The dot must appear on
        // the first tab, which is opened here for the first time, and again after the switch.
        People.click(a, R.id.group_bar_page_container_4);
        People.push(note(7, "n1", ""));
        People.until(() -> People.shown(a, R.id.group_bar_followed_new_mark) != null, 5000);
        assertTrue(People.shown(a, R.id.group_bar_followed_new_mark) != null);
        People.click(a, R.id.group_bar_page_container_3);
        People.until(() -> People.shown(a, R.id.group_bar_followed_new_mark) != null, 5000);
        assertTrue(People.shown(a, R.id.group_bar_followed_new_mark) != null);
        People.click(a, R.id.message_layout);
        People.click(a, R.id.notification_cell);
        // Opening the cell changes the stored row's nf_status to 2, the state the dot depends on.
        assertEquals(1, rows(NotificationContract.notificationUri, "nf_id='n1' AND nf_status=2"));
        a.onBackPressed();
        People.until(() -> false, 1000);
        assertTrue(People.shown(a, R.id.group_bar_page_container_3) != null);
        // After back and a one-second pause, the Message tab is showing and the dot view is no
        // longer found.
        assertTrue(People.shown(a, R.id.group_bar_followed_new_mark) == null);
    }

    /** A tap on the middle of a comment notification's row opens the commented topic and marks it read. */
    @Test
    public void tappingANotificationRowOpensItsTopic() throws Exception {
        People.register(server, "13800000001", "alice");
        // Post id "55" matches the postId in note, so the comment notification points at this
        // topic. The building comes from the first place in the store and is also the post's
        // range.
        stubs.server.Topics.Post p = new stubs.server.Topics.Post();
        p.id = "55";
        p.userId = People.register(server, "13800000002", "bob")[0];
        p.buildingId = server.store().places.keySet().iterator().next();
        p.range.add(p.buildingId);
        p.type = 400;
        p.content = "Lost cat near gate 2";
        p.created = System.currentTimeMillis();
        server.store().topics.posts.put(p.id, p);
        Activity a = People.login("13800000001");
        People.push(note(7, "n1", ""));
        People.click(a, R.id.message_layout);
        android.view.View row = (android.view.View) People.shown(a, R.id.textView_notification_title).getParent();
        android.view.ViewGroup list = (android.view.ViewGroup) row.getParent();
        // The row's left and top are relative to the list, so its centre is computed in the list's
        // coordinates and the events go to the list, which finds the row itself. The down and up
        // 50 ms apart at the same point make a tap, not a drag.
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long t = android.os.SystemClock.uptimeMillis();
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        People.until(() -> People.text(a, R.id.content).equals(p.content), 15000);
        assertEquals(p.content, People.text(a, R.id.content));
        assertEquals(1, rows(NotificationContract.notificationUri, "nf_id='n1' AND nf_status=2"));
    }

    @Test
    public void dismissingTheNotificationIsTracked() throws Exception {
        People.register(server, "13800000001", "alice");
        People.login("13800000001");
        People.push(note(10, "n2", ""));
        // Sending the deleteIntent plays a swipe-away of the notification, and the settle gives
        // its handling time to record it. The dismissed entry must name the id n2.
        shownNotification().deleteIntent.send();
        StartSession.settle(500);
        assertEquals(1, UTrack.getInstance(app).dismissed.size());
        assertTrue(UTrack.getInstance(app).dismissed.get(0).toString().contains("n2"));
    }

    @Test
    public void tappingAChatNotificationOpensTheConversations() throws Exception {
        People.register(server, "13800000001", "alice");
        People.login("13800000001");
        People.push(CHAT);
        // getSavedIntent yields the intent that the tap's PendingIntent would start, so building
        // MapActivity from it replays the tap. The pager is expected on page 0 with the chat text
        // showing.
        Intent tap = shadowOf(shownNotification().contentIntent).getSavedIntent();
        Activity b = Robolectric.buildActivity(MapActivity.class, tap).setup().get();
        People.until(() -> People.shown(b, R.id.msg_content) != null, 15000);
        assertEquals("hello there", ((TextView) People.shown(b, R.id.msg_content)).getText().toString());
        assertEquals(0, People.find(b.getWindow().getDecorView(), android.support.v4.view.ViewPager.class).getCurrentItem());
    }

    /**
     * Each type the handler knows: 4 is dropped, 14 only shown, 3, 11 and 13 only stored; 1, 2 and 6 are
     * shown only for a building of mine; the others are stored and shown as the settings allow.
     */
    @Test
    public void everyNotificationTypeTheHandlerKnows() throws Exception {
        People.register(server, "13800000001", "alice");
        People.login("13800000001");
        // Extra fields (community c1, its name, publishInCommunities and a title) spliced into
        // every payload, so that each type carries the community details. c1 is not one of alice's
        // buildings, so types 1, 2 and 6 are stored but not shown.
        String community = ",\"communityId\":\"c1\",\"community\":{\"communityId\":\"c1\",\"communityName\":\"Tower\"}"
                + ",\"publishInCommunities\":[{\"communityId\":\"c1\",\"communityName\":\"Tower\"}],\"title\":\"Party\"";
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Set<Integer> shown = new HashSet<>();
        for (int type = 1; type <= 15; type++) {
            // Cancelling first means the emptiness check sees only this push. Types 4 and 14
            // expect no stored row and every other type one row.
            nm.cancelAll();
            People.push(note(type, "t" + type, community));
            if (!shadowOf(nm).getAllNotifications().isEmpty()) shown.add(type);
            int stored = type == 4 || type == 14 ? 0 : 1;
            assertEquals("type " + type, stored, rows(NotificationContract.notificationUri, "nf_id='t" + type + "'"));
        }
        // The eight types that reached the status bar.
        assertEquals(Set.of(5, 7, 8, 9, 10, 12, 14, 15), shown);
    }
}
