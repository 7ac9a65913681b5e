package com.evladex.gui.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * Mask over the image of a ClipImageLayout: everything outside the clip frame is dimmed and the
 * frame gets a white border. The frame is inset by the clip padding left and right and by the mask
 * radius top and bottom.
 */
public class ClipMaskView extends View {
    private final Paint paint = new Paint();
    private int clipPadding;
    private int maskRadius;

    public ClipMaskView(Context context) {
        super(context);
    }

    public final void setClipPadding(int padding) {
        clipPadding = padding;
        invalidate();
    }

    public final void setMaskRadius(int radius) {
        maskRadius = radius;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.parseColor("#aa000000"));
        canvas.drawRect(0, 0, width, maskRadius, paint);
        canvas.drawRect(0, height - maskRadius, width, height, paint);
        canvas.drawRect(0, maskRadius, clipPadding, height - maskRadius, paint);
        canvas.drawRect(width - clipPadding, maskRadius, width, height - maskRadius, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(2);
        canvas.drawRect(clipPadding, maskRadius, width - clipPadding, height - maskRadius, paint);
    }
}
