/*
 * Builds notification objects from server JSON, with one static factory per notification class.
 * Each factory creates the object, fills the shared fields through populateBaseFields (or
 * populateCommunityFields for community notifications), then reads its own extra keys. Typed reads
 * go through optJsonValue, inherited from HttpUtils. Nested community data and the multi-community
 * array use org.json getters, which throw JSONException when a key is missing.
 */
package com.evladex.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.evladex.util.HttpUtils;

public final class NotificationParser extends HttpUtils {
    public static PartyNotification parsePartyNotification(JSONObject jsonObject) throws JSONException {
        PartyNotification partyNotification = new PartyNotification();
        populateCommunityFields(partyNotification, jsonObject);
        // The Integer cast and intValue() unboxing need a non-null Integer back from optJsonValue.
        // The same holds for every primitive field read in this class.
        partyNotification.setPeopleCount(((Integer) optJsonValue(jsonObject, "peopleCount", Integer.class)).intValue());
        return partyNotification;
    }

    /**
     * Synchronized on the NotificationParser class, like the other private helpers.
     * populateCommunityFields calls this method while already holding that lock, which works
     * because Java locks are reentrant.
     */
    private static synchronized void populateBaseFields(BaseNotification entity, JSONObject jsonObject) throws JSONException {
        entity.setCreationDate(((Long) optJsonValue(jsonObject, "creationDate", Long.class)).longValue());
        // Overwrites the type set by the subclass constructor, so the JSON value decides how
        // NotificationNavigator routes the object. TopicNotification depends entirely on this,
        // because its constructor sets no type.
        entity.setNotificationType(((Integer) optJsonValue(jsonObject, "notificationType", Integer.class)).intValue());
        entity.setPostId((String) optJsonValue(jsonObject, "postId", String.class));
        entity.setUserId((String) optJsonValue(jsonObject, "userId", String.class));
        entity.setUserName((String) optJsonValue(jsonObject, "userName", String.class));
        entity.setUserProfileUri((String) optJsonValue(jsonObject, "userProfileUri", String.class));
        entity.setNotificationId((String) optJsonValue(jsonObject, "notificationId", String.class));
        // Read from the "isNeighbor" key.
        entity.setNeighbor(((Boolean) optJsonValue(jsonObject, "isNeighbor", Boolean.class)).booleanValue());
    }

    private static synchronized void populateCommunityFields(CommunityNotification notification, JSONObject jsonObject) throws JSONException {
        populateBaseFields(notification, jsonObject);
        // Base fields come first, then title and community id. Each community factory calls this
        // method instead of populateBaseFields.
        notification.setTitle((String) optJsonValue(jsonObject, "title", String.class));
        notification.setCommunityId((String) optJsonValue(jsonObject, "communityId", String.class));
    }

    public static ActivityNotification parseActivityNotification(JSONObject jsonObject) throws JSONException {
        ActivityNotification notification = new ActivityNotification();
        populateCommunityFields(notification, jsonObject);
        notification.setActivitySessionType(((Integer) optJsonValue(jsonObject, "activitySessionType", Integer.class)).intValue());
        // Prefers "isActivityCreator" and falls back to "activityCreator". With neither key
        // present, the flag keeps its default of false.
        if (jsonObject.has("isActivityCreator")) {
            notification.setActivityCreator(((Boolean) optJsonValue(jsonObject, "isActivityCreator", Boolean.class)).booleanValue());
        } else if (jsonObject.has("activityCreator")) {
            notification.setActivityCreator(((Boolean) optJsonValue(jsonObject, "activityCreator", Boolean.class)).booleanValue());
        }
        // The comment type is stored from the "topicType" key.
        notification.setCommentType(((Integer) optJsonValue(jsonObject, "topicType", Integer.class)).intValue());
        return notification;
    }

    public static CommentNotification parseCommentNotification(JSONObject jsonObject) throws JSONException {
        CommentNotification commentNotification = new CommentNotification();
        populateCommunityFields(commentNotification, jsonObject);
        commentNotification.setPeopleCount(((Integer) optJsonValue(jsonObject, "peopleCount", Integer.class)).intValue());
        commentNotification.setTopicType(((Integer) optJsonValue(jsonObject, "topicType", Integer.class)).intValue());
        return commentNotification;
    }

    public static SubCommentNotification parseSubCommentNotification(JSONObject jsonObject) throws JSONException {
        SubCommentNotification subCommentNotification = new SubCommentNotification();
        populateCommunityFields(subCommentNotification, jsonObject);
        subCommentNotification.setPeopleCount(((Integer) optJsonValue(jsonObject, "peopleCount", Integer.class)).intValue());
        // Same keys as a comment notification. Only the object's class differs, and with it the
        // constructor's default type of 15.
        subCommentNotification.setTopicType(((Integer) optJsonValue(jsonObject, "topicType", Integer.class)).intValue());
        return subCommentNotification;
    }

    public static FollowNotification parseFollowNotification(JSONObject jsonObject) throws JSONException {
        FollowNotification notification = new FollowNotification();
        populateBaseFields(notification, jsonObject);
        notification.setPeopleCount(((Integer) optJsonValue(jsonObject, "peopleCount", Integer.class)).intValue());
        return notification;
    }

    public static LuckyNotification parseLuckyNotification(JSONObject jsonObject) throws JSONException {
        LuckyNotification notification = new LuckyNotification();
        populateCommunityFields(notification, jsonObject);
        notification.setPeopleCount(((Integer) optJsonValue(jsonObject, "peopleCount", Integer.class)).intValue());
        notification.setTopicType(((Integer) optJsonValue(jsonObject, "topicType", Integer.class)).intValue());
        notification.setLuckyType(((Integer) optJsonValue(jsonObject, "luckyType", Integer.class)).intValue());
        return notification;
    }

    public static NewNeighborNotification parseNewNeighborNotification(JSONObject jsonObject) throws JSONException {
        NewNeighborNotification notification = new NewNeighborNotification();
        populateBaseFields(notification, jsonObject);
        // The community comes from a nested "community" object, not from the flat communityId key
        // that community notifications use.
        notification.setCommunity(parseCommunityInfo(jsonObject));
        return notification;
    }

    public static HelpNotification parseHelpNotification(JSONObject jsonObject) throws JSONException {
        HelpNotification notification = new HelpNotification();
        populateCommunityFields(notification, jsonObject);
        // Reads no extra keys; the class fixes the comment type at 100.
        return notification;
    }

    public static BuildingNotification parseBuildingNotification(JSONObject jsonObject) throws JSONException {
        BuildingNotification notification = new BuildingNotification();
        populateCommunityFields(notification, jsonObject);
        // Building notifications keep the topic type, which navigation under type 11 reads as the
        // comment type.
        notification.setTopicType(((Integer) optJsonValue(jsonObject, "topicType", Integer.class)).intValue());
        return notification;
    }

    public static MultiCommunityNotification parseMultiCommunityNotification(JSONObject jsonObject) throws JSONException {
        MultiCommunityNotification notification = new MultiCommunityNotification();
        populateBaseFields(notification, jsonObject);
        // getJSONArray throws JSONException when "publishInCommunities" is absent. An empty array
        // gives an empty list, for which MultiCommunityNotification's getters return null.
        JSONArray communitiesArray = jsonObject.getJSONArray("publishInCommunities");
        int total = communitiesArray.length();
        List<CommunityInfo> communities = new ArrayList<>();
        for (int i = 0; i < total; i++) {
            JSONObject community = communitiesArray.getJSONObject(i);
            // Each entry must hold both communityId and communityName strings, or getString throws
            // and the whole parse fails.
            communities.add(new CommunityInfo(community.getString("communityId"), community.getString("communityName")));
        }
        notification.setCommunities(communities);
        notification.setTopicType(((Integer) optJsonValue(jsonObject, "topicType", Integer.class)).intValue());
        return notification;
    }

    public static VoteNotification parseVoteNotification(JSONObject jsonObject) throws JSONException {
        VoteNotification notification = new VoteNotification();
        populateCommunityFields(notification, jsonObject);
        notification.setPeopleCount(((Integer) optJsonValue(jsonObject, "peopleCount", Integer.class)).intValue());
        return notification;
    }

    public static VoteCreatorNotification parseVoteCreatorNotification(JSONObject jsonObject) throws JSONException {
        VoteCreatorNotification notification = new VoteCreatorNotification();
        populateCommunityFields(notification, jsonObject);
        // Only the creator flag is read; the class fixes the comment type at 300.
        notification.setVoteCreator(((Boolean) optJsonValue(jsonObject, "isVoteCreator", Boolean.class)).booleanValue());
        return notification;
    }

    /**
     * Returns a BannerItem filled with the base fields, with the nested community info passed to
     * setBanner.
     */
    public static BannerItem parseCommunityNotification(JSONObject jsonObject) throws JSONException {
        BannerItem notification = new BannerItem();
        populateBaseFields(notification, jsonObject);
        notification.setBanner(parseCommunityInfo(jsonObject));
        return notification;
    }

    public static TopicNotification parseTopicNotification(JSONObject jsonObject) throws JSONException {
        TopicNotification notification = new TopicNotification();
        populateCommunityFields(notification, jsonObject);
        notification.setTopicType(((Integer) optJsonValue(jsonObject, "topicType", Integer.class)).intValue());
        return notification;
    }

    /**
     * Reads communityId and communityName from the nested "community" object. getJSONObject and
     * getString throw JSONException if any of these is missing.
     */
    private static synchronized CommunityInfo parseCommunityInfo(JSONObject jsonObject) throws JSONException {
        JSONObject umbrella = jsonObject.getJSONObject("community");
        CommunityInfo entity = new CommunityInfo();
        entity.setCommunityId(umbrella.getString("communityId"));
        entity.setCommunityName(umbrella.getString("communityName"));
        return entity;
    }
}
