/*
 * Once an image has loaded, saves the bitmap under a name derived from its URL. It then shares a
 * topic through NetReqManager with the saved file path, or with no path when the bitmap is null.
 */
package com.evladex.share;

import android.content.Context;
import android.graphics.Bitmap;

import com.evladex.buildinglight.LightImageCallback;
import com.evladex.crypto.Encryptor;
import com.evladex.net.NetReqManager;
import com.evladex.util2.AppUtils;

import java.io.File;

final class ShareImageCallback implements LightImageCallback {
	private int shareType;
	private String status, uid;
	private ShareConfig config;
	private Context context;
    
    ShareImageCallback(ShareConfig config, Context context, String status, String uid, int shareType) {
		this.config = config;
		this.context = context;
		this.status = status;
		this.uid = uid;
		this.shareType = shareType;
	}
	
	@Override
	public final void onLightBitmap(final Bitmap bitmap, final String url, final int srcWidth, final int srcHeight) {
        try {
        	File scaledFile = null;
            if(bitmap != null) {
            	// The file name comes from encrypting the URL plus a fixed suffix; the next line
            	// must compute the same name to find the saved file.
            	AppUtils.saveBitmap(context, bitmap, Encryptor.encrypt(url + "360640"));
            	scaledFile = new File(AppUtils.getSubDirectory(context, "image"), Encryptor.encrypt(url + "360640"));
            }

            String imageFilePath = null;
            if(scaledFile != null) {
            	imageFilePath = scaledFile.getPath();
            }

            // The share type is sent as a string; any exception, including one raised while
            // saving, is only printed.
            NetReqManager.getInstance().shareTopic(status, config.appKey, uid, imageFilePath, "" + shareType, 1, null);
        } catch(Exception e) {
    	    e.printStackTrace();
    	}
	}

}
