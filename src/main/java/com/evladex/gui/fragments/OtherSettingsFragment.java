/*
 * Shows a settings screen with a back button in its title bar and one row that clears cached
 * images. Tapping the row builds a two-button confirmation dialog. Confirming shows a toast,
 * clears the image loader's cache, deletes the files in the app storage's image folder and then
 * dismisses the dialog; the other button only dismisses it. The thumbnail manager is fetched in
 * onAttach, so it is ready before any click.
 */
package com.evladex.gui.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.evladex.R;
import com.evladex.gui.dialog.DialogUtils;
import com.evladex.gui.widgets.TitleView;
import com.evladex.image.ThumbnailManager;
import com.evladex.util2.AppUtils;

import java.io.File;

/**
 * Panel of Other Settings
 */
public class OtherSettingsFragment extends BaseFragment {
    private TitleView mTitleView;
    private RelativeLayout mRlCleanImg;
    /**
     * Singleton set in onAttach. The confirm handler reaches the image loader through it, so the
     * fragment must be attached before the row is tapped.
     */
    ThumbnailManager mBitmapManager;
    /**
     * Holds the dialog built by the latest tap on the row. Both button listeners read this field
     * to dismiss it, so each tap replaces the previous reference.
     */
    Dialog mDialogClearCache;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mBitmapManager = ThumbnailManager.getInstance();

    }

    @Override
    protected void startNetRequest() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v =inflater.inflate(R.layout.fragment_other_settings, null);
        mTitleView = (TitleView) v.findViewById(R.id.title_other_settings);
        mTitleView.setTitleText(getResources().getString(R.string.other_settings));
        mTitleView.setClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves this panel through the shared fragment manager instead of finishing the
                // activity.
                mFragmentManager.back();
            }
        });

        mRlCleanImg = (RelativeLayout) v.findViewById(R.id.other_settings_cleanimg);
        mRlCleanImg.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // A new dialog is built on every tap rather than once in onCreateView, and it is
                // shown at the end of this handler.
                mDialogClearCache = DialogUtils.getInstance().createTwoButtonDialog(mMapActivity,
                        getString(R.string.other_settings_clean_image_tip),
                        getString(R.string.confirm), new OnClickListener() {
                            
                            @Override
                            public void onClick(View v) {
                                // The toast is shown before the clean-up runs. The loader cache is
                                // cleared first, then the files on disk, all inside this click
                                // handler.
                                AppUtils.showToastById(mMapActivity, R.string.other_settings_clean_image,
                                        false);
                                mBitmapManager.getImageLoader(mApplication).clearCache();
                                // The folder path is the storage directory string with "/image/"
                                // appended, and the whole folder is handed to deleteFilesIn.
                                AppUtils.deleteFilesIn(new File(AppUtils.getStorageDirectory(mMapActivity)
                                        + "/image/"));
                                DialogUtils.getInstance().dismissSafely(mDialogClearCache);
                            }
                        }, new OnClickListener() {
                            
                            @Override
                            public void onClick(View v) {
                                DialogUtils.getInstance().dismissSafely(mDialogClearCache);
                            }
                        });
                DialogUtils.getInstance().showSafely(mDialogClearCache);
            }
        });
        return v;
    }
}
