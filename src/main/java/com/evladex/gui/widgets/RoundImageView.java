/*
 * An ImageView whose whole drawing, background included, is clipped to a rounded rectangle the
 * size of the view. It does this by compositing the drawing through an offscreen layer against a
 * rounded mask. The corner radius comes from roundImageViewAttrs in dp, and the clip rectangle is
 * refreshed on each layout.
 */
package com.evladex.gui.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.evladex.R;

public class RoundImageView extends ImageView {
    private final RectF bounds = new RectF();
    /**
     * Corner radius in pixels. The attribute value (default 6) is multiplied by screen density, so
     * 6 at density 2 gives 12 px.
     */
    private float cornerRadius = 6;
    private final Paint maskPaint = new Paint();
    private final Paint bitmapPaint = new Paint();

    public RoundImageView(Context context) {
        this(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        bitmapPaint.setAntiAlias(true);
        // SRC_IN keeps the image's pixels only where the layer below already holds the opaque
        // white mask.
        bitmapPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        
        maskPaint.setAntiAlias(true);
        maskPaint.setColor(0xFFFFFFFF);
        
        float density = getResources().getDisplayMetrics().density;
        
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.roundImageViewAttrs);

        cornerRadius = a.getInt(0, 6);
        a.recycle();
        cornerRadius *= density;
    }

    // Clips the drawn content to a rounded rectangle
    @Override
    public void draw(Canvas canvas) {
        // The outer layer receives the rounded mask first. The inner layer then takes the normal
        // drawing, and when it is restored it is merged through bitmapPaint's SRC_IN, so only the
        // masked area survives. The second restore puts the result on the real canvas, so the mask
        // must be drawn before the inner layer opens.
        canvas.saveLayer(bounds, maskPaint, Canvas.ALL_SAVE_FLAG);
        canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, maskPaint);
        canvas.saveLayer(bounds, bitmapPaint, Canvas.ALL_SAVE_FLAG);
        super.draw(canvas);
        canvas.restore();
        canvas.restore();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int w = getWidth(), h = getHeight();
        // bounds stays empty until the first layout, so nothing is drawn before then.
        bounds.set(0, 0, w, h);
    }
}
