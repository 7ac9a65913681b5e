/*
 * A ViewPager that answers the PullableView queries by forwarding each one to the FooterAdapter
 * held in footerAdapter. addFooter and removeFooter assign that field before passing the view on
 * to the adapter. Until one of them has run, all four queries return false.
 */
package com.evladex.gui.widgets;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.evladex.gui.FooterAdapter;

import java.util.List;

public final class FooterViewPager extends ViewPager implements PullableView {
	/**
	 * Set only by addFooter and removeFooter. While it is null, the pager reports that it is not
	 * at the top, not at the bottom, cannot pull-move and is not loadable.
	 */
	private FooterAdapter footerAdapter;
	
	public final void addFooter(View view) {
		footerAdapter = (FooterAdapter)((List)null).get(getCurrentItem());
		footerAdapter.addFooterView(view);
	}

	@Override
	public final boolean isAtTop() {
		return (footerAdapter != null) && footerAdapter.isAtTop();
	}

	public final void removeFooter(View view) {
		footerAdapter = (FooterAdapter)((List)null).get(getCurrentItem());
		footerAdapter.removeFooterView(view);
	}

	@Override
	public final boolean isAtBottom() {
		return (footerAdapter != null) && footerAdapter.isAtBottom();
	}

	@Override
	public final boolean canPullMove() {
		return (footerAdapter != null) && footerAdapter.canPullMove();
	}

	@Override
	public final boolean isLoadable() {
		return (footerAdapter != null) && footerAdapter.isLoadable();
	}

	protected FooterViewPager() {
		super(null);
	}

	public FooterViewPager(Context context) {
		super(context);
	}

	public FooterViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
