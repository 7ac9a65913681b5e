/*
 * Turns server JSON responses into the app's model objects: communities and buildings, posts with
 * their pictures and vote options, user and friend lists, notification settings, search results,
 * ads and watchers. Every method is static, takes an org.json JSONObject, builds new model objects
 * and keeps no state between calls, so callers may use them in any order. Many fields are read
 * through the inherited optJsonValue helper; others use getString, getInt or getJSONObject, which
 * throw JSONException when the key is missing. parsePostList hands each element to
 * parsePostDetail, and parseUserInfo calls parseNotificationState, which uses
 * parseNotificationFlags for the settings groups that share a layout.
 */
package com.evladex.net;

import android.text.TextUtils;

import com.evladex.log.DebugLogger;
import com.evladex.message.model.MessageInfo;
import com.evladex.model2.Topic;
import com.evladex.entity.account.AccountInfo;
import com.evladex.bundle.MapPostPoint;
import com.evladex.bundle.PostItem;
import com.evladex.bundle.PostKey;
import com.evladex.bundle.PostStats;
import com.evladex.model.friend.FriendInfo;
import com.evladex.model.friend.FriendRemark;
import com.evladex.model.friend.UserInfoPojo;
import com.evladex.entity.item.Detail;
import com.evladex.entity.item.ImageWallItem;
import com.evladex.entity.item.Place;
import com.evladex.entity.item.Story;
import com.evladex.post.type.ActivityType;
import com.evladex.post.type.CommentType;
import com.evladex.post.type.GroupNotifySetting;
import com.evladex.post.type.LuckyType;
import com.evladex.post.type.NeighborType;
import com.evladex.post.type.NotifySetting;
import com.evladex.post.type.NotifySettings;
import com.evladex.post.type.TopicType;
import com.evladex.post.type.VoteType;
import com.evladex.util.HttpUtils;
import com.evladex.util2.DateFormatter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no fields; it extends HttpUtils only so the static parsers can call optJsonValue without a
 * prefix. Each parser fills a model object through setters and returns it, and nothing is cached
 * between calls.
 */
public final class ApiResponseParser extends HttpUtils {

    /**
     * Needs a "result" object in the response; getJSONObject throws JSONException without it. The
     * optional "building" object is read first, and several later top-level keys then overwrite
     * fields it or the main block already set, so the order of these blocks decides which value
     * wins.
     */
    public static Story parseCommunity(JSONObject response) throws JSONException {
        JSONObject result = response.getJSONObject("result");
        Story community = new Story();
        if (result.has("building")) {
            JSONObject building = result.getJSONObject("building");
            // Building coordinates go into source (latitude) and subtitle (longitude); the
            // community's own coordinates below go into name and description, the same slots
            // parseCommunityList uses.
            community.setKey((String) optJsonValue(building, "buildingId", String.class));
            community.setTitle((String) optJsonValue(building, "buildingName", String.class));
            community.setSource((String) optJsonValue(building, "latitude", String.class));
            community.setSubtitle((String) optJsonValue(building, "longitude", String.class));
        }
        community.setIdentifier((String) optJsonValue(result, "communityId", String.class));
        community.setAlias((String) optJsonValue(result, "communityName", String.class));
        community.setCategory((String) optJsonValue(result, "communityType", String.class));
        community.setName((String) optJsonValue(result, "latitude", String.class));
        community.setDescription((String) optJsonValue(result, "longitude", String.class));
        community.setImageUrl((String) optJsonValue(result, "boundary", String.class));
        // Each optJsonValue result is unboxed straight away, so every one of these lines needs the
        // helper to return a non-null object of the requested class; a null would raise
        // NullPointerException rather than JSONException.
        community.setUpdatedAt(((Long) optJsonValue(result, "stayingMinutes", Long.class)).longValue());
        community.setRank(((Integer) optJsonValue(result, "movedInUserCount", Integer.class)).intValue());
        int isMovedIn = ((Integer) optJsonValue(result, "isMovedIn", Integer.class)).intValue();
        community.setRanking(((Integer) optJsonValue(result, "ranking", Integer.class)).intValue());
        community.setLevel(((Integer) optJsonValue(result, "postCount", Integer.class)).intValue());
        community.setSelected(((Boolean) optJsonValue(result, "isPrivate", Boolean.class)).booleanValue());
        community.setSize(((Integer) optJsonValue(result, "isMy", Integer.class)).intValue());
        community.setNickname((String) optJsonValue(result, "communityNickName", String.class));
        community.setVisible(((Boolean) optJsonValue(result, "isCommunityVisualizable", Boolean.class)).booleanValue());
        // The admin block is optional; when present it becomes a Detail whose owner is a
        // FriendRemark holding only the profile URI, with experiences in sequence, level in count
        // and userId in headline.
        if (result.has("admin")) {
            JSONObject admin = result.getJSONObject("admin");
            Detail adminFriend = new Detail();
            adminFriend.setSequence(((Integer) optJsonValue(admin, "experiences", Integer.class)).intValue());
            FriendRemark remark = new FriendRemark();
            remark.setValue((String) optJsonValue(admin, "userProfileUri", String.class));
            adminFriend.setOwner(remark);
            adminFriend.setSummary((String) optJsonValue(admin, "userName", String.class));
            adminFriend.setCount(((Integer) optJsonValue(admin, "level", Integer.class)).intValue());
            adminFriend.setHeadline((String) optJsonValue(admin, "userId", String.class));
            community.setDetail(adminFriend);
        }
        // Count is set only when both notificationState and its masterSwitch exist; otherwise it
        // keeps the Story default, unlike parseNotificationList, which falls back to 1.
        if (result.has("notificationState")) {
            JSONObject notifySettings = result.getJSONObject("notificationState");
            if (notifySettings.has("masterSwitch")) {
                community.setCount(notifySettings.getInt("masterSwitch"));
            }
        }
        // Runs after the building block, so a "myName" value replaces the building name set as
        // title there; for example buildingName "Tower A" and myName "Home" leave the title
        // "Home".
        if (result.has("myName")) {
            community.setTitle(result.getString("myName"));
        }
        if (result.has("publicName")) {
            result.getString("publicName");
        }
        // Overwrites the rank taken earlier from movedInUserCount, so when both keys exist the
        // residual count is what callers see.
        if (result.has("residualCount")) {
            community.setRank(result.getInt("residualCount"));
        }
        // The background URI goes into author; without the key author is left untouched.
        if (result.has("buildingBackgroundUri")) {
            community.setAuthor(result.getString("buildingBackgroundUri"));
        }
        return community;
    }

    /**
     * Needs a "users" array; an empty array gives an empty list. Every per-user key is optional
     * and guarded by has(), so a user object with none of them still yields a FriendInfo with only
     * its source set. The returned list holds FriendInfo objects.
     */
    public static List parseUserList(JSONObject json, int parseFlag) throws JSONException {
        JSONArray userArray = json.getJSONArray("users");
        List friendList = new ArrayList();
        for (int i = 0; i < userArray.length(); i++) {
            FriendInfo friend = new FriendInfo();
            JSONObject userJson = userArray.getJSONObject(i);
            if (userJson.has("id")) {
                // getLong is used, so the id must be readable as a number, otherwise the whole
                // call fails with JSONException.
                friend.setUid(userJson.getLong("id"));
            }
            if (userJson.has("name")) {
                friend.setName(userJson.getString("name"));
            }
            if (userJson.has("screen_name")) {
                friend.setScreenName(userJson.getString("screen_name"));
            }
            if (userJson.has("profile_image_url")) {
                friend.setRemark(userJson.getString("profile_image_url"));
            }
            // The source is always 1 here, whatever the input.
            friend.setFriendSource(1);
            friendList.add(friend);
        }
        return friendList;
    }

    /**
     * All three keys are required; getInt throws JSONException if any is missing, and then nothing
     * is added. Any non-zero value counts as true: {"neighbors":2,"close":0,"everyone":1} sets
     * neighbors true, closed false and accepting true.
     */
    private static void parseNotificationFlags(NotifySettings notifySettings, GroupNotifySetting notificationSetting, JSONObject json) throws JSONException {
        boolean neighbors = json.getInt("neighbors") != 0;
        boolean close = json.getInt("close") != 0;
        boolean everyone = json.getInt("everyone") != 0;
        notificationSetting.setNeighbors(neighbors);
        notificationSetting.setClosed(close);
        notificationSetting.setAccepting(everyone);
        // Appends to the collection, so the order of calls in parseNotificationState is the order
        // of the stored settings.
        notifySettings.add(notificationSetting);
    }

    /**
     * Reads one post object directly, not wrapped in "result"; parsePostList calls it for every
     * element. The creator id comes from "postCreatorId" here, while parseFullPostDetail reads
     * "userId" for the same field.
     */
    public static PostItem parsePostDetail(JSONObject json) throws JSONException {
        PostItem post = new PostItem();
        String id = (String) optJsonValue(json, "creationCommunityId", String.class);
        post.setSummary(id);
        String name = (String) optJsonValue(json, "creationCommunityName", String.class);
        post.setTopicTitle(name);
        post.setPostId((String) optJsonValue(json, "postId", String.class));
        // The post title is stored through setImageUrl, the same slot parseFullPostDetail uses for
        // it.
        post.setImageUrl((String) optJsonValue(json, "title", String.class));
        post.setContent((String) optJsonValue(json, "contents", String.class));
        post.setBrief((String) optJsonValue(json, "summary", String.class));
        String writerName = (String) optJsonValue(json, "userName", String.class);
        post.setUserName(writerName);
        String writerImage = (String) optJsonValue(json, "userProfileUri", String.class);
        post.setUserHead(writerImage);
        String writerId = (String) optJsonValue(json, "postCreatorId", String.class);
        post.setUserId(writerId);
        post.setTimestamp(((Long) optJsonValue(json, "creationDate", Long.class)).longValue());
        post.setRating(((Integer) optJsonValue(json, "commentsCount", Integer.class)).intValue());
        post.setDownCount(((Integer) optJsonValue(json, "luckyCount", Integer.class)).intValue());
        boolean isCommented = ((Boolean) optJsonValue(json, "isCommented", Boolean.class)).booleanValue();
        post.setPinned(isCommented);
        boolean isLucky = ((Boolean) optJsonValue(json, "isLuckyPosted", Boolean.class)).booleanValue();
        post.setLocked(isLucky);
        boolean isFavorited = ((Boolean) optJsonValue(json, "isFavorited", Boolean.class)).booleanValue();
        post.setFavorite(isFavorited);
        // set only when "isMovedIn" is present and false
        boolean notMovedIn = json.has("isMovedIn") && !((Boolean) optJsonValue(json, "isMovedIn", Boolean.class)).booleanValue();
        // Worked cases: key absent gives notMovedIn false and movedIn true; "isMovedIn": true
        // gives movedIn true; only "isMovedIn": false gives movedIn false.
        post.setMovedIn(!notMovedIn);
        int postType = ((Integer) optJsonValue(json, "postType", Integer.class)).intValue();
        int postTypeTag = ((Integer) optJsonValue(json, "postTypeTag", Integer.class)).intValue();
        // The tag is passed first and the type second; parseFullPostDetail keeps the same argument
        // order.
        post.setTopicType(postTypeTag, postType);
        int postStatus = ((Integer) optJsonValue(json, "postStatus", Integer.class)).intValue();
        post.setUpCount(postStatus);
        int postPriority = ((Integer) optJsonValue(json, "postPriority", Integer.class)).intValue();
        post.setLevel(postPriority);
        String locationName = (String) optJsonValue(json, "address", String.class);
        post.setAddress(locationName);
        long startDate = ((Long) optJsonValue(json, "startDate", Long.class)).longValue();
        post.setStartTime(startDate);
        long endDate = ((Long) optJsonValue(json, "endDate", Long.class)).longValue();
        post.setEndTime(endDate);
        int estimatedParticipantsCount = ((Integer) optJsonValue(json, "estimatedParticipantsCount", Integer.class)).intValue();
        post.setWidth(estimatedParticipantsCount);
        int costType = ((Integer) optJsonValue(json, "costType", Integer.class)).intValue();
        post.setRadius(costType);
        int costFlag = ((Integer) optJsonValue(json, "costFlag", Integer.class)).intValue();
        post.setRank(costFlag);
        int memberCount = ((Integer) optJsonValue(json, "joinCount", Integer.class)).intValue();
        post.setOrder(memberCount);
        // The list is always set, so callers get an empty list rather than no list when "pictures"
        // is absent; every element must be readable as a string or getString throws.
        ArrayList postImages = new ArrayList();
        if (json.has("pictures")) {
            JSONArray images = json.getJSONArray("pictures");
            for (int i = 0; i < images.length(); i++) {
                String pictureUri = images.getString(i);
                postImages.add(pictureUri);
            }
        }
        post.setPictures(postImages);
        return post;
    }

    /**
     * Stops at the first element that fails: a JSONException from parsePostDetail propagates and
     * no partial list is returned. An empty "posts" array gives an empty list.
     */
    public static List parsePostList(JSONObject json) throws JSONException {
        JSONArray postArray = json.getJSONArray("posts");
        int postCount = postArray.length();
        List posts = new ArrayList();
        int i = 0;
        while (i < postCount) {
            JSONObject postJson = postArray.getJSONObject(i);
            PostItem post = parsePostDetail(postJson);
            posts.add(post);
            i++;
        }
        return posts;
    }

    /**
     * Each entry of the "result" array must contain a "notificationState" object, since
     * getJSONObject throws without it and aborts the whole list. Besides the community fields read
     * in parseCommunity, this also records "movedInTime" as createdAt.
     */
    public static List parseNotificationList(JSONObject jsonObj) throws JSONException {
        List list = new ArrayList();
        JSONArray jsonArr = jsonObj.getJSONArray("result");
        for (int i = 0; i < jsonArr.length(); i++) {
            JSONObject jsonData = jsonArr.getJSONObject(i);
            Story item = new Story();
            JSONObject notificationState = jsonData.getJSONObject("notificationState");
            // A missing masterSwitch defaults the count to 1, whereas parseCommunity leaves the
            // count unset in that case.
            if (notificationState.has("masterSwitch")) {
                int masterSwitch = notificationState.getInt("masterSwitch");
                item.setCount(masterSwitch);
            } else {
                item.setCount(1);
            }
            Integer partakeNum = (Integer) optJsonValue(jsonData, "movedInUserCount", Integer.class);
            item.setRank(partakeNum.intValue());
            ((Integer) optJsonValue(jsonData, "experiences", Integer.class)).intValue();
            String communityType = (String) optJsonValue(jsonData, "communityType", String.class);
            item.setCategory(communityType);
            ((Integer) optJsonValue(jsonData, "isMovedIn", Integer.class)).intValue();
            String boundary = (String) optJsonValue(jsonData, "boundary", String.class);
            item.setImageUrl(boundary);
            String backgroundUri = (String) optJsonValue(jsonData, "buildingBackgroundUri", String.class);
            item.setAuthor(backgroundUri);
            // Auto-unboxing of the Boolean, so a null from optJsonValue would throw
            // NullPointerException here.
            boolean isPrivate = (Boolean) optJsonValue(jsonData, "isPrivate", Boolean.class);
            item.setSelected(isPrivate);
            Integer isMy = (Integer) optJsonValue(jsonData, "isMy", Integer.class);
            item.setSize(isMy.intValue());
            // Top-level coordinates go into subtitle (longitude) and source (latitude) here, while
            // parseCommunity and parseCommunityList put the community's coordinates into name and
            // description.
            String longitude = (String) optJsonValue(jsonData, "longitude", String.class);
            item.setSubtitle(longitude);
            String latitude = (String) optJsonValue(jsonData, "latitude", String.class);
            item.setSource(latitude);
            String name = (String) optJsonValue(jsonData, "communityName", String.class);
            item.setAlias(name);
            String myName = (String) optJsonValue(jsonData, "communityNickName", String.class);
            item.setNickname(myName);
            Integer order = (Integer) optJsonValue(jsonData, "ranking", Integer.class);
            item.setRanking(order.intValue());
            Long enterTime = (Long) optJsonValue(jsonData, "stayingMinutes", Long.class);
            item.setUpdatedAt(enterTime.longValue());
            String id = (String) optJsonValue(jsonData, "communityId", String.class);
            item.setIdentifier(id);
            String poiId = (String) optJsonValue(jsonData, "buildingId", String.class);
            item.setKey(poiId);
            Boolean visible = (Boolean) optJsonValue(jsonData, "isCommunityVisualizable", Boolean.class);
            item.setVisible(visible.booleanValue());
            Long time = (Long) optJsonValue(jsonData, "movedInTime", Long.class);
            item.setCreatedAt(time.longValue());
            list.add(item);
        }
        return list;
    }

    /**
     * Reads a full post object, a wider form of parsePostDetail: it adds the vote count, cost,
     * collective mode, participation flag, sponsor fields and vote options, and records the
     * picture count as status. The JSON keys differ in places, for example the poster id comes
     * from "userId" and there is no "summary" read for the brief.
     */
    public static PostItem parseFullPostDetail(JSONObject jsonObj) throws JSONException {
        PostItem post = new PostItem();
        String id = (String) optJsonValue(jsonObj, "postId", String.class);
        post.setPostId(id);
        String desc = (String) optJsonValue(jsonObj, "contents", String.class);
        post.setContent(desc);
        Long time = (Long) optJsonValue(jsonObj, "creationDate", Long.class);
        post.setTimestamp(time.longValue());
        String posterId = (String) optJsonValue(jsonObj, "userId", String.class);
        post.setUserId(posterId);
        String posterName = (String) optJsonValue(jsonObj, "userName", String.class);
        post.setUserName(posterName);
        String posterImage = (String) optJsonValue(jsonObj, "userProfileUri", String.class);
        post.setUserHead(posterImage);
        Integer commentNum = (Integer) optJsonValue(jsonObj, "commentsCount", Integer.class);
        post.setRating(commentNum.intValue());
        Integer likeNum = (Integer) optJsonValue(jsonObj, "luckyCount", Integer.class);
        post.setDownCount(likeNum.intValue());
        String title = (String) optJsonValue(jsonObj, "title", String.class);
        post.setImageUrl(title);
        Integer vote = (Integer) optJsonValue(jsonObj, "selectionOptions", Integer.class);
        // "selectionOptions" is read as an integer and stored as the post count.
        post.setCount(vote.intValue());
        Integer order = (Integer) optJsonValue(jsonObj, "postPriority", Integer.class);
        post.setLevel(order.intValue());
        String address = (String) optJsonValue(jsonObj, "address", String.class);
        post.setAddress(address);
        boolean isLiked = (Boolean) optJsonValue(jsonObj, "isFavorited", Boolean.class);
        post.setFavorite(isLiked);
        // set only when "isMovedIn" is present and false
        boolean res = jsonObj.has("isMovedIn") && !((Boolean) optJsonValue(jsonObj, "isMovedIn", Boolean.class)).booleanValue();
        post.setMovedIn(!res);
        Integer type = (Integer) optJsonValue(jsonObj, "postType", Integer.class);
        int typeValue = type.intValue();
        Integer tag = (Integer) optJsonValue(jsonObj, "postTypeTag", Integer.class);
        post.setTopicType(tag.intValue(), typeValue);
        Integer stat = (Integer) optJsonValue(jsonObj, "postStatus", Integer.class);
        post.setUpCount(stat.intValue());
        Long startTime = (Long) optJsonValue(jsonObj, "startDate", Long.class);
        post.setStartTime(startTime.longValue());
        Long finishTime = (Long) optJsonValue(jsonObj, "endDate", Long.class);
        post.setEndTime(finishTime.longValue());
        Integer memberCount = (Integer) optJsonValue(jsonObj, "estimatedParticipantsCount", Integer.class);
        post.setWidth(memberCount.intValue());
        Integer costType = (Integer) optJsonValue(jsonObj, "costType", Integer.class);
        post.setRadius(costType.intValue());
        String placeName = (String) optJsonValue(jsonObj, "creationCommunityName", String.class);
        post.setTopicTitle(placeName);
        String placeId = (String) optJsonValue(jsonObj, "creationCommunityId", String.class);
        post.setSummary(placeId);
        // The creation community id is stored twice, as summary and as building id, so both
        // getters return the same value.
        post.setBuildingId(placeId);
        String cost = (String) optJsonValue(jsonObj, "cost", String.class);
        if (!TextUtils.isEmpty(cost)) {
            // drop the fractional part before parsing
            int dotIndex = cost.indexOf(".");
            if (dotIndex >= 0) {
                cost = cost.substring(0, dotIndex);
            }
        }
        // The fractional part is cut off, not rounded: "12.90" becomes 12 and "-3.5" becomes -3.
        // An absent or empty cost gives 0; otherwise what remains must be a plain decimal integer,
        // or parseInt throws NumberFormatException, which is not a JSONException and is not
        // declared by this method.
        int fee = TextUtils.isEmpty(cost) ? 0 : Integer.parseInt(cost);
        // Example: cost "25.00" is cut to "25" above and stored as height 25; no "cost" key stores
        // 0.
        post.setHeight(fee);
        Integer costFlag = (Integer) optJsonValue(jsonObj, "costFlag", Integer.class);
        post.setRank(costFlag.intValue());
        String collectiveMode = (String) optJsonValue(jsonObj, "collectiveMode", String.class);
        post.setCollectiveMode(collectiveMode);
        Integer partakeNum = (Integer) optJsonValue(jsonObj, "joinCount", Integer.class);
        post.setOrder(partakeNum.intValue());
        Boolean partake = (Boolean) optJsonValue(jsonObj, "isParticipated", Boolean.class);
        post.setInTopic(partake.booleanValue());
        String sponsorId = (String) optJsonValue(jsonObj, "specialThanksUserId", String.class);
        post.setSubject(sponsorId);
        String sponsorName = (String) optJsonValue(jsonObj, "specialThanksUserName", String.class);
        post.setCategory(sponsorName);
        String sponsorImg = (String) optJsonValue(jsonObj, "specialThanksUserProfileUri", String.class);
        post.setSource(sponsorImg);
        Boolean isLucky = (Boolean) optJsonValue(jsonObj, "isLuckyPosted", Boolean.class);
        post.setLocked(isLucky.booleanValue());
        Boolean isCommented = (Boolean) optJsonValue(jsonObj, "isCommented", Boolean.class);
        post.setPinned(isCommented.booleanValue());
        // Vote options are built only when "voteContents" exists; otherwise setTags is never
        // called and the tags keep whatever PostItem starts with.
        boolean isVote = jsonObj.has("voteContents");
        if (isVote) {
            List voteItems = new ArrayList();
            JSONArray subInfo = jsonObj.getJSONArray("voteContents");
            for (int i = 0; i < subInfo.length(); i++) {
                JSONObject option = subInfo.getJSONObject(i);
                PostStats item = new PostStats();
                String optionId = (String) optJsonValue(option, "id", String.class);
                item.setBadge(optionId);
                String content = (String) optJsonValue(option, "content", String.class);
                item.setLabel(content);
                Integer voteNum = (Integer) optJsonValue(option, "count", Integer.class);
                item.setLikes(voteNum.intValue());
                Integer sort = (Integer) optJsonValue(option, "sort", Integer.class);
                item.setComments(sort.intValue());
                // "selected" is read as an integer and stored as views, so callers test it as a
                // number rather than a boolean.
                Integer isSelected = (Integer) optJsonValue(option, "selected", Integer.class);
                item.setViews(isSelected.intValue());
                // Relies on setPostId having run at the top of the method, so every option carries
                // its parent post's id; moving the id read below this loop would leave the options
                // with no id.
                String postId = post.getPostId();
                item.setPostId(postId);
                voteItems.add(item);
            }
            post.setTags(voteItems);
        }

        ArrayList imageUris = new ArrayList();
        boolean isImage = jsonObj.has("pictures");
        if (isImage) {
            JSONArray imageArr = jsonObj.getJSONArray("pictures");
            for (int i = 0; i < imageArr.length(); i++) {
                String imgUri = imageArr.getString(i);
                imageUris.add(imgUri);
            }
        }
        post.setPictures(imageUris);
        // Status holds the picture count: three URIs give 3, and a post without "pictures" gives
        // 0.
        int imgCount = imageUris.size();
        post.setStatus(imgCount);
        return post;
    }

    /**
     * Keeps only six fields per community, with latitude in name and longitude in description as
     * in parseCommunity. A missing "result" array throws JSONException.
     */
    public static List parseCommunityList(JSONObject json) throws JSONException {
        List communities = new ArrayList();
        JSONArray communityArray = json.getJSONArray("result");
        for (int i = 0; i < communityArray.length(); i++) {
            JSONObject community = communityArray.getJSONObject(i);
            Story item = new Story();
            item.setIdentifier((String) optJsonValue(community, "communityId", String.class));
            item.setAlias((String) optJsonValue(community, "communityName", String.class));
            item.setName((String) optJsonValue(community, "latitude", String.class));
            item.setDescription((String) optJsonValue(community, "longitude", String.class));
            item.setCategory((String) optJsonValue(community, "communityType", String.class));
            item.setRank(((Integer) optJsonValue(community, "movedInUserCount", Integer.class)).intValue());
            communities.add(item);
        }
        return communities;
    }

    /**
     * Never throws: a JSONException is logged and whatever ads were parsed before it are returned.
     * For example, if the third ad fails, the list holds the first two, and a response without
     * "ads" gives an empty list.
     */
    public static List parseAds(JSONObject response) {
        List ads = new ArrayList();
        try {
            JSONArray adArr = response.getJSONArray("ads");
            for (int i = 0; i < adArr.length(); i++) {
                JSONObject ad = adArr.getJSONObject(i);
                String url = null;
                if (ad.has("url")) {
                    url = ad.getString("url");
                }
                String picUrl = null;
                if (ad.has("pic")) {
                    picUrl = ad.getString("pic");
                }
                // Each ad becomes an AccountInfo whose username holds the link and whose password
                // holds the picture URL; either may be null when its key is absent.
                AccountInfo urlInfo = new AccountInfo();
                urlInfo.setUsername(url);
                urlInfo.setPassword(picUrl);
                ads.add(urlInfo);
            }
        } catch (JSONException e) {
            DebugLogger.getInstance().debugFormat("Parser", "exc: %s", e);
        }
        return ads;
    }


    /**
     * Requires "userInfo" with "head", "background" and "name", a top-level "id", and a "config"
     * object with all four integer keys; any missing one throws JSONException. Only the
     * notification settings are optional.
     */
    public static UserInfoPojo parseUserInfo(JSONObject response) throws JSONException {
        UserInfoPojo user = new UserInfoPojo();
        JSONObject userInfo = response.getJSONObject("userInfo");
        String headJson = userInfo.getString("head");
        // The "head" value is itself JSON text, so it is parsed a second time to pull out its
        // "url"; a head string of {"url":"x"} yields "x". The same applies to "background".
        String headUrl = new JSONObject(headJson).getString("url");
        user.setHead(headUrl);
        String backgroundJson = userInfo.getString("background");
        String bgUrl = new JSONObject(backgroundJson).getString("url");
        user.setBackground(bgUrl);
        // The id is read from the top-level response, not from "userInfo", and get().toString()
        // accepts either a number or a string.
        String userId = response.get("id").toString();
        user.setId(userId);
        String userName = userInfo.get("name").toString();
        user.setUserName(userName);
        JSONObject scopeInfo = response.getJSONObject("config");
        int msgState = scopeInfo.getInt("ntc_message");
        user.setStatus(msgState);
        int commentState = scopeInfo.getInt("ntc_comment");
        user.setScore(commentState);
        int phoneState = scopeInfo.getInt("pri_phone");
        user.setPrivateState(phoneState);
        int friendState = scopeInfo.getInt("pri_person");
        user.setRank(friendState);
        // Returns null when the response has no "notificationState", so the user's extra may be
        // null.
        NotifySettings notificationSettings = parseNotificationState(response);
        user.setUserExtra(notificationSettings);
        return user;
    }

    /**
     * Returns null, not an empty collection, when "notificationState" is absent. Each present
     * group adds one setting in a fixed order: topic, neighbor, lucky, activity, vote, comment, so
     * absent groups simply leave gaps in that sequence.
     */
    public static NotifySettings parseNotificationState(JSONObject json) throws JSONException {
        // Starts true and is cleared only by an explicit zero, so any non-zero "accept" leaves the
        // neighbor setting accepting.
        boolean accept = true;
        if (!json.has("notificationState")) {
            return null;
        }
        JSONObject notificationState = json.getJSONObject("notificationState");
        NotifySettings notifySettings = new NotifySettings(DebugLogger.getInstance());

        if (notificationState.has("topic")) {
            parseNotificationFlags(notifySettings, new TopicType(), notificationState.getJSONObject("topic"));
        }

        // Handled inline because the neighbor object carries "close" and "accept" rather than the
        // "neighbors", "close" and "everyone" keys that parseNotificationFlags requires.
        if (notificationState.has("neighbor")) {
            NotifySetting notificationSetting = new NeighborType();
            JSONObject neighborState = notificationState.getJSONObject("neighbor");
            notificationSetting.setClosed(neighborState.getInt("close") != 0);
            // Example: "accept": 0 stores accepting false; "accept": 1 or 5 stores true. A missing
            // "accept" or "close" throws JSONException.
            if (neighborState.getInt("accept") == 0) {
                accept = false;
            }
            notificationSetting.setAccepting(accept);
            notifySettings.add(notificationSetting);
        }

        if (notificationState.has("lucky")) {
            parseNotificationFlags(notifySettings, new LuckyType(), notificationState.getJSONObject("lucky"));
        }

        if (notificationState.has("activity")) {
            parseNotificationFlags(notifySettings, new ActivityType(), notificationState.getJSONObject("activity"));
        }

        if (notificationState.has("vote")) {
            parseNotificationFlags(notifySettings, new VoteType(), notificationState.getJSONObject("vote"));
        }
        if (notificationState.has("comment")) {
            parseNotificationFlags(notifySettings, new CommentType(), notificationState.getJSONObject("comment"));
        }
        return notifySettings;
    }

    /**
     * Returns null for a null argument and never throws. JSONObject.isNull is true for a missing
     * key and for an explicit JSON null, so those fields are skipped; each field sits in its own
     * try block, so a bad "time" still leaves msg_id and url set.
     */
    public static MessageInfo parseMessage(JSONObject json) {
        MessageInfo message = null;
        if (json != null) {
            message = new MessageInfo();
            if (!json.isNull("msg_id")) {
                try {
                    message.setId(json.getString("msg_id"));
                } catch (Exception e) {
                }
            }
            if (!json.isNull("url")) {
                try {
                    message.setExtra(json.getString("url"));
                } catch (Exception e2) {
                }
            }
            if (!json.isNull("time")) {
                try {
                    message.setSentTime(Long.valueOf(json.getLong("time")).longValue());
                } catch (Exception e3) {
                }
            }
        }
        return message;
    }

    /**
     * Returns null when "friends" is missing or JSON null, and an empty list for an empty array.
     * The list exists before the loop, so a JSONException part way through returns the friends
     * parsed so far after printing the stack trace.
     */
    public static List parseFriends(JSONObject json) {
        List friends = null;
        try {
            if (!json.isNull("friends")) {
                JSONArray friendArray = json.getJSONArray("friends");
                friends = new ArrayList();

                for (int i = 0; i < friendArray.length(); ++i) {
                    JSONObject friendJson = friendArray.getJSONObject(i);
                    UserInfoPojo friend = new UserInfoPojo();
                    if (!friendJson.isNull("id")) {
                        friend.setId(friendJson.getString("id"));
                    }
                    if (!friendJson.isNull("name")) {
                        friend.setUserName(friendJson.getString("name"));
                    }
                    if (!friendJson.isNull("head")) {
                        friend.setHead(friendJson.getString("head"));
                    }
                    friends.add(friend);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return friends;
    }

    /**
     * "size" is only a gate: when it is zero or negative, "users" is never read and an empty list
     * is returned; otherwise the loop length comes from the array itself. Per user, "id", "name",
     * "headUrl", "ifWatch" and "ifWatched" are required.
     */
    public static List parseWatchers(JSONObject json) throws JSONException {
        int size = json.getInt("size");
        List watchers = new ArrayList();
        if (size > 0) {
            JSONArray watchArray = json.getJSONArray("users");
            for (int i = 0; i < watchArray.length(); i++) {
                JSONObject watchJson = watchArray.getJSONObject(i);
                Topic watch = new Topic();
                watch.setTitle(watchJson.getString("id"));
                watch.setAuthor(watchJson.getString("name"));
                // "time_in_millis" takes precedence; the "timestamp" string is passed to
                // DateFormatter only when the millisecond value is absent, and with neither key
                // the timestamp is left unset.
                if (watchJson.has("time_in_millis")) {
                    watch.setTimestamp(watchJson.getLong("time_in_millis"));
                } else if (watchJson.has("timestamp")) {
                    watch.setTimestamp(DateFormatter.parseDateString(watchJson.getString("timestamp")));
                }
                watch.setSource(watchJson.getString("headUrl"));
                watch.setFavorite(watchJson.getBoolean("ifWatch"));
                watch.setVisible(watchJson.getBoolean("ifWatched"));
                if (watchJson.has("sex")) {
                    watch.setKind(watchJson.getInt("sex"));
                }
                if (watchJson.has("constellation")) {
                    watch.setIndex(watchJson.getInt("constellation"));
                }
                if (watchJson.has("age")) {
                    watch.setRank(watchJson.getInt("age"));
                }
                if (watchJson.has("chineseZodiac")) {
                    watch.setScore(watchJson.getInt("chineseZodiac"));
                }
                if (watchJson.has("career")) {
                    watch.setNote(watchJson.getString("career"));
                }
                watchers.add(watch);
            }
        }
        return watchers;
    }

    /**
     * Each entry needs "buildingId", "postId" and "url" as strings; only "topicType" goes through
     * optJsonValue.
     */
    public static List parseTopics(JSONObject json) throws JSONException {
        List topics = new ArrayList();
        JSONArray topicArray = json.getJSONArray("result");
        for (int i = 0; i < topicArray.length(); i++) {
            JSONObject topicJson = topicArray.getJSONObject(i);
            ImageWallItem topic = new ImageWallItem();
            topic.setBuildingId(topicJson.getString("buildingId"));
            topic.setPostId(topicJson.getString("postId"));
            topic.setIndex(((Integer) optJsonValue(topicJson, "topicType", Integer.class)).intValue());
            topic.setUrl(topicJson.getString("url"));
            topics.add(topic);
        }
        return topics;
    }

    /**
     * Reads the "SearchResult" array shared by all the search parsers; every key per user is
     * required, so one incomplete entry fails the whole result.
     */
    public static List parseSearchUsers(JSONObject json) throws JSONException {
        JSONArray userArray = json.getJSONArray("SearchResult");
        List users = new ArrayList();
        for (int i = 0; i < userArray.length(); i++) {
            JSONObject userJson = userArray.getJSONObject(i);
            UserInfoPojo user = new UserInfoPojo();
            user.setId(userJson.getString("id"));
            user.setUserName(userJson.getString("name"));
            user.setHead(userJson.getString("head_pircture_url"));
            users.add(user);
        }
        return users;
    }

    /**
     * Search posts fill only the id, brief (from "abstract"), building id and poster id; the other
     * PostItem fields stay at their defaults.
     */
    public static List parseSearchPosts(JSONObject json) throws JSONException {
        JSONArray postArray = json.getJSONArray("SearchResult");
        List posts = new ArrayList();
        for (int i = 0; i < postArray.length(); i++) {
            JSONObject postJson = postArray.getJSONObject(i);
            PostItem post = new PostItem();
            post.setPostId(postJson.getString("id"));
            post.setBrief(postJson.getString("abstract"));
            post.setBuildingId(postJson.getString("building_id"));
            post.setUserId(postJson.getString("poster_id"));
            posts.add(post);
        }
        return posts;
    }

    /**
     * Each result needs "id" and "name", stored as the Story key and title.
     */
    public static List parseSearchCommunities(JSONObject json) throws JSONException {
        JSONArray buildings = json.getJSONArray("SearchResult");
        List result = new ArrayList();
        for (int i = 0; i < buildings.length(); i++) {
            JSONObject buildingInfo = buildings.getJSONObject(i);
            Story location = new Story();
            location.setKey(buildingInfo.getString("id"));
            location.setTitle(buildingInfo.getString("name"));
            result.add(location);
        }
        return result;
    }

    /**
     * The place id is stored as name and "fullname" as title; "latitude" and "longitude" are read
     * with getDouble, so they must be numeric.
     */
    public static List parseSearchLocations(JSONObject json) throws JSONException {
        JSONArray places = json.getJSONArray("SearchResult");
        List result = new ArrayList();
        for (int i = 0; i < places.length(); i++) {
            JSONObject placeInfo = places.getJSONObject(i);
            Place place = new Place();
            place.setName(placeInfo.getString("id"));
            place.setTitle(placeInfo.getString("fullname"));
            placeInfo.getString("parentCode");
            placeInfo.getString("cityCode");
            place.setLatitude(placeInfo.getDouble("latitude"));
            place.setLongitude(placeInfo.getDouble("longitude"));
            result.add(place);
        }
        return result;
    }

    /**
     * Reads a building object directly, not wrapped in "result". The "posts" array is required,
     * while the other fields go through optJsonValue.
     */
    public static MapPostPoint parseBuildingDetail(JSONObject json) throws JSONException {
        MapPostPoint mapPost = new MapPostPoint();
        String communityId = (String) optJsonValue(json, "communityId", String.class);
        mapPost.setCommunityId(communityId);
        String buildingId = (String) optJsonValue(json, "buildingId", String.class);
        mapPost.setBuildingId(buildingId);
        String latitude = (String) optJsonValue(json, "latitude", String.class);
        mapPost.setLatitude(latitude);
        String longitude = (String) optJsonValue(json, "longitude", String.class);
        mapPost.setLongitude(longitude);
        String boundary = (String) optJsonValue(json, "boundary", String.class);
        mapPost.setBoundary(boundary);
        String key = (String) optJsonValue(json, "key", String.class);
        mapPost.setKey(key);
        List postKeys = new ArrayList();
        JSONArray postArray = json.getJSONArray("posts");
        for (int i = 0; i < postArray.length(); i++) {
            PostKey postKey = new PostKey();
            JSONObject postJson = postArray.getJSONObject(i);
            String postId = (String) optJsonValue(postJson, "postId", String.class);
            postKey.setPostId(postId);
            // postType is requested as a String here, while the post parsers request the same key
            // as an Integer.
            String postType = (String) optJsonValue(postJson, "postType", String.class);
            postKey.setPostType(postType);
            postKeys.add(postKey);
        }
        // The list is set even when "posts" is empty, so the map point always carries a non-null
        // key list.
        mapPost.setPostKeys(postKeys);
        return mapPost;
    }
}
