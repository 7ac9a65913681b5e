package com.evladex.gui;

import android.view.Gravity;

import com.evladex.util2.SoftKeyboardCallback;

/**
 * Keeps the panel height equal to the measured keyboard height, so the panel takes the keyboard's
 * place.
 */
final class KeyboardHeightListener implements SoftKeyboardCallback {

    private KeyBoardBarManager keyBoardBarManager;

    KeyboardHeightListener(KeyBoardBarManager manager) {
        keyBoardBarManager = manager;
    }

    @Override
    public final void onSoftKeyBoardHeightMeasured(int screenHeight, int measuredKeyboardHeight) {
        System.out.println("===measuredKeyBoardHeight = " + measuredKeyboardHeight);

        // A reading equal to the default or to the stored height changes nothing, so the layout is
        // left alone.
        if (measuredKeyboardHeight == keyBoardBarManager.defaultPanelHeight || keyBoardBarManager.keyboardHeight == measuredKeyboardHeight) {
            return;
        }

        keyBoardBarManager.keyboardHeight = measuredKeyboardHeight;

        // A zero reading falls back to the default; for example, a default of 250 and a reading of
        // 0 store 250.
        if (keyBoardBarManager.keyboardHeight == 0) {
            keyBoardBarManager.keyboardHeight = keyBoardBarManager.defaultPanelHeight;
        }

        if (keyBoardBarManager.panel != null) {
            android.widget.LinearLayout.LayoutParams layoutParams = (android.widget.LinearLayout.LayoutParams) keyBoardBarManager.panel.getLayoutParams();

            if (layoutParams != null) {
                layoutParams.height = keyBoardBarManager.keyboardHeight;
            } else {
                // If the panel has no params yet, it gets full width and is anchored to the
                // bottom.
                layoutParams = new android.widget.LinearLayout.LayoutParams(android.widget.LinearLayout.LayoutParams.MATCH_PARENT, keyBoardBarManager.keyboardHeight);
                layoutParams.gravity = Gravity.BOTTOM;
            }
            keyBoardBarManager.panel.setLayoutParams(layoutParams);
        }
    }

    @Override
    public final void onSoftKeyBoardHidden() {
        // The keyboard is gone, so the delayed show is cancelled and run now. It only acts if a
        // toggle left pendingShow set.
        keyBoardBarManager.handler.removeCallbacks(keyBoardBarManager.showPanelRunnable);
        keyBoardBarManager.showPanelRunnable.run();
    }

    @Override
    public final void onMeasureFailed() {

    }
}
