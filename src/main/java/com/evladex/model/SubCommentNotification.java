/*
 * A CommentNotification whose default type is 15 instead of 7; navigation treats both types alike.
 */
package com.evladex.model;

public final class SubCommentNotification extends CommentNotification {
    public SubCommentNotification() {
        this.notificationType = 15;
    }
}
