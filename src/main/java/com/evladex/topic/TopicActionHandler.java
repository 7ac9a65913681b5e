package com.evladex.topic;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.evladex.account.AuthStateManager;
import com.evladex.adapters.TopicCardListener;
import com.evladex.bundle.PostItem;
import com.evladex.gui.KeyBoardBarManager;
import com.evladex.gui.activities.MapActivity;
import com.evladex.gui.dialog.DialogUtils;
import com.evladex.gui.fragments.LoloFragmentManager;
import com.evladex.gui.fragments.NewCommentFragment;
import com.evladex.log.Logger;
import com.evladex.net.NetReqManager;
import com.evladex.util2.Router;

/**
 * Handles taps on the topic cards of a feed: the card opens the topic's detail screen for its
 * type, the first bottom icon posts or takes back a lucky, the second opens the comment composer
 * and the top action shows the topic's detail dialog. A topic without a building id gets the
 * handler's building id.
 */
public final class TopicActionHandler implements TopicCardListener {
    private final Logger logger;
    private final TopicStore topicStore;
    private final LoloFragmentManager fragmentManager;
    private final MapActivity activity;
    private final DialogUtils dialogUtils;
    private final AuthStateManager authStateManager;
    private final Router router;
    private final String buildingId;

    /**
     * userId and netReqManager are taken for the callers' convenience and not used.
     */
    public TopicActionHandler(Logger logger, TopicStore topicStore, LoloFragmentManager fragmentManager,
            MapActivity activity, DialogUtils dialogUtils, AuthStateManager authStateManager, Router router,
            String userId, String buildingId, NetReqManager netReqManager) {
        this.logger = logger;
        this.topicStore = topicStore;
        this.fragmentManager = fragmentManager;
        this.activity = activity;
        this.dialogUtils = dialogUtils;
        this.authStateManager = authStateManager;
        this.router = router;
        this.buildingId = buildingId;
    }

    private String buildingIdOf(PostItem topic) {
        return TextUtils.isEmpty(topic.getBuildingId()) ? buildingId : topic.getBuildingId();
    }

    /**
     * The type is rounded down to its hundred to pick the detail screen, e.g. 105 opens a help
     * topic.
     */
    @Override
    public void onTopicClick(PostItem topic) {
        KeyBoardBarManager.openTopic(fragmentManager, router, topic.getPostId(), buildingIdOf(topic),
                (topic.getTopicType() / 100) * 100);
    }

    /**
     * The icon is disabled until the server answers; the stored topic row is updated by the
     * request and reaches the card through its cursor.
     */
    @Override
    public void onPictureClick(String topicId, boolean locked, int typeGroup, final View view) {
        if (authStateManager.checkAuthRequired()) {
            return;
        }
        view.setEnabled(false);
        topicStore.loadTopicLikes(topicId, buildingId, locked, typeGroup, new LuckyCallback() {
            @Override
            public void onSuccess(boolean isUp, int count) {
                view.setEnabled(true);
            }

            @Override
            public void onFailed(int errorCode, String message, Exception e) {
                logger.debugFormat("TopicActionHandler", "lucky failed: %d, %s", errorCode, message);
                view.setEnabled(true);
            }
        });
    }

    @Override
    public void onFavouriteClick(PostItem topic) {
        if (authStateManager.checkAuthRequired()) {
            return;
        }
        Bundle args = new Bundle();
        args.putString("topic_id", topic.getPostId());
        args.putString("building_id", buildingIdOf(topic));
        args.putString("create_user_id", topic.getUserId());
        fragmentManager.startFragment(router.createIntent(NewCommentFragment.class, args), 300L);
    }

    /**
     * Mode 1: deleting from the dialog does not leave the feed.
     */
    @Override
    public void onMoreClick(PostItem topic) {
        dialogUtils.showDetailDialog(activity, fragmentManager, authStateManager, dialogUtils, topicStore, 1, topic);
    }
}
