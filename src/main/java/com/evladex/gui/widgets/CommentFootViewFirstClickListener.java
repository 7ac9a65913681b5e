/*
 * Forwards a click to the foot view's listener with type 1, so one listener can tell the two
 * buttons apart.
 */
package com.evladex.gui.widgets;

import android.view.View;

/**
 * 底部第一个按钮的点击，类型为1
 */
final class CommentFootViewFirstClickListener implements View.OnClickListener{
    private TopicCommentFootView footView;
    CommentFootViewFirstClickListener(TopicCommentFootView v){
        footView=v;
    }
    @Override
    public void onClick(final View v) {
        footView.listener.onCommentFootViewClick(v,1);
    }

}
