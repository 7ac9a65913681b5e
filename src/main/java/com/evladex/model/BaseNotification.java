/*
 * Carries the fields every notification shares: sender id, name and profile URI, post and
 * notification ids, creation time, a neighbor flag and a numeric type. It is Serializable, so a
 * whole notification can travel in a Bundle, and the navigator reads it back under
 * "bundle_notification".
 */
package com.evladex.model;

import java.io.Serializable;

public class BaseNotification implements Serializable {
    private String userId;
    private String postId;
    private String userName;
    private String userProfileUri;
    /**
     * Protected so each subclass constructor can set its default type. setNotificationType lets
     * the parser replace that default with the JSON value, and the navigator switches on whichever
     * value results.
     */
    protected int notificationType;
    /**
     * After a notification has been opened from a bundle, the navigator passes this id to the
     * messages manager to update the notification's status.
     */
    private String notificationId;
    private long creationDate;
    private boolean neighbor;

    public final void setCreationDate(long creationDate) {
        this.creationDate = creationDate;
    }

    public final void setUserId(String userId) {
        this.userId = userId;
    }

    public final void setUserName(String userName) {
        this.userName = userName;
    }

    public final void setNeighbor(boolean neighbor) {
        this.neighbor = neighbor;
    }

    public final void setUserProfileUri(String userProfileUri) {
        this.userProfileUri = userProfileUri;
    }

    public final int getNotificationType() {
        return this.notificationType;
    }

    public final void setNotificationType(int notificationType) {
        this.notificationType = notificationType;
    }

    public final void setPostId(String postId) {
        this.postId = postId;
    }

    public final String getUserId() {
        return this.userId;
    }

    public final void setNotificationId(String notificationId) {
        this.notificationId = notificationId;
    }

    public final String getUserName() {
        return this.userName;
    }

    public final String getUserProfileUri() {
        return this.userProfileUri;
    }

    public final long getCreationDate() {
        return this.creationDate;
    }

    public final String getPostId() {
        return this.postId;
    }

    public final String getNotificationId() {
        return this.notificationId;
    }

    public final boolean isNeighbor() {
        return this.neighbor;
    }
}
