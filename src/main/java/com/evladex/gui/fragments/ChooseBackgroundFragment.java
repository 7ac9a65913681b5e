/*
 * Lets the user choose a building background from the gallery or use the default for the
 * building's type, or cancel. Open album starts an ACTION_PICK for images with request code 0.
 * onActivityResult turns the returned uri into a file path and opens ClipImageFragment with it, or
 * shows a toast when no path or no data comes back. The default button opens ViewImageFragment
 * with a one-item list naming the default image for the type. mChooseFromType, read from the
 * arguments in onCreate, is passed on unchanged in both bundles.
 */
package com.evladex.gui.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;

import com.evladex.R;
import com.evladex.log.DebugLogger;
import com.evladex.log.Logger;
import com.evladex.util2.AppUtils;

import java.util.ArrayList;

/**
 * @action android.intent.action.PICK choose image
 */
public class ChooseBackgroundFragment
    extends
        BaseFragment
    implements
        OnClickListener {
    private static final String LOG_TAG = "PanelOptionsHead";
    private static final int REQUEST_CODE_SET_BACKGROUND = 0;

    private Button mBtnCancel;
    private Button mBtnOpenAlbum;
    /**
     * Stays 0 when the fragment has no arguments or the key is absent.
     */
    private int mChooseFromType = 0;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        final Logger logger2 = DebugLogger.getInstance();
        logger2.debugFormat(LOG_TAG, "resultCode = %s", resultCode);
        // Only a cancelled pick is ignored; RESULT_OK and any other result code go on to the
        // lookup below.
        if (resultCode != Activity.RESULT_CANCELED) {
            switch (requestCode) {
                case REQUEST_CODE_SET_BACKGROUND:
                    if (data != null) {
                        final Bundle bundle = new Bundle();
                        bundle.putInt("bundle_choose_building_background_type",
                                      this.mChooseFromType);
                        // Resolve the picked image's file path from its uri
                        String path = null;
                        final Context context = this.mApplication;
                        final Uri uri = data.getData();
                        if (uri != null) {
                            final String scheme = uri.getScheme();
                            // A uri with no scheme is taken as a plain file path.
                            if (scheme == null) {
                                path = uri.getPath();
                            } else if ("file".equals(scheme)) {
                                path = uri.getPath();
                            } else if ("content".equals(scheme)) {
                                // For content uris, the provider is asked for the "_data" column,
                                // which holds the file path.
                                final Cursor cursor = context.getContentResolver()
                                    .query(uri, new String[] {
                                            "_data"
                                    }, null, null, null);
                                if (cursor != null) {
                                    // Only the first row is read; an empty cursor leaves the path
                                    // null.
                                    if (cursor.moveToFirst()) {
                                        final int columnIndex = cursor.getColumnIndex("_data");
                                        // getColumnIndex returns -1 when the provider has no
                                        // "_data" column, and then the path stays null.
                                        if (columnIndex >= 0) {
                                            path = cursor.getString(columnIndex);
                                        }
                                    }
                                    // The cursor is closed whether or not a row or column was
                                    // found.
                                    cursor.close();
                                }
                            }
                        }
                        // The path may be null here (other scheme or failed lookup). The clip
                        // screen is opened only when a path was found.
                        if (path == null) {
                            AppUtils.showToastById(this.mApplication,
                                               R.string.toast_message_no_data_for_background, true);
                            // Leaves the switch without opening the clip screen.
                            break;
                        }
                        bundle.putString("bundle_clip_image", path);
                        this.mFragmentManager.startFragment(this.mIntentHelper.createIntent(ClipImageFragment.class,
                                                                                           bundle),
                                                            300L);
                    } else {
                        // The picker returned no intent at all, so there is no uri to read.
                        AppUtils.showToastById(this.mApplication,
                                           R.string.toast_message_no_data_for_background, true);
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
                final Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType("image/*");
                startActivityForResult(intent, REQUEST_CODE_SET_BACKGROUND);
                break;
            case R.id.choose_image_cancel:
                mFragmentManager.back();
                break;
            case R.id.modify_building_background_default:
                // The building type's default background, previewed; the viewer's Done sends it
                // on by name.
                final String type = getArguments() == null ? null : getArguments().getString("building_type");
                final ArrayList<String> paths = new ArrayList<String>();
                // For example, type "O001" gives "background_work.png"; a null type, no arguments
                // or any unlisted type gives "background_area.png".
                paths.add("C001".equals(type) ? "background_home.png" : "O001".equals(type) ? "background_work.png"
                        : "S001".equals(type) ? "background_school.png" : "background_area.png");
                final Bundle bundle = new Bundle();
                bundle.putInt("bundle_choose_building_background_type", mChooseFromType);
                // Sent as a Serializable ArrayList under "image_path_list", holding a file name
                // rather than a full path.
                bundle.putSerializable("image_path_list", paths);
                mFragmentManager.startFragment(mIntentHelper.createIntent(ViewImageFragment.class, bundle), 300L);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mChooseFromType = getArguments()
                .getInt("bundle_choose_building_background_type");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View panel = inflater.inflate(R.layout.fragment_choose_background, null);

        mBtnCancel = (Button)panel.findViewById(R.id.choose_image_cancel);
        mBtnCancel.setOnClickListener(this);
        mBtnOpenAlbum = (Button)panel.findViewById(R.id.choose_image_open_album);
        mBtnOpenAlbum.setOnClickListener(this);
        // This button has no field, so it is only wired up for clicks.
        panel.findViewById(R.id.modify_building_background_default).setOnClickListener(this);
        return panel;
    }

    @Override
    protected void startNetRequest() {
    }
}
