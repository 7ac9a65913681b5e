package com.evladex.gui.widgets;

/**
 * Told when the bar page that is already selected is tapped again.
 */
public interface BarPageListener {
    void onPageClicked(int position);
}
