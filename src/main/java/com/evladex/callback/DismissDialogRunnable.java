/*
 * Posted when a callback's dialog should close; its constructor and run do nothing.
 */
package com.evladex.callback;

final class DismissDialogRunnable implements Runnable {
    public DismissDialogRunnable(AbstractNetRequestCallback callback) {
    }

    @Override
    public final void run() {
    }
}
