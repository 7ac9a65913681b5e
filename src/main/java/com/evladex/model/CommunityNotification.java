/*
 * Base for notifications tied to one community, adding its id and a title. It meets
 * RoutableNotification through the inherited getPostId and getNotificationType and leaves
 * getCommentType to each subclass.
 */
package com.evladex.model;

public abstract class CommunityNotification extends BaseNotification implements RoutableNotification {
    private String communityId;
    private String title;

    @Override
    public final String getCommunityId() {
        return this.communityId;
    }

    public final void setCommunityId(String communityId) {
        this.communityId = communityId;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final String getTitle() {
        return this.title;
    }
}
