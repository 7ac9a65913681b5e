/*
 * Forwards a click to the foot view's listener with type 2, so one listener can tell the two
 * buttons apart.
 */
package com.evladex.gui.widgets;

import android.view.View;

/**
 * 底部第二个按钮的点击，类型为2
 */
final class CommentFootViewSecondClickListener implements View.OnClickListener{
    private TopicCommentFootView footView;
    CommentFootViewSecondClickListener(TopicCommentFootView v){
        footView=v;
    }
    @Override
    public void onClick(final View v) {
        footView.listener.onCommentFootViewClick(v,2);
    }

}
