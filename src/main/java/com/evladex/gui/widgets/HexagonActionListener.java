package com.evladex.gui.widgets;

/**
 * Actions of the hexagon menu around a selected building, installed by
 * HexagonViews.setActionListener. The center button enters the building, the retry text under a
 * building open only to locals asks to sign in and enter, the top segment explains a feature not
 * opened yet, and the side segments open the building's pages.
 */
public interface HexagonActionListener {
    void onCenterClick();

    void onCenterLongClick();

    void onLeftClick();

    void onLeftTopClick();

    void onMenuClick();

    void onRightClick();
}
