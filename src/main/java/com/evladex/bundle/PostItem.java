/*
 * Carries one post as shown in lists: author, building, text, media urls, timing, counters, flags
 * and topic data, each set and read through its own accessor. Identity rests on postId alone:
 * equals and hashCode use nothing else, so two items with the same non-empty id match whatever
 * their other fields hold, and across subclasses such as DefaultPostItem. A null or empty id is
 * logged as an error in both methods; equals then answers false and hashCode falls back to the
 * superclass hash. The class stays open for extension while every accessor is final.
 */
package com.evladex.bundle;

import android.text.TextUtils;

import com.evladex.log.DebugLogger;
import com.evladex.model2.EntityBase;

import java.util.ArrayList;
import java.util.List;

public class PostItem extends EntityBase {

    private boolean isInTopic; 

    private String postId; 

    private String userId; 

    /**
     * Set only through setTopicType, which takes a fallback value.
     */
    private int topicType; 

    private String userName; 

    private boolean favorite; 

    private String userHead; 

    private String brief; 

    private int rating; 

    private String buildingId; 

    private String buildingName; 
 
    /**
     * Raw list kept by reference: setPictures stores the caller's list and getPictures hands back
     * that same object, so edits on either side show up here.
     */
    private ArrayList pictures; 

    private String content; 

    private int count; 

    private boolean hot; 

    private String tag; 

    private String mediaUrl; 

    private boolean essence; 

    private int typeCode; 

    private String extra; 

    private String thumbUrl; 

    private String imageUrl; 
    private long startTime; 
    private long endTime; 

    private int width; 

    private int height; 

    private int radius; 

    private int order; 

    private long timestamp; 

    private int status; 

    private boolean pinned; 

    private boolean locked; 

    private int level; 

    private String subject; 

    private List tags; 

    private String category; 

    private String source; 
    private int index = 0; 

    private String address; 

    private int upCount; 

    private int downCount; 

    private String summary; 

    private String topicTitle; 

    private int rank; 

    private boolean movedIn = true;// true:迁入,false:迁出

    private String collectiveMode; 

    private String voteContent; 

    public final int getRating() {

        return rating;
    }

    public final String getImageUrl() {

        return imageUrl;
    }

    public final String getThumbUrl() {

        return thumbUrl;
    }

    public final long getStartTime() {

        return startTime;
    }

    public final long getEndTime() {

        return endTime;
    }

    public final int getWidth() {

        return width;
    }

    public final int getHeight() {

        return height;
    }

    public final int getRadius() {

        return radius;
    }

    public final boolean getPinned() {

        return pinned;
    }

    public final boolean getLocked() {

        return locked;
    }

    public final int getLevel() {

        return level;
    }

    public final int getStatus() {

        return status;
    }

    public final boolean isHot() {

        return hot;
    }

    public final String getTag() {

        return tag;
    }

    public final String getMediaUrl() {

        return mediaUrl;
    }

    public final boolean isEssence() {

        return essence;
    }

    public final int getTypeCode() {

        return typeCode;
    }

    public final String getExtra() {

        return extra;
    }

    public final List getTags() {

        return tags;
    }

    public final void setOrder(int order) {

        this.order = order;
    }

    /**
     * For example setTopicType(0, 3) stores 3 while setTopicType(2, 3) stores 2. A negative first
     * value is kept as given, since only 0 triggers the fallback.
     */
    public final void setTopicType(int topicType, int type) {

        // a topic type of 0 falls back to the second value
        if (topicType == 0) {
            this.topicType = type;
        }
        else {
            this.topicType = topicType;
        }
    }

    public final void setTimestamp(long timestamp) {

        this.timestamp = timestamp;
    }

    public final void setSubject(String subject) {

        this.subject = subject;
    }

    public final void setPictures(ArrayList pictures) {

        this.pictures = pictures;
    }

    /**
     * Kept by reference, like pictures; getTags returns the same list object.
     */
    public final void setTags(List tags) {

        this.tags = tags;
    }

    public final void setInTopic(boolean isInTopic) {

        this.isInTopic = isInTopic;
    }

    public final String getSubject() {

        return subject;
    }

    public final void setRank(int rank) {

        this.rank = rank;
    }

    public final void setStartTime(long startTime) {

        this.startTime = startTime;
    }

    public final void setCategory(String category) {

        this.category = category;
    }

    public final void setFavorite(boolean isFavorite) {

        this.favorite = isFavorite;
    }

    public final String getCategory() {

        return category;
    }

    public final void setCount(int count) {

        this.count = count;
    }

    public final void setEndTime(long endTime) {

        this.endTime = endTime;
    }

    public final void setSource(String source) {

        this.source = source;
    }

    /**
     * Logs every call at debug level before assigning, even when the value does not change.
     */
    public final void setMovedIn(boolean isMovedIn) {

        DebugLogger.getInstance().debugFormat("PostItem", "movedIn: %b", Boolean.valueOf(isMovedIn));
        this.movedIn = isMovedIn;
    }

    public final String getSource() {

        return source;
    }

    public final void setUpCount(int upCount) {

        this.upCount = upCount;
    }

    public final void setAddress(String address) {

        this.address = address;
    }

    public final void setPinned(boolean pinned) {

        this.pinned = pinned;
    }

    public final int getOrder() {

        return order;
    }

    public final void setDownCount(int downCount) {

        this.downCount = downCount;
    }

    public final void setSummary(String summary) {

        this.summary = summary;
    }

    public final void setLocked(boolean locked) {

        this.locked = locked;
    }

    /**
     * Accepts any PostItem, subclasses included, and compares postId text only. When this item's
     * id is null or empty it logs and returns false, even when o is this same object. If this id
     * is non-empty and the other's is null, TextUtils.equals returns false.
     */
    @Override
    public boolean equals(Object o) {

        if (o instanceof PostItem) {
            if (!TextUtils.isEmpty(postId)) {
                return TextUtils.equals(postId, ((PostItem) o).postId);
            }
            DebugLogger.getInstance().error("PostItem", "equals, id is empty!!!");
        }
        return false;
    }

    public final String getAddress() {

        return address;
    }

    public final void setRating(int rating) {

        this.rating = rating;
    }

    public final void setTopicTitle(String topicTitle) {

        this.topicTitle = topicTitle;
    }

    public final void setHot(boolean hot) {

        this.hot = hot;
    }

    public final int getRank() {

        return rank;
    }

    public final void setWidth(int width) {

        this.width = width;
    }

    public final void setPostId(String postId) {

        this.postId = postId;
    }

    public final void setEssence(boolean essence) {

        this.essence = essence;
    }

    public final String getSummary() {

        return summary;
    }

    public final void setHeight(int height) {

        this.height = height;
    }

    public final void setUserId(String userId) {

        this.userId = userId;
    }

    /**
     * Hashes postId's text in every case where equals can return true, so equal items share a
     * hash. An item without an id takes the superclass hash instead; equals never reports such
     * items equal, so this cannot break the equals and hashCode rule.
     */
    @Override
    public int hashCode() {

        int id;
        if (!TextUtils.isEmpty(postId)) {
            id = postId.hashCode();
        }
        else {
            DebugLogger.getInstance().error("PostItem", "hashCode, id is empty!!!");
            id = super.hashCode();
        }
        return id;
    }

    public final String getTopicTitle() {

        return topicTitle;
    }

    public final void setRadius(int radius) {

        this.radius = radius;
    }

    public final void setUserName(String userName) {

        this.userName = userName;
    }

    public final int getCount() {

        return count;
    }

    public final void setLevel(int level) {

        this.level = level;
    }

    public final void setUserHead(String userHead) {

        this.userHead = userHead;
    }

    public final void setStatus(int status) {

        this.status = status;
    }

    public final void setBrief(String brief) {

        this.brief = brief;
    }

    public final boolean isInTopic() {

        return isInTopic;
    }

    public final String getPostId() {

        return postId;
    }

    public final void setTypeCode(int typeCode) {

        this.typeCode = typeCode;
    }

    public final void setBuildingId(String buildingId) {

        this.buildingId = buildingId;
    }

    public final long getTimestamp() {

        return timestamp;
    }

    public final void setBuildingName(String buildingName) {

        this.buildingName = buildingName;
    }

    public final String getUserId() {

        return userId;
    }

    public final void setContent(String content) {

        this.content = content;
    }

    public final int getTopicType() {

        return topicType;
    }

    public final void setImageUrl(String imageUrl) {

        this.imageUrl = imageUrl;
    }

    public final String getUserName() {

        return userName;
    }

    public final void setThumbUrl(String thumbUrl) {

        this.thumbUrl = thumbUrl;
    }

    public final void setTag(String tag) {

        this.tag = tag;
    }

    public final boolean isFavorite() {

        return favorite;
    }

    public final String getUserHead() {

        return userHead;
    }

    public final void setMediaUrl(String mediaUrl) {

        this.mediaUrl = mediaUrl;
    }

    public final String getBrief() {

        return brief;
    }

    public final void setExtra(String extra) {

        this.extra = extra;
    }

    public final String getBuildingId() {

        return buildingId;
    }

    /**
     * Covers only some fields. The time, score, userNum and isHotTopic parts are fixed text,
     * printed as null, 0, null and false whatever the item holds. The labels id, isFavorite and
     * mBuildingName stand for postId, favorite and buildingName.
     */
    @Override
    public String toString() {

        return "PostItem [isInTopic=" + isInTopic + ", id=" + postId + ", time=" + (String) null + ", userId=" + userId + ", topicType=" + topicType
                + ", userName=" + userName + ", isFavorite=" + favorite + ", userHead=" + userHead + ", brief=" + brief + ", score=0"
                + ", buildingId=" + buildingId + ", mBuildingName=" + buildingName + ", pictures=" + pictures + ", content=" + content + ", userNum="
                + (String) null + ", isHotTopic=false, mIsMovedIn=" + movedIn + "]";
    }

    public final String getBuildingName() {

        return buildingName;
    }

    public final ArrayList getPictures() {

        return pictures;
    }

    public final String getContent() {

        return content;
    }

    public final boolean isMovedIn() {

        return movedIn;
    }

    public final int getUpCount() {

        return upCount;
    }

    public final int getDownCount() {

        return downCount;
    }

    public final void setCollectiveMode(String collectiveMode) {

        this.collectiveMode = collectiveMode;
    }

    public final String getCollectiveMode() {

        return collectiveMode;
    }

    public final void setVoteContent(String voteContent) {

        this.voteContent = voteContent;
    }

    public final String getVoteContent() {

        return voteContent;
    }

}
