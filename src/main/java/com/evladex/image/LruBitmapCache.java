/*
 * LRU memory cache for ImageLoader that measures entries in bytes and hands each evicted bitmap to
 * the owner's soft cache.
 */
package com.evladex.image;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

final class LruBitmapCache extends LruCache<String, Bitmap> {

    private ImageLoader owner;

    LruBitmapCache(ImageLoader owner, int maxSize) {
        super(maxSize);
        this.owner = owner;
    }

    @Override
    protected final void entryRemoved(boolean evicted, String key, Bitmap oldValue,
            Bitmap newValue) {
        // Only capacity evictions reach the soft cache; replaced or removed entries are dropped.
        if (evicted) {
        	owner.softCache.put(key, oldValue);
        }
    }

    @Override
    protected final int sizeOf(String key, Bitmap value) {
        // Example: a 540x270 ARGB_8888 bitmap counts 2160 x 270 = 583200 bytes.
        return value.getRowBytes() * value.getHeight();
    }
}
