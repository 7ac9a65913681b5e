/*
 * Navigates back through the shared fragment manager when an image pager page signals it is done.
 */
package com.evladex.adapters;

import com.evladex.gui.fragments.LoloFragmentManager;
import com.evladex.gui.widgets.OnDoneListener;

final class PagerBackListener implements OnDoneListener {

	PagerBackListener(ImagePagerAdapter adapter) {
	}

	@Override
	public void onDone() {
		LoloFragmentManager.getInstance().back();
	}
}
