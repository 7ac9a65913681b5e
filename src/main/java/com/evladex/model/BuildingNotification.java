/*
 * Community notification with default type 11. Its comment type is the topic type, and
 * navigateToTarget handles that only for 100 and 200.
 */
package com.evladex.model;

public final class BuildingNotification extends CommunityNotification {
    private int topicType;

    public BuildingNotification() {
        this.notificationType = 11;
    }

    public final void setTopicType(int topicType) {
        this.topicType = topicType;
    }

    @Override
    public final int getCommentType() {
        return this.topicType;
    }
}
