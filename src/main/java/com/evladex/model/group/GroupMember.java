package com.evladex.model.group;

import com.evladex.model2.EntityBase;

/**
 * One member of a group chat as listed by the server. The first member of a list is the group's
 * owner.
 */
public final class GroupMember extends EntityBase {
    private String userId;
    private String name;
    private String headUrl;

    public final String getUserId() {
        return userId;
    }

    public final void setUserId(String userId) {
        this.userId = userId;
    }

    public final String getName() {
        return name;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final String getHeadUrl() {
        return headUrl;
    }

    public final void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }
}
