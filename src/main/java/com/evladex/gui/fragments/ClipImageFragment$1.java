package com.evladex.gui.fragments;

import android.view.View;

class ClipImageFragment$1 implements View.OnClickListener {
    final ClipImageFragment fragment;

    ClipImageFragment$1(ClipImageFragment clipImageFragment) {
        fragment = clipImageFragment;
    }

    /**
     * Cancel leaves the crop screen without saving anything.
     */
    @Override
    public void onClick(View view) {
        fragment.mFragmentManager.back();
    }
}
