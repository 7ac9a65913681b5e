/*
 * Click listener that selects tab 2 on the TabMessageView and then reports the click; the view's
 * listener must already be set.
 */
package com.evladex.gui.widgets;

import android.view.View;

final class TabTwoClickListener implements View.OnClickListener {
    private TabMessageView tabMessageView;

    TabTwoClickListener(TabMessageView tabMessageView) {
        this.tabMessageView = tabMessageView;
    }

    @Override
    public final void onClick(View view) {
        this.tabMessageView.selectTab(2);
        this.tabMessageView.listener.onTabViewClick(view, 2);
    }
}
