/*
 * Shows the send state of one message as either a progress spinner or a failure icon, stacked in a
 * frame. showSending and showFailed each make the whole view visible and swap which of the two
 * children shows. The failure icon forwards taps to a PageClickListener through
 * RetryClickListener. No method here hides the view again.
 */
package com.evladex.gui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.evladex.R;
import com.evladex.adapters.PageClickListener;

public class SendingMessageStateView extends FrameLayout {
    ImageView failIcon;
    ProgressBar progressBar;

    public SendingMessageStateView(Context context) {
        this(context, null);
    }

    public SendingMessageStateView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SendingMessageStateView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        View rootView = LayoutInflater.from(context).inflate(R.layout.send_message_state_view, null);
        progressBar = (ProgressBar)rootView.findViewById(R.id.sending_progress_bar);
        failIcon = (ImageView)rootView.findViewById(R.id.fail_icon);
        addView(rootView);
    }

    public final void showFailed() {
        setVisibility(View.VISIBLE);
        failIcon.setVisibility(View.VISIBLE);
        // INVISIBLE rather than GONE keeps the hidden child's space, so switching states does not
        // change the frame's size.
        progressBar.setVisibility(View.INVISIBLE);
    }

    public final void setRetryListener(PageClickListener listener) {
        // Each call replaces the icon's previous click listener with a new RetryClickListener for
        // this view.
        failIcon.setOnClickListener(new RetryClickListener(this, listener));
    }

    public final void showSending() {
        setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        failIcon.setVisibility(View.INVISIBLE);
    }
}
