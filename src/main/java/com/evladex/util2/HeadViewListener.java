/*
 * Callback invoked when a HeaderListPopup's header row is clicked.
 */
package com.evladex.util2;

public interface HeadViewListener {
	public void onHeadViewClicked();
}
