/*
 * Implements a GridView whose cells can be long-pressed and dragged to reorder them through a
 * DragGridAdapter. dispatchTouchEvent records the pressed cell, the finger's offsets and a bitmap
 * snapshot of the cell, then schedules a long-press runnable that is cancelled if the finger
 * leaves the cell or lifts. The static helpers createDragImage, markDragging and animateReorder
 * work on a given grid's fields. Once dragging is set and a floating image exists, onTouchEvent
 * moves that image, asks the adapter to reorder when the finger crosses cells, and ends with
 * stopDrag.
 */
package com.evladex.gui.widgets;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;

import com.evladex.adapter.DragGridAdapter;
import com.evladex.log.DebugLogger;

import java.lang.reflect.Field;
import java.util.LinkedList;
import java.util.List;

/**
 * Needs an Activity context, because the constructor reads the status bar height from the
 * Activity's window, and a DragGridAdapter, because setAdapter rejects anything else.
 */
public class DragGridView extends GridView {
	
	private String TAG = "DragGridView";
	
	/**
	 * Column count used by animateReorder's row arithmetic; it holds AUTO_FIT until onMeasure
	 * replaces it with a computed count, or the value passed to setNumColumns.
	 */
	int numColumns;
	/**
	 * Has no initializer, so a true value stored by setNumColumns while the GridView constructor
	 * runs survives into this class's constructor.
	 */
	private boolean numColumnsSet;
	private int horizontalSpacing;
	private int columnWidth;

	private boolean dragEnabled; // 是否可以拖动图标
	
	Handler handler;
	WindowManager windowManager;
	WindowManager.LayoutParams dragParams;
	Vibrator vibrator;
	DragGridAdapter dragAdapter;
	DragListener dragListener;
	
	/**
	 * Id of the image child looked up in the pressed cell on ACTION_DOWN; set through
	 * setDragImageId.
	 */
	private int dragImageId;
	ImageView dragImage; // 选中拖动的view
	Bitmap dragBitmap;

	/**
	 * Subtracted from window y positions so the floating image lines up with the cell under the
	 * finger.
	 */
	int statusBarHeight;
	private int touchX;
	int touchY;
	/**
	 * Grid coordinates of the ACTION_DOWN event.
	 */
	int downX;
	int downY;
	int downPosition;
	/**
	 * deltaX/deltaY are raw minus local coordinates of the down event, which is the grid's screen
	 * origin; offsetX/offsetY are the finger's offset inside the pressed cell.
	 */
	int deltaX;
	int deltaY;
	int offsetX;
	int offsetY;
	int topThreshold; // 上拉滚屏触发区域,GridView Top 到 Girdiew Height / 5
	int bottomThreshold; // 下拉滚屏触发区域,4 Girdiew Height / 5 到 bottom
	
	/**
	 * While false, onTouchEvent still moves the floating image but never reorders.
	 */
	boolean reorderEnabled = true; // 排序是否打开
	boolean dragging = false;
	/**
	 * Cell under the finger at ACTION_DOWN; isTouchInSelectedView checks moves against its bounds.
	 */
	View dragView = null;
	
	public DragGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		handler = new Handler();
		// A false value means no column count was given, so auto-fit is assumed and onMeasure
		// computes the count.
		if (!numColumnsSet) {
			numColumns = AUTO_FIT;
		}
		vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		// The context must be an Activity, since getStatusBarHeight casts it.
		statusBarHeight = getStatusBarHeight(context);
	}

	public DragGridView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public DragGridView(Context context) {
		this(context, null);
	}
	
	/**
	 * Takes the top of the Activity window's visible display frame; when that is 0 it reads the
	 * platform's internal status_bar_height dimension by reflection, and returns 0 if that lookup
	 * throws.
	 */
	private static int getStatusBarHeight(Context context) {
		Rect frame = new Rect();
		((Activity) context).getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		int statusBarHeight = frame.top;
		if (statusBarHeight == 0) {
			try {
				Class<?> c = Class.forName("com.android.internal.R$dimen");
				Object obj = c.newInstance();
				Field field = c.getField("status_bar_height");
				int x = Integer.parseInt(field.get(obj).toString());
				statusBarHeight = context.getResources().getDimensionPixelSize(x);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return statusBarHeight;
	}
	
	/**
	 * Milliseconds a finger must stay inside the pressed cell before LongPressRunnable runs.
	 */
	private long longPressDelay = 1000; 
	private Runnable longPressRunnable = new LongPressRunnable(this);
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {		
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = (int) ev.getX();
			downY = (int) ev.getY();
			
			// A press between cells or past the last item gives INVALID_POSITION; then no long
			// press is scheduled and no snapshot is taken.
			downPosition = pointToPosition(downX, downY);
			if (downPosition == INVALID_POSITION) {
				return super.dispatchTouchEvent(ev);
			}
			if (dragEnabled) 
				handler.postDelayed(longPressRunnable, longPressDelay);

			// Child indices count from the first visible item, so position 12 with first visible 8
			// is child 4.
			dragView = getChildAt(downPosition - getFirstVisiblePosition());
			// Example: a down at (130, 450) in a cell whose left/top is (100, 400) gives offsetX
			// 30 and offsetY 50, which onTouchEvent keeps between finger and floating image.
			offsetY = downY - dragView.getTop();
			offsetX = downX - dragView.getLeft();
			deltaY = (int) (ev.getRawY() - downY);
			deltaX = (int) (ev.getRawX() - downX);

			// Top and bottom fifths of the grid; a grid 1000 px high gives 200 and 800.
			topThreshold = getHeight() / 5;
			bottomThreshold = getHeight() * 4 / 5;
			
			ImageView ImageView = null;
			if (dragView.getId() == dragImageId && 
					dragView instanceof ImageView) {
				ImageView = (ImageView) dragView;
			} else if (dragView instanceof ViewGroup) {
				View ik = dragView.findViewById(dragImageId);
				if (ik instanceof ImageView) {
					ImageView = (ImageView) ik;
				}
			}

			if (ImageView != null) {
				ImageView.setDrawingCacheEnabled(true);
				
				float x = ImageView.getX();
				float y = ImageView.getY();
				DebugLogger.getInstance().debugFormat(TAG, "x: %.2f, y: %.2f", x, y);
				Bitmap bm = Bitmap.createBitmap(ImageView.getDrawingCache());
				ImageView.destroyDrawingCache();
			}

			// The whole cell is snapshotted on every down, so dragBitmap already exists when the
			// long press fires; the cache is destroyed right after the copy.
			dragView.setDrawingCacheEnabled(true);
			dragBitmap = Bitmap.createBitmap(dragView.getDrawingCache());
			dragView.destroyDrawingCache();
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			// Lifting or cancelling drops any pending long press and any queued move runnable.
			handler.removeCallbacks(longPressRunnable);
			handler.removeCallbacks(moveRunnable);
			break;
		case MotionEvent.ACTION_MOVE:
			int x = (int) ev.getX();
			int y = (int) ev.getY();			
			// Moving out of the pressed cell before the delay cancels the long press; moves inside
			// it leave it pending.
			if (!isTouchInSelectedView(x, y)) {
				handler.removeCallbacks(longPressRunnable);
			}
			break;
		}
		return super.dispatchTouchEvent(ev);
	}	
    
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Auto-fit Grid calculations
		if (numColumns == AUTO_FIT) {
			// Example: width 1000 with padding 20 on each side gives gridWidth 960; columnWidth
			// 300 gives 3 columns, but 3*300 + 2*40 spacing = 980 exceeds 960, so the loop drops
			// to 2.
			if (columnWidth > 0) {
				int gridWidth = Math.max(MeasureSpec.getSize(widthMeasureSpec)
						- getPaddingLeft() - getPaddingRight(), 0);
				numColumns = gridWidth / columnWidth;
				if (numColumns <= 0)
					numColumns = 1;
				else {
					while (numColumns != 1 && (numColumns * columnWidth
							+ ((numColumns - 1) * horizontalSpacing)) > gridWidth) {
						numColumns--;
					}
				}
			} else {
				// With no column width, 2 columns are assumed for the row arithmetic.
				numColumns = 2;
			}
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	
	/**
	 * Posted on every drag move and removed on ACTION_UP or ACTION_CANCEL in dispatchTouchEvent.
	 */
	Runnable moveRunnable = new DragMoveRunnable(this);
	
    @Override
	public boolean onTouchEvent(MotionEvent ev) {
    	// Until a drag has started and a floating image exists, touches go to normal GridView
    	// handling such as scrolling and clicks.
    	if (!dragging || dragImage == null) {
    		return super.onTouchEvent(ev);
    	}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			break;
		case MotionEvent.ACTION_MOVE:
			touchX = (int) ev.getX();
			touchY = (int) ev.getY();

			// 使图片动起来
			dragParams.x = touchX - offsetX + deltaX;
			// Same formula as createDragImage: touchX 130, offsetX 30 and deltaX 0 put the image's
			// left at 100, so the finger stays where it was on the cell.
			dragParams.y = touchY - offsetY + deltaY - statusBarHeight;
			windowManager.updateViewLayout(dragImage, dragParams);
			
			// Only a different, valid cell triggers a reorder; the adapter then hides the cell at
			// the new position, and a pre-draw listener receives the new layout before it is
			// drawn.
			int position = pointToPosition(touchX, touchY);
			if (position != downPosition && position != INVALID_POSITION && reorderEnabled) {
				dragAdapter.reorderItems(downPosition, position);
				dragAdapter.setHidePosition(position);

				ViewTreeObserver observer = getViewTreeObserver();
				observer.addOnPreDrawListener(new ReorderPreDrawListener(this, observer, position));
			}

			handler.post(moveRunnable);
			
			break;
		case MotionEvent.ACTION_UP:
			// stopDrag restores the hidden cell and removes the floating image before dragging is
			// cleared and the listener is told.
			stopDrag();
			dragging = false;
			if (dragListener != null) {
				dragListener.onDragDisable();
			}
			break;
		}
		
		// Every event is consumed while dragging, so the grid neither scrolls nor clicks during a
		// drag.
		return true;
	}
	
	public final void setDragImageId(int id) {
		this.dragImageId = id;
	}
	
	public final void setDragEnabled(boolean e) {
		this.dragEnabled = e;
	}
	
	public final void setDragListener(DragListener listener) {
		this.dragListener = listener;
	}
	
	/**
	 * Any adapter that is not a DragGridAdapter makes this throw IllegalStateException, since
	 * reordering and hiding go through dragAdapter.
	 */
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		if (!(adapter instanceof DragGridAdapter)) {
			throw new IllegalStateException("the adapter must be implements DragGridAdapter");
		}
		dragAdapter = (DragGridAdapter) adapter;
	}
	
	@Override
	public void setColumnWidth(int columnWidth) {
		super.setColumnWidth(columnWidth);
		// Kept for onMeasure's auto-fit count.
		this.columnWidth = columnWidth;
	}

	@Override
	public void setHorizontalSpacing(int horizontalSpacing) {
		super.setHorizontalSpacing(horizontalSpacing);
		// Kept for onMeasure's check that the columns plus spacing fit the width.
		this.horizontalSpacing = horizontalSpacing;
	}
	
	@Override
	public void setNumColumns(int numColumns) {
		super.setNumColumns(numColumns);
		this.numColumnsSet = true;
		// Replaces any auto-fit count, so onMeasure skips its calculation unless AUTO_FIT is
		// passed here.
		this.numColumns = numColumns;
	}
    
	/**
	 * 判断当前触摸点是否在拖动的View内
	 */
	private boolean isTouchInSelectedView(int x, int y) {
		boolean result = false;
		if (dragView == null) return false;

		int left = dragView.getLeft();
		int top = dragView.getTop();

		// Bounds are inclusive and in grid coordinates, matching ev.getX and ev.getY.
		if (x >= left && x <= left + dragView.getWidth()) {
			if (y >= top && y <= top + dragView.getHeight()) {
				result = true;
			}
		}
		return result;
	}
    
	/**
	 * Each axis animates from its start offset back to zero translation, so the view ends at its
	 * laid-out place; both axes run together.
	 */
	static AnimatorSet createTranslateAnimator(View view, float startX, float endX, float startY, float endY) {
		AnimatorSet ret = new AnimatorSet();
		ObjectAnimator xMove = ObjectAnimator.ofFloat(view, "translationX", startX, 0f);
		ObjectAnimator yMove = ObjectAnimator.ofFloat(view, "translationY", startY, 0f);
		ret.playTogether(xMove, yMove);
		return ret;

	}
	
	/**
	 * 在位置变化后，把两个位置之间的Item移动到新位置
	 */
	static void animateReorder(DragGridView view, int oldPosition, int newPosition) {
		// After the adapter reorder, each cell between the two positions holds the item that was
		// one step away, so it animates from that old place. Example with 4 columns moving 2 to 5:
		// positions 2 and 4 start one width to the right, while position 3 ends a row and starts
		// three widths left and one height down.
		boolean forward = newPosition > oldPosition;
		List<Animator> animators = new LinkedList<>();
		if (forward) {
			for (int pos = oldPosition; pos < newPosition; pos++) {
				// Cells scrolled out of view have no child and are skipped.
				View child = view.getChildAt(pos - view.getFirstVisiblePosition());
				if (child != null) {
					// 行末的Item移到下一行的行首
					if ((pos + 1) % view.numColumns == 0) {
						animators.add(createTranslateAnimator(child,
								-child.getWidth() * (view.numColumns - 1), 0, child.getHeight(), 0));
					} else {
						animators.add(createTranslateAnimator(child, child.getWidth(), 0, 0, 0));
					}
				}
			}
		} else {
			// Backward moves mirror this: a cell in the first column starts (columns - 1) widths
			// right and one height up, and any other cell starts one width left.
			for (int pos = oldPosition; pos > newPosition; pos--) {
				View child = view.getChildAt(pos - view.getFirstVisiblePosition());
				if (child != null) {
					// 行首的Item移到上一行的行末
					if ((view.numColumns + pos) % view.numColumns == 0) {
						animators.add(createTranslateAnimator(child,
								child.getWidth() * (view.numColumns - 1), 0, -child.getHeight(), 0));
					} else {
						animators.add(createTranslateAnimator(child, -child.getWidth(), 0, 0, 0));
					}
				}
			}
		}
		AnimatorSet animSet = new AnimatorSet();
		animSet.playTogether(animators);
		// All shifts run together for 300 ms, with ReorderAnimatorListener attached to the
		// combined set.
		animSet.setDuration(300);
		animSet.setInterpolator(new AccelerateDecelerateInterpolator());
		animSet.addListener(new ReorderAnimatorListener(view));
		animSet.start();
	}
	
	/**
	 * 创建跟随手指移动的拖动图片
	 */
	static void createDragImage(DragGridView view, Bitmap bitmap, int x, int y) {
		// Sets dragParams and dragImage, which onTouchEvent needs before it treats moves as a
		// drag.
		view.dragParams = new WindowManager.LayoutParams();
		view.dragParams.format = PixelFormat.TRANSLUCENT;
		view.dragParams.gravity = Gravity.TOP | Gravity.LEFT;
		// Same placement formula as onTouchEvent, so the image appears over the pressed cell.
		view.dragParams.x = x - view.offsetX + view.deltaX;
		view.dragParams.y = y - view.offsetY + view.deltaY - view.statusBarHeight;
		view.dragParams.alpha = 0.85f;
		view.dragParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		view.dragParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		// Not focusable and not touchable, so touch events keep reaching the grid underneath.
		view.dragParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
		view.dragImage = new ImageView(view.getContext());
		view.dragImage.setImageBitmap(bitmap);
		Bitmap shadowBitmap = Bitmap.createBitmap(bitmap.getWidth() + 2, bitmap.getHeight() + 2,
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(shadowBitmap);
		Paint paint = new Paint();
		canvas.drawBitmap(bitmap, 0, 0, paint);
		canvas.drawBitmap(bitmap, 2, 2, paint);
		view.dragImage.setImageBitmap(bitmap);
		// The image lives in its own window until stopDrag removes it.
		view.windowManager.addView(view.dragImage, view.dragParams);
	}
	
	/**
	 * Sets dragging, which together with a non-null dragImage switches onTouchEvent into drag
	 * handling.
	 */
	static boolean markDragging(DragGridView view, boolean flag) {
		view.dragging = true;
		return true;
	}
	
	/**
	 * 停止拖动，显示这个被拖动的Item
	 */
	public final void stopDrag() {
		// Uses downPosition relative to the first visible item; if that cell is scrolled away, the
		// code only resets the adapter's hidden position to -1.
		View view = getChildAt(downPosition - getFirstVisiblePosition());
		if (view != null) 
			view.setVisibility(View.VISIBLE);
		
		dragAdapter.setHidePosition(-1);
		if (dragImage != null) {
			windowManager.removeView(dragImage);
			// Nulling it makes onTouchEvent fall back to normal handling.
			dragImage = null;
		}
	}
	
}
