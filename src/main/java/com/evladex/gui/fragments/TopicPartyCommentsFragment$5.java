package com.evladex.gui.fragments;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.evladex.R;
import com.evladex.gui.GridViewHolder;
import com.evladex.gui.GridViewManager;
import com.evladex.gui.widgets.NumberLimitedGridGroupView;

/**
 * Grid manager for the topic pictures. Each item is a string passed to the thumbnail loader as the
 * image source.
 */
class TopicPartyCommentsFragment$5 extends GridViewManager {
    final TopicPartyCommentsFragment fragment;

    TopicPartyCommentsFragment$5(TopicPartyCommentsFragment fragment, Context context, 
            NumberLimitedGridGroupView numberlimitedgridgroupview, int i) {
        super(context, numberlimitedgridgroupview, i);

        this.fragment = fragment;
    }

    protected void bindDataAndView(TopicBaseFragment$PictureItemViewHodler pictureitemviewhodler, 
            String s) {
        fragment.mThumbnailManager.loadImage(fragment.mApplication, pictureitemviewhodler.topicPicture, 
                s, null, false);
    }

    @Override
    protected void bindDataAndView(GridViewHolder holder, Object o) {
        bindDataAndView((TopicBaseFragment$PictureItemViewHodler) holder, (String) o);
    }

    @Override
    protected TopicBaseFragment$PictureItemViewHodler bindViewHolder(View view) {
        TopicBaseFragment$PictureItemViewHodler hodler = new TopicBaseFragment$PictureItemViewHodler(fragment);
        hodler.topicPicture = ((ImageView)view.findViewById(R.id.picture_icon));
        return hodler;
    }
}
