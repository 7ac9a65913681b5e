package com.evladex.gui.widgets;

import android.view.View;

/**
 * Click on tab 1, 2 or 3 of a TabCommentTitleView, which highlights that tab, or on its action
 * text, index 4, which selects nothing. Either way the view's listener, which must be set, is
 * told the index.
 */
final class TabCommentClickListener implements View.OnClickListener {
    private TabCommentTitleView titleView;
    private int index;

    TabCommentClickListener(TabCommentTitleView titleView, int index) {
        this.titleView = titleView;
        this.index = index;
    }

    @Override
    public final void onClick(View view) {
        if (this.index != 4) {
            this.titleView.selectTab(this.index);
        }
        this.titleView.listener.onTabViewClick(view, this.index);
    }
}
