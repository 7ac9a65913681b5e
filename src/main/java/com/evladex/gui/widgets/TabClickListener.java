/*
 * Callback that receives the clicked View and an int tab position.
 */
package com.evladex.gui.widgets;

import android.view.View;

public interface TabClickListener {
	public void onTabViewClick(View titllebar,int position);
}
