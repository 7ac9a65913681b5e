/*
 * Process-wide cache that returns bitmaps by key. load checks an LruCache sized to an eighth of
 * the heap limit, then the shared SoftBitmapCache, and only then decodes a downsampled file from
 * the image subdirectory. LruBitmapCache moves evicted bitmaps into the soft cache, and a soft hit
 * is moved back. setContext must be called before any disk load.
 */
package com.evladex.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.util.LruCache;

import com.evladex.crypto.Encryptor;
import com.evladex.util2.AppUtils;

import java.io.File;

public class ImageLoader {

	private Context context;
	private static volatile ImageLoader instance;
	SoftBitmapCache softCache = SoftBitmapCache.getInstance();
	private BitmapFactory.Options options;
	private int targetWidth;
	private int targetHeight;
	/**
	 * sizeOf counts bytes, so a 256 MB heap limit allows 32 MB of bitmaps.
	 */
	private LruCache<String, Bitmap> memoryCache = new LruBitmapCache(this,
			(int) (Runtime.getRuntime().maxMemory() / 8));

	public static ImageLoader getInstance() {
		if (instance == null) {
			synchronized (ImageLoader.class) {
				if (instance == null) {
					instance = new ImageLoader();
				}
			}
		}
		return instance;
	}

	public final Bitmap load(String picPath) {
		if (memoryCache.get(picPath) == null) {
			Bitmap softBitmap = softCache.get(picPath);
			if (softBitmap != null) {
				memoryCache.put(picPath, softBitmap);
				softCache.remove(picPath);
			} else {
				try {
					File file = new File(AppUtils.getSubDirectory(context, "image"),
							Encryptor.encrypt(picPath));
					if (file.exists()) {
						targetWidth = AppUtils.getScreenWidth(context) / 2;
						targetHeight = targetWidth / 2;
						if (picPath.contains("http://")) {
							targetWidth = 128;
							targetHeight = 128;
						}
						options = BitmapUtils.decodeBounds(file.getPath());
						Bitmap image = BitmapUtils.decodeSampledFile(file.getPath(), options,
								targetWidth, targetHeight);
						// If decoding yields null, LruCache.put throws NullPointerException; the
						// catch swallows it and load returns null.
						memoryCache.put(picPath, image);
					}
				} catch (Exception e) {
					e.printStackTrace();					
				}
			}
		}
		return memoryCache.get(picPath);
	}

	public final void setContext(Context context) {
		this.context = context;
	}

	public final void cacheBitmap(String key, Bitmap bitmap) {
		memoryCache.put(key, bitmap);
	}
}
