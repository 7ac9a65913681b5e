/*
 * Moves a PickerView's scroll offset toward zero by 2 on each message. Once the offset is within 2
 * of zero it snaps to zero, stops the scroll task and calls performSelect.
 */
package com.evladex.gui.widgets;

import android.os.Handler;
import android.os.Message;

final class PickerScrollHandler extends Handler {
    private PickerView picker;
    PickerScrollHandler(PickerView pickerView) {
        this.picker = pickerView;
    }

    @Override
    public final void handleMessage(Message message) {
        if (Math.abs(this.picker.scrollOffset) < 2.0f) {
            this.picker.scrollOffset = 0.0f;
            if (this.picker.scrollTask != null) {
                this.picker.scrollTask.cancel();
                this.picker.scrollTask = null;
                this.picker.performSelect();
            }
        } else {
            // Subtracts the offset's sign times 2; e.g. 7 becomes 5, then 3, then 1, and the next
            // message snaps it to 0.
            this.picker.scrollOffset = this.picker.scrollOffset - (this.picker.scrollOffset / Math.abs(this.picker.scrollOffset)) * 2.0f;
        }
        this.picker.invalidate();
    }
}
