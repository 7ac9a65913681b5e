/*
 * Adapts a CommunityInfo banner to the notification type it extends and the interface it
 * implements.
 */
package com.evladex.model;

public final class BannerItem extends BaseNotification implements RoutableNotification {

    private CommunityInfo banner;

    public BannerItem() {
        super();
        // Runs after the parent constructor, so this value replaces whatever the parent set.
        notificationType = 6;
    }

    public final CommunityInfo getBanner() {
        return banner;
    }

    public final void setBanner(CommunityInfo banner) {
        this.banner = banner;
    }

    @Override
    public final int getCommentType() {
        return 500;
    }

    @Override
    public final String getCommunityId() {
        // Returns null while no banner is set, and otherwise the banner's community id.
        return null == banner ? null : banner.getCommunityId();
    }

}
