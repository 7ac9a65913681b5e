/*
 * Checks how a logged-in reader sees topics. Each of the five types opens its own fragment, a
 * party's comment, lucky and join tabs list the seeded records, and pictures open in a full-screen
 * viewer. Topics and records go straight into the server store through Steps. The hot list is read
 * newest first, so with a single topic, row 0 is that topic.
 */
package com.evladex.topic.read;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.TextView;

import com.evladex.AppTest;
import com.evladex.R;
import com.evladex.gui.fragments.TopicCommonCommentsFragment;
import com.evladex.gui.fragments.TopicHelpCommentsFragment;
import com.evladex.gui.fragments.TopicNewNeighborFragment;
import com.evladex.gui.fragments.TopicPartyCommentsFragment;
import com.evladex.gui.fragments.TopicVoteCommentsFragment;
import com.evladex.gui.fragments.ViewImageFragment;
import com.evladex.gui.widgets.ZoomableImageView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import stubs.server.Topics;

/** Reading topics: each kind opens on its own screen with its text, comments, lucky marks and joins. */
public class ReadTopicTest extends AppTest {

    @Test
    public void eachKindOpensOnItsScreen() throws Exception {
        String ann = Steps.register(server, "13800000001", "Ann");
        Steps.register(server, "13800000002", "Bob");
        // types[i] opens screens[i]: 100 help, 200 party, 300 vote, 400 common, 500 new neighbour.
        int[] types = {100, 200, 300, 400, 500};
        Class<?>[] screens = {TopicHelpCommentsFragment.class, TopicPartyCommentsFragment.class,
                TopicVoteCommentsFragment.class, TopicCommonCommentsFragment.class, TopicNewNeighborFragment.class};
        for (int t : types) Steps.topic(server, ann, t, "Topic " + t);
        Activity a = Steps.login("13800000002");
        // Topics were created in type order, so type 100 is the oldest and sits last: i = 0 opens
        // row 4, and i = 4 opens row 0.
        for (int i = 0; i < types.length; i++) {
            Steps.openHot(a, types.length - 1 - i); // newest first
            assertEquals(screens[i], Steps.top().getClass());
            String shown = Steps.texts(a);
            assertTrue(shown, shown.contains("Topic " + types[i]) && shown.contains("Ann"));
            // Back returns to the hot list, and the short run lets it settle before the next row
            // is opened.
            a.onBackPressed();
            Steps.run(500);
        }
    }

    /** Ann's party with a comment, a lucky mark and a join by Cat, opened by Bob. */
    private Activity openParty() throws Exception {
        String ann = Steps.register(server, "13800000001", "Ann");
        Steps.register(server, "13800000002", "Bob");
        String cat = Steps.register(server, "13800000003", "Cat");
        Topics.Post p = Steps.topic(server, ann, 200, "Picnic");
        // Cat comments, marks the topic lucky and joins it, so each tab holds one record by the
        // same user.
        Steps.record(server, p, Topics.COMMENT, cat, "Count me in");
        Steps.record(server, p, Topics.LUCKY, cat, "");
        Steps.record(server, p, Topics.JOIN, cat, "");
        Activity a = Steps.login("13800000002");
        Steps.openHot(a, 0);
        return a;
    }

    @Test
    public void commentsShowUnderTheTopic() throws Exception {
        // The comments tab is the one shown on opening.
        Activity a = openParty();
        String shown = Steps.texts(a);
        assertTrue(shown, shown.contains("Cat") && shown.contains("Count me in"));
    }

    @Test
    public void luckyTabListsWhoMarkedIt() throws Exception {
        Activity a = openParty();
        Steps.click(a, R.id.comment_like_layout);
        String shown = Steps.texts(a);
        // Cat must still show while the comment text is gone, which proves the tab switched away
        // from comments.
        assertTrue(shown, shown.contains("Cat") && !shown.contains("Count me in"));
    }

    @Test
    public void joinTabListsWhoJoined() throws Exception {
        Activity a = openParty();
        Steps.click(a, R.id.comment_laster_layout);
        String shown = Steps.texts(a);
        assertTrue(shown, shown.contains("Cat") && !shown.contains("Count me in"));
    }

    @Test
    public void picturesOpenFullScreen() throws Exception {
        String ann = Steps.register(server, "13800000001", "Ann");
        Steps.register(server, "13800000002", "Bob");
        Topics.Post p = Steps.topic(server, ann, 400, "Our garden");
        p.pictures.add(Steps.picture(server, "a.png"));
        p.pictures.add(Steps.picture(server, "b.png"));
        Activity a = Steps.login("13800000002");
        Steps.openHot(a, 0);
        Steps.click(a, R.id.topic_picture);
        assertEquals(ViewImageFragment.class, Steps.top().getClass());
        // The counter reads position over total: 1/2 for the first of two pictures.
        assertEquals("1/2", ((TextView) Steps.shown(a, R.id.see_image_layout_image_size)).getText().toString());
        // The image loads asynchronously from the server, so the test waits until the viewer holds
        // a drawable.
        Steps.until(() -> ((ImageView) Steps.shown(a, ZoomableImageView.class)).getDrawable() != null);
    }

    @Test
    public void animatedPictureThatCannotBeFetchedSaysSo() throws Exception {
        String ann = Steps.register(server, "13800000001", "Ann");
        Steps.register(server, "13800000002", "Bob");
        Topics.Post p = Steps.topic(server, ann, 400, "Our garden");
        // A GIF URL the test expects the app to fail to fetch.
        p.pictures.add("http://127.0.0.1:1/files/dance.gif");
        Activity a = Steps.login("13800000002");
        Steps.openHot(a, 0);
        Steps.click(a, R.id.topic_picture);
        assertEquals(ViewImageFragment.class, Steps.top().getClass());
        // The error appears as a toast only once the fetch fails, so the test polls for it rather
        // than asserting at once.
        Steps.until(() -> "网络出错，请稍候重试".equals(ShadowToast.getTextOfLatestToast()));
    }
}
