/*
 * Checks three list screens reached from a topic or from the settings tab. Users and topics are
 * seeded straight into the server store, bobReads() logs in as the second user, and each test then
 * asserts the fragment on top and the texts shown.
 */
package com.evladex.topic.read;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.evladex.AppTest;
import com.evladex.R;
import com.evladex.gui.fragments.FavoritesFragment;
import com.evladex.gui.fragments.ProfilerTopicFragment;
import com.evladex.gui.fragments.SaveTheKingFragment;

import org.junit.Test;

import stubs.server.Topics;

/** Lists of topics: my favourites, a user's topics, the help a user was thanked for. */
public class ListsTest extends AppTest {

    /**
     * Set by users(), which each test must call before creating topics or calling bobReads().
     */
    private String ann, bob, cat;

    private Activity bobReads() throws Exception {
        Activity a = Steps.login("13800000002");
        Steps.openHot(a, 0);
        return a;
    }

    private void users() throws Exception {
        ann = Steps.register(server, "13800000001", "Ann");
        bob = Steps.register(server, "13800000002", "Bob");
        cat = Steps.register(server, "13800000003", "Cat");
    }

    @Test
    public void aUsersTopics() throws Exception {
        users();
        Steps.topic(server, ann, 400, "Old bike for sale");
        Steps.topic(server, ann, 400, "Quiet please");
        Activity a = bobReads();
        Steps.click(a, R.id.topicCardAvatar);
        // The profile's third option button must lead to ProfilerTopicFragment, which lists both
        // of Ann's topics.
        Steps.click(a, R.id.tv_option_btn3);
        assertEquals(ProfilerTopicFragment.class, Steps.top().getClass());
        String shown = Steps.texts(a);
        assertTrue(shown, shown.contains("Old bike for sale") && shown.contains("Quiet please"));
    }

    @Test
    public void theHelpAUserWasThankedFor() throws Exception {
        users();
        Topics.Post p = Steps.topic(server, ann, 100, "Need a ladder");
        // Set on the very post the store holds, so the server reports Cat as the helper.
        p.thanksUserId = cat;
        Activity a = bobReads();
        Steps.click(a, R.id.topic_help_avatar);
        Steps.click(a, R.id.tv_badge);
        assertEquals(SaveTheKingFragment.class, Steps.top().getClass());
        assertTrue(Steps.texts(a), Steps.texts(a).contains("Ann asked for help"));
        // Row 0 is the thanked-for help topic, and tapping it must open that topic within two
        // seconds.
        Steps.row(a, 0).performClick();
        Steps.run(2000);
        assertTrue(Steps.texts(a), Steps.texts(a).contains("Need a ladder"));
    }

    @Test
    public void myFavourites() throws Exception {
        users();
        Topics.Post p = Steps.topic(server, ann, 400, "Lost cat");
        // Puts the post in Bob's favourites directly: an insertion-ordered map per user id,
        // created on first use and keyed by post id.
        server.store().topics.favourites.computeIfAbsent(bob, k -> new java.util.LinkedHashMap<>()).put(p.id, 1L);
        Activity a = bobReads();
        // Back leaves the topic opened by bobReads(), so the bottom tabs are reachable.
        a.onBackPressed();
        Steps.click(a, R.id.group_bar_page_container_4);
        Steps.tap(a, "Settings");
        Steps.click(a, R.id.fmt_setting_favorites_layout);
        assertEquals(FavoritesFragment.class, Steps.top().getClass());
        assertTrue(Steps.texts(a), Steps.texts(a).contains("Lost cat"));
    }
}
