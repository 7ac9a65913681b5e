/*
 * Forwards a click to the top view's listener by calling its no-argument onTrigger; the clicked
 * view is not passed on.
 */
package com.evladex.gui.widgets;

import android.view.View;

/**
 * 顶部按钮的点击
 */
final class TopViewClickListener implements View.OnClickListener{
    private TopicCardTopView topView;
    TopViewClickListener(TopicCardTopView v){
        topView=v;
    }
    @Override
    public void onClick(final View v) {
        topView.listener.onTrigger();
    }

}
