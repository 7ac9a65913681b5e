/*
 * Drives the topic forms reached from a building's home as a logged-in neighbour would, and checks
 * what the server stored for each kind of topic. Each test takes a form from
 * Session.atBuildingHome through Next to the publish screen, then reads the single post back with
 * Session.posted. It checks type, content, pictures, range and the kind-specific fields. Other
 * tests cover the app's local topic provider, where posts and drafts are stored with numeric
 * source values. Those tests count matching rows, and they check how a failed post is retried and
 * how forms reject input they validate.
 */
package com.evladex.topic;

import static com.evladex.topic.Session.click;
import static com.evladex.topic.Session.clickText;
import static com.evladex.topic.Session.type;
import static com.evladex.topic.Session.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.database.Cursor;
import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.evladex.AppTest;
import com.evladex.R;
import com.evladex.StartSession;
import com.evladex.gui.widgets.PickerView;
import com.evladex.contentproviders.TopicContract;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.Topics;

/** Posting topics from a building's home: the form, then where it is published. */
public class TopicPostTest extends AppTest {

    /** Publishing once the neighbour buildings are known (the switch is on by default). */
    private void publish(Activity a) throws Exception {
        // The publish screen is only used once its neighbour switch text is on screen, so the
        // range sent can include the neighbour buildings.
        until("neighbours", () -> Session.findText(a.getWindow().getDecorView(), "Neighbour buildings too") != null);
        clickText(a, "Publish");
    }

    /**
     * Counts the locally stored rows with source value 2 whose text equals the content exactly; a
     * duplicate row would make the count 2.
     */
    private int feedRows(String content) {
        try (Cursor c = app.getContentResolver().query(TopicContract.topicUri, new String[] {"t_topic_id"},
                "t_topic_source = ? AND t_contents = ?", new String[] {"2", content}, null)) {
            return c.getCount();
        }
    }

    /** Types into the vote's option row (the last row grows the list by one). */
    private static void option(Activity a, int row, String text) {
        // Row indexes are child positions of the visible list, so a row that is scrolled off or
        // not yet grown cannot be typed into.
        ListView list = (ListView) Session.shown(a, R.id.nfvt_vote_item_listview);
        ((TextView) list.getChildAt(row).findViewById(R.id.topic_tag_text)).setText(text);
        StartSession.settle(300);
    }

    /** Opens the date dialog from the field and confirms what it shows (month index moved when given). */
    private static void pickTime(Activity a, int field, int month) {
        click(a, field);
        Dialog d = ShadowDialog.getLatestDialog();
        // A negative month leaves the picker at what it shows, so confirming takes the dialog's
        // default; 0 or 11 moves the year_pv picker to that index before confirming.
        if (month >= 0) ((PickerView) d.findViewById(R.id.year_pv)).setSelectedIndex(month);
        d.findViewById(R.id.enter_btn).performClick();
        StartSession.settle(500);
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
        // 400 is the type a daily share is stored under; publicStatus 1 goes with the default
        // public range.
        assertEquals(400, p.type);
        assertEquals("Lift broken again today", p.content);
        assertEquals(1, p.publicStatus);
        assertEquals(1, p.pictures.size());
        // The range holds the home building and, since the neighbour switch stays on, the
        // neighbour C100002; the range is printed if the check fails.
        assertTrue(p.range.toString(), p.range.contains("C100001") && p.range.contains("C100002"));
        until("in the building's feed", () -> feedRows("Lift broken again today") == 1);
    }

    @Test
    public void twoAlbumPicturesBothReachTheServer() throws Exception {
        Activity a = Session.atBuildingHome(server, "C100001");
        click(a, R.id.place_home_send_daily_share);
        type(a, R.id.edit_text_content, "The lift, before and after");
        click(a, R.id.prev_keyboard_button);
        org.robolectric.shadows.ShadowActivity shadow = org.robolectric.Shadows.shadowOf(a);
        for (int color : new int[] {0xffff0000, 0xff0000ff}) {
            click(a, R.id.photo);
            click(a, R.id.choose_image_open_album);
            // The first result answers the album pick with an empty intent; the next started
            // activity is the crop, answered with a bitmap under the data extra.
            shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new android.content.Intent());
            android.graphics.Bitmap cropped = android.graphics.Bitmap.createBitmap(250, 250, android.graphics.Bitmap.Config.ARGB_8888);
            // Each round uses a different colour so the two uploaded files differ in bytes, which
            // the last check relies on.
            cropped.eraseColor(color);
            shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new android.content.Intent().putExtra("data", cropped));
            StartSession.settle(1000);
        }
        clickText(a, "Next");
        publish(a);

        Topics.Post p = Session.posted(server);
        assertEquals(2, p.pictures.size());
        synchronized (server.store()) {
            // Maps each picture URL to the stored file keyed by its last path segment, e.g. a URL
            // ending in /a1.png reads files.get("a1.png").
            byte[][] data = p.pictures.stream().map(u -> server.store().files.get(u.substring(u.lastIndexOf('/') + 1)).data).toArray(byte[][]::new);
            assertTrue(!java.util.Arrays.equals(data[0], data[1]));
        }
    }

    @Test
    public void helpRequestCarriesItsLabelAndTitle() throws Exception {
        Activity a = Session.atBuildingHome(server, "C100001");
        click(a, R.id.place_home_send_help);
        // Choosing this label prefills the theme with its own name, which the test then
        // overwrites; the label is sent as tag 106.
        click(a, R.id.new_help_label_request);
        assertEquals("Lost and found", ((TextView) Session.shown(a, R.id.new_help_theme)).getText().toString());
        type(a, R.id.new_help_theme, "Lost my keys");
        type(a, R.id.new_help_edittext, "A ring of three keys near the lift");
        clickText(a, "Next");
        publish(a);

        Topics.Post p = Session.posted(server);
        assertEquals(100, p.type);
        assertEquals(106, p.tag);
        assertEquals("Lost my keys", p.title);
        assertEquals("A ring of three keys near the lift", p.content);
    }

    @Test
    public void voteCarriesItsOptionsChoiceAndDeadline() throws Exception {
        Activity a = Session.atBuildingHome(server, "C100001");
        click(a, R.id.place_home_send_vote);
        type(a, R.id.nfvt_edittext_title, "Where shall we meet");
        type(a, R.id.nfvt_edittext_content, "For the summer party");
        // The vote's duration option picked here gives an end exactly 30 days after creation, 30 ×
        // 86,400,000 ms = 2,592,000,000 ms.
        click(a, R.id.btn_option_2);
        // Turning on multiple choice is what makes chooseStatus 1.
        click(a, R.id.nfvt_imageview_multiple);
        option(a, 0, "Roof");
        option(a, 1, "Garden");
        clickText(a, "Next");
        publish(a);

        Topics.Post p = Session.posted(server);
        assertEquals(300, p.type);
        assertEquals("Where shall we meet", p.title);
        assertEquals(1, p.chooseStatus);
        assertEquals(30L * 86400000L, p.end - p.created);
        assertEquals(2, p.options.size());
        assertTrue(p.options.stream().anyMatch(o -> o.content.equals("Roof")) && p.options.stream().anyMatch(o -> o.content.equals("Garden")));
    }

    @Test
    public void activityCarriesItsKindPeopleDatesAndCost() throws Exception {
        Activity a = Session.atBuildingHome(server, "C100001");
        click(a, R.id.place_home_send_gathering);
        click(a, R.id.activity_topic_btn_2);
        type(a, R.id.editText_topic_count, "12");
        // Confirming both dialogs at their defaults gives an end exactly 60,000 ms (one minute)
        // after the start, and a start within two minutes of now.
        pickTime(a, R.id.textView_topic_start_time, -1);
        pickTime(a, R.id.textView_topic_end_time, -1);
        // The cost icon opens the cost input and sets costFlag 1; the option clicked after the
        // amount is sent as costType 2.
        click(a, R.id.activity_topic_cost_icon);
        type(a, R.id.activity_topic_cost_input, "30");
        click(a, R.id.alternative_text_50);
        type(a, R.id.editText_topic_content, "Open air cinema in the yard");
        clickText(a, "Next");
        publish(a);

        Topics.Post p = Session.posted(server);
        assertEquals(200, p.type);
        assertEquals(203, p.tag);
        assertEquals(12, p.peopleNum);
        assertEquals(60000L, p.end - p.start);
        assertTrue(Math.abs(p.start - System.currentTimeMillis()) < 120000L);
        assertEquals(1, p.costFlag);
        assertEquals(2, p.costType);
        assertEquals("30", p.cost);
    }

    @Test
    public void privateTopicGoesToTheBuildingsChosen() throws Exception {
        // The user lives in two buildings, so a private range can name both.
        Activity a = Session.atBuildingHome(server, "C100001", "O100001");
        click(a, R.id.place_home_send_daily_share);
        type(a, R.id.edit_text_content, "Parcel room open late tonight");
        clickText(a, "Next");
        until("neighbours", () -> Session.findText(a.getWindow().getDecorView(), "Neighbour buildings too") != null);
        // Opens the neighbour list only to see it on screen, then leaves it by its back arrow.
        click(a, R.id.nearby_text_low);
        assertTrue(Session.findText(a.getWindow().getDecorView(), "东湖小区") != null);
        Session.back(a, R.id.nearby_building_titleview);
        // Switching off public sends publicStatus 2, and the range becomes the buildings picked in
        // the range editor.
        click(a, R.id.isPublic);
        click(a, R.id.edit_range);
        click(a, R.id.adapter_public_range_layout);
        clickText(a, "Done");
        // One row is shown in the range container while the posted range holds both moved-in
        // buildings.
        assertEquals(1, ((ViewGroup) Session.shown(a, R.id.pub_range_container)).getChildCount());
        clickText(a, "Publish");

        Topics.Post p = Session.posted(server);
        assertEquals(2, p.publicStatus);
        assertEquals(Set.of("C100001", "O100001"), new HashSet<>(p.range));
    }

    @Test
    public void failedPostIsSentAgainFromTheRetryBanner() throws Exception {
        Activity a = Session.atBuildingHome(server, "C100001");
        click(a, R.id.place_home_send_daily_share);
        type(a, R.id.edit_text_content, "Water off from noon to four");
        clickText(a, "Next");
        // The server goes out of reach only after Next, so the form itself loads and the failure
        // falls on publishing.
        serverUnreachable();
        clickText(a, "Publish");
        until("retry offered", () -> Session.find(a.getWindow().getDecorView(), R.id.progress_bar_retry_img_btn) != null);
        assertTrue(server.store().topics.posts.isEmpty());

        serverReachable();
        // Once reachable again, the retry button sends the same post without refilling the form.
        click(a, R.id.progress_bar_retry_img_btn);
        assertEquals("Water off from noon to four", Session.posted(server).content);
    }

    @Test
    public void draftIsKeptOrDiscarded() throws Exception {
        Activity a = Session.atBuildingHome(server, "C100001");
        click(a, R.id.place_home_send_daily_share);
        type(a, R.id.edit_text_content, "Half written note");
        Session.back(a, R.id.title_default_topic);
        // Saving stores one draft row; reopening the form restores its text, and discarding
        // removes the row and reopens the form empty.
        clickText(a, "Save");
        assertEquals(1, drafts());
        click(a, R.id.place_home_send_daily_share);
        assertEquals("Half written note", ((TextView) Session.shown(a, R.id.edit_text_content)).getText().toString());

        Session.back(a, R.id.title_default_topic);
        clickText(a, "Discard");
        assertEquals(0, drafts());
        click(a, R.id.place_home_send_daily_share);
        assertEquals("", ((TextView) Session.shown(a, R.id.edit_text_content)).getText().toString());
    }

    /** An activity's draft keeps the number of people it expects. */
    @Test
    public void activityDraftKeepsItsPeopleCount() throws Exception {
        Activity a = Session.atBuildingHome(server, "C100001");
        click(a, R.id.place_home_send_gathering);
        type(a, R.id.editText_topic_count, "12");
        // The gathering form has its own title bar id, unlike the daily share form.
        Session.back(a, R.id.view_title);
        clickText(a, "Save");
        click(a, R.id.place_home_send_gathering);
        assertEquals("12", ((TextView) Session.shown(a, R.id.editText_topic_count)).getText().toString());
    }

    /**
     * Counts locally stored drafts: rows with source value 5 and topic type 400, the type a daily
     * share posts with.
     */
    private int drafts() {
        try (Cursor c = app.getContentResolver().query(TopicContract.topicUri, new String[] {"t_topic_id"},
                "t_topic_source = ? AND t_topic_type = ?", new String[] {"5", "400"}, null)) {
            return c.getCount();
        }
    }

    @Test
    public void formsRefuseWhatTheyCheck() throws Exception {
        Activity a = Session.atBuildingHome(server, "C100001");
        click(a, R.id.place_home_send_daily_share);
        clickText(a, "Next");
        assertEquals("The topic can not be empty", Session.toast());
        type(a, R.id.edit_text_content, "Too sh");
        clickText(a, "Next");
        assertEquals("Write at least 8 characters", Session.toast());
        Session.back(a, R.id.title_default_topic);
        clickText(a, "Discard");

        click(a, R.id.place_home_send_help);
        type(a, R.id.new_help_theme, "");
        clickText(a, "Next");
        assertEquals("The title can not be empty", Session.toast());
        Session.back(a, R.id.new_help_title_bar);

        click(a, R.id.place_home_send_vote);
        clickText(a, "Next");
        assertEquals("The vote needs a title", Session.toast());
        type(a, R.id.nfvt_edittext_title, "Paint the door");
        click(a, R.id.btn_option_4);
        clickText(a, "Next");
        assertEquals("Choose how long the vote runs", Session.toast());
        // The custom duration needs its days typed, 3 here; with one option filled the next check
        // fails on the option count.
        type(a, R.id.et_custom_days, "3");
        option(a, 0, "Green");
        clickText(a, "Next");
        assertEquals("A vote needs at least two options", Session.toast());
        Session.back(a, R.id.nfvt_titleview);
        clickText(a, "Discard");

        click(a, R.id.place_home_send_gathering);
        clickText(a, "Next");
        assertEquals("Say how many people", Session.toast());
        type(a, R.id.editText_topic_count, "4");
        clickText(a, "Next");
        assertEquals("Choose when it starts", Session.toast());
        // The end is set to month index 0 and then the start to index 11, so the start falls after
        // the end.
        pickTime(a, R.id.textView_topic_end_time, 0);
        pickTime(a, R.id.textView_topic_start_time, 11);
        clickText(a, "Next");
        assertEquals("The end must come after the start", Session.toast());
        // None of the refused forms may have reached the server.
        assertTrue(server.store().topics.posts.isEmpty());
    }
}
