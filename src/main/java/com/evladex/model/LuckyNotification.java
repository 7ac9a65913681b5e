/*
 * Lucky notification with default type 5, carrying a people count, a lucky type and a topic type.
 * The topic type serves as the comment type. navigateToTarget maps 100 through 500 onto a comments
 * page and returns false for any other value.
 */
package com.evladex.model;

public final class LuckyNotification extends CommunityNotification {
    private int peopleCount;
    private int topicType;
    private int luckyType;

    public LuckyNotification() {
        this.notificationType = 5;
    }

    public final int getPeopleCount() {
        return this.peopleCount;
    }

    public final void setPeopleCount(int peopleCount) {
        this.peopleCount = peopleCount;
    }

    @Override
    public final int getCommentType() {
        return this.topicType;
    }

    public final void setLuckyType(int luckyType) {
        this.luckyType = luckyType;
    }

    public final void setTopicType(int topicType) {
        this.topicType = topicType;
    }

    public final int getLuckyType() {
        return this.luckyType;
    }
}
