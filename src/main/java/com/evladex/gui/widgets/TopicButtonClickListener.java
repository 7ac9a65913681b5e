/*
 * Each topic button gets its own listener holding that button's index; a tap hands the index to
 * selectButton on the shared select view.
 */
package com.evladex.gui.widgets;

import android.view.View;

/**
 * Selects its button of an ActivityTopicSelectView when tapped.
 */
final class TopicButtonClickListener implements View.OnClickListener {
    private ActivityTopicSelectView selectView;
    /**
     * Fixed at construction, so one listener always selects the same button.
     */
    private int index;

    TopicButtonClickListener(ActivityTopicSelectView selectView, int index) {
        this.selectView = selectView;
        this.index = index;
    }

    @Override
    public final void onClick(View v) {
        selectView.selectButton(index);
    }
}
