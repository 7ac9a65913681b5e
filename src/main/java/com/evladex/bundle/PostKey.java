/*
 * Identifies a post by its id and type strings, compared by value and serializable. Both fields
 * stay mutable through setters, so changing one after a key is placed in a hash-based collection
 * changes its hash.
 */
package com.evladex.bundle;

import java.io.Serializable;

/**
 * 唯一键primary key
 *
 */
public final class PostKey implements Serializable {

    private String postId; 

    private String postType; 

    public final String getPostId() {

        return postId;
    }

    public final void setPostId(String postId) {

        this.postId = postId;
    }

    public final String getPostType() {

        return postType;
    }

    public final void setPostType(String postType) {

        this.postType = postType;
    }

    @Override
    public final boolean equals(Object obj) {

        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Checks for the exact class, then compares both fields null-safely; two keys with null id
        // and null type are equal.
        if (getClass() != obj.getClass()) {
            return false;
        }
        PostKey other = (PostKey) obj;
        if (postId == null) {
            if (other.postId != null) {
                return false;
            }
        }
        else if (!postId.equals(other.postId)) {
            return false;
        }
        if (postType == null) {
            if (other.postType != null) {
                return false;
            }
        }
        else if (!postType.equals(other.postType)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {

        // With both fields null the result is 31 * (31 * 1 + 0) + 0 = 961. The fields are folded
        // in the same order that equals checks them.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((postId == null) ? 0 : postId.hashCode());
        result = prime * result + ((postType == null) ? 0 : postType.hashCode());
        return result;
    }

    @Override
    public final String toString() {

        StringBuilder builder = new StringBuilder();
        // Labels itself "Post", not "PostKey", in the output.
        builder.append("Post [postId=").append(postId).append(", postType=").append(postType).append("]");
        return builder.toString();
    }

}
