/*
 * Click listener that selects tab 1 on the TabMessageView and then reports the click; the view's
 * listener must already be set.
 */
package com.evladex.gui.widgets;

import android.view.View;

final class TabOneClickListener implements View.OnClickListener {
    private TabMessageView tabMessageView;

    TabOneClickListener(TabMessageView tabMessageView) {
        this.tabMessageView = tabMessageView;
    }

    @Override
    public final void onClick(View view) {
        this.tabMessageView.selectTab(1);
        this.tabMessageView.listener.onTabViewClick(view, 1);
    }
}
