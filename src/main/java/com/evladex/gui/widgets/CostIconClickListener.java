package com.evladex.gui.widgets;

import android.content.Context;
import android.view.View;

/**
 * Tapping the flag icon toggles the cost row between checked and unchecked and restyles it.
 */
final class CostIconClickListener implements View.OnClickListener {
    private ActivityTopicCostView costView;
    private Context context;

    CostIconClickListener(ActivityTopicCostView costView, Context context) {
        this.costView = costView;
        this.context = context;
    }

    @Override
    public final void onClick(View v) {
        costView.checked = !costView.checked;
        costView.updateState(context);
    }
}
