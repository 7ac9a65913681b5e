package com.evladex.gui.widgets;

/**
 * One countdown step of a CountDownButton: shows the seconds left through its format and posts the
 * next step, or stops the button once no time is left.
 */
final class CountDownTickRunnable implements Runnable {
    private CountDownButton button;

    CountDownTickRunnable(CountDownButton button) {
        this.button = button;
    }

    @Override
    public final void run() {
        button.tickCount++;
        int remaining = button.totalSeconds - button.tickCount * button.intervalSeconds;
        if (remaining <= 0) {
            button.stop();
            return;
        }
        button.setText(String.format(button.format, remaining));
        // Timed from startTime, so handler delays do not add up over the countdown.
        long delay = button.startTime + (button.tickCount + 1) * button.intervalSeconds * 1000L
                - System.currentTimeMillis();
        button.handler.postDelayed(this, Math.max(delay, 0));
    }
}
