/*
 * Tests local deletes on the Message tab. Pushes give the logged-in user one notification and
 * conversations with 100002 and 100003. The test then deletes the 100002 conversation from its
 * chat's title menu, clears all messages and then all notifications from the tab's menu, and
 * counts the rows left in each content provider after every step.
 */
package com.evladex.people;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.widget.ListView;
import android.widget.TextView;

import com.evladex.AppTest;
import com.evladex.R;
import com.evladex.StartSession;
import com.evladex.contentproviders.MessageUri;
import com.evladex.contentproviders.NotificationContract;
import com.evladex.contentproviders.SampleMessageUri;
import com.evladex.gui.widgets.ListDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Local deletes: a conversation from the chat's menu, all conversations and all notifications from the Message tab's menu. */
public class ClearTest extends AppTest {

    /**
     * Counts the rows of uri that match where. A null where counts every row.
     */
    private int rows(Uri uri, String where) {
        try (Cursor c = app.getContentResolver().query(uri, new String[] {"_id"}, where, null, null)) {
            return c.getCount();
        }
    }

    /**
     * Taps the positive button of the newest dialog, then lets the app run 1.5 s for the delete to
     * finish.
     */
    private static void confirm() throws InterruptedException {
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_positive).performClick();
        People.until(() -> false, 1500);
    }

    @Test
    public void deleteAConversationThenClearMessagesAndNotifications() throws Exception {
        People.register(server, "13800000001", "alice");
        Activity a = People.login("13800000001");
        // The second chat push is the first one with its id, name and text swapped, so it becomes
        // a separate conversation from 100003.
        People.push(PushTest.note(7, "n1", ""));
        People.push(PushTest.CHAT);
        People.push(PushTest.CHAT.replace("100002", "100003").replace("bob", "carol").replace("hello there", "hi from carol"));
        People.click(a, R.id.message_notice_layout);
        ListView list = (ListView) People.shown(a, R.id.common_list_view);
        // Rows are matched by their last-message text rather than by position, because the list
        // order is not fixed.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (((TextView) list.getChildAt(i).findViewById(R.id.msg_content)).getText().toString().equals("hello there")) {
                list.performItemClick(list.getChildAt(i), i, i);
            }
        }
        StartSession.settle(1000);
        People.until(() -> People.shown(a, R.id.message_base_send_button) != null, 5000);
        assertEquals("hello there", People.text(a, R.id.content_textView));
        People.title(a);
        ((ListDialog) ShadowDialog.getLatestDialog()).getItemViews().get(0).findViewById(R.id.dialog_item_btn).performClick();
        // The chat's title dialog lists the delete item first. The test waits for the message rows
        // to go, then checks that only the 100002 conversation was removed.
        People.until(() -> rows(MessageUri.messageUri, "topic_id='100002'") == 0, 5000);
        assertEquals(0, rows(SampleMessageUri.sampleMessageUri, "topic_id='100002'"));
        assertEquals(0, rows(MessageUri.messageUri, "topic_id='100002'"));
        assertEquals(1, rows(SampleMessageUri.sampleMessageUri, "topic_id='100003'"));

        People.menu(a, R.id.menu_clear_all_messages_text);
        confirm();
        // Clearing messages empties the chat summaries (message_type 1) but leaves the one
        // notification. That notification is cleared separately.
        assertEquals(0, rows(SampleMessageUri.sampleMessageUri, "message_type=1"));
        assertEquals(1, rows(NotificationContract.notificationUri, null));
        People.menu(a, R.id.menu_clear_all_notifications_text);
        confirm();
        assertEquals(0, rows(NotificationContract.notificationUri, null));
    }
}
