package com.evladex.util2;

import android.content.Context;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Watches a view's layouts to tell when the soft keyboard shows or hides and how tall it is; the
 * measuring is done by SoftKeyboardListener.
 */
public final class KeyboardHeightMonitor {
    /**
     * True once attached; from then on, the uncovered remainder seen while the keyboard is hidden
     * is kept in lastHeight as the baseline.
     */
    boolean heightMeasured = false;
    int lastHeight = 0;

    public KeyboardHeightMonitor(Context context) {
    }

    public final void attach(View contentView, SoftKeyboardCallback callback) {
        ViewTreeObserver treeObserver = contentView.getViewTreeObserver();
        treeObserver.addOnGlobalLayoutListener(new SoftKeyboardListener(this, treeObserver, contentView, callback));
        this.heightMeasured = true;
    }
}
