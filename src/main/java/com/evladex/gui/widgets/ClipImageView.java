package com.evladex.gui.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Image of a ClipImageLayout that the user drags and pinches under the mask. The clip frame spans
 * the width less the clip padding on each side, and the height less the mask radius at top and
 * bottom; a new bitmap is first scaled to cover that frame and centred.
 */
public class ClipImageView extends ImageView implements ScaleGestureDetector.OnScaleGestureListener {
    private final Matrix imageMatrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private int clipPadding;
    private int maskRadius;
    private boolean fitted;
    private float lastX;
    private float lastY;

    public ClipImageView(Context context) {
        super(context);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, this);
    }

    public final void setClipPadding(int padding) {
        clipPadding = padding;
    }

    public final void setMaskRadius(int radius) {
        maskRadius = radius;
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        super.setImageBitmap(bitmap);
        fitted = false;
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (!fitted && getDrawable() != null && getWidth() > 0) {
            int imageWidth = getDrawable().getIntrinsicWidth();
            int imageHeight = getDrawable().getIntrinsicHeight();
            float scale = Math.max((float) (getWidth() - 2 * clipPadding) / imageWidth,
                    (float) (getHeight() - 2 * maskRadius) / imageHeight);
            imageMatrix.setScale(scale, scale);
            imageMatrix.postTranslate((getWidth() - imageWidth * scale) / 2, (getHeight() - imageHeight * scale) / 2);
            setImageMatrix(imageMatrix);
            fitted = true;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
        case MotionEvent.ACTION_POINTER_UP:
            // Takes the position from a finger that stays down.
            int index = event.getActionMasked() == MotionEvent.ACTION_POINTER_UP && event.getActionIndex() == 0 ? 1 : 0;
            lastX = event.getX(index);
            lastY = event.getY(index);
            break;
        case MotionEvent.ACTION_MOVE:
            // Drags only with one finger; two fingers are handled as a pinch.
            if (event.getPointerCount() == 1 && !scaleDetector.isInProgress()) {
                imageMatrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                setImageMatrix(imageMatrix);
            }
            lastX = event.getX();
            lastY = event.getY();
            break;
        default:
            break;
        }
        return true;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        imageMatrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(),
                detector.getFocusY());
        setImageMatrix(imageMatrix);
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
    }

    /**
     * The part of the view inside the clip frame, as shown now.
     */
    public final Bitmap clip() {
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        draw(new Canvas(bitmap));
        return Bitmap.createBitmap(bitmap, clipPadding, maskRadius, getWidth() - 2 * clipPadding,
                getHeight() - 2 * maskRadius);
    }
}
