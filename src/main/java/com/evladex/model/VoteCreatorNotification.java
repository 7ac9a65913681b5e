/*
 * Vote notification with default type 13 and a creator flag. Its comment type is fixed at 300, and
 * type 13 opens the vote comments page.
 */
package com.evladex.model;

public final class VoteCreatorNotification extends CommunityNotification {
    private boolean voteCreator;

    public VoteCreatorNotification() {
        this.notificationType = 13;
    }

    public final void setVoteCreator(boolean voteCreator) {
        this.voteCreator = voteCreator;
    }

    public final boolean isVoteCreator() {
        return this.voteCreator;
    }

    @Override
    public final int getCommentType() {
        return 300;
    }
}
