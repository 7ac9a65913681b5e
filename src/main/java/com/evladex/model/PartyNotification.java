/*
 * Party notification with default type 8 and a people count. Its comment type is fixed at 200,
 * which the comment-driven routes map to party comments.
 */
package com.evladex.model;

public final class PartyNotification extends CommunityNotification {
    private int peopleCount;

    public PartyNotification() {
        this.notificationType = 8;
    }

    public final int getPeopleCount() {
        return this.peopleCount;
    }

    public final void setPeopleCount(int peopleCount) {
        this.peopleCount = peopleCount;
    }

    @Override
    public final int getCommentType() {
        return 200;
    }
}
