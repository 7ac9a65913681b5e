package com.evladex.gui.widgets;

/**
 * 下拉刷新监听器
 */
public interface PullToRefreshListener {
    /**刷新的时候回调*/
    void onRefresh();
    /**加载的时候回调*/
    void onLoad();
    /**放开操作时调用*/
    void onActionUp(int lastAction);
    /**向下拉动的时候*/
    void onMoveDown(float deltaY);
    /**向上拉动的时候*/
    void onMoveUp(float deltaY);
}
