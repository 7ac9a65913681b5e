/*
 * Downloads the bytes at a URL with an HTTP GET and sends them to the zoomable view's handler as
 * message 1, whose handler passes them to setMovieBytes. A non-200 response or any exception ends
 * in an error toast, and the connection is disconnected in every case.
 */
package com.evladex.gui.widgets;

import android.util.Log;

import com.evladex.util2.AppUtils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载图片
 */
final class ImageDownloadTask implements Runnable{
    private ZoomableImageView imageView;
    private String url;
    ImageDownloadTask(ZoomableImageView v,String url){
        imageView=v;
        this.url=url;
    }
    @Override
    public void run() {
        HttpURLConnection connection=null;
        try {
            URL httpUrl=new URL(url);
            //使用HttpURLConnection打开连接
            connection= (HttpURLConnection) httpUrl.openConnection();
            // Waits at most 5 s to connect and 10 s between reads; a timeout throws into the
            // catch, which shows the same error toast.
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(10000);
            connection.setRequestMethod("GET");
            // Only code 200 counts as success; any other code, including other 2xx codes, is
            // logged and reported as an error.
            if(connection.getResponseCode()==200){
                //得到输入流
                InputStream is=connection.getInputStream();
                byte[] data= ZoomableImageView.readBytes(is);
                //更新GIF
                imageView.mainHandler.obtainMessage(1,data).sendToTarget();
            }else{
                Log.e("getResponseCode",connection.getResponseCode() + ":");
                showError();
            }
        } catch (Exception e) {
            e.printStackTrace();
            showError();
        }finally {
            // connection is still null when the URL is malformed or opening fails, so it is
            // checked before disconnecting.
            if(connection!=null){
                connection.disconnect();
            }
        }
    }

    /**
     * This task runs on a loader thread, where a toast can't be made, so the toast is posted to
     * the main thread.
     */
    private void showError() {
        imageView.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                AppUtils.showToast(imageView.context,"网络出错，请稍候重试");
            }
        });
    }
}
