package com.evladex.gui;

import android.os.Bundle;

import com.evladex.adapters.PageActionListener;
import com.evladex.gui.fragments.ChooseProfileFragment;
import com.evladex.util2.AppUtils;
import com.evladex.util2.Router;

/**
 * onDismiss opens the picture chooser, and onPageSelected removes the picture at that index.
 */
final class PictureChooserListener implements PageActionListener {

    private KeyBoardBarManager manager;

    PictureChooserListener(KeyBoardBarManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onDismiss() {
        // The keyboard is hidden before the chooser fragment starts.
        AppUtils.hideKeyboard(manager.editText);
        Bundle bundle = new Bundle();
        bundle.putInt("bundle_choose_picture_type", 3);
        manager.fragmentManager.startFragment(Router.getInstance().createIntent(ChooseProfileFragment.class, bundle), 300L);
    }

    @Override
    public final void onPageSelected(int index) {
        // index must be a valid position in pictures, or List.remove throws
        // IndexOutOfBoundsException.
        manager.pictures.remove(index);
        manager.photoAdapter.notifyDataSetChanged();
        manager.keyBoardBar.setCount(manager.photoAdapter.getCount() - 1);
    }
}
