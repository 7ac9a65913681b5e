package com.evladex.buildinglight;

import android.graphics.Bitmap;

/**
 * LightScheduler passes a null bitmap with width and height 0 when it drops an item that requires
 * auth or that the map engine cannot draw.
 */
public interface LightImageCallback {
   void onLightBitmap(Bitmap bitmap, String key, int width, int height);
}
