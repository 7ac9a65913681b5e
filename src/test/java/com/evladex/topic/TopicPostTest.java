package com.evladex.topic;

import static com.evladex.topic.Session.click;
import static com.evladex.topic.Session.clickText;
import static com.evladex.topic.Session.type;
import static com.evladex.topic.Session.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.database.Cursor;
import android.widget.TextView;

import com.evladex.AppTest;
import com.evladex.R;
import com.evladex.contentproviders.TopicContract;

import org.junit.Test;

import stubs.server.Topics;

/** Posting topics from a building's home: the form, then where it is published. */
public class TopicPostTest extends AppTest {

    /** Publishing once the neighbour buildings are known (the switch is on by default). */
    private void publish(Activity a) throws Exception {
        until("neighbours", () -> "Neighbour buildings too".contentEquals(((TextView) Session.shown(a, R.id.nearby_text)).getText()));
        clickText(a, "Publish");
    }

    private int feedRows(String content) {
        try (Cursor c = app.getContentResolver().query(TopicContract.topicUri, new String[] {"t_topic_id"},
                "t_topic_source = ? AND t_contents = ?", new String[] {"2", content}, null)) {
            return c.getCount();
        }
    }

    @Test
    public void plainTopicWithAPictureGoesToItsBuildingAndTheNeighbours() throws Exception {
        Activity a = Session.atBuildingHome(server, "C100001");
        click(a, R.id.place_home_send_daily_share);
        type(a, R.id.edit_text_content, "Lift broken again today");
        Session.choosePicture(a, "lift.png");
        clickText(a, "Next");
        publish(a);

        Topics.Post p = Session.posted(server);
        assertEquals(400, p.type);
        assertEquals("Lift broken again today", p.content);
        assertEquals(1, p.publicStatus);
        assertEquals(1, p.pictures.size());
        assertTrue(p.range.toString(), p.range.contains("C100001") && p.range.contains("C100002"));
        until("in the building's feed", () -> feedRows("Lift broken again today") == 1);
    }
}
