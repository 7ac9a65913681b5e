/*
 * Draws Product markers as pin icons with text labels over a map. On each draw, every marker's
 * getName and getBrand strings are parsed as coordinates and turned into a screen position by
 * MapController. Markers that land well off screen are deleted, and the rest are split by
 * isAvailable into groups of at most five. Available markers are drawn first with activeIcon and
 * unavailable ones after with inactiveIcon, so the latter cover the former where they overlap. The
 * view redraws after every touch and after every draw that had markers.
 */
package com.evladex.gui.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.MotionEvent;
import android.view.View;

import com.evladex.R;
import com.evladex.entity.item.Product;
import com.evladex.map.MapController;
import com.evladex.map.MapCoordinate;
import com.evladex.util2.AppUtils;

import java.util.ArrayList;
import java.util.Iterator;

public final class MapOverlayView extends View {
    /**
     * Live marker list; onDraw iterates a clone of it because it removes off-screen entries from
     * this list during the loop.
     */
    private ArrayList markers = new ArrayList();
    private int normalColor = -9484184;
    private int otherColor = -10790053;
    private Paint bitmapPaint;
    private Bitmap activeIcon;
    private Bitmap inactiveIcon;
    private Paint boldPaint;
    private int iconWidth;
    private int iconHeight;
    /**
     * Set to the full screen width from AppUtils; onDraw keeps x strictly between the negative of
     * this value and twice it, e.g. with 1080 that is -1080 to 2160, both exclusive.
     */
    private float screenHalfWidth;
    private MapController mapProjection;
    private float screenHalfHeight;
    private int textSize;
    private Paint textPaint;
    private int labelColor = -1;

    public MapOverlayView(Context context, MapController mapController) {
        super(context);
        this.textSize = context.getResources().getDimensionPixelSize(R.dimen.text_size_small2);
        this.mapProjection = mapController;
        this.screenHalfWidth = (float) AppUtils.getScreenWidth(context);
        this.screenHalfHeight = (float) AppUtils.getScreenHeight(context);
        this.bitmapPaint = new Paint();
        this.boldPaint = new Paint();
        // Stroked fake-bold paint whose colour is chosen per marker in onDraw; its copy of the
        // label is drawn first, so the 3-pixel stroke rims the textPaint copy drawn over it.
        this.boldPaint.setStrokeWidth(3.0f);
        this.boldPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        this.boldPaint.setFakeBoldText(true);
        this.boldPaint.setTypeface(Typeface.SANS_SERIF);
        this.boldPaint.setTextSize((float) this.textSize);
        this.boldPaint.setAntiAlias(true);
        this.textPaint = new Paint();
        this.textPaint.setTypeface(Typeface.SANS_SERIF);
        this.textPaint.setTextSize((float) context.getResources().getDimensionPixelSize(R.dimen.text_size_small2));
        this.textPaint.setColor(this.labelColor);
        this.textPaint.setAntiAlias(true);
        // Only activeIcon is measured, and its size places both kinds of icon and every label.
        this.activeIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.map_pin);
        this.iconHeight = this.activeIcon.getHeight();
        this.iconWidth = this.activeIcon.getWidth();
        this.inactiveIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.gary_pin);
    }

    public final void addMarker(Product brand) {
        this.markers.add(brand);
    }

    public final boolean containsMarker(Product marker) {
        return this.markers.contains(marker);
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent event) {
        // Schedules a redraw before normal dispatch, so markers are repositioned while the map is
        // touched.
        invalidate();
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (this.markers.size() > 0) {
            ArrayList clone = (ArrayList) this.markers.clone();
            ArrayList arrayList = new ArrayList();
            ArrayList arrayList2 = new ArrayList();
            ArrayList arrayList3 = new ArrayList();
            Iterator it = clone.iterator();
            while (it.hasNext()) {
                Product product = (Product) it.next();
                // A name or brand string that is not numeric makes Float.valueOf throw
                // NumberFormatException out of onDraw.
                MapCoordinate screenPosition = MapController.getScreenPosition(Float.valueOf(product.getName()).floatValue(), Float.valueOf(product.getBrand()).floatValue());
                float x = screenPosition.getX();
                float y = screenPosition.getY();
                // Markers far outside the visible area are dropped; at most five of each kind are drawn
                if (x <= (-this.screenHalfWidth) || x >= this.screenHalfWidth * 2.0f || y <= (-this.screenHalfHeight) || y >= this.screenHalfHeight * 2.0f) {
                    // Removes the marker from the live list, not from the clone being iterated, so
                    // the loop goes on; containsMarker then reports false until it is added again.
                    this.markers.remove(product);
                } else {
                    // Stores the screen position in the product's price and discount fields for
                    // the drawing loop below.
                    product.setPrice(x);
                    product.setDiscount(y);
                    if (product.isAvailable()) {
                        // Selection follows list order, so only the first five in-range markers of
                        // each kind are drawn; the others are skipped but kept.
                        if (arrayList2.size() < 5) {
                            arrayList2.add(product);
                        }
                    } else if (arrayList3.size() < 5) {
                        arrayList3.add(product);
                    }
                }
            }
            arrayList.addAll(arrayList2);
            arrayList.addAll(arrayList3);
            Iterator it2 = arrayList.iterator();
            while (it2.hasNext()) {
                Product product2 = (Product) it2.next();
                // Label sits 5 pixels right of the icon and half the text size below the icon top;
                // e.g. point (100, 400), a 40x60 icon and text size 24 give the icon top-left at
                // (100, 340) and the label at (145, 352).
                float f = 5.0f + (this.iconWidth + product2.getPrice());
                float f2 = (float) (this.textSize / 2) + (product2.getDiscount() - this.iconHeight);
                if (product2.isAvailable()) {
                    canvas.drawBitmap(this.activeIcon, product2.getPrice(), product2.getDiscount() - this.iconHeight, this.bitmapPaint);
                    this.boldPaint.setColor(this.normalColor);
                } else {
                    canvas.drawBitmap(this.inactiveIcon, product2.getPrice(), product2.getDiscount() - this.iconHeight, this.bitmapPaint);
                    this.boldPaint.setColor(this.otherColor);
                }
                canvas.drawText(product2.getCategory(), f, f2, this.boldPaint);
                canvas.drawText(product2.getCategory(), f, f2, this.textPaint);
            }
            invalidate();
        }
    }
}
