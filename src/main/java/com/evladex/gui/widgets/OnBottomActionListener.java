/*
 * Receives bottom-button clicks; isPositive tells the positive button from the negative.
 */
package com.evladex.gui.widgets;

import android.view.View;

/**
 * 底部按钮触发事件
 */
public interface OnBottomActionListener {
    void onAction(View v,boolean isPositive);
}
