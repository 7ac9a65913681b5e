/*
 * Tests private messages from alice to bob. Each test opens bob's profile as alice and taps the
 * profile's bottom bar to open the chat. It then sends messages through send and checks the server
 * store's messages, the local message status from the content provider, and the conversation list
 * on the Message tab.
 */
package com.evladex.people;

import static com.evladex.people.People.ALICE;
import static com.evladex.people.People.BOB;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.database.Cursor;
import android.widget.EditText;

import com.evladex.AppTest;
import com.evladex.R;
import com.evladex.contentproviders.MessageUri;

import org.junit.Test;

/** Private messages from a profile's "Send a message" bar. */
public class ChatTest extends AppTest {

    /**
     * The footer's first child is tapped again on every poll, for up to 15 s. A tap made before
     * the profile has loaded does nothing, and the loop ends once the send button is on screen.
     */
    private Activity chatWithBob() throws Exception {
        Activity a = People.bobsProfile(server);
        // The bar opens the chat once the profile has loaded.
        People.until(() -> {
            ((android.view.ViewGroup) People.shown(a, R.id.pull_to_refresh_footer)).getChildAt(0).performClick();
            return People.shown(a, R.id.message_base_send_button) != null;
        }, 15000);
        return a;
    }

    /**
     * The condition never holds, so the wait always runs its full 1.5 s (15 rounds of 100 ms sleep
     * plus 100 ms settle) and then a final 500 ms settle. This gives the send and the server's
     * answer time to finish.
     */
    private void send(Activity a, String text) throws Exception {
        ((EditText) People.shown(a, R.id.message_base_edittext)).setText(text);
        People.click(a, R.id.message_base_send_button);
        People.until(() -> false, 1500);
    }

    /** Status of my one message to bob in the local store (2 sent, 3 failed). */
    private int status() {
        // Local rows are keyed by the other user's id in topic_id, so filtering on BOB selects the
        // conversation with bob. More than one row fails the count check.
        try (Cursor c = app.getContentResolver().query(MessageUri.messageUri, new String[] {"message_status"},
                "topic_id = ?", new String[] {BOB}, null)) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    @Test
    public void sendATextMessage() throws Exception {
        Activity a = chatWithBob();
        send(a, "hi bob");
        assertEquals(1, server.store().messages.size());
        assertEquals(BOB, server.store().messages.get(0).receiverId);
        assertEquals("hi bob", server.store().messages.get(0).content);
        // Status 2 means the server has confirmed the message.
        assertEquals(2, status());
        assertEquals("hi bob", People.text(a, R.id.content_textView));
    }

    /** The Messages list holds one conversation, whose last message is the given text. */
    private static void assertOnlyConversationShows(Activity a, String last) throws Exception {
        // Page container 3 is the Message tab, and the notice layout opens its conversation list.
        // The list is polled for up to 5 s until it has exactly one row.
        People.click(a, R.id.group_bar_page_container_3);
        People.click(a, R.id.message_notice_layout);
        android.widget.ListView list = (android.widget.ListView) People.shown(a, R.id.common_list_view);
        People.until(() -> list.getChildCount() == 1, 5000);
        assertEquals(last, ((android.widget.TextView) list.getChildAt(0).findViewById(R.id.msg_content)).getText().toString());
    }

    @Test
    public void aConversationIStartIsListed() throws Exception {
        Activity a = chatWithBob();
        send(a, "hi bob");
        send(a, "are you there");
        assertOnlyConversationShows(a, "are you there");
        // Two messages to bob leave one summary row in the sample-message store. That row holds
        // the status of the latest message.
        try (Cursor c = app.getContentResolver().query(com.evladex.contentproviders.SampleMessageUri.sampleMessageUri,
                new String[] {"message_status"}, "topic_id = ?", new String[] {BOB}, null)) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals(2, c.getInt(0));
        }
    }

    @Test
    public void aMessageAfterDeletingTheOnlyOneIsListed() throws Exception {
        Activity a = chatWithBob();
        send(a, "hi bob");
        // A long press opens a popup window whose delete item removes the only message. Its 1.5 s
        // wait lets the delete finish before the next send.
        People.shown(a, R.id.content_textView).performLongClick();
        org.robolectric.Shadows.shadowOf(a.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.delete).performClick();
        People.until(() -> false, 1500);
        send(a, "are you there");
        assertOnlyConversationShows(a, "are you there");
    }

    @Test
    public void anEmptyMessageIsNotSent() throws Exception {
        Activity a = chatWithBob();
        // Sending an empty text must not reach the server.
        send(a, "");
        assertEquals(0, server.store().messages.size());
    }

    @Test
    public void aFailedSendIsKeptAndSentAgainOnRetry() throws Exception {
        Activity a = chatWithBob();
        // With alice on bob's blacklist, the server refuses the message. Nothing is stored on the
        // server, and the local row keeps status 3.
        server.store().blacklists.computeIfAbsent(BOB, k -> new java.util.HashSet<>()).add(ALICE);
        send(a, "are you there");
        assertEquals(0, server.store().messages.size());
        assertEquals(3, status());
        server.store().blacklists.get(BOB).clear();
        // The fail icon resends the kept row, so no new text is typed.
        People.click(a, R.id.fail_icon);
        // The sent state is stored once the server's answer is back, after the server has the message.
        People.until(() -> !server.store().messages.isEmpty() && status() == 2, 15000);
        assertEquals("are you there", server.store().messages.get(0).content);
        assertEquals(2, status());
    }
}
