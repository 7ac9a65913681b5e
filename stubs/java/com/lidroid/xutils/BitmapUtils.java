// Stand-in for xUtils' image loader (xUtils is not served by any registry here), so the app runs
// without it. Loads an http(s) URL, an "assets/..." path or a file path into an ImageView on a
// worker thread, decoded no larger than the config's max size (default: the screen), and posts the
// result back to the main thread: to the callback if one is given, else onto the view, with the
// config's loading and failed drawables. Bitmaps are kept in a memory cache of the given byte size;
// diskCachePath is not used.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.LruCache;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.core.BitmapSize;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BitmapUtils {

    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3);

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final LruCache<String, Bitmap> memoryCache;
    // The latest uri asked for each view, so a late result for a reused view is dropped.
    private final Map<ImageView, String> pending = new WeakHashMap<ImageView, String>();

    public BitmapUtils(Context context, String diskCachePath, int memoryCacheSize) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        memoryCache = new LruCache<String, Bitmap>(Math.max(1, memoryCacheSize)) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        };
    }

    public void display(ImageView container, String uri) {
        display(container, uri, null, null);
    }

    public void display(ImageView container, String uri, BitmapDisplayConfig config) {
        display(container, uri, config, null);
    }

    public void display(ImageView container, String uri, BitmapLoadCallBack callBack) {
        display(container, uri, null, callBack);
    }

    public void display(final ImageView container, final String uri, BitmapDisplayConfig displayConfig,
            final BitmapLoadCallBack callBack) {
        final BitmapDisplayConfig config = displayConfig != null ? displayConfig : new BitmapDisplayConfig();
        Bitmap cached = getBitmapFromMemCache(uri, config);
        if (cached != null) {
            pending.remove(container);
            showLoaded(container, uri, cached, config, BitmapLoadFrom.MEMORY_CACHE, callBack);
            return;
        }
        pending.put(container, uri);
        if (config.getLoadingDrawable() != null) {
            container.setImageDrawable(config.getLoadingDrawable());
        }
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap loaded = null;
                try {
                    loaded = decode(uri, config.getBitmapMaxSize());
                } catch (Exception e) {
                } catch (OutOfMemoryError e) {
                }
                if (loaded != null) {
                    memoryCache.put(uri, loaded);
                }
                final Bitmap bitmap = loaded;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!uri.equals(pending.get(container))) {
                            return;
                        }
                        pending.remove(container);
                        if (bitmap != null) {
                            showLoaded(container, uri, bitmap, config, BitmapLoadFrom.URI, callBack);
                        } else if (callBack != null) {
                            callBack.onLoadFailed(container, uri, config.getLoadFailedDrawable());
                        } else {
                            container.setImageDrawable(config.getLoadFailedDrawable());
                        }
                    }
                });
            }
        });
    }

    private static void showLoaded(ImageView container, String uri, Bitmap bitmap, BitmapDisplayConfig config,
            BitmapLoadFrom from, BitmapLoadCallBack callBack) {
        if (callBack != null) {
            callBack.onLoadCompleted(container, uri, bitmap, config, from);
        } else {
            container.setImageBitmap(bitmap);
        }
    }

    /**
     * The config argument is ignored in this stub, so the cache is keyed by uri alone and a bitmap
     * decoded at one max size is returned for any config; xUtils instead keys its memory cache by
     * uri together with the display config.
     */
    public Bitmap getBitmapFromMemCache(String uri, BitmapDisplayConfig config) {
        return uri != null ? memoryCache.get(uri) : null;
    }

    public void clearCache() {
        memoryCache.evictAll();
    }

    private Bitmap decode(String uri, BitmapSize maxSize) throws Exception {
        byte[] data = read(uri);
        int maxWidth;
        int maxHeight;
        if (maxSize != null) {
            maxWidth = maxSize.getWidth();
            maxHeight = maxSize.getHeight();
        } else {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            maxWidth = metrics.widthPixels;
            maxHeight = metrics.heightPixels;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        options.inSampleSize = 1;
        while (maxWidth > 0 && maxHeight > 0 && options.outWidth / (options.inSampleSize * 2) >= maxWidth
                && options.outHeight / (options.inSampleSize * 2) >= maxHeight) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }

    private byte[] read(String uri) throws Exception {
        InputStream in;
        if (uri.startsWith("http://") || uri.startsWith("https://")) {
            HttpURLConnection connection = (HttpURLConnection) new URL(uri).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            in = connection.getInputStream();
        } else if (uri.startsWith("assets/")) {
            in = context.getAssets().open(uri.substring("assets/".length()));
        } else {
            in = new FileInputStream(uri);
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
