package com.evladex.gui;

/**
 * Receives one of the three VisualState values.
 */
public interface VisualStateAware {
    void setVisualState(VisualState state);
}
