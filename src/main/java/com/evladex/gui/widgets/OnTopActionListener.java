/*
 * A single no-argument callback, onTrigger, for actions in a top area.
 */
package com.evladex.gui.widgets;

/**
 * 头部事件回调
 */
public interface OnTopActionListener {
    void onTrigger();
}
