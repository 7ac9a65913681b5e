/*
 * Single-method callback that receives a panel View, another View and a String tag.
 */
package com.evladex.gui.widgets;

import android.view.View;

public interface ItemSelectListener {
	public void onItemClick(View panel, View view, String tag);
}
