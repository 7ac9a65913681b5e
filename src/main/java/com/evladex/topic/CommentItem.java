/*
 * Holds one comment on a topic. The request classes in this package read its package-private
 * fields directly when they copy it into the comment table, and the setters fill the sender,
 * mention, topic and content fields.
 */
package com.evladex.topic;

import com.evladex.model2.EntityBase;

public final class CommentItem extends EntityBase {
    public final void markAsReplied(int commentType) {
        status = 2;
    }

    public final void setAtId(String atId) {
        this.atId = atId;
    }

    public final void setAtName(String atName) {
        this.atName = atName;
    }

    public final void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public final void setSenderUid(String id) {
        senderUid = id;
    }

    public final void setSenderName(String name) {
        senderName = name;
    }

    public final void setSenderProfileUri(String uri) {
        senderProfileUri = uri;
    }

    public final void setContent(String content) {
        this.content = content;
    }

    String topicId;

    String commentId;

    String senderUid;

    String senderName;

    String senderProfileUri;

    String content;

    String atName;

    String atId;

    String pictureUri;

    /**
     * Copied into the comment_time column of the cached comment row.
     */
    long time;

    int status;
}
