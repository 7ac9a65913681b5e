/*
 * Community notification whose comment type is its topic type. It sets no default type, so the
 * type stays 0 until parsed.
 */
package com.evladex.model;

public final class TopicNotification extends CommunityNotification {
    private int topicType;

    public final void setTopicType(int topicType) {
        this.topicType = topicType;
    }

    @Override
    public final int getCommentType() {
        return this.topicType;
    }
}
