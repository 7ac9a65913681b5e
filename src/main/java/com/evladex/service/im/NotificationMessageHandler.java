/*
 * Turns push payloads into stored notification rows and, when the app is in the background, into
 * system notifications. handleNotificationMessage parses the JSON and picks a branch by
 * notificationType. Most branches fill ContentValues through fillNotificationValues, upsert a row
 * keyed by nf_id through the ContentResolver, and test the per-type settings with
 * shouldShowNotification before calling showNotification. The shared instance from getInstance
 * holds no collaborators until initialize runs, so initialize must come before any message is
 * handled. The boolean result tells IMService whether the message was consumed.
 */
package com.evladex.service.im;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.a.AppHelpers;
import android.support.v4.labels.TopicLabels;
import android.text.TextUtils;

import com.evladex.R;
import com.evladex.account.AuthStateManager;
import com.evladex.building.BuildingStateManager;
import com.evladex.contentproviders.NotificationContract;
import com.evladex.gui.activities.MapActivity;
import com.evladex.log.Logger;
import com.evladex.model.ActivityNotification;
import com.evladex.model.BannerItem;
import com.evladex.model.BaseNotification;
import com.evladex.model.BuildingNotification;
import com.evladex.model.CommentNotification;
import com.evladex.model.CommunityNotification;
import com.evladex.model.FollowNotification;
import com.evladex.model.HelpNotification;
import com.evladex.model.LuckyNotification;
import com.evladex.model.MultiCommunityNotification;
import com.evladex.model.NewNeighborNotification;
import com.evladex.model.NotificationConfigManager;
import com.evladex.model.NotificationParser;
import com.evladex.model.PartyNotification;
import com.evladex.model.RoutableNotification;
import com.evladex.model.SubCommentNotification;
import com.evladex.model.TopicNotification;
import com.evladex.model.VoteCreatorNotification;
import com.evladex.model.VoteNotification;
import com.evladex.post.type.ActivityType;
import com.evladex.post.type.CommentType;
import com.evladex.post.type.GroupNotifySetting;
import com.evladex.post.type.LuckyType;
import com.evladex.post.type.NeighborType;
import com.evladex.post.type.NotifySetting;
import com.evladex.post.type.TopicType;
import com.evladex.post.type.VoteType;
import com.evladex.util2.Configurable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationMessageHandler implements Configurable {
    /**
     * volatile so the double-checked lock in getInstance never publishes a reference before the
     * constructor has finished.
     */
    private static volatile NotificationMessageHandler instance;

    /**
     * Set by initialize; used only to log unsupported types and parse failures.
     */
    private Logger logger;
    /**
     * Source of the per-type settings, read fresh for each message through
     * getConfig(false).findByType.
     */
    private NotificationConfigManager dataSource;
    /**
     * Asked by shouldShowNotification whether any building in a given list passes its check.
     */
    private BuildingStateManager blockList;
    /**
     * Posts every system notification, always under id 1.
     */
    private NotificationManager notificationManager;
    /**
     * Supplies the ContentResolver and string resources, and is the context for every notification
     * and PendingIntent.
     */
    private Context context;
    /**
     * Provides the account user id written into each stored row.
     */
    private AuthStateManager accountSession;

    /**
     * Private, so getInstance is the only way to obtain the handler.
     */
    private NotificationMessageHandler() {}

    /**
     * Double-checked locking: the unlocked check skips the lock once the instance exists. The
     * check inside the lock stops two threads that both saw null from creating two instances.
     */
    public static NotificationMessageHandler getInstance() {
        if (instance == null) {
            synchronized (NotificationMessageHandler.class) {
                if (instance == null) {
                    instance = new NotificationMessageHandler();
                }
            }
        }
        return instance;
    }

    /**
     * Writes the columns common to every notification type; branches then add their own columns. A
     * later put for the same key replaces the earlier value. Needs initialize first, since it
     * reads the user id from accountSession.
     */
    private synchronized void fillNotificationValues(BaseNotification notification, ContentValues values) {
        values.put("nf_topic_id", notification.getPostId());
        values.put("nf_sender_id", notification.getUserId());
        values.put("nf_sender_name", notification.getUserName());
        values.put("nf_sender_profile_uri", notification.getUserProfileUri());
        // Both time columns get the creation date carried in the payload, not the time the device
        // received it.
        values.put("nf_sent_time", notification.getCreationDate());
        values.put("nf_received_time", notification.getCreationDate());
        values.put("nf_type", notification.getNotificationType());
        values.put("nf_id", notification.getNotificationId());
        values.put("nf_account_user_id", accountSession.getUserId());
        // Every stored row starts with status 1.
        values.put("nf_status", 1);

        // Routable notifications add their comment type here. A branch that puts nf_topic_type
        // again, as case 1 does, replaces it.
        if (notification instanceof RoutableNotification) {
            values.put("nf_topic_type", ((RoutableNotification) notification).getCommentType());
        }
    }

    private synchronized void fillTitledValues(CommunityNotification notification, ContentValues values) {
        fillNotificationValues(notification, values);
        values.put("nf_title", notification.getTitle());
        values.put("nf_building_id", notification.getCommunityId());
    }

    /**
     * Builds and posts one system notification titled summary, with detail as its text. Tapping it
     * opens MapActivity with umeng_track and the serialized notification as extras. Dismissing it
     * sends the "notification_cancelled" broadcast that NotificationBroadcastReceiver handles.
     */
    private void showNotification(String umeng_track, Context context, String summary, String detail, BaseNotification notification) {
        AppHelpers builder = new AppHelpers(context)
                .setSmallIcon(R.drawable.ic_stat_launcher)
                .setContentTitle(summary)
                .setContentText(detail)
                .setAutoCancel(true);

        Intent intent = new Intent(context, MapActivity.class);
        Bundle bundle = new Bundle();

        bundle.putString("intent_umeng_track", umeng_track);
        // Passed as Serializable, so every BaseNotification subtype reaching here must be
        // serializable for the extras to be written.
        bundle.putSerializable("bundle_notification", notification);

        intent.putExtras(bundle);
        // With CLEAR_TOP, SINGLE_TOP lets an existing MapActivity receive these extras as a new
        // intent instead of being recreated.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its
        // extras, so a tap delivers the payload of the newest notification.
        PendingIntent pi = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pi);
        Notification notificationActual = builder.build();

        Intent deleteIntent = new Intent("notification_cancelled");
        // NotificationBroadcastReceiver parses this extra as a JSON object; tracking the dismissal
        // works only when umeng_track holds such text.
        deleteIntent.putExtra("intent_del_msg", umeng_track);

        // The same reuse applies: one delete PendingIntent whose extra each new notification
        // overwrites.
        PendingIntent deletePI = PendingIntent.getBroadcast(context, 0, deleteIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        notificationActual.deleteIntent = deletePI;
        // Replaces any defaults with sound only; there are no vibration or light defaults.
        notificationActual.defaults = Notification.DEFAULT_SOUND;

        // The fixed id 1 makes each new notification replace the one already shown instead of
        // stacking.
        this.notificationManager.notify(1, notificationActual);
    }

    /**
     * Shows only when a setting exists for the type, is not closed, at least one building in
     * communityFilter passes blockList, and the setting either accepts all or accepts neighbors
     * and notification.isNeighbor() is true. Example: an open setting with isAccepting false,
     * isNeighbors true and isNeighbor false gives false. The && chain short-circuits, so blockList
     * is not asked when config is null or closed. Several branches pass null as communityFilter.
     */
    private boolean shouldShowNotification(GroupNotifySetting config, BaseNotification notification, List communityFilter) {
        return config != null
                && !config.isClosed()
                && this.blockList.hasAnyBuildingInList(communityFilter)
                && (config.isAccepting() || (config.isNeighbors() && notification.isNeighbor()));
    }

    /**
     * Stores every collaborator the handler reads. handleNotificationMessage and its helpers use
     * these fields without null checks, so this must run first.
     */
    public final void initialize(Logger logger, NotificationConfigManager dataSource, BuildingStateManager buildingManager, NotificationManager notificationManager, Context context, AuthStateManager accountSession) {
        this.logger = logger;
        this.dataSource = dataSource;
        this.blockList = buildingManager;
        this.notificationManager = notificationManager;
        this.context = context;
        this.accountSession = accountSession;
    }

    /**
     * Returns true when the message was consumed (stored, shown or deliberately dropped). Returns
     * false when the body has no notificationType, the type is unsupported, or parsing fails, and
     * IMService then passes the message on. umeng_track is only forwarded to showNotification as
     * tracking data; message is the text parsed. IMService passes its bound flag as
     * isAppInForeground.
     */
    public final boolean handleNotificationMessage(String umeng_track, String message, boolean isAppInForeground) {
        boolean result = false;

        try {
            // Null or empty input skips compaction, then fails to parse and ends in a catch block
            // with result still false.
            if (!TextUtils.isEmpty(message)) {
                message = AppHelpers.compactJson(message);
            }

            JSONObject messageJSON = new JSONObject(message);
            // The payload sits under one outer key, whose name is cut from the text: from index 2,
            // after the opening brace and quote, up to the first quote followed by a colon. For
            // {"topic":{...}} indexOf returns 7, so substring(2, 7) gives "topic". This relies on
            // the compacted text starting with {" and having no space before that colon. If no
            // such pair exists, indexOf gives -1 and substring throws, which the generic catch
            // absorbs.
            JSONObject notificationBody = messageJSON.getJSONObject(message.substring(2, message.indexOf("\":")));

            // A body without notificationType skips the switch, leaving result false.
            if (notificationBody.has("notificationType")) {
                // getInt throws JSONException when the value is not numeric.
                int notificationType = notificationBody.getInt("notificationType");
                // Shared by every branch that stores a row.
                ContentResolver resolver = this.context.getContentResolver();
                ContentValues values;

                // Branches that can raise a system notification do so only when isAppInForeground
                // is false, and then return true whether or not the settings allowed it. In the
                // foreground they break instead, leaving the row stored and nothing shown.
                switch (notificationType) {
                    case 1: {
                        // Multi-community notification: stored with every community it names,
                        // shown under the type-1 setting.
                        MultiCommunityNotification notification = NotificationParser.parseMultiCommunityNotification(notificationBody);
                        values = new ContentValues();

                        fillNotificationValues(notification, values);
                        // The ids and names of all communities, joined.
                        values.put("nf_building_id", AppHelpers.join(notification.getCommunityIds(), "、"));
                        // Names are joined in the same order with the same separator, so the two
                        // columns line up, e.g. ["A","B"] becomes "A、B".
                        values.put("nf_building_name", AppHelpers.join(notification.getCommunityNames(), "、"));
                        // Replaces any comment type fillNotificationValues may have written.
                        values.put("nf_topic_type", notification.getTopicType());

                        // Update by nf_id first and insert only when no row matched, so a repeated
                        // push for the same id rewrites one row instead of adding a second.
                        if (resolver.update(NotificationContract.notificationUri, values, "nf_id= ?", new String[]{notification.getNotificationId()}) == 0) {
                            resolver.insert(NotificationContract.notificationUri, values);
                        }

                        if (!isAppInForeground) {
                            // Every community id of the notification forms the building filter,
                            // and setting type 1 is read as TopicType.
                            if (shouldShowNotification((TopicType)this.dataSource.getConfig(false).findByType(1), notification, notification.getCommunityIds())) {
                                showNotification(umeng_track, this.context, this.context.getString(R.string.notification_app_name), this.context.getString(R.string.notification_common), notification);
                            }
                            // In the background, the message counts as handled even when the
                            // settings suppressed the notification.
                            return true;
                        }

                        break;
                    }

                    case 2: {
                        // New-neighbor notification: stored with its single community.
                        NewNeighborNotification notification = NotificationParser.parseNewNeighborNotification(notificationBody);
                        values = new ContentValues();

                        fillNotificationValues(notification, values);
                        values.put("nf_building_id", notification.getCommunity().getCommunityId());
                        values.put("nf_building_name", notification.getCommunity().getCommunityName());

                        if (resolver.update(NotificationContract.notificationUri, values, "nf_id= ?", new String[]{notification.getNotificationId()}) == 0) {
                            resolver.insert(NotificationContract.notificationUri, values);
                        }

                        if (!isAppInForeground) {
                            // Skips shouldShowNotification's accepting and neighbor test, needing
                            // only an open type-2 setting and a passing building.
                            NotifySetting config = (NeighborType)this.dataSource.getConfig(false).findByType(2);
                            List list = new ArrayList();

                            // The single community becomes a one-element list, the form
                            // hasAnyBuildingInList takes.
                            list.add(notification.getCommunity().getCommunityId());

                            if (config != null && !config.isClosed() && this.blockList.hasAnyBuildingInList(list)) {
                                showNotification(umeng_track, this.context, this.context.getString(R.string.notification_app_name), this.context.getString(R.string.notification_neighbor), notification);
                            }
                            return true;
                        }

                        break;
                    }

                    case 3: {
                        // Follow notifications are stored with their people count and never shown,
                        // and count as handled in either state.
                        FollowNotification notification = NotificationParser.parseFollowNotification(notificationBody);
                        values = new ContentValues();

                        fillNotificationValues(notification, values);
                        values.put("nf_people_count", notification.getPeopleCount());

                        if (resolver.update(NotificationContract.notificationUri, values, "nf_id= ?", new String[]{notification.getNotificationId()}) == 0) {
                            resolver.insert(NotificationContract.notificationUri, values);
                        }
                        return true;
                    }

                    // Type 4 is consumed with nothing stored or shown.
                    case 4: { return true;}

                    case 5: {
                        // Lucky notification: stores its people count, comment type and lucky type
                        // as the type tag.
                        LuckyNotification notification = NotificationParser.parseLuckyNotification(notificationBody);
                        values = new ContentValues();

                        fillNotificationValues(notification, values);
                        values.put("nf_people_count", notification.getPeopleCount());
                        values.put("nf_topic_type", notification.getCommentType());
                        values.put("nf_type_tag", notification.getLuckyType());

                        if (resolver.update(NotificationContract.notificationUri, values, "nf_id= ?", new String[]{notification.getNotificationId()}) == 0) {
                            resolver.insert(NotificationContract.notificationUri, values);
                        }

                        if (!isAppInForeground) {
                            // Uses setting type 3 with a null building filter.
                            if (shouldShowNotification((LuckyType)this.dataSource.getConfig(false).findByType(3), notification, null)) {
                                // The text is formatted from the display names of the lucky type
                                // and the comment type.
                                showNotification(umeng_track, this.context, this.context.getString(R.string.notification_app_name), this.context.getString(R.string.notification_lucky, TopicLabels.getTypeTagName(this.context, notification.getLuckyType()), TopicLabels.getTopicTypeName(this.context, notification.getCommentType())), notification);
                            }
                            return true;
                        }

                        break;
                    }

                    case 6: {
                        // parseCommunityNotification yields a BannerItem whose banner carries the
                        // community id and name stored here.
                        BannerItem notification = NotificationParser.parseCommunityNotification(notificationBody);
                        values = new ContentValues();

                        fillNotificationValues(notification, values);
                        values.put("nf_building_id", notification.getBanner().getCommunityId());
                        values.put("nf_building_name", notification.getBanner().getCommunityName());

                        if (resolver.update(NotificationContract.notificationUri, values, "nf_id= ?", new String[]{notification.getNotificationId()}) == 0) {
                            resolver.insert(NotificationContract.notificationUri, values);
                        }

                        if (!isAppInForeground) {
                            // Reads the same type-3 setting as case 5, but filters by the banner's
                            // single community.
                            LuckyType config = (LuckyType)this.dataSource.getConfig(false).findByType(3);
                            List list = new ArrayList();

                            list.add(notification.getBanner().getCommunityId());

                            if (shouldShowNotification(config, notification, list)) {
                                showNotification(umeng_track, this.context, this.context.getString(R.string.notification_app_name), this.context.getString(R.string.notification_business), notification);
                            }
                            return true;
                        }

                        break;
                    }

                    case 7: {
                        // Comment notification: stores people count and comment type.
                        CommentNotification notification = NotificationParser.parseCommentNotification(notificationBody);
                        values = new ContentValues();

                        fillNotificationValues(notification, values);
                        values.put("nf_people_count", notification.getPeopleCount());
                        values.put("nf_topic_type", notification.getCommentType());

                        if (resolver.update(NotificationContract.notificationUri, values, "nf_id= ?", new String[]{notification.getNotificationId()}) == 0) {
                            resolver.insert(NotificationContract.notificationUri, values);
                        }

                        if (!isAppInForeground) {
                            // Setting type 4 with no building filter; the title uses the
                            // comment-specific app name string.
                            if (shouldShowNotification((CommentType)this.dataSource.getConfig(false).findByType(4), notification, null)) {
                                showNotification(umeng_track, this.context, this.context.getString(R.string.notification_app_name_comment), this.context.getString(R.string.notification_comment), notification);
                            }
                            return true;
                        }

                        break;
                    }

                    case 8: {
                        // Party notification: stores its people count.
                        PartyNotification notification = NotificationParser.parsePartyNotification(notificationBody);
                        values = new ContentValues();

                        fillNotificationValues(notification, values);
                        values.put("nf_people_count", notification.getPeopleCount());

                        if (resolver.update(NotificationContract.notificationUri, values, "nf_id= ?", new String[]{notification.getNotificationId()}) == 0) {
                            resolver.insert(NotificationContract.notificationUri, values);
                        }

                        if (!isAppInForeground) {
                            // Setting type 6, which case 12 also reads.
                            if (shouldShowNotification((ActivityType)this.dataSource.getConfig(false).findByType(6), notification, null)) {
                                showNotification(umeng_track, this.context, this.context.getString(R.string.notification_app_name), this.context.getString(R.string.notification_party), notification);
                            }
                            return true;
                        }

                        break;
                    }

                    case 9: {
                        // Vote notification: stores its people count.
                        VoteNotification notification = NotificationParser.parseVoteNotification(notificationBody);
                        values = new ContentValues();
                        fillNotificationValues(notification, values);
                        values.put("nf_people_count", notification.getPeopleCount());

                        if (resolver.update(NotificationContract.notificationUri, values, "nf_id= ?", new String[]{notification.getNotificationId()}) == 0) {
                            resolver.insert(NotificationContract.notificationUri, values);
                        }

                        if (!isAppInForeground) {
                            // Setting type 5 with no building filter.
                            if (shouldShowNotification((VoteType)this.dataSource.getConfig(false).findByType(5), notification, null)) {
                                showNotification(umeng_track, this.context, this.context.getString(R.string.notification_app_name), this.context.getString(R.string.notification_vote), notification);
                            }
                            return true;
                        }

                        break;
                    }

                    case 10: {
                        // Help notification: only the common columns are stored.
                        HelpNotification notification = NotificationParser.parseHelpNotification(notificationBody);
                        values = new ContentValues();
                        fillNotificationValues(notification, values);

                        if (resolver.update(NotificationContract.notificationUri, values, "nf_id= ?", new String[]{notification.getNotificationId()}) == 0) {
                            resolver.insert(NotificationContract.notificationUri, values);
                        }

                        if (!isAppInForeground) {
                            // No setting is checked, so a help notification shows whenever the app
                            // is in the background, with the sender's name in the text.
                            showNotification(umeng_track, this.context, this.context.getString(R.string.notification_app_name), this.context.getString(R.string.notification_help, notification.getUserName()), notification);
                            return true;
                        }

                        break;
                    }

                    case 11: {
                        // Building notification: stored with its comment type and never shown,
                        // counting as handled in either state.
                        BuildingNotification notification = NotificationParser.parseBuildingNotification(notificationBody);
                        values = new ContentValues();
                        fillNotificationValues(notification, values);
                        values.put("nf_topic_type", notification.getCommentType());

                        if (resolver.update(NotificationContract.notificationUri, values, "nf_id= ?", new String[]{notification.getNotificationId()}) == 0) {
                            resolver.insert(NotificationContract.notificationUri, values);
                        }
                        return true;
                    }

                    case 12: {
                        // Activity notification: stores session type as the type tag, a creator
                        // flag and the comment type.
                        ActivityNotification notification = NotificationParser.parseActivityNotification(notificationBody);
                        values = new ContentValues();
                        fillNotificationValues(notification, values);
                        values.put("nf_type_tag", notification.getActivitySessionType());
                        values.put("nf_is_topic_creator", notification.isActivityCreator());
                        values.put("nf_topic_type", notification.getCommentType());

                        if (resolver.update(NotificationContract.notificationUri, values, "nf_id= ?", new String[]{notification.getNotificationId()}) == 0) {
                            resolver.insert(NotificationContract.notificationUri, values);
                        }

                        if (!isAppInForeground) {
                            if (shouldShowNotification((ActivityType) this.dataSource.getConfig(false).findByType(6), notification, null)) {
                                // Session type 1 picks the party wording; any other value picks
                                // the general activity text.
                                showNotification(umeng_track, this.context, this.context.getString(R.string.notification_app_name), notification.getActivitySessionType() == 1? this.context.getString(R.string.notification_activity_party) : this.context.getString(R.string.notification_activity), notification);
                            }
                            return true;
                        }

                        break;
                    }

                    case 13: {
                        // Vote-creator notification: stored with its creator flag, never shown,
                        // and handled in either state.
                        VoteCreatorNotification notification = NotificationParser.parseVoteCreatorNotification(notificationBody);
                        values = new ContentValues();
                        fillNotificationValues(notification, values);
                        values.put("nf_is_topic_creator", notification.isVoteCreator());

                        if (resolver.update(NotificationContract.notificationUri, values, "nf_id= ?", new String[]{notification.getNotificationId()}) == 0) {
                            resolver.insert(NotificationContract.notificationUri, values);
                        }
                        return true;
                    }

                    case 14: {
                        // Topic notifications are neither stored nor filtered by settings, and
                        // show even when isAppInForeground is true, using the payload's title as
                        // the text.
                        TopicNotification notification = NotificationParser.parseTopicNotification(notificationBody);
                        showNotification(umeng_track, this.context, this.context.getString(R.string.notification_app_name), notification.getTitle(), notification);
                        return true;
                    }

                    case 15: {
                        // Reply notification: stores people count and comment type like case 7.
                        SubCommentNotification notification = NotificationParser.parseSubCommentNotification(notificationBody);
                        values = new ContentValues();
                        fillNotificationValues(notification, values);
                        values.put("nf_people_count", notification.getPeopleCount());
                        values.put("nf_topic_type", notification.getCommentType());

                        if (resolver.update(NotificationContract.notificationUri, values, "nf_id= ?", new String[]{notification.getNotificationId()}) == 0) {
                            resolver.insert(NotificationContract.notificationUri, values);
                        }

                        if (!isAppInForeground) {
                            // The same type-4 setting as case 7, with reply-specific text.
                            if (shouldShowNotification((CommentType)this.dataSource.getConfig(false).findByType(4), notification, null)) {
                                showNotification(umeng_track, this.context, this.context.getString(R.string.notification_app_name_comment), this.context.getString(R.string.notification_comment_comment), notification);
                            }
                            return true;
                        }

                        break;
                    }

                    default:
                        // Unknown types are logged with their full message and reported as
                        // unhandled, so IMService falls back to its own delivery.
                        this.logger.debugFormat(
                                "NotificationMessageManager",
                                "not supported, type: %d, message: %s",
                                notificationType,
                                message);
                        return false;
                }
                // Reached only through a break, which happens for foreground messages in the
                // branches that can notify: the row is stored and the message still counts as
                // handled.
                result = true;
            }

        } catch (JSONException e) {
            // Reached when the text is not a JSON object or a required key is missing, such as the
            // object under the outer key.
            e.printStackTrace();
            // Logs the message as it was after AppHelpers.compactJson, not the text as received.
            this.logger.errorFormat("NotificationMessageManager", "message is not a jsonObject: %s", message);
        } catch (Exception e) {
            // Other failures, such as a bad substring index or a collaborator not yet set by
            // initialize, are printed and leave result false.
            e.printStackTrace();
        }

        return result;
    }
}
