package com.evladex.gui.widgets;

import android.view.View;

/**
 * 底部点击事件
 */
public interface CommentFootViewClickListener {
    /**@param type 点击的按钮类型:1或2*/
    void onCommentFootViewClick(View v, int type);
}
