/*
 * Lets the user choose a profile head image either from the bundled "head" assets shown in a grid
 * or from the gallery followed by a crop. Open album sets mFile and starts an image pick with
 * request 10. Its result starts the system crop activity with request 30, asking for a square
 * 250×250 bitmap returned inline. The crop result is compressed, saved under the face image path,
 * announced to mContentsManager as a full path under pickedImageKey, and then the screen goes
 * back. Grid taps go to ProfileHeadItemClickListener, which announces the asset file name under
 * the same key.
 */
package com.evladex.gui.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;

import com.evladex.R;
import com.evladex.adapters.BitmapGridAdapter;
import com.evladex.image.BitmapUtils;
import com.evladex.log.DebugLogger;
import com.evladex.log.Logger;
import com.evladex.util2.AppUtils;

import java.io.File;

/**
 * @action android.intent.action.PICK choose image from gallery
 */
public class ChooseProfileFragment extends BaseFragment implements OnClickListener {
    private static final String LOG_TAG = "PanelOptionsHead";
    private static final int REQUEST_CODE_SET_HEAD = 10;
    private static final int REQUEST_CODE_CUT_HEAD = 30;
    private Button mBtnCancel;
    private Button mBtnOpenAlbum;
    /**
     * Set when open album is clicked; used as the crop source when the pick result carries no
     * intent.
     */
    private File mFile;
    private GridView mGridView;
    private BitmapGridAdapter mHeadAdapter;
    /**
     * All head bitmaps are loaded when the view is created, one for each asset name, in the same
     * order.
     */
    private Bitmap[] mHeadLists;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        final Logger logger2 = DebugLogger.getInstance();
        logger2.debugFormat(LOG_TAG, "resultCode = %s", resultCode);
        // A cancelled pick or crop does nothing, so the screen stays open.
        if (resultCode != Activity.RESULT_CANCELED) {
            switch (requestCode) {
            case REQUEST_CODE_SET_HEAD:
                final Intent intent = new Intent("com.android.camera.action.CROP");
                if (data != null) {
                    intent.setDataAndType(data.getData(), "image/*");
                } else {
                    intent.setDataAndType(Uri.fromFile(mFile), "image/*");
                }
                intent.putExtra("crop", "true");
                intent.putExtra("aspectX", 1);
                intent.putExtra("aspectY", 1);
                intent.putExtra("outputX", 250);
                intent.putExtra("outputY", 250);
                // Makes the crop activity return the bitmap itself in the "data" extra read below,
                // instead of writing it to a file.
                intent.putExtra("return-data", true);
                startActivityForResult(intent, REQUEST_CODE_CUT_HEAD);
                break;
            case REQUEST_CODE_CUT_HEAD:
                // Without extras nothing is saved and the screen stays open.
                if (data != null && data.getExtras() != null) {
                    final Bitmap photoBitmap = (Bitmap)data.getExtras().getParcelable("data");
                    AppUtils.saveBitmap(mMapActivity, BitmapUtils.compressBitmap(photoBitmap),
                                        AppUtils.getFaceImagePath());
                    // The path announced is the image subdirectory followed by the same face image
                    // path the bitmap was saved under.
                    final String path = AppUtils.getSubDirectory(mMapActivity, "image")
                                                + AppUtils.getFaceImagePath();
                    mContentsManager.notifyContentUpdated(pickedImageKey(), path);
                    mFragmentManager.back();
                }
                break;
            default:
                break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.choose_image_open_album:
            mFile = new File(AppUtils.getSubDirectory(mMapActivity, "image"), AppUtils.getFaceImagePath());
            final Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("image/*");
            startActivityForResult(intent, REQUEST_CODE_SET_HEAD);
            break;
        case R.id.choose_image_cancel:
            mFragmentManager.back();
            break;
        default:
            break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View panel = inflater.inflate(R.layout.fragment_choose_profile, null);

        mGridView = (GridView)panel.findViewById(R.id.fragment_choose_profile_grid);
        // Names and bitmaps share indexes, so a grid position picks the matching name in
        // ProfileHeadItemClickListener.
        final String[] headFileList = BitmapUtils.listAssets(mMapActivity, "head");
        mHeadLists = new Bitmap[headFileList.length];
        for (int i = 0; i < headFileList.length; i++) {
            mHeadLists[i] = BitmapUtils.loadAssetBitmap(mMapActivity, "head/" + headFileList[i]);
        }
        mHeadAdapter = new BitmapGridAdapter(mApplication, mHeadLists);
        mGridView.setAdapter(mHeadAdapter);
        mGridView.setOnItemClickListener(new ProfileHeadItemClickListener(this, headFileList));

        mBtnCancel = (Button)panel.findViewById(R.id.choose_image_cancel);
        mBtnCancel.setOnClickListener(this);
        mBtnOpenAlbum = (Button)panel
            .findViewById(R.id.choose_image_open_album);
        mBtnOpenAlbum.setOnClickListener(this);
        return panel;
    }

    /**
     * The profile screen (type 5, as ClipImageFragment reads it) uploads the picked image at once;
     * a topic or comment form (picture type 3, PictureChooserListener) takes it as a picture to
     * send; the other screens only take it into their form.
     */
    String pickedImageKey() {
        // Picture type 3 is checked first, so arguments with both picture type 3 and background
        // type 5 give the topic-picture key. Missing keys read as 0 and, like having no arguments,
        // fall through to the choose-profile-image key.
        if (getArguments() != null && getArguments().getInt("bundle_choose_picture_type") == 3) {
            return "content_updated_type_add_topic_picture";
        }
        return getArguments() != null && getArguments().getInt("bundle_choose_building_background_type") == 5
                ? "content_updated_type_update_profile" : "content_updated_type_choose_profile_image";
    }

    @Override
    protected void startNetRequest() {

    }
}
