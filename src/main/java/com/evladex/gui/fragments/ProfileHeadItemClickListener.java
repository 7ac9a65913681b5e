/*
 * Handles taps in the head image grid. It sends the tapped asset's file name, not a full path, to
 * the contents manager under the fragment's pickedImageKey and then goes back. Position indexes
 * headFileList, whose order matches the bitmaps given to the grid adapter.
 */
package com.evladex.gui.fragments;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

class ProfileHeadItemClickListener implements OnItemClickListener {
    final String[] headFileList;
    final ChooseProfileFragment fragment;

    ProfileHeadItemClickListener(final ChooseProfileFragment fragment, final String[] headFileList) {
        this.fragment = fragment;
        this.headFileList = headFileList;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        fragment.mContentsManager.notifyContentUpdated(fragment.pickedImageKey(), headFileList[position]);
        fragment.mFragmentManager.back();
    }
}
