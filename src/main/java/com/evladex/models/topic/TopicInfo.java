/*
 * Holds a topic's display data as plain fields. Every field is null until set, except imageUrls,
 * which starts as an empty list. isFooterVisible is derived from countText and has no field of its
 * own.
 */
package com.evladex.models.topic;

import com.evladex.model2.EntityBase;

import java.util.ArrayList;

/**
 * The topic a group chat belongs to, shown in the chat's collapsible header. The footer with the
 * count text is shown only when there is count text.
 */
public final class TopicInfo extends EntityBase {
    private String buildingId;
    private String name;
    private String avatarUrl;
    private String largeAvatarUrl;
    private String subtitle;
    private String countText;
    private String content;
    /**
     * There is no setter; callers fill the list that getImageUrls returns.
     */
    private ArrayList imageUrls = new ArrayList();

    public final String getBuildingId() {
        return buildingId;
    }

    public final void setBuildingId(String buildingId) {
        this.buildingId = buildingId;
    }

    public final String getName() {
        return name;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final String getAvatarUrl() {
        return avatarUrl;
    }

    public final void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public final String getLargeAvatarUrl() {
        return largeAvatarUrl;
    }

    public final void setLargeAvatarUrl(String largeAvatarUrl) {
        this.largeAvatarUrl = largeAvatarUrl;
    }

    public final String getSubtitle() {
        return subtitle;
    }

    public final void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public final boolean isFooterVisible() {
        // A null or empty countText hides the footer; any text of one or more characters shows it.
        return countText != null && countText.length() > 0;
    }

    public final String getCountText() {
        return countText;
    }

    public final void setCountText(String countText) {
        this.countText = countText;
    }

    public final String getContent() {
        return content;
    }

    public final void setContent(String content) {
        this.content = content;
    }

    /**
     * Returns the live list, so changes made by the caller change this object.
     */
    public final ArrayList getImageUrls() {
        return imageUrls;
    }
}
