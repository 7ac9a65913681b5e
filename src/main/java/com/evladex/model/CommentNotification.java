/*
 * Comment notification with default type 7 that also keeps a people count and reports its topic
 * type as the comment type. SubCommentNotification extends it and reuses both fields.
 */
package com.evladex.model;

public class CommentNotification extends CommunityNotification {
    private int peopleCount;
    private int topicType;

    public CommentNotification() {
        this.notificationType = 7;
    }

    public final int getPeopleCount() {
        return this.peopleCount;
    }

    public final void setTopicType(int topicType) {
        this.topicType = topicType;
    }

    /**
     * For types 7 and 15, navigation picks the page from this value, accepting 100, 200, 300, 400
     * or 500.
     */
    @Override
    public final int getCommentType() {
        return this.topicType;
    }

    public final void setPeopleCount(int peopleCount) {
        this.peopleCount = peopleCount;
    }
}
