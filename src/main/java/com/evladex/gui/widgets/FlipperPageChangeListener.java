package com.evladex.gui.widgets;

import android.support.v4.view.ViewPager;
import android.widget.ImageView;

/**
 * Keeps the indicator row of a FlipperView in step with its pager: the current page's indicator
 * gets the highlight drawable and the others the normal one. On the solo index page the row is
 * swapped for the bottom container.
 */
final class FlipperPageChangeListener implements ViewPager.OnPageChangeListener {
    private FlipperView flipperView;

    FlipperPageChangeListener(FlipperView flipperView) {
        this.flipperView = flipperView;
    }

    @Override
    public final void onPageSelected(int position) {
        int count = flipperView.indicatorContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            FlipperView.updateIndicator((ImageView) flipperView.indicatorContainer.getChildAt(i),
                    i == position ? flipperView.inactiveDrawable : flipperView.activeDrawable, -1);
        }
        boolean solo = position == flipperView.initialIndex;
        // 0 is View.VISIBLE and 8 is View.GONE, as in the FlipperView constructor.
        flipperView.indicatorContainer.setVisibility(solo ? 8 : 0);
        flipperView.bottomContainer.setVisibility(solo ? 0 : 8);
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }
}
