/*
 * Click handler for the keyboard bar's next arrow. It reads the bar's current listener at click
 * time and calls onNext with both arrow views, or does nothing when no listener is set.
 */
package com.evladex.gui.widgets;

import android.view.View;

final class KeyBoardBarNextListener implements View.OnClickListener{

	private KeyBoardBar bar;

	KeyBoardBarNextListener(KeyBoardBar bar) {
		this.bar = bar;
	}
	@Override
	public final void onClick(View v) {

		if(bar.listener != null)
		{
			bar.listener.onNext(bar.prevButton, bar.nextButton);
		}
	
	}

}
