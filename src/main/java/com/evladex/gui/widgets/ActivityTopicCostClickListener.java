package com.evladex.gui.widgets;

import android.view.View;

/**费用类型点击监听器*/
final class ActivityTopicCostClickListener implements
        View.OnClickListener
{
    private ActivityTopicCostView costView;
    private int position;
    ActivityTopicCostClickListener(ActivityTopicCostView v, int position){
        this.costView=v;
        this.position=position;
    }

    /**
     * The reset runs first, so it cannot undo the change selectButton makes for this position.
     */
    @Override
    public final void onClick(final View v) {
        //恢复之前的选择
        costView.resetButtons();
        costView.selectButton(position);
    }
}
