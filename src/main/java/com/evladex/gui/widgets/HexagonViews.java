/*
 * A frame that inflates hexagon_layout and keeps references to its six hexagon views, text labels,
 * center button, retry text, pager buttons and title view. Its setters change text, enabled state
 * and visibility on those views. Click handling is wired in separate calls: setActionListener
 * binds the hexagon views, center button and retry text, and setPagerListener binds the previous
 * and next buttons. dispatchTouchEvent records where the latest touch started, and getTouchX and
 * getTouchY return that point. setMenuVisible switches between showing the hexagons and showing
 * the pager buttons.
 */
package com.evladex.gui.widgets;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evladex.R;

public class HexagonViews extends FrameLayout {

	private View leftBottomView;
	private View leftTopView;
	private View rightBottomView;
	private View rightTopView;
	private View bottomView;
	private View topView;
	private TextView topText;
	private TextView upperLeftText;
	private TextView lowerLeftText;
	private TextView lowerRightText;
	private TextView upperRightText;
	private TextView bottomText;
	private TextView leftText;
	private TextView rightText;
	private Button centerButton;
	private TextView extraText;
	private Button prevButton;
	private Button nextButton;
	private BuildingTitleView titleView;
	/**
	 * Position of the most recent ACTION_DOWN, in this view's coordinates. Both values stay 0
	 * until the first touch arrives.
	 */
	private float touchY;
	private float touchX;

	/**
	 * Starts at 4 and changes only through setState.
	 */
	private int state = 4;
	public HexagonViews(Context context) {
		this(context, null);
	}

	public HexagonViews(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public HexagonViews(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		// The layout is inflated without a parent, so its root's layout attributes are not
		// applied. The addView call at the end of the constructor attaches it with this frame's
		// default layout parameters.
		View layout = LayoutInflater.from(context).inflate(
				R.layout.hexagon_layout, null);
		leftTopView = layout.findViewById(R.id.left_top_view);
		leftBottomView = layout.findViewById(R.id.left_bottom_view);
		rightTopView = layout.findViewById(R.id.right_top_view);
		rightBottomView = layout.findViewById(R.id.right_bottom_view);
		bottomView = layout.findViewById(R.id.bottom_view);
		topView = layout.findViewById(R.id.top_view);
		titleView = (BuildingTitleView) layout.findViewById(R.id.title_view);

		prevButton = (Button) layout.findViewById(R.id.prev_button);
		nextButton = (Button) layout.findViewById(R.id.next_button);

		topText = (TextView) layout.findViewById(R.id.top_text);
		upperLeftText = (TextView) layout.findViewById(R.id.upper_left_text);
		lowerLeftText = (TextView) layout.findViewById(R.id.lower_left_text);
		bottomText = (TextView) layout.findViewById(R.id.bottom_text);
		lowerRightText = (TextView) layout.findViewById(R.id.lower_right_text);
		upperRightText = (TextView) layout.findViewById(R.id.upper_right_text);
		centerButton = (Button) layout
				.findViewById(R.id.center_nav_button);
		// resetCenterButton restores this same 0.8 alpha after a background change.
		centerButton.setAlpha(0.8f);
		extraText = (TextView) layout.findViewById(R.id.hexagon_retry);
		// Underline is added to the flags already set on this paint.
		extraText.getPaint().setFlags(extraText.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);

		leftText = (TextView) layout.findViewById(R.id.left_albums_text);
		rightText = (TextView) layout.findViewById(R.id.right_friends_text);

		// As a clickable view, the frame consumes touches that none of its children handle, so
		// they do not fall through to views beneath it.
		this.setClickable(true);

		// All eight labels are forced to white in code, overriding any colour set in the layout.
		topText.setTextColor(this.getResources().getColor(R.color.white));
		upperLeftText.setTextColor(this.getResources()
				.getColor(R.color.white));
		lowerLeftText.setTextColor(this.getResources()
				.getColor(R.color.white));
		bottomText.setTextColor(this.getResources().getColor(R.color.white));
		lowerRightText.setTextColor(this.getResources().getColor(R.color.white));
		upperRightText.setTextColor(this.getResources().getColor(R.color.white));
		leftText.setTextColor(this.getResources().getColor(R.color.white));
		rightText.setTextColor(this.getResources().getColor(R.color.white));

		this.addView(layout);

	}

	public final void setState(int building_state) {
		state = building_state;
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		
		// Only ACTION_DOWN updates the stored point, so a drag keeps reporting where it began.
		// Every event is still passed to super, so children receive it unchanged.
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			touchX = ev.getX();
			touchY = ev.getY();
			break;

		default:
			break;
		}
		
		return super.dispatchTouchEvent(ev);
	}
	
	public final float getTouchX()
	{
		return touchX;
	}
	
	public final float getTouchY()
	{
		return touchY;
	}

	/**
	 * With 63, bits 2, 4 and 16 are all set, so the right-top, left-bottom and right-bottom views
	 * are disabled.
	 */
	public final void disableAll() {
		// every mask bit set
		applyEnabledMask(63);
	}

	public final void enableAll() {
		// Mask 0 enables the right-top, left-bottom and right-bottom views, but the bottom view is
		// still disabled by applyEnabledMask.
		applyEnabledMask(0);
	}

	/**
	 * Only bits 2, 4 and 16 are read, and each controls one view. For example, mask 6 (2 | 4)
	 * disables rightTopView and leftBottomView and enables rightBottomView. leftTopView and
	 * topView are not changed here; setLeftTopEnabled sets the left-top view on its own.
	 */
	private void applyEnabledMask(int mask) {

		if ((mask & 2) == 2) {
			rightTopView.setEnabled(false);
		} else {
			rightTopView.setEnabled(true);
		}

		if ((mask & 4) == 4) {

			leftBottomView.setEnabled(false);
		} else {
			leftBottomView.setEnabled(true);
		}

		// the bottom view stays disabled whatever the mask holds
		bottomView.setEnabled(false);

		if ((mask & 0x10) == 16) {

			rightBottomView.setEnabled(false);
		} else {
			rightBottomView.setEnabled(true);
		}
	}

	public final void setTitleIndex(int pagerIndex) {
		titleView.showIcon(pagerIndex);
	}

	/**
	 * Each call installs new listeners on both pager buttons, replacing whatever was set before.
	 */
	public final void setPagerListener(PagerButtonListener pagerListener) {
		prevButton.setOnClickListener(new PreButtonClickListener(this, pagerListener));
		nextButton.setOnClickListener(new NextButtonClickListener(this,
				pagerListener));
	}

	/**
	 * Each call replaces the click listeners on all eight targets. The bottom view's listener
	 * receives only this view, not hexagonActionListener.
	 */
	public final void setActionListener(
			HexagonActionListener hexagonActionListener) {

		leftTopView.setOnClickListener(new LeftTopClickListener(this,
				hexagonActionListener));
		leftBottomView.setOnClickListener(new LeftBottomClickListener(this,
				hexagonActionListener));
		rightTopView.setOnClickListener(new RightTopClickListener(this,
				hexagonActionListener));
		rightBottomView.setOnClickListener(new RightBottomClickListener(this,
				hexagonActionListener));
		bottomView.setOnClickListener(new EmptyClickListener(this));
		topView.setOnClickListener(new DelegatingClickListener(this,
				hexagonActionListener));
		centerButton
				.setOnClickListener(new HexagonNavClickListener(this,
						hexagonActionListener));
		extraText.setOnClickListener(new HexagonRetryClickListener(this,
				hexagonActionListener));
	}

	public final void setTitle(CharSequence title) {
		titleView.showText(title);
	}

	public final void setTitleProgress(String upgradingProgress) {
		titleView.showProgress(upgradingProgress);
	}

	public final void setCenterEnabled(boolean enabled) {

		centerButton.setEnabled(enabled);
	}

	public final void setCenterText(int resId) {

		centerButton.setText(resId);
	}

	public final void setLeftText(String leftValue) {
		leftText.setText(leftValue);
	}

	public final void setLeftTopEnabled(boolean enabled) {
		leftTopView.setEnabled(enabled);

	}

	/**
	 * Puts back the transparent round background and the 0.8 alpha that the constructor sets.
	 */
	public final void resetCenterButton() {

		centerButton
				.setBackgroundResource(R.drawable.round_button_transparent_background);
		centerButton.setAlpha(0.8f);
	}

	/**
	 * Takes a View visibility constant such as View.VISIBLE or View.GONE.
	 */
	public final void setExtraVisibility(int visibile) {
		extraText.setVisibility(visibile);
	}

	public final void setRightText(String rightValue) {
		rightText.setText(rightValue);
	}

	/**
	 * The flag is inverted relative to the hexagons. true hides the six hexagon views and shows
	 * the pager buttons; false does the opposite. INVISIBLE keeps the hidden views' space in the
	 * layout, so nothing shifts when switching.
	 */
	public final void setMenuVisible(boolean visible) {
		if (visible != true) {

			leftTopView.setVisibility(View.VISIBLE);
			leftBottomView.setVisibility(View.VISIBLE);
			rightTopView.setVisibility(View.VISIBLE);
			rightBottomView.setVisibility(View.VISIBLE);
			bottomView.setVisibility(View.VISIBLE);
			topView.setVisibility(View.VISIBLE);
			prevButton.setVisibility(View.INVISIBLE);
			nextButton.setVisibility(View.INVISIBLE);
		} else {
			leftTopView.setVisibility(View.INVISIBLE);
			leftBottomView.setVisibility(View.INVISIBLE);
			rightTopView.setVisibility(View.INVISIBLE);
			rightBottomView.setVisibility(View.INVISIBLE);
			bottomView.setVisibility(View.INVISIBLE);
			topView.setVisibility(View.INVISIBLE);
			prevButton.setVisibility(View.VISIBLE);
			nextButton.setVisibility(View.VISIBLE);
		}
	}

}
