/*
 * Follow notification with default type 3 and a people count. It is not routable, so the navigator
 * opens the current user's contacts list for it.
 */
package com.evladex.model;

public final class FollowNotification extends BaseNotification {
    private int peopleCount;

    public FollowNotification() {
        this.notificationType = 3;
    }

    public final int getPeopleCount() {
        return this.peopleCount;
    }

    public final void setPeopleCount(int peopleCount) {
        this.peopleCount = peopleCount;
    }
}
