/*
 * Map events that MapActionHandler handles: hexagon movement, building selection and head-balloon
 * taps.
 */
package com.evladex.buildinglight;

import com.evladex.entity.item.Story;

public interface MapActionListener {
    void onHexagonPositionChanged(int px, int py);

    void showBuildingDetail(Story story, String postInfo, int level);

    void onHeadBalloonClicked(String communityId, String postInfo);
}
