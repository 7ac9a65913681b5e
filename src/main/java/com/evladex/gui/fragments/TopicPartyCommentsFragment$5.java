package com.evladex.gui.fragments;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.evladex.R;
import com.evladex.gui.ItemViewHolder;
import com.evladex.gui.PictureAdapter;
import com.evladex.gui.widgets.NumberLimitedGridGroupView;

/**
 * Grid manager for the topic pictures. Each item is a string passed to the thumbnail loader as the
 * image source.
 */
class TopicPartyCommentsFragment$5 extends PictureAdapter {
    final TopicPartyCommentsFragment fragment;

    TopicPartyCommentsFragment$5(TopicPartyCommentsFragment fragment, Context context, 
            NumberLimitedGridGroupView numberlimitedgridgroupview, int i) {
        super(context, numberlimitedgridgroupview, i);

        this.fragment = fragment;
    }

    protected void bindDataAndView(TopicBaseFragment.PictureItemViewHodler pictureitemviewhodler, 
            String s) {
        fragment.mThumbnailManager.displayImage(fragment.mApplication, pictureitemviewhodler.topicPicture, 
                s, null, false);
    }

    @Override
    protected void bindDataAndView(ItemViewHolder holder, Object o) {
        bindDataAndView((TopicBaseFragment.PictureItemViewHodler) holder, (String) o);
    }

    @Override
    protected TopicBaseFragment.PictureItemViewHodler bindViewHolder(View view) {
        TopicBaseFragment.PictureItemViewHodler hodler = fragment.new PictureItemViewHodler();
        hodler.topicPicture = ((ImageView)view.findViewById(R.id.picture_icon));
        return hodler;
    }
}
