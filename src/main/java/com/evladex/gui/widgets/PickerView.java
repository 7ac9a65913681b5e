/*
 * A vertical wheel picker that draws a list of strings around a fixed centre slot. Each item's
 * text size and opacity fall off with its distance from the middle of the view. Dragging changes
 * scrollOffset, and each time the offset passes half an item spacing the list itself rotates by
 * one place, so selectedIndex stays put while the strings move through it. On release, a
 * PickerScrollTask runs every 10 ms on a Timer with the view's PickerScrollHandler. Sizes come
 * from onMeasure, and nothing is drawn before it has run.
 */
package com.evladex.gui.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.evladex.adapters.ItemSelectListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public class PickerView extends View {
	/**
	 * onMeasure overwrites both sizes before the first draw, setting them to a quarter and an
	 * eighth of the view height.
	 */
	private float maxTextSize = 80;
	private float minTextSize = 40;
	private float maxAlpha = 255;
	private float minAlpha = 120;

	/**
	 * Index of the centre slot. setItems puts it in the middle of the list, and dragging in
	 * onTouchEvent never changes it.
	 */
	int selectedIndex = 0;
	private int textColor = 0x333333;
	private float touchDownY = 0;
	/**
	 * Vertical shift of every item in pixels, positive downward. While dragging, it is kept within
	 * half an item spacing.
	 */
	float scrollOffset = 0;
	private boolean measured = false;

	private Paint paint;
	private int viewWidth;
	private int viewHeight;

	ItemSelectListener selectListener;
	private Timer timer = new Timer();
	PickerScrollTask scrollTask;
	private Handler handler = new PickerScrollHandler(this);
	List items;

	public PickerView(Context context) {
		super(context);
		initPaint();
	}

	public PickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaint();

	}

	private void initPaint() {
		items = new ArrayList();
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStyle(Paint.Style.FILL);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setColor(textColor);
	}

	/**
	 * Returns 1 - (offset / fullSize)^2, clamped at 0. With fullSize 100, an offset of 30 gives
	 * 0.91, and any offset beyond 100 gives 0.
	 */
	private static float computeScale(float fullSize, float offset) {
		float scale = (float) (1 - Math.pow(offset / fullSize, 2));
		return scale < 0 ? 0 : scale;
	}

	public final String getSelectedValue() {
		return (String) items.get(selectedIndex);
	}

	public final void setSelectedIndex(int index) {
		selectedIndex = index;
	}

	// Draws the item "offset" places above (direction -1) or below (direction 1) the selected one
	private void drawItemAt(Canvas canvas, int offset, int direction) {
		// Items sit 2.8 * minTextSize apart. With viewHeight 400 (so maxTextSize 100 and
		// minTextSize 50) and no scroll, offset 1 lies 140 px from the centre. The scale 1 - 1.96
		// clamps to 0, so the item draws at size 50 and alpha 120.
		float y = 2.8f * minTextSize * offset + direction * scrollOffset;
		float scale = computeScale(viewHeight / 4f, y);
		float size = (maxTextSize - minTextSize) * scale + minTextSize;
		paint.setTextSize(size);
		paint.setAlpha((int) ((maxAlpha - minAlpha) * scale + minAlpha));
		float x = (float) (viewWidth / 2.0);
		y = (float) (viewHeight / 2.0 + direction * y);
		Paint.FontMetricsInt fmi = paint.getFontMetricsInt();
		// Subtracting the mean of the font's top and bottom centres the glyphs vertically on y,
		// rather than putting the baseline there.
		float baseline = (float) (y - (fmi.bottom / 2.0 + fmi.top / 2.0));
		canvas.drawText((String) items.get(selectedIndex + direction * offset), x, baseline, paint);
	}

	/**
	 * Draws one given string exactly one spacing above or below the centre. onDraw uses it to show
	 * the item that wraps around from the other end of the list.
	 */
	private void drawTextAt(Canvas canvas, String text, int direction) {
		float y = 2.8f * minTextSize + direction * scrollOffset;
		float scale = computeScale(viewHeight / 4f, y);
		float size = (maxTextSize - minTextSize) * scale + minTextSize;
		paint.setTextSize(size);
		paint.setAlpha((int) ((maxAlpha - minAlpha) * scale + minAlpha));
		float x = (float) (viewWidth / 2.0);
		y = (float) (viewHeight / 2.0 + direction * y);
		Paint.FontMetricsInt fmi = paint.getFontMetricsInt();
		float baseline = (float) (y - (fmi.bottom / 2.0 + fmi.top / 2.0));
		canvas.drawText(text, x, baseline, paint);
	}

	public final void setOnSelectListener(ItemSelectListener listener) {
		selectListener = listener;
	}

	void performSelect() {
		if (selectListener != null) {
			selectListener.onSelect((String) items.get(selectedIndex));
		}
	}

	public final void setItems(List items) {
		this.items = items;
		// Picks the middle index: 5 items give 2, and 4 items also give 2. The list is stored
		// rather than copied, so dragging rotates the caller's list in place. It must hold Strings
		// and be non-empty before onDraw reads it.
		selectedIndex = items.size() / 2;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Skips drawing until onMeasure has set the view size and the text sizes.
		if (!measured)
			return;
		float scale = computeScale(viewHeight / 4f, scrollOffset);
		float size = (maxTextSize - minTextSize) * scale + minTextSize;
		paint.setTextSize(size);
		paint.setAlpha((int) ((maxAlpha - minAlpha) * scale + minAlpha));
		float x = (float) (viewWidth / 2.0);
		float y = (float) (viewHeight / 2.0 + scrollOffset);
		Paint.FontMetricsInt fmi = paint.getFontMetricsInt();
		float baseline = (float) (y - (fmi.bottom / 2.0 + fmi.top / 2.0));

		canvas.drawText((String) items.get(selectedIndex), x,
				baseline, paint);

		// At either end of the list, the neighbour on the open side is the item from the other
		// end, which makes the wheel look circular.
		if (selectedIndex == 0) {
			drawTextAt(canvas, (String) items.get(items.size() - 1), -1);
		}

		if (selectedIndex == items.size() - 1) {
			drawTextAt(canvas, (String) items.get(0), 1);
		}

		// Every item above and below the centre is drawn, each one a further spacing away, at
		// minimum size once it is more than a quarter of the height from the centre.
		for (int i = 1; selectedIndex - i >= 0; i++) {
			drawItemAt(canvas, i, -1 );
		}

		for (int i = 1; selectedIndex + i < items.size(); i++) {
			drawItemAt(canvas, i, 1 );
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		viewHeight = getMeasuredHeight();
		viewWidth = getMeasuredWidth();
		// Text sizes follow the measured height. For example, a 400 px view gives 100 px for the
		// centre item, a 50 px floor for the others, and an item spacing of 140 px.
		maxTextSize = viewHeight / 4.0f;
		minTextSize = maxTextSize / 2f;
		measured = true;
		invalidate();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Timer.cancel in onDetachedFromWindow makes that Timer unusable, so a view that is
		// attached again needs a new one before ACTION_UP can schedule on it.
		if (timer == null) {
			timer = new Timer();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		scrollTask = null;
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				if (scrollTask != null) {
					scrollTask.cancel();
					scrollTask = null;
				}
				// Each event measures movement from the y of the previous event, which ACTION_MOVE
				// also updates, so scrollOffset builds up from small steps.
				touchDownY = event.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				float distance = event.getY() - touchDownY;
				scrollOffset += distance;
				// Once past half a spacing, the list rotates one place and the offset jumps back
				// by a full spacing. For example, with minTextSize 50 the threshold is 70, so an
				// offset of 75 moves the last item to the front and becomes -65, keeping the
				// drawing continuous.
				if (scrollOffset > minTextSize * 2.8f / 2) {
					String lastOne = (String) items.get(items.size() - 1);
					items.remove(items.size() - 1);
					items.add(0, lastOne);
					scrollOffset -= minTextSize * 2.8f;
				} else if (scrollOffset < -2.8f * minTextSize / 2) {
					String firstOne = (String) items.get(0);
					items.remove(0);
					items.add(firstOne);
					scrollOffset += minTextSize * 2.8f;
				}
				touchDownY = event.getY();
				invalidate();
				break;
			case MotionEvent.ACTION_UP:
				// A release with no net offset starts no animation.
				if (Math.abs(scrollOffset) < 0.0001) {
					scrollOffset = 0;
					break;
				}
				if (scrollTask != null) {
					scrollTask.cancel();
					scrollTask = null;
				}
				scrollTask = new PickerScrollTask(this, handler);
				// The task runs at once and then every 10 ms. ACTION_DOWN cancels it if the user
				// grabs the wheel again.
				timer.schedule(scrollTask, 0, 10);
				break;
		}
		// Returning true for every event, ACTION_DOWN included, keeps the rest of the gesture
		// coming to this view.
		return true;
	}
}
