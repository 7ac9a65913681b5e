/*
 * A single no-argument callback, onTrigger, called when something is triggered.
 */
package com.evladex.gui.widgets;

/**
 * 触发回调接口
 */
public interface OnTriggerListener{
    void onTrigger();
}
