package com.evladex.gui.widgets;

import com.evladex.gui.fragments.LoloFragmentManager;
import com.evladex.image.ThumbnailManager;

import java.util.ArrayList;

/**
 * Opens the image viewer of a fragment's manager for pictures tapped in a widget.
 */
public class FragmentBitmapHelper {
    private final LoloFragmentManager fragmentManager;
    private final ThumbnailManager thumbnailManager;

    public FragmentBitmapHelper(LoloFragmentManager fragmentManager, ThumbnailManager thumbnailManager) {
        this.fragmentManager = fragmentManager;
        this.thumbnailManager = thumbnailManager;
    }

    /**
     * Shows the images starting at index.
     */
    public final void showImages(int index, ArrayList imageUrls) {
        thumbnailManager.showImage(fragmentManager, index, imageUrls, null);
    }
}
