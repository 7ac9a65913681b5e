/*
 * Hears the soft keyboard being measured, being hidden, or failing to be measured.
 */
package com.evladex.util2;

public interface SoftKeyboardCallback {
    void onMeasureFailed();

    void onSoftKeyBoardHeightMeasured(int i, int i2);

    void onSoftKeyBoardHidden();
}
