/*
 * Runs on its own thread after a load. It puts the bitmap in ImageLoader's memory cache under the
 * key AvatarLoader looks up, writes it to storage through AppUtils.saveBitmap, and then posts it
 * to the main thread through the owner. It reads the owner's cacheEnabled, isDaytime and context
 * fields.
 */
package com.evladex.util2;

import android.graphics.Bitmap;

import com.evladex.image.ImageLoader;
import com.evladex.crypto.Encryptor;

final class BitmapSaveTask implements Runnable {
    private AvatarLoader owner;
    private Bitmap bitmap;
    private String url;
    private int width;
    private int height;

    BitmapSaveTask(AvatarLoader avatarLoader,
                   Bitmap bitmap, String url,
                   int width, int height) {
        this.owner = avatarLoader;
        this.bitmap = bitmap;
        this.url = url;
        this.width = width;
        this.height = height;
    }

    @Override
    public final void run() {
        try {
            if (this.bitmap != null) {
                ImageLoader.getInstance()
                        .cacheBitmap(this.url + this.width + this.height + this.owner.cacheEnabled +
                                        this.owner.isDaytime,
                                this.bitmap);

                // The saved name comes from Encryptor.encrypt over the key without the day flag.
                // Day and night loads therefore share one saved file while keeping separate memory
                // entries.
                AppUtils.saveBitmap(
                        this.owner.context, this.bitmap, Encryptor.encrypt(this.url + this.width + this.height +
                                this.owner.cacheEnabled));
            }
            // A null bitmap skips both caches but is still delivered, so the callback can receive
            // null. An exception from caching or saving is printed, and the message is then never
            // sent.
            this.owner.sendBitmapMessage(this.bitmap, this.url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
