package com.evladex.topic;

import android.os.Bundle;

import com.evladex.R;
import com.evladex.adapters.OnCommentClickListener;
import com.evladex.analytics.AnalyticsTracker;
import com.evladex.api.AuthStateCallback;
import com.evladex.bundle.PostItem;
import com.evladex.config.AppConfig;
import com.evladex.gui.activities.MapActivity;
import com.evladex.gui.fragments.LoloFragmentManager;
import com.evladex.gui.fragments.NewCommentFragment;
import com.evladex.gui.widgets.DialogItemClickListener;
import com.evladex.gui.widgets.ListDialog;
import com.evladex.log.Logger;
import com.evladex.net.NetReqManager;
import com.evladex.util2.Router;

import java.util.ArrayList;

/**
 * Menu shown when a comment of a topic is tapped, while the comment list is the one shown. Another
 * user's comment can be replied to; the topic owner of a help topic can thank its author once; the
 * author and the topic owner can delete it.
 */
public final class CommentPopupMenu implements OnCommentClickListener {
    private static final int ACTION_REPLY = 0;
    private static final int ACTION_THANKS = 1;
    private static final int ACTION_DELETE = 2;

    private final Logger logger;
    private final LoloFragmentManager fragmentManager;
    private final MapActivity activity;
    private final String currentUserId;
    private final Router router;
    private final NetReqManager netReqManager;
    private final String topicOwnerId;
    private final String topicId;
    private final String buildingId;
    private final AnalyticsTracker eventBus;
    private final AuthStateCallback removeListener;
    private final TopicDetailCallback thanksListener;
    private boolean ready;
    private boolean replied;
    private boolean helpFinished;

    public CommentPopupMenu(Logger logger, LoloFragmentManager fragmentManager, MapActivity activity,
            String currentUserId, Router router, NetReqManager netReqManager, String topicOwnerId,
            String topicId, String buildingId, AnalyticsTracker eventBus, AuthStateCallback removeListener,
            TopicDetailCallback thanksListener) {
        this.logger = logger;
        this.fragmentManager = fragmentManager;
        this.activity = activity;
        this.currentUserId = currentUserId;
        this.router = router;
        this.netReqManager = netReqManager;
        this.topicOwnerId = topicOwnerId;
        this.topicId = topicId;
        this.buildingId = buildingId;
        this.eventBus = eventBus;
        this.removeListener = removeListener;
        this.thanksListener = thanksListener;
    }

    /**
     * Only the comment list enables the menu; while not ready, taps are ignored.
     */
    public final void setReady(boolean ready) {
        this.ready = ready;
    }

    /**
     * Marks the help topic as already answered with a special thanks, so no more thanks are
     * offered.
     */
    public final void markReplied(boolean replied) {
        this.replied = replied;
    }

    public final void setHelpFinished(boolean helpFinished) {
        this.helpFinished = helpFinished;
    }

    @Override
    public void onCommentClick(final PostItem comment) {
        if (!ready || comment == null) {
            return;
        }
        boolean isAuthor = currentUserId != null && currentUserId.equals(comment.getUserId());
        boolean isTopicOwner = currentUserId != null && currentUserId.equals(topicOwnerId);
        boolean isHelpTopic = comment.getTopicType() >= 100 && comment.getTopicType() < 200;
        final ArrayList<Integer> actions = new ArrayList<Integer>();
        ArrayList<String> labels = new ArrayList<String>();
        if (!isAuthor) {
            actions.add(Integer.valueOf(ACTION_REPLY));
            labels.add(activity.getString(R.string.reply));
        }
        if (isHelpTopic && isTopicOwner && !isAuthor && !replied && !helpFinished) {
            actions.add(Integer.valueOf(ACTION_THANKS));
            labels.add(activity.getString(R.string.topic_thanks));
        }
        if (isAuthor || isTopicOwner) {
            actions.add(Integer.valueOf(ACTION_DELETE));
            labels.add(activity.getString(R.string.delete));
        }
        logger.debugFormat("CommentPopupMenu", "onCommentClick, actions: %s", actions);
        if (actions.isEmpty()) {
            return;
        }
        ListDialog dialog = new ListDialog(activity);
        dialog.setItems(labels.toArray(new String[labels.size()]), new DialogItemClickListener() {
            @Override
            public void onDialogItemClick(int which) {
                switch (actions.get(which).intValue()) {
                case ACTION_REPLY:
                    Bundle args = new Bundle();
                    args.putString("topic_id", topicId);
                    args.putString("building_id", buildingId);
                    args.putString("create_user_id", topicOwnerId);
                    args.putString("at_id", comment.getUserId());
                    args.putString("at_name", comment.getUserName());
                    fragmentManager.startFragment(router.createIntent(NewCommentFragment.class, args), 300L);
                    break;
                case ACTION_THANKS:
                    netReqManager.thanksFor(topicId, currentUserId,
                            AppConfig.getInstance().getPreferenceStore().getUserName(), comment.getUserId(),
                            buildingId, new HelpThanksRequest(activity, topicId, comment, thanksListener));
                    break;
                case ACTION_DELETE:
                    // The comment id travels in the post id of the item the adapter built.
                    netReqManager.deleteComment(currentUserId, comment.getPostId(),
                            new CommentCountDecrementRequest(activity, comment.getPostId(), topicId, eventBus,
                                    removeListener));
                    break;
                default:
                    break;
                }
            }
        });
        dialog.show();
    }
}
