package com.evladex.gui.fragments;

import android.view.View;

class ClipImageFragment$2 implements View.OnClickListener {
    final ClipImageFragment fragment;

    ClipImageFragment$2(ClipImageFragment clipImageFragment) {
        fragment = clipImageFragment;
    }

    @Override
    public void onClick(View view) {
        // Confirm is disabled so a second tap cannot post a second save. The save is then posted
        // to the database manager's handler.
        fragment.mImageViewComfirm.setClickable(false);
        fragment.mFragmentManager.back();
        fragment.mFragmentManager.back();
        fragment.mContentDatabaseManager.getHandler().post(new ClipImageFragment$2$1(this));
    }
}
