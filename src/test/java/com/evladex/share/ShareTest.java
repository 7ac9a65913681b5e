/*
 * Shares a topic from its "more" dialog to WeChat, to Weibo and through other apps, then checks
 * what left the app. Each test seeds Alice and one topic of hers with Steps, launches the app
 * signed in, and opens the dialog through Profile and the topic. WeChat messages are read from
 * WXAPIFactory.SENT, Weibo statuses and recorded shares from the server's store under its lock,
 * and the generic share from the next intent the app started. The link checked in each test is the
 * server's topic-detail page for the post id encrypted with Encryptor.encrypt.
 */
package com.evladex.share;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;

import com.evladex.AppTest;
import com.evladex.R;
import com.evladex.StartSession;
import com.evladex.config.AppConfig;
import com.evladex.crypto.Encryptor;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Shadows;

import stubs.server.Store;
import stubs.server.Topics;

/** Sharing a topic and a building through the share sheet. */
public class ShareTest extends AppTest {

    private Activity signedIn(String phone) throws Exception {
        AppConfig.getInstance().getPreferenceStore().setTour(false);
        // The tour is turned off so the launch lands on the main tabs; Steps.login then waits for
        // a user id.
        Activity activity = StartSession.launch(3000);
        Steps.login(phone);
        return activity;
    }

    @Test
    public void topicSharedToWeChatLinksItsPage() throws Exception {
        Store.User alice = Steps.user(server, "13800000001", "Alice");
        Topics.Post post = Steps.topic(server, alice, "C100001", "Lost cat near the gate");
        Activity activity = signedIn("13800000001");
        Dialog more = Steps.openTopicMore(activity, "Lost cat near the gate");

        // SENT is static, so it is cleared to make index 0 this share's message.
        WXAPIFactory.SENT.clear();
        Steps.tap(more.findViewById(R.id.share_weixin));
        Steps.await(() -> !WXAPIFactory.SENT.isEmpty());

        SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.SENT.get(0);
        String link = server.baseUrl() + "share/topic-detail?postId=" + Encryptor.encrypt(post.id);
        assertEquals(link, req.message.mediaObject.webpageUrl);
        // The message is a web page sent to a WeChat chat session.
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        try (InputStream page = new URL(link).openStream()) {
            assertTrue(new String(page.readAllBytes(), "UTF-8").contains("<h1>Lost cat near the gate</h1>"));
        }

        // then the 360x640 share image goes up and the server keeps the share: user, post, building, WeChat friend, topic
        Steps.await(() -> Steps.held(server, () -> !server.store().topics.shares.isEmpty()));
        String[] share = server.store().topics.shares.get(0);
        assertArrayEquals(new String[] {alice.id, post.id, "C100001", "2", "1"}, Arrays.copyOf(share, 5));
        // The sixth field must be filled in, though its content is not checked.
        assertTrue(share[5].length() > 0);
    }

    @Test
    public void weiboShareWhileSignedOutOfWeiboSignsInBindsThenPosts() throws Exception {
        Store.User alice = Steps.user(server, "13800000001", "Alice");
        Topics.Post post = Steps.topic(server, alice, "C100001", "Lost cat near the gate");
        Activity activity = signedIn("13800000001");
        Dialog more = Steps.openTopicMore(activity, "Lost cat near the gate");

        // No Weibo token is stored, so this tap has to take the app through sign-in and binding
        // first.
        Steps.tap(more.findViewById(R.id.share_weibo));
        // Both the bound uid and a posted status are awaited, and both are read under the store's
        // lock.
        Steps.await(() -> Steps.held(server, () -> alice.weiboUid != null && !server.store().weiboStatuses.isEmpty()));

        SharedPreferences weibo = app.getSharedPreferences("com_weibo_sdk_android", 0);
        assertEquals(alice.weiboUid, weibo.getString("uid", null));
        String[] status = server.store().weiboStatuses.get(0);
        // Slot 0 of a status is the token it was posted with, which must be the token the app
        // saved; slot 1 is the text.
        assertEquals(weibo.getString("access_token", null), status[0]);
        assertTrue(status[1].contains("share/topic-detail?postId=" + Encryptor.encrypt(post.id)));
    }

    @Test
    public void topicSharedThroughOtherAppsIsOfferedAsPlainText() throws Exception {
        Store.User alice = Steps.user(server, "13800000001", "Alice");
        Topics.Post post = Steps.topic(server, alice, "C100001", "Lost cat near the gate");
        Activity activity = signedIn("13800000001");
        Dialog more = Steps.openTopicMore(activity, "Lost cat near the gate");

        Steps.tap(more.findViewById(R.id.share_email));

        Intent chooser = Shadows.shadowOf(app).getNextStartedActivity();
        // What the app starts is a chooser; the actual send intent travels inside it as
        // EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("share/topic-detail?postId=" + Encryptor.encrypt(post.id)));
    }
}
