/*
 * Widens the touchable area of a target view inside a title view by building a TouchDelegate from
 * the hit rectangles of both views and installing it on the target's parent, but only when that
 * parent is a View. The rectangles are read when run() executes, not at construction.
 */
package com.evladex.gui.widgets;

import com.evladex.R;

import android.graphics.Rect;
import android.view.TouchDelegate;
import android.view.View;

import com.evladex.log.DebugLogger;

/**
 * 扩展触摸区域
 */
final class ExpandTouchAreaRunnable implements Runnable{
    private TitleView titleView;
    private View targetView;
    ExpandTouchAreaRunnable(TitleView titleView, View v) {
        this.titleView = titleView;
        this.targetView = v;
    }

    @Override
    public final void run() {
        final Rect viewRect = new Rect();
        final View delegateTouchView = targetView;
        delegateTouchView.getHitRect(viewRect);//获取触摸的区域
        Rect totalRect = new Rect();
        titleView.getHitRect(totalRect);//获取标题栏的区域
        // Each side grows by half the title width minus this spacing; e.g. a 400 px title and L of
        // 40 px widen each side by 160 px.
        int L = titleView.getResources().getDimensionPixelSize(R.dimen.app_title_view_icon_space);
        //向左扩展
        viewRect.left = viewRect.left - (Math.abs(totalRect.width()) / 2 - L);
        //向右扩展
        viewRect.right = viewRect.right + (Math.abs(totalRect.width()) / 2 - L);
        // The top edge moves up by the full title height, while the bottom edge stays where it
        // was.
        viewRect.top -= Math.abs(totalRect.height());
        final TouchDelegate expandedArea = new TouchDelegate(viewRect, delegateTouchView);
        // Add TouchDelegate to parent view
        if (View.class.isInstance(delegateTouchView.getParent())) {
            ((View) delegateTouchView.getParent()).setTouchDelegate(expandedArea);
        }
        DebugLogger.getInstance().debugFormat("TitleView", "delegateTouchView.called,expandedArea=%s", expandedArea);
    }
}
