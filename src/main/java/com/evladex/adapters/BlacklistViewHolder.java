/*
 * Caches one blacklist row's avatar, name and remove views, kept as the row's tag.
 */
package com.evladex.adapters;

import android.widget.ImageView;
import android.widget.TextView;

class BlacklistViewHolder {

    public ImageView avatar;
    public TextView nameText;
    public TextView removeButton;

    BlacklistViewHolder(BlacklistAdapter blacklistadapter) {
    }
}
