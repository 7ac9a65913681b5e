/*
 * Notification for a post published to several communities, default type 1, holding a list of
 * CommunityInfo plus a topic type. It is not routable, so navigation gets no community id and
 * opens the notification channel instead.
 */
package com.evladex.model;

import java.util.ArrayList;
import java.util.List;

public final class MultiCommunityNotification extends BaseNotification {
    /**
     * Raw list whose elements must be CommunityInfo, because both getters cast every element.
     */
    private List communities;
    private int topicType;

    public MultiCommunityNotification() {
        this.notificationType = 1;
    }

    public final int getTopicType() {
        return this.topicType;
    }

    public final void setCommunities(List communities) {
        this.communities = communities;
    }

    public final void setTopicType(int topicType) {
        this.topicType = topicType;
    }

    public final List getCommunityIds() {
        List _list = null;
        // A null or empty list yields null rather than an empty list, so callers must check for
        // null. Otherwise the ids come out in list order.
        if (this.communities != null && this.communities.size() > 0) {
            _list = new ArrayList();

            for (Object community : communities) {
                _list.add(((CommunityInfo) community).getCommunityId());
            }
        }
        return _list;
    }

    public final List getCommunityNames() {
        List _list = null;
        if (this.communities != null && this.communities.size() > 0) {
            _list = new ArrayList();

            for (Object community : communities) {
                _list.add(((CommunityInfo) community).getCommunityName());
            }
        }
        return _list;
    }
}
