package com.evladex.gui.widgets;

import android.view.View;
import android.widget.AdapterView;

/**
 * A tap on a gallery picture of a PostDetailTopView opens the viewer at that picture.
 */
final class GalleryItemClickListener implements AdapterView.OnItemClickListener {
    private PostDetailTopView topView;
    private FragmentBitmapHelper helper;

    GalleryItemClickListener(PostDetailTopView topView, FragmentBitmapHelper helper) {
        this.topView = topView;
        this.helper = helper;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (topView.imageUrls != null) {
            helper.showImages(position, topView.imageUrls);
        }
    }
}
