package com.evladex.gui.fragments;

import android.view.View;

import com.evladex.gui.widgets.ItemClickListener;

import java.util.ArrayList;

/**
 * Opens the picture viewer at the tapped index. It uses the same list that built the grid, so
 * indices line up.
 */
class TopicPartyCommentsFragment$6$1 implements ItemClickListener {
    final TopicPartyCommentsFragment$6 outer;
    final ArrayList list;

    TopicPartyCommentsFragment$6$1(TopicPartyCommentsFragment$6 o, ArrayList list) {
        outer = o;
        this.list = list;
    }

    @Override
    public void onItemClick(View view, int i) {
        outer.fragment.mThumbnailManager.showImage(outer.fragment.mFragmentManager, 
                i, list, null);
    }
}
