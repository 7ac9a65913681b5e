package com.evladex.gui.widgets;

import android.view.View;

/**
 * Click on one page button of the bar. A tap on the page already selected goes to the page
 * listener, so the screen can react to being chosen again; a tap on any other page goes to the
 * visual listener, which switches to that page. Either listener may be null.
 */
final class BarPageClickListener implements View.OnClickListener {

    private BarView barView;
    private int page;

    BarPageClickListener(BarView barView, int page) {
        this.barView = barView;
        this.page = page;
    }

    @Override
    public final void onClick(View view) {
        if (barView.selectedPage == page) {
            if (barView.pageListener != null) {
                barView.pageListener.onPageClicked(page);
            }
        } else if (barView.visualListener != null) {
            barView.visualListener.onTabSelected(page);
        }
    }
}
