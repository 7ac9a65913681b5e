/*
 * A framed section with a title bar, an action link, an info line and a progress bar above a table
 * of item cells, configured from numberLimitedGridGroupViewAttrs. The constructor reads the column
 * count, the item limit and the display flags, and derives rowCount and itemWidth from them.
 * setViews later lays out a list of views in rows of columnCount cells. Each call to setViews or
 * addItems replaces the whole table and wires each cell's click to an ItemClickListener with its
 * index. A non-empty list also hides the progress bar.
 */
package com.evladex.gui.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v4.a.AppHelpers;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.evladex.R;
import com.evladex.log.DebugLogger;

import java.util.ArrayList;
import java.util.List;

public class NumberLimitedGridGroupView extends FrameLayout {
	private RelativeLayout headerLayout;
	private TextView titleView;
	private View titleIcon;
	private TextView actionView;
	private TableLayout tableLayout;
	private ProgressBar progressBar;
	/**
	 * Cells per row, read from attribute index 3 with a default of 2. It is also the weight sum of
	 * every row.
	 */
	private int columnCount;
	/**
	 * Item limit, read from attribute index 2 with a default of 6. It sizes rowCount and is what
	 * getItemCount returns.
	 */
	private int itemCount;
	/**
	 * The number of rows needed for itemCount items. setViews allocates exactly this many TableRow
	 * slots.
	 */
	private int rowCount;
	private View divider;
	/**
	 * Cell width in pixels, from AppHelpers.gridItemWidth for columnCount. When squareItems is
	 * set, it is also the cell height.
	 */
	private int itemWidth;
	private Context context;
	/**
	 * The number of cells the constructor fills in at creation, read from attribute index 8 with a
	 * default of 0.
	 */
	private int initialCount;
	private TextView infoView;
	private boolean squareItems;

	public NumberLimitedGridGroupView(Context context) {
		this(context, null);
	}

	public NumberLimitedGridGroupView(Context context, AttributeSet attributeSet) {
		this(context, attributeSet, 0);
	}

	public NumberLimitedGridGroupView(Context context, AttributeSet attributeSet, int defaultStyle) {
		super(context, attributeSet, defaultStyle);
		
		this.context = context;
		// Inflated without a parent, so the layout's root LayoutParams are not applied. The view
		// is attached by addView at the end of the constructor.
		View rootView = LayoutInflater.from(context).inflate(R.layout.number_limited_grid_view, null);
		titleView = (TextView) rootView.findViewById(R.id.title_view);
		actionView = (TextView) rootView.findViewById(R.id.head_action_view);
		tableLayout = (TableLayout) rootView.findViewById(R.id.pic_table);
		progressBar = (ProgressBar) rootView.findViewById(R.id.progress_bar);
		headerLayout = (RelativeLayout) rootView.findViewById(R.id.title_bar);
		titleIcon = rootView.findViewById(R.id.title_icon_view);
		divider = rootView.findViewById(R.id.bottom_divider);
		infoView = (TextView) rootView.findViewById(R.id.info_view);
		
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.numberLimitedGridGroupViewAttrs);
        columnCount = typedArray.getInt(3, 2);
        itemCount = typedArray.getInt(2, 6);
        // Ceiling division of itemCount by columnCount. For example, 6 items in 2 columns gives 5
        // / 2 + 1 = 3 rows, and 7 items in 3 columns gives 3. An itemCount of 0 still yields 1
        // row, and a columnCount of 0 throws ArithmeticException here.
        rowCount = (itemCount - 1) / columnCount + 1;
    	itemWidth = AppHelpers.gridItemWidth(this.context, columnCount);
	    	
    	titleView.setText(typedArray.getString(1));
    	actionView.setText(typedArray.getString(0));
    	
    	squareItems = typedArray.getBoolean(4, false);
    	// Attribute indices 5 to 7 default to true, so the header, its icon and the bottom divider
    	// show unless the attributes turn them off.
    	headerLayout.setVisibility(typedArray.getBoolean(5, true) ? VISIBLE : GONE);
    	titleIcon.setVisibility(typedArray.getBoolean(6, true) ? VISIBLE : GONE);
    	divider.setVisibility(typedArray.getBoolean(7, true) ? VISIBLE : GONE);
    	
    	initialCount = typedArray.getInt(8, 0);
        typedArray.recycle();

        // This fill runs only after every attribute is read, because setViews depends on
        // columnCount, rowCount, itemWidth and squareItems. Each cell is a fresh inflation of
        // number_limited_grid_view and gets a null click listener, so tapping it does nothing.
        if(initialCount > 0) {
        	List<View> childViews = new ArrayList<>();
        	for(int i = 0; i < initialCount; i++) {
        		childViews.add(LayoutInflater.from(context).inflate(R.layout.number_limited_grid_view, null));
        	}
        	this.setViews(childViews, null);
        }
        
        this.addView(rootView);
	}
	
	public final int getItemCount() {
		return itemCount;
	}
	
	public final void setTitleTextSize(float textSize) {
		titleView.setTextSize(textSize);
	}
	
	public final void setTitleLeftMargin(int marginLeft) {
	    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	    params.addRule(RelativeLayout.ALIGN_LEFT);
	    params.addRule(RelativeLayout.CENTER_VERTICAL);
	    params.setMargins(context.getResources().getDimensionPixelSize(R.dimen.default_padding), 0, 0, 0);
	    titleView.setLayoutParams(params);
	}
	
	/**
	 * Fills the table with numberOfViews blank Views, replacing whatever was there before. A zero
	 * or negative count leaves the table untouched.
	 */
	public final void addItems(Context context, int numberOfViews) {
		if(numberOfViews > 0) {
        	List<View> childViews = new ArrayList<>();
        	for(int i = 0; i < numberOfViews; i++) {
        		childViews.add(new View(context));
        	}
        	this.setViews(childViews, null);
        }
	}
	
	public final void setTitleDrawable(Drawable drawable) {
	    // setCompoundDrawables draws with the drawable's current bounds, so they are set to its
	    // minimum size first. A drawable whose bounds were never set would otherwise not show.
	    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		titleView.setCompoundDrawables(drawable, null, null, null);
		titleView.setCompoundDrawablePadding(4);
	}
	
	public final void setActionClickListener(View.OnClickListener listener) {
		actionView.setOnClickListener(listener);
	}

	public final void setInfoText(CharSequence text) {
		infoView.setText(text);
	}
	
	/**
	 * Rebuilds the table from childViews in list order and gives each view an ItemClickWrapper
	 * that reports the view and its list index to listener. childViews may hold at most rowCount *
	 * columnCount views; one more indexes past tableRows and throws
	 * ArrayIndexOutOfBoundsException. An empty list clears the table but leaves the progress bar
	 * as it was.
	 */
	public final void setViews(List<View> childViews, ItemClickListener listener) {
		tableLayout.removeAllViews();
		// One dp of margin on every side of each cell, converted to pixels for the current
		// display.
		int padding = AppHelpers.dpToPx(context, 1.0f);
		if(childViews.size() > 0) {
			DebugLogger.getInstance().debugFormat("NumberLimitedGridGroupView", "setViews, mRowCount: %d, size: %s, itemWidth: %s", rowCount, childViews.size(), itemWidth);
			TableRow[] tableRows = new TableRow[rowCount];
			int targetRowIdx = 0;
			for(int i = 0; i < childViews.size(); i++) {
				View view = childViews.get(i);
				// With 2 columns, views 0 and 1 go to row 0, views 2 and 3 to row 1, and so on.
				// targetRowIdx is left at the last row used, which the filling step below relies
				// on.
				targetRowIdx = i / columnCount;
				if(tableRows[targetRowIdx] == null) {
					tableRows[targetRowIdx] = new TableRow(context);
					tableRows[targetRowIdx].setWeightSum(columnCount);
				}
				// Each cell gets width itemWidth and weight 1 (columnCount / columnCount). Against
				// a row weight sum of columnCount, every column takes an equal share.
				TableRow.LayoutParams params = tableRows[targetRowIdx].generateLayoutParams(null);
				params.width = itemWidth;
				params.weight = (float)columnCount / columnCount;
				params.setMargins(padding, padding, padding, padding);
				if(squareItems) {
					params.height = itemWidth;
				}
				tableRows[targetRowIdx].addView(view, params);
				view.setOnClickListener(new ItemClickWrapper(this, listener, view, i));
			}
			
			// Fill the last row with invisible placeholders so its cells keep the column width
			if(tableRows[targetRowIdx] != null) {
				// For example, 5 views in 2 columns leave 1 cell in the last row, so 1 invisible
				// view is added. INVISIBLE keeps the space, unlike GONE. These filler cells get no
				// margins and no click listener.
				int rowChildCount = tableRows[targetRowIdx].getChildCount();
				if(rowChildCount < columnCount) {
					for(int i = 0; i < columnCount - rowChildCount; i++) {
						View view = new View(context);
						TableRow.LayoutParams params = tableRows[targetRowIdx].generateLayoutParams(null);
						params.width = itemWidth;
						params.weight = 1;
						if(squareItems) {
							params.height = itemWidth;
						}
						view.setVisibility(View.INVISIBLE);
						tableRows[targetRowIdx].addView(view, params);
					}
				}
			}
			
			// Only rows that received a view are added, so when there are fewer views than
			// itemCount, the trailing empty slots are skipped.
			for(int i = 0; i < tableRows.length; i++) {
				if(tableRows[i] != null) {
					DebugLogger.getInstance().debugFormat("NumberLimitedGridGroupView", "setViews, tableRows.size: %s", tableRows[i].getChildCount());
					tableLayout.addView(tableRows[i]);
				}
			}
			progressBar.setVisibility(GONE);
		}
	}
	
	public final void setActionVisible(boolean show) {
		if(!show) {
			actionView.setVisibility(View.GONE);
		} else {
			actionView.setVisibility(View.VISIBLE);
		}
	}

	public final void setInfoVisibility(int visibility) {
		infoView.setVisibility(visibility);
	}
	
	/**
	 * Takes effect on the next setViews or addItems call. Cells already in the table keep their
	 * current height.
	 */
	public final void enableSquareItems(boolean enabled) {
		squareItems = enabled;
	}

	public final void setProgressVisible(boolean visible) {
		if(visible) {
			progressBar.setVisibility(View.VISIBLE);
		} else {
			progressBar.setVisibility(View.GONE);
		}
	}
}
