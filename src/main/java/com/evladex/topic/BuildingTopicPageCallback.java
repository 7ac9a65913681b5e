package com.evladex.topic;

import com.evladex.callback.ErrorListener;

public interface BuildingTopicPageCallback extends ErrorListener{

    /**
     * partyCountFirstBefore receives the request's offset, which that request always sets to 0.
     */
    public void onGetTopicListSuccess(int pageToken, int pageSize, int totalCount, int partyCountFirstBefore);
}
