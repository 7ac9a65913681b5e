/*
 * Builds a titled group of item views. It inflates a fixed layout, fills icons, title, subtitle,
 * background and a maximum count from styled attributes, and shows caller-supplied views in an
 * inner container. setItems replaces the items and hides the loading bar, setExpanded shows or
 * hides the footer, and showLoading toggles the bar directly.
 */
package com.evladex.gui.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evladex.R;

import java.util.List;

public class NumberLimitedListGroupView extends LinearLayout {  	
	private ImageView leftIcon;
	private TextView titleView;
	private View backgroundView;
	private TextView subtitleView;
	private LinearLayout itemContainer;
	private View footerView;
	private ImageView rightIcon;	
	private ProgressBar loadingBar;
	
	private int maxNumber;
	private boolean expanded;
	
	public NumberLimitedListGroupView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater inflater = LayoutInflater.from(context);
		View main = inflater.inflate(R.layout.fragment_public_range_more_building, null);
		leftIcon = (ImageView) main.findViewById(R.id.left_icon);
		titleView = (TextView) main.findViewById(R.id.title);
		backgroundView = main.findViewById(R.id.container_frame);
		subtitleView = (TextView) main.findViewById(R.id.extra);
		itemContainer = (LinearLayout) main.findViewById(R.id.item_container);
		footerView = main.findViewById(R.id.footer);
		rightIcon = (ImageView) main.findViewById(R.id.right_icon);
		loadingBar = (ProgressBar) main.findViewById(R.id.indeterminate);
		
		// Attributes are read by index: 0 left icon, 1 title, 2 subtitle, 3 max number (default
		// 6), 4 background, 5 right icon; a missing icon hides its view.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.f);		
		Drawable d = a.getDrawable(0);
		if (d != null) {
			leftIcon.setImageDrawable(d);
		} else {
			leftIcon.setVisibility(View.GONE);
		}
		d = a.getDrawable(5);
		if (d != null) {
			rightIcon.setImageDrawable(d);
		} else {
			rightIcon.setVisibility(View.GONE);
		}
		d = a.getDrawable(4);
		if (d != null) {
			backgroundView.setBackgroundDrawable(d);
		}
		titleView.setText(a.getString(1));
		subtitleView.setText(a.getString(2));
		maxNumber = a.getInt(3, 6);
		a.recycle();
		
		// The layout was inflated without a parent, so it is attached here as a child of this
		// LinearLayout.
		addView(main);
	}

	public NumberLimitedListGroupView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public NumberLimitedListGroupView(Context context) {
		this(context, null);
	}
	
	/**
	 * Only reported to callers; setItems does not cap the list by it.
	 */
	public final int getMaxNumber() {
		return maxNumber;
	}
	
	/**
	 * Takes a View visibility constant, so View.VISIBLE shows the icon.
	 */
	public final void hideRightIcon(int visibility) {
		rightIcon.setVisibility(visibility);
	}
	
	public final void setOnFooterClickListener(OnClickListener listener) {
		footerView.setOnClickListener(listener);
	}
	
	/**
	 * set items by button list
	 */
	public final void setItems(List buttons, final ItemClickListener callback) {
		// Previous items are always removed, but the loading bar is hidden only for a non-empty
		// list, so an empty list leaves it as it was; each button gets a click wrapper carrying
		// its index.
		itemContainer.removeAllViews();
		if (buttons.size() > 0) {
			for (int i = 0; i < buttons.size(); i ++) {
				View button = (View)buttons.get(i);
				button.setOnClickListener(new ItemClickWrapper(this, callback, button, i));
				itemContainer.addView(button);
			}
			loadingBar.setVisibility(View.GONE);
		}
	}
	
	public final void setExpanded(boolean a) {
		// expanded starts false, so a first call with false changes nothing and the footer keeps
		// its inflated visibility.
		if (expanded != a) {
			expanded = a;
			if (a)
				footerView.setVisibility(View.VISIBLE);
			else
				footerView.setVisibility(View.GONE);
		}
	}
	
	public final void showLoading(boolean visible) {
		loadingBar.setVisibility(visible ? View.VISIBLE : View.GONE);
	}
}
