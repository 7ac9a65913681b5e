/*
 * Builds a drop-down list popup with a clickable header row and wires up its listeners. The
 * constructor inflates the list, adds a header showing the title, and creates a focusable window
 * as wide as the screen and a third of its height. bindAnchor, setHeadViewListener and
 * setItemClickListener each attach a small listener class. These listeners reach back into the
 * package-visible popupWindow, headerText and headerTitle fields. createPopup is a separate static
 * helper for any content view.
 */
package com.evladex.util2;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evladex.R;
import com.evladex.adapters.ItemSelectAdapter;

import java.util.ArrayList;
import java.util.List;

public class HeaderListPopup {
	private View contentView;
	private ListView listView;
	/**
	 * Package-visible so that the anchor, header and item listeners can show or dismiss it.
	 */
	PopupWindow popupWindow;
	private List items;
	private ItemSelectAdapter adapter;
	private View headerView;
	TextView headerText;
	/**
	 * The constructor's title, which HeadClickListener restores to headerText on a header click.
	 */
	CharSequence headerTitle;

	public HeaderListPopup(Context context, boolean include_name,
			CharSequence title, String selectedName, String selectedLabel) {
		contentView = LayoutInflater.from(context).inflate(R.layout.lolo_listpopup, null);
		items = new ArrayList();
		listView = (ListView) contentView.findViewById(R.id.listview);
		headerView = LayoutInflater.from(context).inflate(
				R.layout.listpopuplistheaderview, null);
		headerText = (TextView) headerView.findViewById(R.id.text);
		headerTitle = title;
		headerText.setText(headerTitle);
		// The header is added before setAdapter, the order older list views require.
		listView.addHeaderView(headerView);
		adapter = new ItemSelectAdapter(context, items, null, null);
		listView.setAdapter(adapter);
		popupWindow = new PopupWindow(contentView,
				AppUtils.getScreenWidth(context),
				AppUtils.getScreenHeight(context) / 3);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setFocusable(true);
	}

	/**
	 * Static helper that needs no instance. It wraps content in a focusable window, and each
	 * anchor click then runs the optional callback and toggles the window.
	 */
	public static PopupWindow createPopup(View anchor, View content, int width,
			int height, PopupClickCallback callback) {
		PopupWindow popup = new PopupWindow(content, width, height);
		popup.setBackgroundDrawable(new BitmapDrawable());
		popup.setFocusable(true);
		PopupToggleListener listener = new PopupToggleListener(callback,
				anchor, popup);
		anchor.setOnClickListener(listener);
		return popup;
	}

	/**
	 * Replaces any existing click listener on the anchor and the window's dismiss listener.
	 */
	public final void bindAnchor(View anchor) {
		AnchorClickListener anchorClickListener = new AnchorClickListener(this,
				anchor);
		anchor.setOnClickListener(anchorClickListener);
		DismissListener dismissListener = new DismissListener(this, anchor);
		popupWindow.setOnDismissListener(dismissListener);
	}

	public final void setHeadViewListener(HeadViewListener headListener) {
		HeadClickListener listener = new HeadClickListener(this, headListener);
		headerView.setOnClickListener(listener);
	}

	/**
	 * Positions passed on count the header row, so the first item arrives as 1.
	 */
	public final void setItemClickListener(ItemClickListener itemListener) {
		ItemClickHandler handler = new ItemClickHandler(this, itemListener);
		listView.setOnItemClickListener(handler);
	}

	public final void setItems(List items) {
		adapter.setItems(items);
	}
}
