package com.evladex.gui.fragments;

import com.evladex.R;
import com.evladex.gui.PictureAdapter;
import com.evladex.topic.ListResultListener;

import java.util.ArrayList;

/**
 * Receives the loaded picture list and builds one circle_picture_item cell per entry.
 */
class TopicPartyCommentsFragment$6 implements ListResultListener {
    final TopicPartyCommentsFragment fragment;
    final PictureAdapter pictureManager;

    TopicPartyCommentsFragment$6(TopicPartyCommentsFragment fragment, PictureAdapter pictureManager) {
        this.fragment = fragment;
        this.pictureManager = pictureManager;
    }

    @Override
    public void OnSuccess(ArrayList arraylist) {
        // The same list instance backs the click handler.
        pictureManager.createViews(arraylist, R.layout.circle_picture_item, false, null,
                new TopicPartyCommentsFragment$6$1(this, arraylist));
    }
}
