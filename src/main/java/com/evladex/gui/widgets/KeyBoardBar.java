/*
 * A bar below a text input with previous and next image buttons, a counter, a photo grid and an
 * emoji flipper, inflated from key_boards_bar_layout. Clicks on the two arrows go through
 * KeyBoardBarNextListener and KeyBoardBarPrevListener, which read the package-private arrow and
 * listener fields and forward to the KeyBoardBarListener set by setListener. The grid and flipper
 * receive their adapters from outside through setAdapter and setEmotions.
 */
package com.evladex.gui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evladex.R;
import com.evladex.adapters.PhotoGridAdapter;
import com.evladex.emotions.EmojiPagerAdapter;

public class KeyBoardBar extends FrameLayout {

	 /**
	  * The two arrows and the listener are package-private so the click listener classes in this
	  * package can read them on each click.
	  */
	 ImageView prevButton;
	 ImageView nextButton;
	 KeyBoardBarListener listener;
	private TextView countView;
	private GridView grid;
	private FlipperView flipper;
	
	private LinearLayout panel;

	public KeyBoardBar(Context context) {
		this(context, null);
	}

	public KeyBoardBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public KeyBoardBar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		View layout = LayoutInflater.from(context).inflate(
				R.layout.key_boards_bar_layout, null);
		prevButton = (ImageView) layout.findViewById(R.id.prev_keyboard_button);
		nextButton = (ImageView) layout.findViewById(R.id.next_keyboard_button);
		panel = (LinearLayout) layout.findViewById(R.id.keyboard_panel);
		grid = (GridView) layout.findViewById(R.id.keyboard_grid);
		countView = (TextView) layout.findViewById(R.id.counts);
		flipper = (FlipperView) layout.findViewById(R.id.keyboard_flipper);
		// The click listeners look up bar.listener when clicked, so they can be installed here
		// before setListener is ever called.
		nextButton.setOnClickListener(new KeyBoardBarNextListener(this));
		prevButton.setOnClickListener(new KeyBoardBarPrevListener(this));
		this.addView(layout);
		
	}
	
	public final LinearLayout getPanel()
	{
		return panel;
	}
	
	/**
	 * Zero or a negative count hides the counter entirely. For example, 0 gives GONE, and 3 shows
	 * the text "3".
	 */
	public final void setCount(int count)
	{
		if(count<=0)
		{
			countView.setVisibility(View.GONE);
		}
		else
		{
			countView.setVisibility(View.VISIBLE);
			countView.setText(String.valueOf(count));
		}
	}
	
	public final void setAdapter(PhotoGridAdapter plusAdapter)
	{
		grid.setAdapter(plusAdapter);
	}
	
	public final void setEmotions(EmojiPagerAdapter emojAdapter)
	{
		flipper.setAdapter(emojAdapter);
	}
	
	public final FlipperView getFlipper()
	{
		return flipper;
	}
	
	public final GridView getGrid()
	{
		return grid;
	}
	
	/**
	 * May be null. Both arrow click listeners check for null and then do nothing.
	 */
	public final void setListener(KeyBoardBarListener listener)
	{
		this.listener = listener;
	}
	
}
