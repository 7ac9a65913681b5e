/*
 * Drives the comment flows of a topic screen against the test server. open() seeds three users, a
 * topic by the first with a comment by the third, logs in and taps the topic. Each test then acts
 * through the UI and checks the store or the post object. The fields are filled by open(), so
 * every test calls it first.
 */
package com.evladex.topic.read;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;

import com.evladex.AppTest;
import com.evladex.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import stubs.server.Topics;

/** Comments on a topic: writing one (with a picture from the album too), replying to one, deleting one, thanking a helper. */
public class CommentTest extends AppTest {

    /**
     * Ids from registration, compared with the writer, the reply target or the thanked user.
     */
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
        // Login already tapped the first hot topic to raise its dialog, so the topic is tapped
        // again to reach its screen.
        Steps.openHot(a, 0);
        return a;
    }

    private Topics.Record last() {
        synchronized (server.store()) {
            // The post's newest comment is the list's last element; open() puts Cat's comment
            // there, so the list is not empty when read.
            return server.store().topics.commentsOf(post.id).get(server.store().topics.commentsOf(post.id).size() - 1);
        }
    }

    /**
     * Tapping Done through Steps also runs the app for about two seconds, long enough for the
     * comment to reach the store before the caller asserts.
     */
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
    public void commentsWithAPictureFromTheAlbum() throws Exception {
        Activity a = open(400, "13800000002");
        Steps.click(a, R.id.topicCommentSecondIcon);
        ((EditText) Steps.shown(a, R.id.editor)).setText("Here they are");
        // The text was set directly rather than through write(), since Done must wait until the
        // picture is attached.
        Steps.click(a, R.id.prev_keyboard_button);
        Steps.click(a, R.id.photo);
        Steps.click(a, R.id.choose_image_open_album);
        File photo = new File(a.getCacheDir(), "keys.png");
        try (OutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ShadowActivity shadow = shadowOf(a);
        // Each getNextStartedActivityForResult takes the next started activity, first the album
        // picker and then the cropper, so the answer with the file URI must come before the bitmap
        // in the crop answer's data extra.
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Bitmap cropped = Bitmap.createBitmap(250, 250, Bitmap.Config.ARGB_8888);
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
        Steps.run(1000);
        Steps.tap(a, "Done");

        // The upload is asynchronous, so the test waits until the newest comment is Bob's rather
        // than the seeded one.
        Steps.until(() -> last().userId.equals(bob));
        assertEquals("Here they are", last().content);
        // The stored name is the URI's last segment: a URI ending in files/keys-1.png gives
        // keys-1.png.
        String name = last().pictureUri.substring(last().pictureUri.lastIndexOf('/') + 1);
        synchronized (server.store()) {
            assertEquals("image/png", server.store().files.get(name).contentType);
        }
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
