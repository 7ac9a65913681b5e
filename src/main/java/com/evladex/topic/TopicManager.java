/*
 * Process-wide entry point for topic actions. It holds the context, session and network manager
 * given to init, and starts each network call with a request object that parses and caches the
 * response. Comment, lucky and join lists ask for ten entries from offset 0 and pass along the
 * caller's lastCommentId. Drafts and publishing go through TopicStore. init must run before the
 * other instance methods, since api, session and context start null.
 */
package com.evladex.topic;

import android.content.Context;

import com.evladex.api.AuthStateCallback;
import com.evladex.building.ResultCallback;
import com.evladex.config.AppConfig;
import com.evladex.config.PreferenceStore;
import com.evladex.log.Logger;
import com.evladex.messages.MessagesManager;
import com.evladex.messages.requests.DataCallback;
import com.evladex.net.NetReqManager;

import java.util.Map;
import java.util.TreeMap;

public final class TopicManager {
    private Context context;
    private NetReqManager api;
    private static volatile TopicManager instance;
    private AppConfig session;
    private TopicManager() {
    }

    /**
     * The field is volatile, so an instance created inside the lock is visible to threads that
     * skip the lock.
     */
    public static TopicManager getInstance() {
        // Double check lock
        if (instance == null) {
            synchronized (MessagesManager.class) {
                if (instance == null) {
                    instance = new TopicManager();
                }
            }
        }
        return instance;
    }

    public final void voteTopic(PreferenceStore store, String buildingId, String topicId, String paywallJson, String optionId, String referrerCode, int participateCount, ResultCallback listener) {
        api.joinTopicExtended(buildingId, topicId, paywallJson, optionId, referrerCode, new VoteSubmitRequest(context, store, buildingId, participateCount, paywallJson, listener));
    }

    /**
     * The logger is accepted but not stored.
     */
    public final void init(Logger logger, Context context, AppConfig session, NetReqManager api) {
        this.context = context;
        this.session = session;
        this.api = api;
    }

    public final void loadPosts(String topicId, int participateCount, String lastCommentId, CommentsCallback listener) {
        session.getPreferenceStore().getUserId();
        // The response is parsed by TopicCommentsRequest and stored as comment rows of type 3.
        api.getTopicJoinList(topicId, participateCount, 0, 10, lastCommentId, false, new TopicCommentsRequest(context, topicId, lastCommentId, listener));
    }

    public final void loadComments(String id, String lastCommentId, CommentsCallback listener) {
        // Type 2 keeps these rows apart from the lucky list, which refreshComments stores as type
        // 1 in the same table.
        api.getCommentList(id, 0, 10, lastCommentId, false, new CommentListRequest(context, id, lastCommentId, 2, listener));

    }

    public final void joinParty(String topicId, String buildingId, String optionId, String invitCode, AuthStateCallback listener) {

        api.joinTopicBasic(topicId, buildingId, optionId, invitCode,
                new CommentJoinRequest(context, session.getPreferenceStore(), topicId, listener));
    }

    /**
     * Loads the topic a group chat belongs to, for the chat's header.
     */
    public final void getTopicInfo(String groupId, DataCallback listener) {
        api.getGroupTopic(groupId, new GroupTopicRequest(listener));
    }

    /**
     * The plain-topic (type 400) draft of the building, read from the row TopicStore keeps.
     */
    public final String getDraft(String buildingId) {
        // Relies on getPublishing returning a non-null row for type 400.
        return TopicStore.getInstance().getPublishing(buildingId, 400).getContent();
    }

    public final void saveDraft(String buildingId, String content) {
        // Saves the content under type 400, the type that getDraft reads back.
        TopicStore.getInstance().saveTopic(buildingId, 400, content, -1, -1, null, null);
    }

    /**
     * Posts a plain topic with its pictures (path to form field) through TopicStore.publishTopic,
     * which sends as the session user, the user userId names, with "publicStatus" 1.
     */
    public final void sendTopic(String content, String buildingId, String userId, Map files, final TopicCallback callback) {
        // The file map is copied into a TreeMap, which orders the entries by their keys' natural
        // order and throws on a null key. Failure reaches the callback as onFailed(0, null, null),
        // with no code or message.
        TopicStore.getInstance().publishTopic(context, buildingId, content, new TreeMap(files), true, "", new SendTopicListener() {
            @Override
            public void OnSuccess() {
                callback.onSuccess();
            }

            @Override
            public void OnFailed() {
                callback.onFailed(0, null, null);
            }
        });
    }

    public final void refreshComments(String id, String lastCommentId, CommentsCallback listener) {
        // Loads the lucky list into comment rows of type 1, through the same CommentListRequest
        // path that loadComments uses.
        api.getLuckyList(id, 0, 10, lastCommentId, false, new CommentListRequest(context, id, lastCommentId, 1, listener));
    }
}
