/*
 * Single-method callback that receives a panel View and an int index.
 */
package com.evladex.gui.widgets;

import android.view.View;

public interface ItemClickListener {
	public void onItemClick(View panel, int index);
}
