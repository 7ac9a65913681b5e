package com.evladex.topic.read;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.evladex.AppTest;
import com.evladex.R;

import org.junit.Test;

import stubs.server.Topics;

/** Comments on a topic: writing one, replying to one, deleting one, thanking a helper. */
public class CommentTest extends AppTest {

    private String ann, bob, cat;
    private Topics.Post post;

    /** Ann's topic of the type with Cat's comment, opened by the user of the phone. */
    private Activity open(int type, String phone) throws Exception {
        ann = Steps.register(server, "13800000001", "Ann");
        bob = Steps.register(server, "13800000002", "Bob");
        cat = Steps.register(server, "13800000003", "Cat");
        post = Steps.topic(server, ann, type, "Lost keys");
        Steps.record(server, post, Topics.COMMENT, cat, "Found them");
        Activity a = Steps.login(phone);
        Steps.openHot(a, 0);
        return a;
    }

    private Topics.Record last() {
        synchronized (server.store()) {
            return server.store().topics.commentsOf(post.id).get(server.store().topics.commentsOf(post.id).size() - 1);
        }
    }

    private void write(Activity a, String text) {
        ((EditText) Steps.shown(a, R.id.editor)).setText(text);
        Steps.tap(a, "Done");
    }

    @Test
    public void commentsWithText() throws Exception {
        Activity a = open(400, "13800000002");
        Steps.click(a, R.id.topicCommentSecondIcon);
        write(a, "Welcome");
        assertEquals(bob, last().userId);
        assertEquals("Welcome", last().content);
        assertTrue(Steps.texts(a), Steps.texts(a).contains("Welcome"));
    }

    @Test
    public void repliesToAComment() throws Exception {
        Activity a = open(400, "13800000002");
        Steps.tapRow(a, "Found them");
        Steps.tapDialog("Reply");
        write(a, "Great");
        assertEquals(cat, last().atId);
        assertTrue(Steps.texts(a), Steps.texts(a).contains("→ Cat: Great"));
    }

    @Test
    public void thanksTheHelperOfMyHelpRequest() throws Exception {
        Activity a = open(100, "13800000001");
        Steps.tapRow(a, "Found them");
        Steps.tapDialog("Thank");
        assertEquals(cat, post.thanksUserId);
    }

    @Test
    public void deletesACommentOnMyTopic() throws Exception {
        Activity a = open(400, "13800000001");
        Steps.tapRow(a, "Found them");
        Steps.tapDialog("Delete");
        synchronized (server.store()) {
            assertTrue(server.store().topics.commentsOf(post.id).isEmpty());
        }
        assertTrue(Steps.texts(a), !Steps.texts(a).contains("Found them"));
    }
}
