/*
 * Pairs a community id with its name. The no-argument constructor and setters serve the nested
 * "community" parsing, and the two-argument constructor serves each "publishInCommunities" entry.
 * Serializable lets it travel inside serialized notifications.
 */
package com.evladex.model;

import java.io.Serializable;

public final class CommunityInfo implements Serializable {
    private String communityId;
    private String communityName;

    public CommunityInfo() {
    }

    public CommunityInfo(String communityId, String communityName) {
        this.communityId = communityId;
        this.communityName = communityName;
    }

    public final String getCommunityId() {
        return this.communityId;
    }

    public final void setCommunityId(String communityId) {
        this.communityId = communityId;
    }

    public final String getCommunityName() {
        return this.communityName;
    }

    public final void setCommunityName(String communityName) {
        this.communityName = communityName;
    }
}
