package com.evladex.topic;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.database.Cursor;

import com.evladex.AppTest;
import com.evladex.R;
import com.evladex.contentproviders.TopicContract;

import org.junit.Test;

/** The Discovery tab: hot topics of all buildings. */
public class DiscoveryTest extends AppTest {

    private int hotRows(String content) {
        try (Cursor c = app.getContentResolver().query(TopicContract.topicUri, new String[] {"t_topic_id"},
                "t_topic_source = ? AND t_contents = ?", new String[] {"1", content}, null)) {
            return c.getCount();
        }
    }

    @Test
    public void hotTopicsOfOtherBuildingsShow() throws Exception {
        String bob = Session.register(server, "13800000002", "Bob", "C100002");
        Session.call(server, "topic/post-topic/C100002/" + server.store().userByName("Bob").id + "/400",
                "sessionid", bob, "content", "Free piano to a good home", "publicStatus", "1");
        Session.call(server, "topic/post-topic/C100002/" + server.store().userByName("Bob").id + "/400",
                "sessionid", bob, "content", "Only for my neighbours", "publicStatus", "2");
        Session.register(server, Session.PHONE, "Alice", "C100001");
        Activity a = Session.login();
        Session.click(a, R.id.group_bar_page_container_1);
        Session.until("hot topics", () -> hotRows("Free piano to a good home") == 1);
        assertEquals(0, hotRows("Only for my neighbours"));
        Session.until("on screen", () -> Session.findText(a.getWindow().getDecorView(), "Free piano to a good home") != null);
    }
}
