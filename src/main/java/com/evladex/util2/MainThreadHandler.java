/*
 * Delivers AvatarLoader's bitmaps on the looper it is given. A code-0 message carries the bitmap
 * in obj and the url under "key", and both are passed to the owner's callback.
 */
package com.evladex.util2;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class MainThreadHandler extends Handler {
    private AvatarLoader owner;

    MainThreadHandler(AvatarLoader avatarLoader, Looper mainLooper) {
        super(mainLooper);
        this.owner = avatarLoader;
    }

    @Override
    public final void handleMessage(Message message) {
        switch (message.what) {
            case 0:
                Bitmap bitmap = (Bitmap) message.obj;
                String data = message.getData().getString("key");

                // Width and height are reported as 0 whatever size was loaded. Other message codes
                // are ignored.
                this.owner.callback.onLightBitmap(bitmap, data, 0, 0);
                return;
            default:
        }
    }
}
