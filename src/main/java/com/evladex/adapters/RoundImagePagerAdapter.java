/*
 * Pages through AccountInfo items, each shown in a RoundImageView that is built once in the
 * constructor and reused whenever its page is created again. When a page is created, its image is
 * loaded from the item's getPassword value and the item's getUsername value is stored under the
 * advertisement_web_link tag for the shared PageClickListener to read. Views are looked up by
 * position in pageViews, so the item list must not change size after construction.
 */
package com.evladex.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evladex.entity.account.AccountInfo;
import com.evladex.gui.widgets.RoundImageView;
import com.evladex.image.ThumbnailManager;

import java.util.ArrayList;
import java.util.List;
import com.evladex.R;

public final class RoundImagePagerAdapter extends android.support.v4.view.PagerAdapter {
    private final Context context;
    private List items;
    private PageClickListener clickListener;
    private ThumbnailManager imageLoader;
    private List pageViews;

    public RoundImagePagerAdapter(Context context1, ThumbnailManager imageloader, List list, PageClickListener pageclicklistener) {
        pageViews = new ArrayList();
        context = context1;
        items = list;
        clickListener = pageclicklistener;
        imageLoader = imageloader;
        // A null or empty list builds no views, and getCount reports 0 for it.
        if (items != null && items.size() > 0) {
            for (int i = 0; i < items.size(); i++) {
                RoundImageView roundImageView = new RoundImageView(context);
                // -2 is WRAP_CONTENT for both width and height.
                roundImageView.setLayoutParams(new android.view.ViewGroup.LayoutParams(-2, -2));
                roundImageView.setScaleType(ImageView.ScaleType.CENTER);
                // Every page shares one click listener, so it must tell pages apart through the
                // view's tag.
                roundImageView.setOnClickListener(clickListener);
                pageViews.add(roundImageView);
            }
        }
    }

    @Override
    public final int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public final Object instantiateItem(ViewGroup viewgroup, int i) {
        RoundImageView roundimageview = (RoundImageView)pageViews.get(i);
        // Scale type changes from the constructor's CENTER to CENTER_CROP each time a page is
        // created.
        roundimageview.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageLoader.displayImage(context, roundimageview, ((AccountInfo) items.get(i)).getPassword(), null, false);
        roundimageview.setTag(R.id.advertisement_web_link, ((AccountInfo) items.get(i)).getUsername());
        // Adds the view at index 0 and returns the same view, which isViewFromObject then matches
        // by identity.
        viewgroup.addView(roundimageview, 0);
        return roundimageview;
    }

    @Override
    public final void destroyItem(ViewGroup viewgroup, int i, Object obj) {
        viewgroup.removeView((View) pageViews.get(i));
    }

    @Override
    public final boolean isViewFromObject(View view, Object obj) {
        return view == obj;
    }

    @Override
    public final int getItemPosition(Object object) {
        // -2 is POSITION_NONE, so notifyDataSetChanged makes the pager destroy and recreate every
        // page.
        return -2;
    }
}
