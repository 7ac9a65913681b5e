/*
 * Pages through a fixed list of prebuilt views, adding each to the pager when its page is created
 * and removing it when the page is destroyed.
 */
package com.evladex.adapters;

import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public final class StaticPagerAdapter extends android.support.v4.view.PagerAdapter {
    private List views;

    public StaticPagerAdapter(List list) {
    // Keeps the caller's list, so the page count follows that list's current size.
    views = list;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public Object instantiateItem(ViewGroup viewgroup, int i) {
        // Adds and returns the same view, so isViewFromObject can match by identity.
        viewgroup.addView((View)views.get(i), 0);
        return views.get(i);
    }

    @Override
    public void destroyItem(ViewGroup viewgroup, int i, Object obj) {
        viewgroup.removeView((View)views.get(i));
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        return view == obj;
    }

    @Override
    public int getItemPosition(Object object) {
        // -2 is POSITION_NONE, so every page is rebuilt on notifyDataSetChanged.
        return -2;
    }
}
