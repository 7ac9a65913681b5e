/*
 * Builds a navigation title bar from separately inflated pieces placed in a RelativeLayout. The
 * pieces are a left icon or tip text, a centered title, a right icon or subtitle, an action icon
 * below the view with id topic_title, and an end icon. The constructor reads visibility,
 * drawables, texts and size options from XML attributes, sets each piece's layout rules and adds
 * the pieces in a fixed order. When width limiting is on, setTitleText shrinks the font size and
 * the ems limit until the title fits. The right icon and subtitle share one slot, as do the left
 * icon and tip text, and the setters that show one view of a pair hide the other.
 */
package com.evladex.gui.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evladex.R;

public class TitleView extends RelativeLayout{
	/**
	 * Kept so setTitle(int) can resolve string resources.
	 */
	private Context context;
	private TextView titleText;
	private TextView subtitleText;
	private ImageView rightIcon;
	private TextView tipText;
	private ImageView leftIcon;
	private ImageView actionIcon;
	private ImageView endIcon;
	private Drawable actionDrawableOn;
	private Drawable actionDrawableOff;
	private Drawable endDrawable;

	/**
	 * Read once in the constructor; screenWidth, maxTextWidth and textBounds are set only when it
	 * is true.
	 */
	private boolean limitWidth;
	private int screenWidth;

	/**
	 * Maximum ems for the title, 8 by default from attribute 14; setTitleText can lower the ems
	 * below it.
	 */
	private int maxChars;
	private int maxTextWidth;
	private Rect textBounds;
	
	public TitleView(Context context) {
		this(context, null, 0);
	}

	public TitleView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TitleView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;

		LayoutInflater mInflater = LayoutInflater.from(context);
		this.leftIcon = ((ImageView) mInflater.inflate(R.layout.title_left_icon, null));
		titleText = ((TextView)mInflater.inflate(R.layout.title_text, null));
		subtitleText = ((TextView) mInflater.inflate(R.layout.title_subtitle, null));
		rightIcon = ((ImageView) mInflater.inflate(R.layout.title_next, null));
		actionIcon = ((ImageView) mInflater.inflate(R.layout.title_action, null));
		this.endIcon = ((ImageView) mInflater.inflate(R.layout.title_end, null));
		tipText = ((TextView)mInflater.inflate(R.layout.title_tip, null));

		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.titleViewAttrs);		

		// Attribute indices used: 0 title, 1 no background, 3 right image, 4 right text, 5 tip, 6
		// and 7 action off and on drawables, 8 action shown, 10 end shown, 11 end drawable, 12
		// leave height alone, 13 limit width, 14 max chars.
		limitWidth = a.getBoolean(13, false);
		this.maxChars = a.getInt(14, 8);
		int rightMargin = context.getResources().getDimensionPixelSize(R.dimen.padding_normal);
		
		if (limitWidth) {
			screenWidth = context.getResources().getDisplayMetrics().widthPixels;   
			this.titleText.setMaxEms(this.maxChars);
			// The title width leaves padding_normal on each side: a 1080 px screen with 32 px
			// padding gives 1080 - 64 = 1016 px.
			this.maxTextWidth = this.screenWidth - rightMargin * 2; 
			
			textBounds = new Rect();
		}

		// Called after the width fields are set, because setTitleText measures against them.
		setTitleText(a.getString(0));
		
		LayoutParams lp1 = null;
		if (limitWidth) {
			// With width limiting, the title gets a fixed width of maxTextWidth; otherwise it
			// fills the parent. Either way it is centered with padding_medium margins.
			lp1 = new LayoutParams(maxTextWidth, LayoutParams.WRAP_CONTENT);
		} else {
			lp1 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		}
		lp1.setMargins(context.getResources().getDimensionPixelSize(R.dimen.padding_medium), 0, context.getResources().getDimensionPixelSize(R.dimen.padding_medium), 0);
		lp1.addRule(RelativeLayout.CENTER_IN_PARENT);	 
		this.titleText.setLayoutParams(lp1);
		
		LayoutParams llp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		llp.addRule(RelativeLayout.CENTER_VERTICAL);
		this.leftIcon.setLayoutParams(llp);

		// Padding is saved and re-applied because setting a background drawable can replace the
		// view's padding with the drawable's own.
		if(!a.getBoolean(1, false)) {
			int left = this.getPaddingLeft();
			int right = this.getPaddingRight();
			int top = this.getPaddingTop();
			int bottom = this.getPaddingBottom();
			setBackgroundResource(R.drawable.navigation_background);
			this.setPadding(left, top, right, bottom);

		} else {
			setBackgroundDrawable(null);
		}

		Drawable rightImage = a.getDrawable(3);
		String rightText = a.getString(4);
		
		LayoutParams lp3 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lp3.addRule(RelativeLayout.CENTER_VERTICAL);	 

		this.rightIcon.setImageDrawable(rightImage);
		this.rightIcon.setLayoutParams(lp3);

		if (rightImage != null) {
			this.rightIcon.setVisibility(View.VISIBLE);
		} else {
			this.rightIcon.setVisibility(View.GONE);
		}
		
		LayoutParams lp4 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp4.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lp4.addRule(RelativeLayout.CENTER_VERTICAL);
		 
		this.subtitleText.setText(rightText);
		this.subtitleText.setLayoutParams(lp4);
		// The subtitle shows only when it has text and there is no right image, so the two
		// right-aligned views never start visible together.
		if (rightImage != null || rightText == null) {
			this.subtitleText.setVisibility(View.GONE);
		} else {
			this.subtitleText.setVisibility(View.VISIBLE);
		}

		this.actionDrawableOn = a.getDrawable(7);
		this.actionDrawableOff = a.getDrawable(6);
		boolean canAction = a.getBoolean(8, false);

		LayoutParams lp6 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp6.addRule(RelativeLayout.BELOW, R.id.topic_title);
		lp6.addRule(RelativeLayout.CENTER_HORIZONTAL);

		// Only the on drawable is applied at start; setActionIcon switches between the on and off
		// drawables.
		if (actionDrawableOn != null) {
			this.actionIcon.setImageDrawable(this.actionDrawableOn);
		}

		if (canAction) {
			this.actionIcon.setVisibility(View.VISIBLE);
		} else {
			this.actionIcon.setVisibility(View.GONE);
		}

		this.actionIcon.setLayoutParams(lp6);
		// The posted task runs later, outside the constructor, and receives this view and the
		// action icon.
		refreshAction(this.actionIcon);
		
		this.endDrawable = a.getDrawable(11);
		boolean canEnd = a.getBoolean(10, false);

		// With no layout rules, the end icon sits at the parent's top-left corner.
		LayoutParams lp7 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		if (endDrawable != null) {
			this.endIcon.setImageDrawable(this.endDrawable);
		}

		if (canEnd) {
			this.endIcon.setVisibility(View.VISIBLE);
		} else {
			this.endIcon.setVisibility(View.GONE);
		}

		this.endIcon.setLayoutParams(lp7);


		LayoutParams lp8 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp8.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		lp8.addRule(RelativeLayout.CENTER_VERTICAL);

		this.tipText.setVisibility(View.GONE);
		this.tipText.setLayoutParams(lp8);
		// This local String shadows the tipText field; setTipText still acts on the field view and
		// hides the left icon.
		String tipText = a.getString(5);
		if (tipText != null) {
			setTipText(tipText);
		}
		
		// When attribute 12 is false, the bar's own height is forced to padding_medium. Default
		// params with MATCH_PARENT width are created first if none exist yet.
		if (!a.getBoolean(12, false)) {
			ViewGroup.LayoutParams layoutParams = this.getLayoutParams();     
            if (layoutParams == null) { 
            	layoutParams = this.generateDefaultLayoutParams(); 
            	layoutParams.width = LayoutParams.MATCH_PARENT; 
            } 
            layoutParams.height = context.getResources().getDimensionPixelSize(R.dimen.padding_medium);

            this.setLayoutParams(layoutParams);
		}

		a.recycle();
		
		// Later children draw on top, so the tip text draws over the left-aligned icon.
		addView(this.rightIcon);
		addView(this.subtitleText);
		addView(this.leftIcon);
		addView(this.titleText);
		addView(this.actionIcon);
		addView(this.endIcon);
		addView(this.tipText);
	}

	private void refreshAction(View view) {
		post(new ExpandTouchAreaRunnable(this, view));
	}

	private void showSubtitle() {
		this.subtitleText.setVisibility(View.VISIBLE);
		this.rightIcon.setVisibility(View.GONE);
	}

	public final void hideTip() {
		this.tipText.setVisibility(View.INVISIBLE);
		this.leftIcon.setVisibility(View.INVISIBLE);
	}

	public final void setTitle(int resId) {
		// With width limiting, the resource is resolved to a string so setTitleText can measure
		// it; otherwise it is set directly.
		if (!limitWidth) {
			titleText.setText(resId);
		} else {
			setTitleText(context.getString(resId));
		}
	}

	public final void setTitle(CharSequence title) {
		setTitleText(title);
	}

	public final void setClickListener(OnClickListener listener) {
		this.leftIcon.setOnClickListener(listener);
		this.tipText.setOnClickListener(listener);
	}

	public final void setTitleText(CharSequence title) {
		if (this.limitWidth && title != null) {
			// Only the first maxChars characters are measured. The full title is still set at the
			// end, and the ems limit decides how much shows.
			CharSequence temp = title.length() > this.maxChars ? title.subSequence(0, this.maxChars) : title;

			// Shrink the text size down to 14 first, then the number of ems, until the title fits.
			int i = 0;
			// The sizes tried are 20, 18, 16 and 14 sp. The loop stops at the first size that fits
			// maxTextWidth, or at 14 even if the text is still too wide, and the last size tried
			// stays on the view.
			do {
				float textSize = 20.0F - i * 2.0F;
				this.titleText.setTextSize(textSize);
				this.titleText.getPaint().getTextBounds((String)temp, 0, temp.length(), this.textBounds);

				if (textBounds.width() <= this.maxTextWidth || textSize <= 14.0F) {
					break;
				}

				i++;
			} while (true);

			i = 0;
			// Then one character is dropped per pass while the text is too wide, never going below
			// 8 ems. With maxChars 12 and a very wide title, the passes measure 11, 10, 9 and 8
			// characters and end at i = 4. With the default maxChars of 8, this loop never runs.
			while ((textBounds.width() > this.maxTextWidth) && (this.maxChars - i > 8)) {
				temp = title.subSequence(0, Math.min(title.length(), this.maxChars - i - 1));
				this.titleText.getPaint().getTextBounds((String)temp, 0, temp.length(), textBounds);
				i++;
			}

			// The ems end at maxChars minus the passes run: with maxChars 10 and one pass, that is
			// 9 ems.
			this.titleText.setEms(this.maxChars - i);
		}

		// A null title, or no width limiting, skips all measuring.
		this.titleText.setText(title);
	}

	public final void setTipWithColor(CharSequence tip, int color) {
		setTipText(tip);
		tipText.setTextColor(color);
	}

	/**
	 * Only the right icon and subtitle change; the title and tip keep their state.
	 */
	public final void setEnabledState(boolean isEnabled) {
		this.rightIcon.setEnabled(isEnabled);
		this.subtitleText.setEnabled(isEnabled);
	}

	public final void hideSubtitle() {
		this.subtitleText.setVisibility(View.GONE);
		// Both right-hand views are hidden, leaving the slot empty.
		this.rightIcon.setVisibility(View.GONE);
	}

	public final void setSubtitle(int subtitle) {
		this.subtitleText.setText(subtitle);
		// Showing the subtitle always hides the right icon.
		showSubtitle();
	}

	public final void setSubtitle(CharSequence subtitle) {
		setSubtitleText(subtitle);
	}

	public final void setSubtitleClickListener(OnClickListener listener) {
		this.subtitleText.setOnClickListener(listener);
		this.rightIcon.setOnClickListener(listener);
	}

	public final void setTipText(CharSequence tip) {
		this.tipText.setText(tip);
		this.tipText.setVisibility(View.VISIBLE);
		// Showing the tip removes the left icon from layout, while hideTip makes both views
		// INVISIBLE so they keep their space.
		this.leftIcon.setVisibility(View.GONE);
	}

	public final void setSubtitleWithColor(CharSequence subtitle, int color) {
		subtitleText.setTextColor(color);
		setSubtitleText(subtitle);
	}

	public final void showAction(boolean shouldAtBottom) {
		this.actionIcon.setVisibility(View.VISIBLE);
	}
	
	public final View getActionView() {
		return this.actionIcon;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	public final void setSubtitleText(CharSequence subtitle) {
		this.subtitleText.setText(subtitle);
		showSubtitle();
	}

	public final void setActionIcon(boolean isOn) {
		// If the chosen drawable attribute was not set, the icon's image is cleared.
		this.actionIcon.setImageDrawable(isOn ? this.actionDrawableOn : this.actionDrawableOff);
	}

	@Override
	public void setVisibility(int visibility) {
		// The action-icon task is re-posted only on a change out of GONE, before the new
		// visibility takes effect. Switching between VISIBLE and INVISIBLE posts nothing.
		if ((getVisibility() == View.GONE) && (visibility != View.GONE)) {
			refreshAction(this.actionIcon);
		}
		super.setVisibility(visibility);
	}

	public final View getVisibleView() {
		View result = null;
		// The right icon wins when both views are VISIBLE, and the result is null when neither is.
		if (this.rightIcon != null && this.rightIcon.getVisibility() == View.VISIBLE) {
			result = this.rightIcon;
		} else if (this.subtitleText != null && this.subtitleText.getVisibility() == View.VISIBLE) {
			result = this.subtitleText;
		}
		return result;
	}

	public final void setRightTextColor(int color) {
		this.subtitleText.setTextColor(color);
	}

	public final void setOnTitleClickListener(OnClickListener listener) {
		this.titleText.setOnClickListener(listener);
	}

	/**
	 * The drop-down icon points down while the header under the title is collapsed.
	 */
	public final void setCollapsed(boolean collapsed) {
		setActionIcon(collapsed);
	}

	/**
	 * Visitors get no right-hand entry; members see the right text.
	 */
	public final void showVisitorMode() {
		hideSubtitle();
	}

	public final void showMemberMode() {
		showSubtitle();
	}

	/**
	 * Re-posts the touch-area expansion, for an action icon made visible after construction.
	 */
	public final void initActionView() {
		refreshAction(this.actionIcon);
	}
}
