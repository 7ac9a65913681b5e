// Stand-in for xUtils' load callback (xUtils is not served by any registry here), so the app runs
// without it. Called on the main thread; with a callback the loader leaves the view to it.
package com.lidroid.xutils.bitmap.callback;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;

public abstract class BitmapLoadCallBack {

    public abstract void onLoadCompleted(View container, String uri, Bitmap bitmap,
            BitmapDisplayConfig config, BitmapLoadFrom from);

    public abstract void onLoadFailed(View container, String uri, Drawable drawable);
}
