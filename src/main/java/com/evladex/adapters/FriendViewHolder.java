/*
 * Caches the three child views of a friend row.
 */
package com.evladex.adapters;

import android.widget.ImageView;
import android.widget.TextView;

final class FriendViewHolder
{

    TextView actionButton;
    ImageView avatar;
    TextView nameView;

    FriendViewHolder()
    {
    }
}
