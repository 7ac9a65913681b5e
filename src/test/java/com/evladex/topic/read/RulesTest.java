/*
 * Checks that the topic screen follows the server when the topic changes after the screen has
 * loaded. bobOpens() shows a topic to the second user, and the test then alters the shared post
 * object. A tap must leave the server unchanged while the screen shows the server's state.
 */
package com.evladex.topic.read;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.Button;
import android.widget.EditText;

import com.evladex.AppTest;
import com.evladex.R;
import com.evladex.gui.fragments.NewCommentFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import stubs.server.Topics;

/** The rules the topic screens rest on, when the server's topic changed after the screen read it. */
public class RulesTest extends AppTest {

    private String bob;
    private Topics.Post post;

    /** Ann's topic of the type, opened by Bob. */
    private Activity bobOpens(int type) throws Exception {
        String ann = Steps.register(server, "13800000001", "Ann");
        bob = Steps.register(server, "13800000002", "Bob");
        post = Steps.topic(server, ann, type, "Book swap");
        Activity a = Steps.login("13800000002");
        Steps.openHot(a, 0);
        return a;
    }

    @Test
    public void luckyTwiceIsRefusedAndShownAsLucky() throws Exception {
        Activity a = bobOpens(400);
        Steps.record(server, post, Topics.LUCKY, bob, ""); // marked lucky elsewhere meanwhile
        Steps.click(a, R.id.topicCommentFirstIcon);
        // lucky is keyed by user id, so a single entry means the tap added nothing new; the
        // selected icon shows the screen took up the server's mark.
        assertEquals(1, post.lucky.size());
        assertTrue(Steps.shown(a, R.id.topicCommentFirstIcon).isSelected());
    }

    @Test
    public void aClosedActivityTakesNoMoreJoins() throws Exception {
        Activity a = bobOpens(200);
        post.status = Topics.CLOSED; // Ann closed it meanwhile
        Steps.click(a, R.id.join);
        assertTrue(post.joins.isEmpty());
        Button join = (Button) Steps.shown(a, R.id.join);
        // The button must stay an enabled Join rather than switching to a joined state.
        assertEquals("Join", join.getText().toString());
        assertTrue(join.isEnabled());
    }

    @Test
    public void aCommentOnADeletedTopicIsRefused() throws Exception {
        Activity a = bobOpens(400);
        Steps.click(a, R.id.topicCommentSecondIcon);
        post.deleted = true; // Ann deleted it meanwhile
        ((EditText) Steps.shown(a, R.id.editor)).setText("Still there?");
        Steps.tap(a, "Done");
        synchronized (server.store()) {
            // comments holds every post's comments and Steps added none, so any entry would be
            // Bob's.
            assertTrue(server.store().topics.comments.isEmpty());
        }
        // The editor must stay on top, with the error shown as a toast.
        assertEquals(NewCommentFragment.class, Steps.top().getClass());
        assertEquals("The comment could not be sent", ShadowToast.getTextOfLatestToast());
    }
}
