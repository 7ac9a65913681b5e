/*
 * A single no-argument callback, onDone, for signalling completion to a listener.
 */
package com.evladex.gui.widgets;

/**
 * 完成图片显示的回调接口
 */
public interface OnDoneListener {
    void onDone();
}
