/*
 * Turns gestures on the zoomable image into actions: a double tap starts a stepped zoom about the
 * tap point, and a confirmed single tap calls the image's load listener.
 */
package com.evladex.gui.widgets;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * 处理手势事件监听器
 */
final class ZoomableImageGestureListener extends GestureDetector.SimpleOnGestureListener{
    private ZoomableImageView imageView;
    ZoomableImageGestureListener(ZoomableImageView v){
        imageView=v;
    }
    /**
     * 双击屏幕的时候，小于两倍则放大到两倍，小于四倍则放大到四倍，否则恢复到最小比例
     */
    @Override
    public boolean onDoubleTap(MotionEvent e) {
        // layoutLocked is set when a zoom is posted and cleared by the animation's last step, so
        // double taps during a zoom are ignored.
        if (!imageView.layoutLocked) {
            final float xCoord = e.getX();
            final float yCoord = e.getY();
            if (imageView.getScale() < 2.0f) {
                imageView.postDelayed(new ZoomAnimationRunnable(imageView,2.0f, xCoord, yCoord), 16);
                imageView.layoutLocked = true;
            } else if (imageView.getScale() >= 2.0f && imageView.getScale() < 4.0f) {
                imageView.postDelayed(new ZoomAnimationRunnable(imageView,4.0f, xCoord, yCoord), 16);
                imageView.layoutLocked = true;
            } else {
                imageView.postDelayed(new ZoomAnimationRunnable(imageView,imageView.minScale, xCoord, yCoord), 16);
                imageView.layoutLocked = true;
            }
        }
        // Returns true even while locked, so the double tap is consumed either way.
        return true;
    }
    /**回调结束监听器*/
    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        if(imageView.loadListener!=null){
            imageView.loadListener.onDone();
        }
        return super.onSingleTapConfirmed(e);
    }

}
