package com.evladex.gui.widgets;

import android.animation.Animator;

/**
 * Blocks further reordering while the slide animation runs, so items are not moved again
 * mid-animation.
 */
final class ReorderAnimatorListener implements Animator.AnimatorListener {
    private DragGridView view;

    ReorderAnimatorListener(DragGridView view) {
        this.view = view;
    }

    @Override
    public final void onAnimationStart(Animator animation) {
        view.reorderEnabled = false;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        view.reorderEnabled = true;
    }

    @Override
    public final void onAnimationCancel(Animator animation) {
    }

    @Override
    public final void onAnimationRepeat(Animator animation) {
    }
}
