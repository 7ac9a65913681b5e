/*
 * Holds one friend entry as plain mutable fields on top of EntityBase: a numeric uid, name, screen
 * name, remark, follow state, friend source and group. Each is read and written through its own
 * getter and setter with no checks, and toString builds a short text from a subset of the fields.
 */
package com.evladex.model.friend;

import com.evladex.model2.EntityBase;

public final class FriendInfo extends EntityBase {

    private long uid;
    private String name;
    private String screenName;
    private String remark;
    private int followState;
    private int friendSource;
    private String group;

    public final String getName() {
        return name;
    }

    public final void setFriendSource(int source) {
        friendSource = source;
    }

    public final void setUid(long id) {
        uid = id;
    }

    public final void setName(String nickname) {
        name = nickname;
    }

    public final String getScreenName() {
        return screenName;
    }

    public final void setFollowState(int state) {
        followState = state;
    }

    public final void setScreenName(String name) {
        screenName = name;
    }

    public final long getUid() {
        return uid;
    }

    public final void setRemark(String value) {
        remark = value;
    }

    public final int getFriendSource() {
        return friendSource;
    }

    public final void setGroup(String g) {
        group = g;
    }

    public final String getRemark() {
        return remark;
    }

    public final int getFollowState() {
        return followState;
    }

    public final String getGroup() {
        return group;
    }

    @Override
    public final String toString() {
        // Remark, follow state and group are left out, so entries differing only in those print
        // the same; a null name or screen name prints as the text null through
        // StringBuilder.append.
        final StringBuilder builder = new StringBuilder();
        builder.append("[uid]: ").append(uid);
        builder.append(", [name]: ").append(name);
        builder.append(", [screen_name]: ").append(screenName);
        builder.append(", [friend_source]: ").append(friendSource);

        return builder.toString();
    }
}
