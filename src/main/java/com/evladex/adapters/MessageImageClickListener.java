/*
 * Opens the full image of a chat message when its picture is tapped. Empty content is ignored.
 * Only content that ThumbnailManager recognizes as an image URL goes to showImage, with 0 and null
 * as its other arguments.
 */
package com.evladex.adapters;

import android.text.TextUtils;
import android.view.View;

import com.evladex.image.ThumbnailManager;

final class MessageImageClickListener implements View.OnClickListener {

    private MessageAdapter adapter;
    private String imageUri;

    MessageImageClickListener(MessageAdapter adapter, String imageUri) {
        this.adapter = adapter;
        this.imageUri = imageUri;
    }
    
    @Override
    public void onClick(View v) {
        if (TextUtils.isEmpty(imageUri)) {
            return;
        }
        String image = imageUri;
        if (ThumbnailManager.isImageUrl(image)) {
            adapter.imageLoader.showImage(adapter.fragmentManager, 0, null, image);
        }
    }
    
}
