package com.evladex.share;

import android.content.Context;
import android.graphics.Bitmap;

import com.evladex.buildinglight.LightImageCallback;
import com.evladex.crypto.Encryptor;
import com.evladex.log.DebugLogger;
import com.evladex.net.NetReqManager;
import com.evladex.util2.AppUtils;

import java.io.File;

/**
 * Loader callback that caches the loaded share image and then reports the share to the server. The
 * report is sent even when no bitmap arrived, with a null image path.
 */
final class ImageUrlShareCallback implements LightImageCallback
{
    private ShareConfig info;
    
    private Context context;
    
    private String title;
    
    private int shareType;
    
    ImageUrlShareCallback(ShareConfig info, Context context, String title, int shareType)
    {
        this.info = info;
        this.context = context;
        this.title = title;
        this.shareType = shareType;
    }
    
    @Override
    public final void onLightBitmap(Bitmap bitmap, String s, int i, int j)
    {
        DebugLogger.getInstance().debug("ShareUtils", "setView.called");
        try
        {
            File f = null;
            if(bitmap != null)
            {
                String fileName = Encryptor.encrypt((new StringBuilder()).append(s).append("360640").toString());
                AppUtils.saveBitmap(context, bitmap, fileName);
                // The file name is built from the same input as the save above, so this path
                // points at the file just written. Change both together.
                f = new File(AppUtils.getSubDirectory(context, "image"), Encryptor.encrypt((new StringBuilder()).append(s).append("360640").toString()));
            }
            String url = f != null ? f.getPath() : null;
            // shareType is sent as its decimal string, e.g. 3 becomes "3".
            NetReqManager.getInstance().shareTopic(null, info.appKey, title, url, (new StringBuilder()).append(shareType).toString(), 2, null);
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }
}
