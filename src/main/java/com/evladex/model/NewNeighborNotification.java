/*
 * New-neighbor notification, default type 2. It is routable with a fixed comment type of 500 and
 * takes its community from a nested CommunityInfo.
 */
package com.evladex.model;

public final class NewNeighborNotification extends BaseNotification implements RoutableNotification {
    private CommunityInfo community;

    public NewNeighborNotification() {
        this.notificationType = 2;
    }

    public final CommunityInfo getCommunity() {
        return this.community;
    }

    public final void setCommunity(CommunityInfo community) {
        this.community = community;
    }

    @Override
    public final int getCommentType() {
        return 500;
    }

    @Override
    public final String getCommunityId() {
        // Returns null when no community was set, and navigation then puts a null building_id into
        // its bundle.
        if (this.community != null) {
            return this.community.getCommunityId();
        }
        return null;
    }
}
