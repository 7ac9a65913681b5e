/*
 * Shows a three-column grid of images fetched page by page, for a building id and/or a profile
 * user id read from the fragment arguments. startNetRequest asks for the first page from offset 0,
 * and the RefreshLoadManager's onLoading callback asks for later pages with the start and size it
 * passes in. Both paths share mOnGetImageWallListener, which appends each page to the adapter
 * built in onCreateView. If both ids are set, both sources are queried and their results are mixed
 * into the same grid. Tapping a cell opens ViewImageFragment with the adapter's whole list and the
 * tapped position.
 */
package com.evladex.gui.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.evladex.R;
import com.evladex.adapters.ImageGridAdapter;
import com.evladex.building.BuildingStateManager;
import com.evladex.building.PhotoWallListener;
import com.evladex.gui.RefreshListener;
import com.evladex.gui.RefreshLoadManager;
import com.evladex.gui.widgets.PullToRefreshLayout;
import com.evladex.gui.widgets.TitleView;
import com.evladex.image.ThumbnailManager;
import com.evladex.user.UserManager;
import com.evladex.util2.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class ImageWallFragment extends BaseFragment {

	private static final String LOG_TAG = "ImageWallFragment";

	/**
	 * Page size used for the first request (start 0, size 15) and handed to
	 * RefreshLoadManager.init for the later pages.
	 */
	private int mPageSize = 15;
	ImageGridAdapter mImageWallAdapter;
	
	private ThumbnailManager mBitmapManager;
	String mBuildingId;
	BuildingStateManager mBuildingManager;
	private String mUserId;
	private UserManager mUserManager;
	private GridView mGridView;
	private TitleView mTitleView;
	private RefreshLoadManager mRefreshLoadManager;
	private PullToRefreshLayout mRefreshLoadLayout;

	/////////////////////////////////////////////////// 网络回调
	PhotoWallListener mOnGetImageWallListener = new PhotoWallListener() {
		// The toast goes through mApplication rather than the activity, so it can show after
		// detach; a failure with an empty message gives the user no feedback.
		public void onFailed(int httpCode, String message, Exception netException) {
			if(!TextUtils.isEmpty(message)) {
				AppUtils.showToast(mApplication, message);
			}
		}
		@Override
		public void onSuccess(int start, int size, List result) {
			// A page that arrives after the fragment has left its activity is dropped instead of
			// being added to the adapter.
			if(getActivity() != null) {	
				mImageWallAdapter.addItems(result);
			}
		}
	};

	//////////////////////////////////////////////////// Lifecycle

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The singletons are taken in onAttach, so they are set before onCreate, onCreateView and
		// any network request.
		mBuildingManager = BuildingStateManager.getInstance();
		mBitmapManager = ThumbnailManager.getInstance();
		mUserManager = UserManager.getInstance();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// With no arguments both ids stay null, neither source is queried in either request path,
		// and the grid stays empty.
		if (getArguments() != null) {
			mBuildingId = getArguments().getString("building_id");
			mUserId = getArguments().getString("profile_user_id");
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mGridView = (GridView)inflater.inflate(R.layout.widget_grid_view, null, true);
		// The column count matches the 3 given to ImageGridAdapter below, so keep the two in step.
		mGridView.setNumColumns(3);
		
		// title
		mTitleView = (TitleView)inflater.inflate(R.layout.widget_title_view, null);
		mTitleView.setTitleText(getResources().getString(R.string.page_image_wall_title));
		mTitleView.setTipWithColor(getResources().getString(R.string.common_edit), 
				getResources().getColor(R.color.color_deeper_gray));
		mTitleView.setClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mFragmentManager.back();
			}
		});

		mRefreshLoadLayout = createRefLoadLayout(mTitleView, mGridView, null, mGridView);
		
		// adapter
		mImageWallAdapter = new ImageGridAdapter(mApplication, mBitmapManager, 3);
		mGridView.setAdapter(mImageWallAdapter);
		
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position,
					long id) {

				Bundle data = new Bundle();
				data.putString("image_wall_item_description", getString(R.string.details));
				// putSerializable needs a Serializable value, so this cast holds only while
				// getItems returns an ArrayList.
				data.putSerializable("image_wall_list", 
						(ArrayList)mImageWallAdapter.getItems());
				data.putInt("image_index", position);

				mFragmentManager.startFragment(mIntentHelper.createIntent(
						ViewImageFragment.class, data), 300L);	
			}
		});
		
		// refresh load
		mRefreshLoadManager = new RefreshLoadManager(mLog, mApplication, mRefreshLoadLayout, 
				new RefreshListener() {	
					@Override
					public void onRefreshing(final int start, final int size) {}
					@Override
					public void onLoading(final int start, final int size) {
						mLog.debugFormat(LOG_TAG, "onLoading.called, start: %d, size: %d", start, size);
						// Same source checks as startNetRequest, but with the start and size
						// chosen by RefreshLoadManager instead of 0 and mPageSize.
						if(!TextUtils.isEmpty(mBuildingId)) {
							mBuildingManager.fetchBuildingsByRange(mBuildingId, start, size, 
									mOnGetImageWallListener);
						}
						if(!TextUtils.isEmpty(mUserId)) {
							mUserManager.loadSearchPage(mUserId, start, size, mOnGetImageWallListener);
						}
					}
				}, mImageWallAdapter);
		// mPageSize is passed here so that each later load asks for the same number of items as
		// the first page.
		mRefreshLoadManager.init(false, false, mPageSize);

		return mRefreshLoadLayout;	
	}

	@Override
	protected void startNetRequest() {
		// First page only; later pages come through onLoading.
		if(!TextUtils.isEmpty(mBuildingId)) {
			mBuildingManager.fetchBuildingsByRange(mBuildingId, 0, mPageSize, 
					mOnGetImageWallListener);
		}
		
		if(!TextUtils.isEmpty(mUserId)) {
			mUserManager.loadSearchPage(mUserId, 0, mPageSize, mOnGetImageWallListener);
		}
	}
}
