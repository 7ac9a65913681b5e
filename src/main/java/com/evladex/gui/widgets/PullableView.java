/*
 * Queries PullToRefreshLayout makes of its list to decide when a pull may start.
 */
package com.evladex.gui.widgets;

public interface PullableView {
    /**处于最上方*/
    boolean isAtTop();
    /**处于最下方*/
    boolean isAtBottom();
    /**是否回调拉动的距离*/
    boolean canPullMove();
    /**是否可以增加footerView*/
    boolean isLoadable();
}
