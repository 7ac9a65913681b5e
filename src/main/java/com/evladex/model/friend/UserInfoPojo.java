/*
 * Carries one user's profile as mutable fields: id, head and background strings, contact details,
 * content and social counters, level and ranking values, relationship flags toward the list viewer
 * and a NotifySettings extra. Setters store values as given with no validation, and getters return
 * them unchanged. equals and hashCode rest on the string id alone, so instances act as one key per
 * user in hash sets and maps. As a Serializable class, default Java serialization also needs the
 * NotifySettings in userExtra to be serializable whenever it is set.
 */
package com.evladex.model.friend;

import android.text.TextUtils;

import com.evladex.log.DebugLogger;
import com.evladex.model2.EntityBase;
import com.evladex.post.type.NotifySettings;

import java.io.Serializable;

public final class UserInfoPojo extends EntityBase implements Serializable {

    private String id;

    private String head;

    private String background;

    private int postCount;

    private int followingCount;

    private int fansCount;

    private String userName;

    private String userIntro;

    private String userBlog;

    private int userLv;

    private String userEmail;

    private String userPhone;

    private int userSex;

    /**
     * A boxed Long, unlike the primitive counters, so it may hold null; getTime returns it
     * unchanged, and unboxing a null into a long throws NullPointerException.
     */
    private Long time;

    private int userAge;

    private int userStatus;

    private int userScore;

    private int userRank;

    private int userCredits;

    private int userVerifyState;

    private String userSignature;

    // 标明是否关注着列表中的此人
    private boolean following;

    // 标明是否是列表中此人的粉丝
    private boolean followed;

    // 是否在黑名单中
    private boolean blacklisting;

    private int privateState;

    private int userRole;

    /**
     * 社区数量
     */
    private int communityCount;
    /**
     * 好友数量
     */
    private int friendCount;

    private int shareCount;
    private int viewCount;

    private int answerCount;

    private int likeCount;

    private int replyCount;

    /**
     * Null until setUserExtra is called; getUserExtra returns this same reference, so changes made
     * through it show in this object.
     */
    private NotifySettings userExtra;

    public final int getShareCount() {
        return shareCount;
    }

    public final NotifySettings getUserExtra() {
        return userExtra;
    }

    /**
     * Getter and setter names drop the user prefix of the field: getVerifyState and setVerifyState
     * read and write userVerifyState, and the same holds for status, score, rank, credits and
     * signature.
     */
    public final int getVerifyState() {
        return userVerifyState;
    }

    public final String getSignature() {
        return userSignature;
    }

    public final int getCommunityCount() {
        return communityCount;
    }

    public final int getFriendCount() {
        return friendCount;
    }

    public final void setPrivateState(int privateState) {
        this.privateState = privateState;
    }

    public final void setUserExtra(NotifySettings userExtra) {
        this.userExtra = userExtra;
    }

    public final void setTime(Long time) {
        this.time = time;
    }

    public final void setId(String id) {
        this.id = id;
    }

    public final void setFollowing(boolean x) {
        following = x;
    }

    public final boolean isFollowing() {
        return following;
    }

    public final void setUserLv(int level) {
        userLv = level;
    }

    public final void setUserBlog(String url) {
        userBlog = url;
    }

    public final void setFollowed(boolean y) {
        followed = y;
    }

    public final boolean isBlacklisting() {
        return blacklisting;
    }

    public final int getPrivateState() {
        return privateState;
    }

    public final void setUserEmail(String email) {
        userEmail = email;
    }

    public final void setBlacklisting(boolean x) {
        blacklisting = x;
    }

    public final void setPostCount(int i) {
        postCount = i;
    }

    public final String getId() {
        return id;
    }

    public final void setFollowingCount(int cnt) {
        followingCount = cnt;
    }

    public final void setUserName(String name) {
        userName = name;
    }

    public final String getUserEmail() {
        return userEmail;
    }

    public final void setUserIntro(String name) {
        userIntro = name;
    }

    public final void setFansCount(int i) {
        fansCount = i;
    }

    public final String getUserName() {
        return userName;
    }

    public final void setUserSex(int sex) {
        userSex = sex;
    }

    public final void setHead(String h) {
        // Every call logs the new value before storing it, null included, through the shared
        // DebugLogger instance.
        DebugLogger.getInstance().debugFormat("UserInfPojo", "head: %s", h);
        head = h;
    }

    public final String getUserIntro() {
        return userIntro;
    }

    public final void setUserRole(int role) {
        userRole = role;
    }

    public final void setBackground(String bg) {
        background = bg;
    }

    public final String getHead() {
        return head;
    }

    public final void setUserAge(int age) {
        userAge = age;
    }

    public final void setUserPhone(String phone) {
        userPhone = phone;
    }

    public final String getBackground() {
        return background;
    }

    public final void setStatus(int status) {
        userStatus = status;
    }

    public final void setSignature(String sig) {
        userSignature = sig;
    }

    public final int getPostCount() {
        return postCount;
    }

    public final void setScore(int score) {
        userScore = score;
    }

    public final int getFollowingCount() {
        return followingCount;
    }

    public final void setRank(int rank) {
        userRank = rank;
    }

    public final int getFansCount() {
        return fansCount;
    }

    public final void setCredits(int credits) {
        userCredits = credits;
    }

    public final int getUserLv() {
        return userLv;
    }

    public final void setLikeCount(int count) {
        likeCount = count;
    }

    public final String getUserPhone() {
        return userPhone;
    }

    public final void setAnswerCount(int cnt) {
        answerCount = cnt;
    }

    public final int getUserSex() {
        return userSex;
    }

    public final void setViewCount(int count) {
        viewCount = count;
    }

    public final Long getTime() {
        return time;
    }

    public final void setReplyCount(int count) {
        replyCount = count;
    }

    public final int getUserRole() {
        return userRole;
    }

    public final void setShareCount(int count) {
        shareCount = count;
    }

    public final int getUserAge() {
        return userAge;
    }

    public final void setVerifyState(int state) {
        userVerifyState = state;
    }

    public final int getStatus() {
        return userStatus;
    }

    public final void setCommunityCount(int c) {
        communityCount = c;
    }

    public final int getScore() {
        return userScore;
    }

    public final void setFriendCount(int c) {
        friendCount = c;
    }

    public final int getRank() {
        return userRank;
    }

    public final int getCredits() {
        return userCredits;
    }

    public final int getLikeCount() {
        return likeCount;
    }

    public final int getAnswerCount() {
        return answerCount;
    }

    @Override
    public final boolean equals(Object o) {
        // instanceof is false for null, so equals(null) returns false.
        if (o instanceof UserInfoPojo) {
            UserInfoPojo dao = (UserInfoPojo) o;
            // Only id counts: two profiles with the same id but different names or counters are
            // equal, and two with null ids are equal too, since TextUtils.equals treats two nulls
            // as equal.
            return TextUtils.equals(dao.id, id);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Matches equals by hashing the id alone, with 0 for a null id; changing id while the
        // object is a HashSet member or HashMap key leaves it in the wrong bucket.
        return id == null ? 0 : id.hashCode();
    }

    public final int getViewCount() {
        return viewCount;
    }

    public final int getReplyCount() {
        return replyCount;
    }

    @Override
    public final String toString() {
        // headId, buildings, pwd, userRegCode and timeFormat print as fixed 0 or null, not from
        // fields; role, extras, signature and most counters are not printed, while email and phone
        // are.
        return "UserInfoPojo [id=" + id + ", headId=" + 0
                + ", head=" + head + ", background=" + background
                + ", postCount=" + postCount + ", followingCount=" + followingCount
                + ", fansCount=" + fansCount + ", buildings=" + null + ", userName=" + userName
                + ", userIntro=" + userIntro + ", userBlog=" + userBlog + ", userEmail=" + userEmail
                + ", userLv=" + userLv + ", userPhone=" + userPhone + ", pwd=" + null
                + ", userSex=" + userSex + ", userRegCode=" + null + ", time=" + time
                + ", isFollowing=" + following + ", isFollowed=" + followed
                + ", mIsBlacklisting=" + blacklisting + ", privateState=" + privateState
                + ", userAge=" + userAge + ", timeFormat=" + null + "]";
    }
}
