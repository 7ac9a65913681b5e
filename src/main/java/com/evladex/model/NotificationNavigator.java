/*
 * Turns an incoming notification or push message into screen changes through the fragment manager
 * and router. navigateFromBundle is the entry point. A serialized notification in the bundle is
 * routed by navigateToTarget and then has its status updated, while a bare push message is
 * dispatched on its "msg_type". navigateToTarget maps a notification type, and for some types a
 * comment type, onto a destination fragment, opening HomeFragment first when no switchable
 * fragments exist. Push click tracking runs after either path.
 */
package com.evladex.model;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.evladex.account.AuthStateManager;
import com.evladex.analytics.AnalyticsTracker;
import com.evladex.messages.MessagesManager;
import com.evladex.gui.KeyBoardBarManager;
import com.evladex.gui.fragments.BuildingHomeFragment;
import com.evladex.gui.fragments.ContactsFragment;
import com.evladex.gui.fragments.HomeFragment;
import com.evladex.gui.fragments.LoloFragmentManager;
import com.evladex.gui.fragments.MessageFragment;
import com.evladex.gui.fragments.ProfileFragment;
import com.evladex.gui.fragments.TopicCommonCommentsFragment;
import com.evladex.gui.fragments.TopicHelpCommentsFragment;
import com.evladex.gui.fragments.TopicNewNeighborFragment;
import com.evladex.gui.fragments.TopicPartyCommentsFragment;
import com.evladex.gui.fragments.TopicVoteCommentsFragment;
import com.evladex.log.Logger;
import com.evladex.service.im.PushCallback;
import com.evladex.util2.CityCoordinates;
import com.evladex.util2.Router;
import com.umeng.message.UTrack;
import com.umeng.message.entity.UMessage;

import org.json.JSONObject;

public final class NotificationNavigator implements CityCoordinates {
    private final Logger logger;
    private final MessagesManager messageHandler;
    /**
     * Not final, and used only to obtain the UTrack instance for click tracking.
     */
    private Context context;
    private final LoloFragmentManager fragmentManager;
    private final Router fragmentFactory;
    private final AnalyticsTracker analytics;
    private final AuthStateManager userAccount;
    /**
     * May be null; the type-4 push case checks for that before calling it.
     */
    private final PushCallback imService;

    public NotificationNavigator(Context context, Logger logger, LoloFragmentManager fragmentManager, Router fragmentFactory, AnalyticsTracker analytics, MessagesManager messageHandler, AuthStateManager userAccount, PushCallback imService) {
        this.context = context;
        this.logger = logger;
        this.fragmentManager = fragmentManager;
        this.fragmentFactory = fragmentFactory;
        this.analytics = analytics;
        this.userAccount = userAccount;
        this.imService = imService;
        this.messageHandler = messageHandler;
    }

    /**
     * Intent将跳转事件直接发送过来，接受事件。
     *
     * @param bundle 活动bundle
     * @return 推送消息类型；bundle为空或为通知跳转时为-1
     */
    public final int navigateFromBundle(Bundle bundle) {
        // Stays -1 unless the bundle holds no notification, in which case it becomes the msg_type
        // value.
        int pushBehavior = -1;
        this.logger.debugFormat("NotificationNavigator", "navigateTo.called, bundle: %s", bundle);
        if (bundle != null) {
            // Any value under this key must be a BaseNotification, or the cast fails.
            BaseNotification notification = (BaseNotification) bundle.getSerializable("bundle_notification");
            if (notification != null) {
                // Routable notifications supply their community id and comment type. Others, such
                // as FollowNotification or MultiCommunityNotification, get a null community and
                // comment type 0, which suits types 1 and 3 because their cases ignore both.
                if (notification instanceof RoutableNotification) {
                    RoutableNotification _notification = (RoutableNotification) notification;
                    navigateToTarget(_notification.getNotificationType(), _notification.getCommunityId(), _notification.getPostId(), _notification.getCommentType(), true);
                } else {
                    navigateToTarget(notification.getNotificationType(), null, notification.getPostId(), 0, true);
                }

                // Multi-community notifications are skipped here. Every other notification has its
                // status set to 2 through the messages manager after navigation.
                if (!(notification instanceof MultiCommunityNotification)) {
                    this.messageHandler.updateNotificationStatus(notification.getNotificationId(), 2, null);
                }
            } else {
                // Bundle.getInt returns 0 for a missing key, and 0 matches no case, so such a
                // bundle only reaches the tracking step and the method returns 0.
                pushBehavior = bundle.getInt("msg_type");
                switch (pushBehavior) {
                    case 2:
                        // Opens the message screen on its notification channel with message_type 1
                        // and reports the update to analytics.
                        Bundle args = new Bundle();
                        args.putBoolean("is_notification_channel", true);
                        args.putInt("message_type", 1);
                        this.fragmentManager.switchFragment(this.fragmentFactory.getBuilder().addTarget(MessageFragment.class, args).getIntents());
                        this.analytics.notifyContentUpdated("content_updated_type_push_message_type", 0);
                        break;
                    case 4:
                        // Only forwards the push to the IM callback; no screen changes.
                        if (this.imService != null) {
                            this.imService.onPushReceived();
                        }
                        break;
                    case 11:
                        // Sets HomeFragment with the building id as the switchable base, then
                        // starts BuildingHomeFragment on top with the same arguments. Case 14
                        // repeats these steps exactly.
                        Bundle _bundle = new Bundle();
                        _bundle.putString("building_id", bundle.getString("building_id"));
                        this.fragmentManager.switchFragment(this.fragmentFactory.getBuilder().addTarget(HomeFragment.class, _bundle).getIntents());
                        // Every startFragment call in this class passes 300L alongside the intent.
                        this.fragmentManager.startFragment(this.fragmentFactory.createIntent(BuildingHomeFragment.class, _bundle), 300L);
                        break;
                    case 12:
                        this.fragmentManager.switchFragment(this.fragmentFactory.getBuilder().addTarget(ProfileFragment.class, null).getIntents());
                        break;
                    case 13:
                        this.fragmentManager.switchFragment(this.fragmentFactory.getBuilder().addTarget(MessageFragment.class, null).getIntents());
                        break;
                    case 14:
                        Bundle bc_bundle = new Bundle();
                        bc_bundle.putString("building_id", bundle.getString("building_id"));
                        this.fragmentManager.switchFragment(this.fragmentFactory.getBuilder().addTarget(HomeFragment.class, bc_bundle).getIntents());
                        this.fragmentManager.startFragment(this.fragmentFactory.createIntent(BuildingHomeFragment.class, bc_bundle), 300L);
                        break;
                    default:
                        break;
                }
            }
            // Runs for every non-null bundle, after navigation. A missing or empty trace skips it,
            // and any failure, such as malformed JSON, is caught and printed so the method still
            // returns.
            try {
                String trace = bundle.getString("intent_umeng_track");
                if (!TextUtils.isEmpty(trace)) {
                    UMessage msg = new UMessage(new JSONObject(trace));

                    UTrack.getInstance(this.context).trackMsgClick(msg);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return pushBehavior;
    }

    /**
     * Delegates to KeyBoardBarManager.openTopic with this navigator's fragment manager and router.
     */
    public final void navigateToCommunity(String communityId, String communityName, int publishCity) {
        KeyBoardBarManager.openTopic(this.fragmentManager, this.fragmentFactory, communityId, communityName, publishCity);
    }

    public final boolean navigateToTarget(int notificationType, String communityId, String postId, int commentType, boolean switchChannel) {
        // Gives pushed pages a base screen when none exists. Type 1 is excluded because its own
        // case switches to the message channel. This switch happens even if the type below turns
        // out to be unhandled.
        if (this.fragmentManager.getLastSwitchableFragments() == null && notificationType != 1) {
            this.logger.debug("NotificationNavigator", "navigateTo, there is no switchableFragments, launch the HomeFragment by default");
            this.fragmentManager.switchFragment(this.fragmentFactory.getBuilder().addTarget(HomeFragment.class, null).getIntents());
        }
        // Ends up false for an unknown type, for type 1 when switchChannel is false, and for a
        // comment type that the inner switch of types 11, 5/14 or 7/15 does not list.
        boolean handled = true;
        switch (notificationType) {
            case 1:
                // navigateFromBundle always passes true for this flag.
                if (!switchChannel) {
                    handled = false;
                    break;
                }
                Bundle channelArgs = new Bundle();
                channelArgs.putBoolean("is_notification_channel", true);
                // message_type is 10 here, unlike the 1 used for a type-2 push message.
                channelArgs.putInt("message_type", 10);
                this.fragmentManager.switchFragment(this.fragmentFactory.getBuilder().addTarget(MessageFragment.class, channelArgs).getIntents());
                break;
            case 2:
                // Types 2 and 6 both open the new-neighbor page with the building and topic ids.
                Bundle bundle = new Bundle();
                bundle.putString("building_id", communityId);
                bundle.putString("topic_id", postId);
                this.fragmentManager.startFragment(this.fragmentFactory.createIntent(TopicNewNeighborFragment.class, bundle, true), 300L);
                break;
            case 3:
                // Ignores the community and post ids and opens the signed-in user's contacts list
                // with isFollowing_fragment false.
                Bundle followedArgs = new Bundle();
                followedArgs.putString("profile_user_id", this.userAccount.getUserId());
                followedArgs.putBoolean("isFollowing_fragment", false);
                this.fragmentManager.startFragment(this.fragmentFactory.createIntent(ContactsFragment.class, followedArgs), 300L);
                break;
            case 6:
                Bundle neighborArgs = new Bundle();
                neighborArgs.putString("topic_id", postId);
                neighborArgs.putString("building_id", communityId);
                this.fragmentManager.startFragment(this.fragmentFactory.createIntent(TopicNewNeighborFragment.class, neighborArgs, true), 300L);
                break;
            case 8:
            case 12:
                // Types 8 and 12 open the party comments page with comment_type 2, whatever the
                // commentType argument holds.
                Bundle partyArgs = new Bundle();
                partyArgs.putString("topic_id", postId);
                partyArgs.putString("building_id", communityId);
                partyArgs.putInt("comment_type", 2);
                this.fragmentManager.startFragment(this.fragmentFactory.createIntent(TopicPartyCommentsFragment.class, partyArgs, true), 300L);
                break;
            case 9:
                // Vote comments page with comment_type 2; type 13 below opens the same page
                // without that key.
                Bundle voteArgs = new Bundle();
                voteArgs.putString("topic_id", postId);
                voteArgs.putString("building_id", communityId);
                voteArgs.putInt("comment_type", 2);
                this.fragmentManager.startFragment(this.fragmentFactory.createIntent(TopicVoteCommentsFragment.class, voteArgs, true), 300L);
                break;
            case 10:
                Bundle helpArgs = new Bundle();
                helpArgs.putString("building_id", communityId);
                helpArgs.putString("topic_id", postId);
                this.fragmentManager.startFragment(this.fragmentFactory.createIntent(TopicHelpCommentsFragment.class, helpArgs, true), 300L);
                break;
            case 11:
                Bundle buildingArgs = new Bundle();
                buildingArgs.putString("building_id", communityId);
                buildingArgs.putString("topic_id", postId);
                // Type 11 handles only help (100) and party (200). Other values, such as 300,
                // return false without opening a page.
                switch (commentType) {
                    case 100:
                        this.fragmentManager.startFragment(this.fragmentFactory.createIntent(TopicHelpCommentsFragment.class, buildingArgs, true), 300L);
                        break;
                    case 200:
                        this.fragmentManager.startFragment(this.fragmentFactory.createIntent(TopicPartyCommentsFragment.class, buildingArgs, true), 300L);
                        break;
                    default:
                        handled = false;
                        break;
                }
                break;
            case 13:
                Bundle voteCreatorArgs = new Bundle();
                voteCreatorArgs.putString("topic_id", postId);
                voteCreatorArgs.putString("building_id", communityId);
                this.fragmentManager.startFragment(this.fragmentFactory.createIntent(TopicVoteCommentsFragment.class, voteCreatorArgs, true), 300L);
                break;
            case 5:
            case 14:
                Bundle luckyArgs = new Bundle();
                luckyArgs.putString("topic_id", postId);
                luckyArgs.putString("building_id", communityId);
                // Lucky-type routes pass comment_type 0 with the ids, then pick the page from
                // commentType. Example: a LuckyNotification whose topic type is 400 opens
                // TopicCommonCommentsFragment.
                luckyArgs.putInt("comment_type", 0);
                switch (commentType) {
                    case 100:
                        this.fragmentManager.startFragment(this.fragmentFactory.createIntent(TopicHelpCommentsFragment.class, luckyArgs, true), 300L);
                        break;
                    case 200:
                        this.fragmentManager.startFragment(this.fragmentFactory.createIntent(TopicPartyCommentsFragment.class, luckyArgs, true), 300L);
                        break;
                    case 300:
                        this.fragmentManager.startFragment(this.fragmentFactory.createIntent(TopicVoteCommentsFragment.class, luckyArgs, true), 300L);
                        break;
                    case 400:
                        this.fragmentManager.startFragment(this.fragmentFactory.createIntent(TopicCommonCommentsFragment.class, luckyArgs, true), 300L);
                        break;
                    case 500:
                        this.fragmentManager.startFragment(this.fragmentFactory.createIntent(TopicNewNeighborFragment.class, luckyArgs, true), 300L);
                        break;
                    default:
                        handled = false;
                        break;
                }
                break;
            case 7:
            case 15:
                Bundle commentArgs = new Bundle();
                commentArgs.putString("building_id", communityId);
                commentArgs.putString("topic_id", postId);
                // Same five-way choice as the lucky case, but without a comment_type key. Example:
                // a CommentNotification parsed with topicType 300 arrives as type 7 with comment
                // type 300 and opens TopicVoteCommentsFragment.
                switch (commentType) {
                    case 100:
                        this.fragmentManager.startFragment(this.fragmentFactory.createIntent(TopicHelpCommentsFragment.class, commentArgs, true), 300L);
                        break;
                    case 200:
                        this.fragmentManager.startFragment(this.fragmentFactory.createIntent(TopicPartyCommentsFragment.class, commentArgs, true), 300L);
                        break;
                    case 300:
                        this.fragmentManager.startFragment(this.fragmentFactory.createIntent(TopicVoteCommentsFragment.class, commentArgs, true), 300L);
                        break;
                    case 400:
                        this.fragmentManager.startFragment(this.fragmentFactory.createIntent(TopicCommonCommentsFragment.class, commentArgs, true), 300L);
                        break;
                    case 500:
                        this.fragmentManager.startFragment(this.fragmentFactory.createIntent(TopicNewNeighborFragment.class, commentArgs, true), 300L);
                        break;
                    default:
                        handled = false;
                        break;
                }
                break;
            default:
                handled = false;
                break;
        }
        return handled;
    }
}
