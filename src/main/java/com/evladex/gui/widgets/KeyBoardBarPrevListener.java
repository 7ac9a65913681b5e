/*
 * Click handler for the keyboard bar's previous arrow. It calls onPrevious with both arrow views
 * when the bar's listener is set at click time.
 */
package com.evladex.gui.widgets;

import android.view.View;

final class KeyBoardBarPrevListener implements View.OnClickListener{

	private KeyBoardBar bar;
	KeyBoardBarPrevListener(KeyBoardBar bar) {
		this.bar = bar;
	}
	@Override
	public final void onClick(View v) {
		if(bar.listener != null)
		bar.listener.onPrevious(bar.prevButton, bar.nextButton);
	}

}
