package com.evladex.gui.widgets;

/**
 * Told when another bar page is tapped; 0 home, 1 discovery, 2 map, 3 messages, 4 profile.
 */
public interface BarVisualListener {
    void onTabSelected(int tabIndex);
}
