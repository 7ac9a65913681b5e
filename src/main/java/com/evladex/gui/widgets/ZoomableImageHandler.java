/*
 * Handles messages on the given looper: message 1 carries downloaded bytes, which go to
 * setMovieBytes, while a null payload or any other code is ignored.
 */
package com.evladex.gui.widgets;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 下载完图片之后更新Gif
 */
final class ZoomableImageHandler extends Handler{
    private ZoomableImageView imageView;
    ZoomableImageHandler(ZoomableImageView v,Looper looper){
        super(looper);
        imageView=v;
    }
    @Override
    public void handleMessage(final Message msg) {
        switch (msg.what) {
            case 1:
                if(msg.obj!=null){
                    imageView.setMovieBytes((byte[])msg.obj);
                }
                break;
            default:
                break;
        }
    }
}
