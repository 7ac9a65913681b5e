package com.evladex.gui;

/**
 * Implemented by views that report whether scrolling is enabled.
 */
public interface Scrollable {
    boolean isScrollEnabled();
}
