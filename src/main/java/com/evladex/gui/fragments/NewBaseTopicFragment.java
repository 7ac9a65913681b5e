/*
 * Provides the shared base for fragments that compose a topic for a building. onCreate reads the
 * building id, name, topic type and coordinates from the arguments. onCreateView builds the
 * picture path list and the save-draft dialog, whose buttons set mNeedsSavingDraft and leave the
 * fragment. While active, the fragment is registered for back-key handling. A content-update
 * listener forwards a newly added picture path to mKeyBoardBarManager, which a subclass must
 * create.
 */
package com.evladex.gui.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evladex.R;
import com.evladex.backpress.BackKeyListener;
import com.evladex.backpress.BackPressManager;
import com.evladex.gui.KeyBoardBarManager;
import com.evladex.gui.dialog.DialogUtils;
import com.evladex.content.ContentUpdateListener;
import com.evladex.topic.TopicStore;
import com.evladex.util2.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class NewBaseTopicFragment extends BaseFragment implements
        BackKeyListener {

    protected TopicStore mTopicManager;

    protected String mBuildingId;

    protected Dialog mSaveDialog;

    /**
     * Defaults to true, so leaving by any route other than the discard button keeps the draft.
     * Subclasses read it when deactivated.
     */
    protected volatile boolean mNeedsSavingDraft = true;

    protected ArrayList mImgPathList;

    protected KeyBoardBarManager mKeyBoardBarManager;
    protected String mBuildingName;
    protected int mTopicType;
    protected float mLat = 0;
    protected float mLon = 0;

    @Override
    public void onBackPressed() {
    }

    /**
     * By default every back press opens the save dialog and is consumed.
     */
    @Override
    public boolean interceptBackKey() {
        DialogUtils.showSafely(mSaveDialog);
        return true;
    };

    @Override
    protected void startNetRequest() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mTopicManager = TopicStore.getInstance();

        // Listens under the add-topic-picture key. isActive reports the fragment's mIsActive flag.
        registerOnContentUpdateListener(new ContentUpdateListener() {

            @Override
            public boolean isActive() {
                return mIsActive;
            }

            @Override
            public String getKey() {
                return "content_updated_type_add_topic_picture";
            }

            @Override
            public void onContentUpdated(List updatedObjectList) {
                // A detached fragment or an empty or null list is treated as a failed pick and
                // only shows a toast.
                if (getActivity() == null || updatedObjectList == null
                        || updatedObjectList.size() <= 0) {
                    AppUtils.showToastById(mApplication,
                            R.string.warn_get_avatar_failed, true);
                    return;
                }

                // The first list element is expected to be an Object[]. Its first entry is added
                // as a picture only when it is a String, and the path goes through
                // mKeyBoardBarManager.
                Object[] arr = (Object[]) updatedObjectList.get(0);
                if (arr[0] instanceof String) {
                    String imagePath = (String) arr[0];
                    mKeyBoardBarManager.addPicture(imagePath);
                }
            }

        });

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mBuildingId = getArguments().getString(
                    "building_id");
            mBuildingName = getArguments().getString(
                    "buildingName");
            mTopicType = getArguments().getInt(
                    "bundle_topic_type");
            mLat = getArguments().getFloat("bundle_building_lat");
            mLon = getArguments().getFloat("bundle_building_lon");
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // A fresh list is created on each view creation. The subclass hands this same instance to
        // its KeyBoardBarManager.
        mImgPathList = new ArrayList();
        mSaveDialog = DialogUtils
                .createLabeledTwoButtonDialog(
                        mMapActivity,
                        getString(R.string.topic_save_draft_title),
                        getString(R.string.topic_save_draft_message),
                        getString(R.string.topic_save_draft_positive_btn_text),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Keep: the flag stays true, so the subclass's onFragmentDeactive
                                // saves the draft after back().
                                mNeedsSavingDraft = true;
                                mDialogFactory.dismissSafely(mSaveDialog);
                                mFragmentManager.back();
                            }
                        },
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Discard: clearing the flag before back() stops the deactivation
                                // save, and the stored topic is deleted.
                                mNeedsSavingDraft = false;
                                mTopicManager.deleteTopic(mBuildingId,
                                        mTopicType);
                                mDialogFactory.dismissSafely(mSaveDialog);
                                mFragmentManager.back();
                            }
                        });
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onFragmentActive() {
        super.onFragmentActive();
        // The back listener is added on activation and removed in onFragmentDeactive, so only an
        // active fragment receives back presses.
        BackPressManager.getInstance().addListener(this);
    }

    @Override
    public void onFragmentDeactive() {
        super.onFragmentDeactive();
        BackPressManager.getInstance().removeListener(this);
    }

}
