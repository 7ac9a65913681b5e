package com.evladex.buildinglight;

/**
 * Use to deliver post id data.
 */
public interface PostIdsListener {
    void onPostIdsUpdated(String[] postIds);
}
