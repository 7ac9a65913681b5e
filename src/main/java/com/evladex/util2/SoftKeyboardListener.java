/*
 * On each layout pass, compares the root view's height with the visible window frame to judge
 * whether the soft keyboard is showing. It reports through SoftKeyboardCallback and keeps a
 * baseline height in the shared KeyboardHeightMonitor.
 */
package com.evladex.util2;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

final class SoftKeyboardListener implements ViewTreeObserver.OnGlobalLayoutListener {
    private SoftKeyboardCallback callback;
    private View contentView;
    private KeyboardHeightMonitor keyboardState;

    public SoftKeyboardListener(KeyboardHeightMonitor state, ViewTreeObserver treeObserver,
                                View contentView, SoftKeyboardCallback callback) {
        this.keyboardState = state;
        this.contentView = contentView;
        this.callback = callback;
    }

    @Override
    public final void onGlobalLayout() {
        Rect rect = new Rect();
        this.contentView.getWindowVisibleDisplayFrame(rect);
        View rootView = this.contentView.getRootView();
        if (rootView == null) {
            if (this.callback != null) {
                this.callback.onMeasureFailed();
            }
            return;
        }
        int height = rootView.getHeight();
        // Obscured height. For example, a root of 1920 with a visible frame from 63 to 1100 gives
        // 883.
        int i = height - (rect.bottom - rect.top);
        // When heightMeasured is set, a small obscured height (under a quarter of the root)
        // becomes the baseline, such as 63.
        if (this.keyboardState.heightMeasured && i < height / 4) {
            this.keyboardState.lastHeight = i;
        }
        KeyboardHeightMonitor softKeyboardHelper = this.keyboardState;
        // Over a third of the root counts as showing. With baseline 63 and 883 obscured, the
        // callback gets 63 and 820. Between a quarter and a third nothing is reported.
        if (i > height / 3 && this.callback != null) {
            this.callback.onSoftKeyBoardHeightMeasured(this.keyboardState.lastHeight,
                    i - this.keyboardState.lastHeight);
        }
        if (i < height / 4 && this.callback != null) {
            this.callback.onSoftKeyBoardHidden();
        }
    }
}
