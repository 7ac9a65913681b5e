/*
 * Animates the zoomable image toward a target scale one step per run, multiplying by 1.07 or 0.93
 * about a fixed focus point and posting itself again every 16 ms until it passes the target. The
 * last run applies an exact correction to land on the target and clears layoutLocked, which
 * ZoomableImageGestureListener set.
 */
package com.evladex.gui.widgets;

/**
 * zoom缩放动画
 */
final class ZoomAnimationRunnable implements Runnable{
    private float targetScale;
    private float scaleStep;
    private float focusX;
    private float focusY;
    private ZoomableImageView imageView;

    public ZoomAnimationRunnable(ZoomableImageView v,float targetScale, float focusX, float focusY) {
        imageView=v;
        this.targetScale = targetScale;
        this.focusX = focusX;
        this.focusY = focusY;
        // The direction is fixed here; when the scales are equal the shrinking step is chosen.
        if(v.getScale()<this.targetScale){
            scaleStep=1.07f;
        }else{
            scaleStep=0.93f;
        }
    }
    @Override
    public final void run() {
        //缩放并且保持焦点
        imageView.imageMatrix.postScale(scaleStep, scaleStep, focusX, focusY);
        //调整图片位置
        imageView.adjustBounds();
        imageView.setImageMatrix(imageView.imageMatrix);
        //更新缩放数据
        float currentScale = imageView.getScale();
        //放大的时候，缩放因子大于1，小于目标缩放因子
        //缩小的时候，缩放因子小于1，大于目标缩放因子
        if ((scaleStep > 1.0f && currentScale < targetScale)||(scaleStep<1.0f&&targetScale<currentScale)) {
            imageView.postDelayed(this, 16);
        } else {
            // Example: target 2.0 overshot to 2.05 gives a factor of about 0.976, bringing the
            // scale back to 2.0.
            final float deltaScale = targetScale / currentScale;
            imageView.imageMatrix.postScale(deltaScale, deltaScale, focusX, focusY);
            imageView.adjustBounds();
            imageView.setImageMatrix(imageView.imageMatrix);
            imageView.layoutLocked = false;
        }
    }
}
