/*
 * Forwards a click to the bottom view's listener as a positive action, calling onAction with the
 * clicked view and true.
 */
package com.evladex.gui.widgets;

import android.view.View;

/**
 * 位于正向按钮的点击
 */
final class BottomViewPositiveClickListener implements View.OnClickListener{
    private TopicCardBottomView bottomView;
    BottomViewPositiveClickListener(TopicCardBottomView v){
        bottomView=v;
    }
    @Override
    public void onClick(final View v) {
        bottomView.listener.onAction(v, true);
    }

}
