/*
 * Called with the anchor and window just before PopupToggleListener toggles the window.
 */
package com.evladex.util2;

import android.view.View;
import android.widget.PopupWindow;

public interface PopupClickCallback {
	public void onClicked(View anchor, PopupWindow popup);
}
