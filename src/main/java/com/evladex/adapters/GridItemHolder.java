/*
 * Caches the single image view of an image grid cell.
 */
package com.evladex.adapters;

import android.widget.ImageView;

final class GridItemHolder
{

    GridItemHolder(ImageGridAdapter imagegridadapter)
    {
    }

    ImageView image;
}
