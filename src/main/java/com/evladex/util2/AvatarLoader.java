/*
 * Resolves a bitmap for the url, width, height and auth flag passed to execute. doInBackground
 * checks ImageLoader's memory cache under a composite key. On a miss it enqueues RequestParams,
 * carrying this loader as the callback, with LightScheduler. A loaded bitmap comes back through
 * onLightBitmap, which hands saving and delivery to a BitmapSaveTask thread. Both paths end in
 * sendBitmapMessage. The day flag is fixed at construction and is part of the key, so one loader
 * keeps the same key for its whole lifetime.
 */
package com.evladex.util2;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.evladex.buildinglight.LightImageCallback;
import com.evladex.buildinglight.LightScheduler;
import com.evladex.image.ImageLoader;
import com.evladex.params.RequestParams;

import java.util.Calendar;
import java.util.Locale;

/**
 * Looks a bitmap up in the memory cache and otherwise queues a load, which LightScheduler has the
 * map engine draw. Results reach the callback on the main thread through MainThreadHandler.
 */
public final class AvatarLoader extends AsyncTask implements LightImageCallback {
    boolean cacheEnabled;
    Context context;
    LightImageCallback callback;
    boolean isDaytime = true;
    private Handler uiHandler;
    private LightScheduler taskQueue;

    public AvatarLoader(Context context, boolean cacheEnabled, LightImageCallback callback) {
        this.cacheEnabled = cacheEnabled;
        this.context = context;
        this.callback = callback;

        final Calendar chineseCalendar = Calendar.getInstance(Locale.CHINESE);
        final int hourOfDay = chineseCalendar.get(java.util.Calendar.HOUR_OF_DAY);
        final int minute = chineseCalendar.get(java.util.Calendar.MINUTE);

        // Day runs from 06:00 up to and including 19:29. For example, 19:29 is day, while 19:30
        // and 05:59 are night. The hour comes from the default time zone; the locale does not
        // change it.
        if ((hourOfDay >= 6 && hourOfDay < 19) || (hourOfDay == 19 && minute < 30)) {
            this.isDaytime = true;
        } else {
            this.isDaytime = false;
        }

        this.uiHandler = new MainThreadHandler(this, Looper.getMainLooper());
        this.taskQueue = LightScheduler.getInstance();
    }

    public final void sendBitmapMessage(Bitmap bitmap, String url) {

        Message uiMsg = new Message();
        uiMsg.obj = bitmap;
        // Code 0 is the only message MainThreadHandler acts on. The url travels in the Bundle
        // under "key".
        uiMsg.what = 0;
        Bundle data = new Bundle();
        data.putString("key", url);
        uiMsg.setData(data);

        uiHandler.sendMessage(uiMsg);
    }

    @Override
    public final void onLightBitmap(Bitmap bitmap, String url, int width, int height) {
        // Caching, the disk write and delivery run on a fresh thread, so this call returns without
        // waiting for them.
        new Thread(
                new BitmapSaveTask(this, bitmap, url, width, height))
                .start();
    }

    @Override
    protected final Object doInBackground(Object[] objArr) {
        // Any other argument count does nothing, and no callback is made.
        if (objArr.length == 4) {
            String url = String.valueOf(objArr[0]);
            int width = (Integer) objArr[1];
            int height = (Integer) objArr[2];
            boolean authParams = (Boolean) objArr[3];
            // Key example: url "a.png", width 80, height 80, cache on, daytime gives
            // "a.png8080truetrue". BitmapSaveTask builds its memory key the same way.
            Bitmap bitmap = ImageLoader.getInstance().load(
                    url + width + height + this.cacheEnabled + isDaytime);
            if (bitmap == null) {
                RequestParams requestParams =
                        new RequestParams(context, this.cacheEnabled, url,
                                width, height, authParams, this);

                this.taskQueue.enqueue(requestParams);
            } else {
                sendBitmapMessage(bitmap, url);
            }
        }
        return null;
    }
}
