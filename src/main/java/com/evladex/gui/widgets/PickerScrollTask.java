/*
 * TimerTask that posts an empty message to the given Handler on each run, so the work runs on the
 * handler's thread.
 */
package com.evladex.gui.widgets;

import android.os.Handler;

import java.util.TimerTask;

final class PickerScrollTask extends TimerTask {
    private Handler handler;
    public PickerScrollTask(PickerView pickerView, Handler handler) {
        this.handler = handler;
    }

    @Override
    public final void run() {
        this.handler.sendMessage(this.handler.obtainMessage());
    }
}
