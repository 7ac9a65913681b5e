/*
 * Fades a view from transparent to opaque over 300 ms. setFillAfter keeps it opaque after the
 * animation ends.
 */
package com.evladex.util2;

import android.view.View;
import android.view.animation.AlphaAnimation;

public final class FadeAnimation {
    public static void fadeIn(View view) {
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        alphaAnimation.setDuration(300);
        alphaAnimation.setFillAfter(true);
        view.startAnimation(alphaAnimation);
    }
}
