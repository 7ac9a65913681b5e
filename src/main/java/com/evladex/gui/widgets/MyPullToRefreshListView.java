/*
 * A ListView implementing FooterAdapter that reports whether it is at the top, at the bottom or
 * ready to load more. It uses the Scrollable refresh listener, the loading and pullDownEnabled
 * flags, and the positions of the visible children. Every scroll listener set on it, including the
 * null passed by each constructor, is wrapped in an xUtils PauseOnScrollListener with
 * ListScrollListener. setAdapter keeps a ListDataObserver registered on the current non-Cursor
 * adapter. Touch interception backs off from gestures that move more sideways than vertically.
 */
package com.evladex.gui.widgets;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.evladex.gui.FooterAdapter;
import com.evladex.gui.Scrollable;
import com.evladex.image.ThumbnailManager;

public class MyPullToRefreshListView extends ListView implements FooterAdapter {

	/**
	 * These flags and counters are package-private, so other classes in this package can read and
	 * change them directly.
	 */
	boolean pullDownEnabled = false;
	boolean loading = false;
	private boolean loadMoreEnabled = true;
	private DataSetObserver adapterObserver = new ListDataObserver(this);
	Adapter wrappedAdapter;
	int columnCount;
	int headerCount;
	private Scrollable refreshListener;
	private Context context;

	public MyPullToRefreshListView(Context context) {
		super(context);
		this.context = context;
		// Assigning context first matters: this call reaches the overriding setOnScrollListener,
		// which reads the context to get the image loader. Passing null installs the wrapper with
		// no extra listener.
		setOnScrollListener(null);
	}

	public MyPullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		setOnScrollListener(null);
	}

	public MyPullToRefreshListView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		setOnScrollListener(null);
		
	}

	/**
	 * While this is null, isAtTop and isAtBottom both return false.
	 */
	public final void setRefreshListener(Scrollable refreshListener) {
		this.refreshListener = refreshListener;
	}

	public final void setLoadMoreEnabled(boolean enabled) {
		this.loadMoreEnabled = enabled;
	}

	@Override
	public final boolean isAtTop() {

		// Requires a first child, a refresh listener that allows scrolling, and a visible list.
		// The list must then be empty, or show position 0 with its top at or below the list's top
		// edge. For example, a first child at top -5 means the list has scrolled down, so this
		// returns false.
		return (getChildAt(0) != null && this.refreshListener != null
				&& refreshListener.isScrollEnabled() && getVisibility() == View.VISIBLE)
				&& (getCount() == 0 || ((getFirstVisiblePosition() == 0) && (getChildAt(
						0).getTop() >= 0)));
	}

	@Override
	public final boolean isAtBottom() {

		// A missing or disabled refresh listener, or an empty list, rules out the bottom at once.
		if (this.refreshListener == null
				|| refreshListener.isScrollEnabled() == false
				|| getCount() == 0)
			return false;
		final int lastPos = getLastVisiblePosition();
		final int firstPos = getFirstVisiblePosition();

		// The last adapter item must be visible, and its bottom must be at or above the measured
		// height, so the item is fully shown. pullDownEnabled must also be true.
		return (lastPos == getCount()-1)
				&&
				getChildAt(lastPos - firstPos)!=null&&getChildAt(
						lastPos - firstPos).getBottom() <= getMeasuredHeight()&&pullDownEnabled;
	}

	@Override
	public final boolean canPullMove() {
		return loading;
	}

	private float lastX, lastY;
	private float verticalDistance, horizontalDistance;

	/**
	 * Distances build up over the whole gesture. Once total horizontal travel exceeds total
	 * vertical travel, the list stops intercepting and the touched child keeps the gesture. For
	 * example, moves of 30 px right and 10 px down give 30 > 10, so this returns false. Until then
	 * super decides as usual.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			verticalDistance = horizontalDistance = 0;
			lastX = ev.getX();
			lastY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			float curX = ev.getX();
			float curY = ev.getY();
			horizontalDistance += Math.abs(curX - lastX);
			verticalDistance += Math.abs(curY - lastY);
			lastX = curX;
			lastY = curY;
			if (horizontalDistance > verticalDistance)
				return false;
			break;
		default:
			break;
		}

		return super.onInterceptTouchEvent(ev);
	}

	/**
	 * Ignores IndexOutOfBoundsException thrown while drawing the children.
	 */
	protected void dispatchDraw(Canvas canvas) {
		try {
			super.dispatchDraw(canvas);
		} catch (IndexOutOfBoundsException e) {
		}
	}

	@Override
	public final boolean isLoadable() {

		// All five tests must hold. For example, with 5 items and headerCount 2, 5 - 2 = 3 passes
		// the limit of 3. Load-more must also be enabled, loading must be true, and the last
		// visible child's bottom must reach the measured height.
		return loadMoreEnabled
				&&
				loading
				&& getCount() - headerCount <= 3
				&& getChildAt(getLastVisiblePosition()
						- getFirstVisiblePosition()) != null
				&& getChildAt(
						getLastVisiblePosition() - getFirstVisiblePosition())
						.getBottom() >= getMeasuredHeight();
	}

	/**
	 * Adapters of type CursorAdapter pass straight through and are not observed; the previously
	 * observed adapter, if any, is unregistered and dropped. Any other adapter swaps observer registration
	 * from the old adapter to the new one. A null adapter resets headerCount to 0.
	 */
	@Override
	public void setAdapter(ListAdapter adapter) {
		if (wrappedAdapter != null && adapterObserver != null) {
			wrappedAdapter.unregisterDataSetObserver(adapterObserver);
		}
		if ((adapter instanceof android.support.v4.widget.CursorAdapter)) {
			wrappedAdapter = null;
			super.setAdapter(adapter);
		} else {
			super.setAdapter(adapter);
			wrappedAdapter = adapter;
			if (adapter == null) {
				headerCount = 0;
			}
			if (wrappedAdapter != null) {
				wrappedAdapter.registerDataSetObserver(adapterObserver);
			}
		}
	}

	/**
	 * Whatever listener is passed, including null, is wrapped, so the image-loader pause behaviour
	 * is never removed. The caller's listener reaches scroll events only through
	 * ListScrollListener.
	 */
	@Override
	public void setOnScrollListener(AbsListView.OnScrollListener l) {
		super.setOnScrollListener(new com.lidroid.xutils.bitmap.PauseOnScrollListener(ThumbnailManager
				.getInstance().getImageLoader(context), false, true, new ListScrollListener(
				this, l)));
	}

}
