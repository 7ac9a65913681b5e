/*
 * A GridView implementing FooterAdapter for pull and load-more handling. isAtTop and isAtBottom
 * always report false here, and canPullMove reports the loading flag. isLoadable decides whether
 * the bottom rows are in view. Each constructor installs an xUtils PauseOnScrollListener wrapping
 * GridScrollListener. setAdapter keeps a GridDataObserver registered on the current non-Cursor
 * adapter. Touch interception backs off from gestures that move more sideways than vertically.
 */
package com.evladex.gui.widgets;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.evladex.gui.FooterAdapter;
import com.evladex.image.ThumbnailManager;

public class MyPullToRefreshGridView extends GridView implements FooterAdapter{
	
	
	/**
	 * These flags and counters are package-private, so other classes in this package can read and
	 * change them directly.
	 */
	boolean pullDownEnabled = false;
	boolean loading = false;
	private boolean loadMoreEnabled = true;
	private DataSetObserver adapterObserver = new GridDataObserver(this);
	Adapter wrappedAdapter;
	int columnCount;
	int headerCount;

	
	public MyPullToRefreshGridView(Context context) {
        super(context);
        initScrollListener(context);
    }
	
	public MyPullToRefreshGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initScrollListener(context);
    }
	
	public MyPullToRefreshGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initScrollListener(context);
	}
	
	/**
	 * The xUtils listener is given the ThumbnailManager image loader and GridScrollListener.
	 * Scroll events reach both the image pause logic and this grid's own listener.
	 */
	private void initScrollListener(Context context){
		setOnScrollListener(new com.lidroid.xutils.bitmap.PauseOnScrollListener(ThumbnailManager.getInstance()
				.getImageLoader(context), false, true, 
				new GridScrollListener(this)));
	}

	@Override
	public final boolean isAtTop() {
		View topChild = getChildAt(0);
		return false;
	}

	@Override
	public final boolean isAtBottom() {
		
		return false;
	}

	/**
	 * Movement is allowed only while loading is true.
	 */
	@Override
	public final boolean canPullMove() {
		return loading;
	}
	
	private float lastX, lastY;
	private float verticalDistance, horizontalDistance;

	/**
	 * Distances build up over the whole gesture. Once total horizontal travel exceeds total
	 * vertical travel, the grid stops intercepting and the touched child keeps the gesture. For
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
	
	/** Ignores IndexOutOfBoundsException thrown while drawing the children. */
    protected void dispatchDraw(Canvas canvas) {
        try {
            super.dispatchDraw(canvas);
        } catch (IndexOutOfBoundsException e) {
        }
    }

	/**
	 * lastPos - firstPos turns the last visible adapter position into a child index. For example,
	 * with 3 columns, 60 items and last visible position 52, 60 - 52 = 8 is at most 9, so the grid
	 * counts as near the end. It also needs loadMoreEnabled and the last visible child's bottom to
	 * reach the grid's measured height.
	 */
	@Override
	public final boolean isLoadable() {
		
		final int lastPos = getLastVisiblePosition();
		final int firstPos = getFirstVisiblePosition();
		
		return loadMoreEnabled&&getCount()-lastPos<=getNumColumns()*3&&
				getChildAt(lastPos-firstPos)!=null&&
				getChildAt(lastPos-firstPos).getBottom() >= getMeasuredHeight();
	}

	/**
	 * No footer is added; the call has no effect, and removeFooterView below reports false.
	 */
	@Override
	public void addFooterView(View view) {
		
	}

	@Override
	public boolean removeFooterView(View view) {
		return false;
	}

	/**
	 * Adapters of type CursorAdapter pass straight through and are not observed; the previously
	 * observed adapter, if any, is unregistered and dropped. Any other adapter
	 * replaces the observed one. The old adapter is unregistered first so the observer is never
	 * registered twice. A null adapter resets headerCount to 0.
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
	

}
