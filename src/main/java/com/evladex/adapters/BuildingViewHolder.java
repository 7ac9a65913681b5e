/*
 * Holds the six child views of one building cell so that a recycled cell skips findViewById.
 */
package com.evladex.adapters;

import android.widget.ImageView;
import android.widget.TextView;

final class BuildingViewHolder
{

    ImageView actionIcon;
    ImageView avatar;
    ImageView myBadge;
    TextView nameView;
    TextView newMemberBadge;
    TextView unreadBadge;

    BuildingViewHolder(BuildingGridAdapter buildinggridadapter)
    {
    }
}
