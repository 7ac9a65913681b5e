package com.evladex.gui;

/**
 * The three values passed to VisualStateAware.setVisualState.
 */
public enum VisualState {

    FOREGROUND, BACKGROUND, UNKNOWN
}
