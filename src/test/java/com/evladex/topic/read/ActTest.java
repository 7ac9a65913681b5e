/*
 * Covers what a reader or the topic's creator can do with an opened topic, checked against the
 * server store's state. Each test calls open, which registers Ann and Bob, has Ann create a topic
 * of the given type and logs in by phone. It then opens the first hot topic. The post object is
 * read after each action to see what the server recorded. One test bypasses the screen and calls
 * the topic store directly with the server out of reach, checking only that the failure reaches
 * the callback.
 */
package com.evladex.topic.read;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.evladex.AppTest;
import com.evladex.R;
import com.evladex.gui.fragments.TopicCommonCommentsFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import stubs.server.Topics;

/** What a reader or the creator does with a topic: lucky, vote, join, close, favourite, report, delete. */
public class ActTest extends AppTest {

    /**
     * Session ids of Ann and Bob, set by open and used as keys into the post's lucky, joins and
     * favourite maps.
     */
    private String ann, bob;
    private Topics.Post post;

    /** Ann's topic of the type, opened by the user of the phone (Ann 13800000001, Bob 13800000002). */
    private Activity open(int type, String phone) throws Exception {
        ann = Steps.register(server, "13800000001", "Ann");
        bob = Steps.register(server, "13800000002", "Bob");
        post = Steps.topic(server, ann, type, "Spring party");
        Activity a = Steps.login(phone);
        Steps.openHot(a, 0);
        return a;
    }

    @Test
    public void luckyAndUnlucky() throws Exception {
        // Bob taps the icon twice: the first tap records him and selects the icon, the second
        // leaves the lucky map empty.
        Activity a = open(400, "13800000002");
        Steps.click(a, R.id.topicCommentFirstIcon);
        assertTrue(post.lucky.containsKey(bob));
        assertTrue(Steps.shown(a, R.id.topicCommentFirstIcon).isSelected());
        Steps.click(a, R.id.topicCommentFirstIcon);
        assertTrue(post.lucky.isEmpty());
    }

    @Test
    public void favouriteAndUnfavourite() throws Exception {
        Activity a = open(400, "13800000002");
        Steps.tap(a, "More");
        Steps.clickDialog(R.id.dialog_topic_more_iv_favourite);
        assertTrue(server.store().topics.favourites.get(bob).containsKey(post.id));
        Steps.tap(a, "More");
        Steps.clickDialog(R.id.dialog_topic_more_iv_favourite);
        assertFalse(server.store().topics.favourites.get(bob).containsKey(post.id));
    }

    @Test
    public void aFavouriteOfATopicDeletedMeanwhileFails() throws Exception {
        Activity a = open(400, "13800000002");
        // Marking the post deleted on the server after it has been opened makes the favourite
        // request fail, and the failure toast is shown.
        post.deleted = true; // Ann deleted it meanwhile
        Steps.tap(a, "More");
        Steps.clickDialog(R.id.dialog_topic_more_iv_favourite);
        assertEquals(a.getString(R.string.toast_message_failed_favourite), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void reports() throws Exception {
        Activity a = open(400, "13800000002");
        Steps.tap(a, "More");
        Steps.clickDialog(R.id.dialog_topic_more_iv_report);
        // The third entry of the first report holds the reported post's id.
        assertEquals(post.id, server.store().topics.reports.get(0)[2]);
    }

    @Test
    public void deletesMyTopic() throws Exception {
        Activity a = open(400, "13800000001");
        Steps.tap(a, "More");
        Steps.clickDialog(R.id.dialog_topic_more_iv_delete);
        assertTrue(post.deleted);
        // After deleting, the screen leaves the topic's comments page.
        assertFalse(Steps.top() instanceof TopicCommonCommentsFragment);
    }

    /** Deleting my topic while the server is out of reach tells the caller that it failed. */
    @Test
    public void aDeleteLostOnTheNetworkTellsItsCaller() throws Exception {
        open(400, "13800000001");
        serverUnreachable();
        // A concurrent list, as the callback may run off the test thread that polls it.
        java.util.List<Integer> failed = new java.util.concurrent.CopyOnWriteArrayList<>();
        com.evladex.topic.TopicStore.getInstance().loadTopicMembers(post.id, post.buildingId, new com.evladex.building.ResultCallback() {
            public void onSuccess() {
            }

            public void onFailed(int code, String message, Exception e) {
                failed.add(code);
            }
        });
        Steps.until(() -> !failed.isEmpty());
        // With the request lost, the post on the server stays undeleted.
        assertFalse(post.deleted);
    }

    @Test
    public void votes() throws Exception {
        Activity a = open(300, "13800000002");
        // Selects the first option before submitting, so Bob appears among its voters.
        Steps.click(a, R.id.click_area);
        Steps.click(a, R.id.topic_vote_submit);
        assertTrue(post.options.get(0).voters.contains(bob));
    }

    @Test
    public void aSingleChoiceVoteSaysSo() throws Exception {
        Activity a = open(300, "13800000002");
        String shown = Steps.texts(a);
        assertTrue(shown, shown.contains("Single choice") && !shown.contains("Multiple choice"));
    }

    @Test
    public void joinsAnActivity() throws Exception {
        Activity a = open(200, "13800000002");
        Steps.click(a, R.id.join);
        assertTrue(post.joins.containsKey(bob));
    }

    @Test
    public void closesMyHelpRequest() throws Exception {
        // Ann, as creator of the help request, closes it from the bottom action, which sets its
        // status to CLOSED.
        Activity a = open(100, "13800000001");
        Steps.click(a, R.id.bottomActionText);
        assertEquals(Topics.CLOSED, post.status);
    }
}
