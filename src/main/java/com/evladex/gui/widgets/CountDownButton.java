/*
 * Adds a countdown to a button: start disables it and shows the total in a format string, stop
 * restores it. Total seconds (default 30), interval seconds (default 1) and format (default "%d")
 * come from countDownButtonAttrs. start posts a CountDownTickRunnable built with this button after
 * one interval; stop cancels any pending tick, zeroes tickCount and restores the original text and
 * enabled state.
 */
package com.evladex.gui.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.Button;

import com.evladex.R;

public class CountDownButton extends Button {
	int tickCount = 0;
	int totalSeconds;
	int intervalSeconds;

	Handler handler;
	long startTime;
	String format;

	Runnable tickRunnable;
	
	private boolean running = false;
	private CharSequence originalText;

	public CountDownButton(Context context) {
        this(context, null, 0);
    }

    public CountDownButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CountDownButton(Context context, AttributeSet attrs,
               int defStyle) {
        super(context, attrs, defStyle);

        this.tickRunnable = new CountDownTickRunnable(this);
        this.handler = new Handler();

        TypedArray attributes = context.obtainStyledAttributes(attrs,
                               R.styleable.countDownButtonAttrs);
        this.totalSeconds = attributes.getInt(0, 30);
        this.intervalSeconds = attributes.getInt(1, 1);

        // The interval is capped at the total, so total 5 with interval 10 becomes 5 and the first
        // tick comes no later than the end.
        if (this.intervalSeconds > this.totalSeconds) {
        	this.intervalSeconds = this.totalSeconds;
        }

        this.format = attributes.getString(2);
        if (this.format == null) {
        	this.format = "%d";
        }

        // The label is captured once at construction; stop always restores this value.
        this.originalText = getText();
        attributes.recycle();
    }

    public final void start() {
        // A second start while running is ignored, so startTime and the pending tick are kept.
        if (!this.running) {
        	this.running = true;
        	this.startTime = System.currentTimeMillis();
        	// Seconds are converted to milliseconds, so an interval of 1 posts after 1000 ms.
        	this.handler.postDelayed(this.tickRunnable, this.intervalSeconds * 1000);
        	setText(String.format(this.format, this.totalSeconds));
        	setEnabled(false);
        }
    }

    public final void stop() {
        this.running = false;
        this.tickCount = 0;
        this.handler.removeCallbacks(this.tickRunnable);
        setText(this.originalText);
        setEnabled(true);
    }
}
