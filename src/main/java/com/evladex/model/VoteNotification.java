/*
 * Vote notification with default type 9 and a people count. Its comment type is fixed at 300,
 * which the comment-driven routes map to vote comments.
 */
package com.evladex.model;

public final class VoteNotification extends CommunityNotification {
    private int peopleCount;

    public VoteNotification() {
        this.notificationType = 9;
    }

    public final int getPeopleCount() {
        return this.peopleCount;
    }

    public final void setPeopleCount(int peopleCount) {
        this.peopleCount = peopleCount;
    }

    @Override
    public final int getCommentType() {
        return 300;
    }
}
