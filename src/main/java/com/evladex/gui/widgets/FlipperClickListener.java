package com.evladex.gui.widgets;

import android.view.View;

/**
 * The cancel icon of a FlipperView closes the whole view.
 */
final class FlipperClickListener implements View.OnClickListener {
    private FlipperView flipperView;

    FlipperClickListener(FlipperView flipperView) {
        this.flipperView = flipperView;
    }

    @Override
    public final void onClick(View v) {
        flipperView.setVisibility(View.GONE);
    }
}
