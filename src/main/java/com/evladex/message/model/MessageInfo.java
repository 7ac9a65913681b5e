/*
 * Plain entity for a message: id, title, content, sender, extra text, sent time and an integer
 * status, each with a getter and a setter. Sent time and status start at 0, and the strings start
 * as null.
 */
package com.evladex.message.model;

import com.evladex.model2.EntityBase;

public final class MessageInfo extends EntityBase {
    /**
     * MessageUpdateRequest treats a sent time of 0 as none and does not write it.
     */
    private long sentTime = 0;
    private String id;
    private String content;
    private String sender;
    private String title;
    /**
     * MessageUpdateRequest stores a non-empty extra as the stored message's content.
     */
    private String extra;
    private int status = 0;

    public final int getStatus() {
        return status;
    }

    public final void setStatus(int status) {
        this.status = status;
    }

    public final void setSentTime(long sentTime) {
        this.sentTime = sentTime;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final long getSentTime() {
        return sentTime;
    }

    public final void setContent(String content) {
        this.content = content;
    }

    public final String getTitle() {
        return title;
    }

    public final void setSender(String sender) {
        this.sender = sender;
    }

    public final String getContent() {
        return content;
    }

    public final void setExtra(String extra) {
        this.extra = extra;
    }

    public final String getSender() {
        return sender;
    }

    public final void setId(String id) {
        this.id = id;
    }

    public final String getExtra() {
        return extra;
    }

    public final String getId() {
        return id;
    }
}
