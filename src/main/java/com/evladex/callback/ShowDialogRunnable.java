/*
 * Posted to show a callback's dialog; constructor and run do nothing.
 */
package com.evladex.callback;

final class ShowDialogRunnable implements Runnable {
    public ShowDialogRunnable(AbstractNetRequestCallback callback, String message) {
    }

    @Override
    public final void run() {
    }
}
