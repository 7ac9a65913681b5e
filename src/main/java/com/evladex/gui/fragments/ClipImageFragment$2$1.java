package com.evladex.gui.fragments;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.evladex.contentproviders.BackgroundTask;
import com.evladex.util2.AppUtils;
import com.evladex.R;

/**
 * Clips and saves the image, then announces the saved path. It reads everything through the
 * fragment instance held by the click listener.
 */
class ClipImageFragment$2$1 extends BackgroundTask {
    final ClipImageFragment$2 listener;

    ClipImageFragment$2$1(ClipImageFragment$2 clickListener) {
        listener = clickListener;
    }

    @Override
    public String doInBackground() {
        String s;
        // Backgrounds and profile images are saved under different file names, chosen by
        // mIsClipBackgorund. The returned path is the "image" sub-directory followed by that file
        // name.
        Bitmap bitmap = listener.fragment.mClipImageLayout.getClippedBitmap();
        if(listener.fragment.mIsClipBackgorund) {
            AppUtils.saveBitmap(listener.fragment.mMapActivity, bitmap, AppUtils.getBgImagePath());
            s = (new StringBuilder()).append(AppUtils.getSubDirectory(listener.fragment.mMapActivity, "image")).append(AppUtils.getBgImagePath()).toString();
        } else {
            AppUtils.saveBitmap(listener.fragment.mMapActivity, bitmap, AppUtils.getFaceImagePath());
            s = (new StringBuilder()).append(AppUtils.getSubDirectory(listener.fragment.mMapActivity, "image")).append(AppUtils.getFaceImagePath()).toString();
        }
        return s;
    }

    /**
     * Passes the untyped result on to the String overload.
     */
    @Override
    public void onSuccess(Object result) {
        onSuccess((String)result);
    }

    public void onSuccess(String s) {
        listener.fragment.mLog.debugFormat("ClipImageFragment", "clip iamge path = %s", s);
        // Types 1 and 2 send different background update kinds. Types 3 and 4 share the profile
        // image kind, and 5 sends the profile update kind. Any other type sends nothing. An empty
        // path shows a toast instead.
        if(!TextUtils.isEmpty(s)) {
            switch(listener.fragment.mChooseFromType) {
                case 1:
                    listener.fragment.mContentsManager.notifyContentUpdated("content_updated_type_choose_building_background_home", s);
                    break;
                case 2:
                    listener.fragment.mContentsManager.notifyContentUpdated("content_updated_type_choose_building_background", s);
                    
                    break;
                case 3:
                    listener.fragment.mContentsManager.notifyContentUpdated("content_updated_type_choose_profile_image", s);
                    break;
                case 4:
                    listener.fragment.mContentsManager.notifyContentUpdated("content_updated_type_choose_profile_image", s);
                    break;
                case 5:
                    listener.fragment.mContentsManager.notifyContentUpdated("content_updated_type_update_profile", s);

                break;
            }
        } else {
            AppUtils.showToastById(listener.fragment.mApplication, R.string.toast_message_fail_modify_building_background, true);
        }
    }
}
