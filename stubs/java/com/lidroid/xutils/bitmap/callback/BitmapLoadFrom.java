// Stand-in for xUtils' load source (xUtils is not served by any registry here), so the app runs without it.
package com.lidroid.xutils.bitmap.callback;

public enum BitmapLoadFrom {
    MEMORY_CACHE, URI
}
