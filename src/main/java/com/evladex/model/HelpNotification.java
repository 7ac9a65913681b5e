/*
 * Help notification, default type 10, whose comment type is always 100.
 */
package com.evladex.model;

public final class HelpNotification extends CommunityNotification {
    public HelpNotification() {
        this.notificationType = 10;
    }

    @Override
    public final int getCommentType() {
        return 100;
    }
}
