/*
 * Forwards a click to the bottom view's listener as a negative action, calling onAction with the
 * clicked view and false.
 */
package com.evladex.gui.widgets;

import android.view.View;

/**
 * 位于负向按钮的点击
 */
final class BottomViewNegativeClickListener implements View.OnClickListener{
    private TopicCardBottomView bottomView;
    BottomViewNegativeClickListener(TopicCardBottomView v){
        bottomView=v;
    }
    @Override
    public void onClick(final View v) {
        bottomView.listener.onAction(v, false);
    }

}
