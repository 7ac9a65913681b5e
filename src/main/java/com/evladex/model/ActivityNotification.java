/*
 * Holds a community notification whose default type is 12. It adds an activity session type, a
 * creator flag and a comment type, which the parser fills from the JSON "topicType" key.
 */
package com.evladex.model;

public final class ActivityNotification extends CommunityNotification {
    private int activitySessionType;
    private boolean activityCreator;
    private int commentType;

    public ActivityNotification() {
        this.notificationType = 12;
    }

    public final int getActivitySessionType() {
        return this.activitySessionType;
    }

    public final void setActivitySessionType(int activitySessionType) {
        this.activitySessionType = activitySessionType;
    }

    public final void setActivityCreator(boolean activityCreator) {
        this.activityCreator = activityCreator;
    }

    /**
     * The value is returned as stored. Under type 12, however, navigateToTarget opens the party
     * comments page whatever this value is.
     */
    @Override
    public final int getCommentType() {
        return this.commentType;
    }

    public final void setCommentType(int commentType) {
        this.commentType = commentType;
    }

    public final boolean isActivityCreator() {
        return this.activityCreator;
    }
}
