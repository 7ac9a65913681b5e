/*
 * Gives the navigator the ids and types it needs to open a notification's target.
 */
package com.evladex.model;

public interface RoutableNotification {
    String getCommunityId();

    int getCommentType();

    String getPostId();

    int getNotificationType();
}
