/*
 * Holds the four child views of one contact row so that getView can reuse them.
 */
package com.evladex.adapters;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

final class ContactViewHolder
{

    public ImageView avatar;
    public TextView actionButton;
    public RelativeLayout container;
    public TextView nameView;

    ContactViewHolder(ContactAdapter contactadapter)
    {
    }
}
