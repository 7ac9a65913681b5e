/*
 * Receives clicks from the keyboard bar's previous and next arrows; both methods get the two arrow
 * views so the handler can change either one.
 */
package com.evladex.gui.widgets;

import android.widget.ImageView;

public interface KeyBoardBarListener {

	public abstract void onPrevious(ImageView prevButton, ImageView nextButton);

	public abstract void onNext(ImageView prevButton, ImageView nextButton);

}
