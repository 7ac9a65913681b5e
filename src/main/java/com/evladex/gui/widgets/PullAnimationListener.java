/*
 * Waits for a pull layout's translate animation to end and, when restore is set, writes the final
 * offset into the content layout's margins. Start and repeat events are ignored.
 */
package com.evladex.gui.widgets;

import android.view.animation.Animation;

/**动画完成后监听器*/
final class PullAnimationListener implements Animation.AnimationListener{
    private PullToRefreshLayout layout;
    /**动画结束后是否重设布局参数*/
    private boolean restore;
    /**是否是底部布局*/
    private boolean bottomMode;
    private float targetY;
    PullAnimationListener(PullToRefreshLayout v,boolean restore,boolean isUp,float y){
        layout=v;
        this.restore=restore;
        bottomMode=isUp;
        targetY=y;
    }
    @Override
    public final void onAnimationStart(final Animation animation) {

    }

    @Override
    public final void onAnimationEnd(final Animation animation) {
        // 按目标位置重设内容布局的边距
        if (restore) {
            // In bottom mode the bottom margin is the negated offset, e.g. targetY -60 gives top
            // -60 and bottom 60; otherwise the bottom margin is 0.
            float bottomMargin=bottomMode?-targetY:0;
            layout.contentParams.setMargins(0, (int) targetY, 0, (int) bottomMargin);
            layout.contentLayout.setLayoutParams(layout.contentParams);
        }
    }

    @Override
    public final void onAnimationRepeat(final Animation animation) {

    }
}
