/*
 * Relays a tap on a grid image to the adapter's ImageClickListener, using the cell position
 * captured at bind time; nothing happens if no listener is set.
 */
package com.evladex.adapters;

import android.view.View;

final class ImageClickForwarder implements View.OnClickListener {
    private CaptionedImageGridAdapter adapter;
    private int position;

    ImageClickForwarder(CaptionedImageGridAdapter adapter, int position) {
	this.adapter = adapter;
	this.position = position;
    }

    @Override
    public final void onClick(View v) {
	if(adapter.listener != null) {
	    adapter.listener.OnImageClick(position);
	}
    }

}
