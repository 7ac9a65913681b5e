/*
 * Holds engagement figures for one post (likes, comments, shares and views) along with a badge, a
 * label and a rank. It is a plain holder: setters store values as given with no range checks, so
 * negative counts pass through. It declares no equals or hashCode of its own.
 */
package com.evladex.bundle;

import com.evladex.model2.EntityBase;

public final class PostStats extends EntityBase {

    private int likes; 

    private int comments; 

    private int shares; 

    private int views; 

    private String badge; 

    private String label; 

    private int rank; 

    /**
     * Links these figures to a post; nothing here checks that such a post exists.
     */
    private String postId; 

    public final int getRank() {

        return rank;
    }

    public final void setRank(int rank) {

        this.rank = rank;
    }

    public final void setBadge(String badge) {

        this.badge = badge;
    }

    public final String getBadge() {

        return badge;
    }

    public final void setLikes(int likes) {

        this.likes = likes;
    }

    public final void setLabel(String label) {

        this.label = label;
    }

    public final String getLabel() {

        return label;
    }

    public final void setComments(int comments) {

        this.comments = comments;
    }

    public final int getLikes() {

        return likes;
    }

    public final void setShares(int shares) {

        this.shares = shares;
    }

    public final int getComments() {

        return comments;
    }

    public final void setViews(int views) {

        this.views = views;
    }

    public final int getShares() {

        return shares;
    }

    public final int getViews() {

        return views;
    }

    public final void setPostId(String postId) {

        this.postId = postId;
    }

    public final String getPostId() {

        return postId;
    }

}
