/*
 * Shows the manager's prebuilt grid pages in a ViewPager, adding and removing the same view
 * objects instead of creating new ones, so each page's key object is the view itself.
 */
package com.evladex.emotions;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

/**
 * Emoji页面PagerAdapter
 */
public final class EmojiPagerAdapter extends PagerAdapter {
	
	private EmojiManager manager;

	public EmojiPagerAdapter(EmojiManager emotionManager) {
		this.manager = emotionManager;
	}

	@Override
	public final int getCount() {
		return manager.getPageCount();
	}

	@Override
	public final Object instantiateItem(ViewGroup container, int position) {
		final GridView view = (GridView) manager.getPages().get(position);
		container.addView(view, 0);
		return view;
	}

	@Override
	public final void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) manager.getPages().get(position));
	}
	
	@Override
	public final boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public final int getItemPosition(Object object) {
		// POSITION_NONE makes the pager drop and re-add every page when notifyDataSetChanged is
		// called.
		return POSITION_NONE;
	}

}
