/*
 * Shows a paged user list in a pull-to-refresh layout under a title bar. Pull-down reloads from
 * offset 0 and pull-up loads from the current row count; both call loadFollowersPage with a page
 * size of 10 and the shared listener. That listener uses refreshType to choose between replacing
 * and appending rows. The empty placeholder appears whenever the list ends up empty, including
 * after the last row is removed through the adapter's remove callback. The first page comes from
 * BaseFragment's once-only startNetRequest hook.
 */
package com.evladex.gui.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.evladex.R;
import com.evladex.adapters.BlacklistAdapter;
import com.evladex.adapters.BlacklistRemoveListener;
import com.evladex.building.PhotoWallListener;
import com.evladex.building.ResultCallback;
import com.evladex.gui.widgets.MyPullToRefreshListView;
import com.evladex.gui.widgets.PullToRefreshLayout;
import com.evladex.gui.widgets.PullToRefreshListener;
import com.evladex.gui.widgets.TitleView;
import com.evladex.image.ThumbnailManager;
import com.evladex.model.friend.UserInfoPojo;
import com.evladex.user.UserManager;
import com.evladex.util2.AppUtils;

import java.util.List;

public class BlacklistsFragment extends BaseFragment {

	
	BlacklistAdapter adapter;
	LinearLayout mLlNull;
	PullToRefreshLayout mRefreshLoadLayout;

	private TitleView mTitleView;
	/**
	 * Shadows the inherited mBitmapManager; onAttach sets both from the same singleton.
	 */
	private ThumbnailManager mBitmapManager;
	private MyPullToRefreshListView mLvBlanklist;
	UserManager mUserManager;

	/**
	 * Page size and offset passed to loadFollowersPage.
	 */
	int size=10;
	int start = 0;
	/**
	 * A refreshType equal to this clears the adapter before adding rows; any other value appends.
	 */
	public static final  int RESET_BLACKLIST = 0;
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mBitmapManager = ThumbnailManager.getInstance();
		mUserManager = UserManager.getInstance();

	}


	@Override
	public View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup,
			Bundle paramBundle) {


		// With a null root the attach flag has no effect, and the inflated view itself is
		// returned.
		View view = paramLayoutInflater.inflate(R.layout.blacklists, null, true);

		mTitleView = (TitleView) paramLayoutInflater.inflate(R.layout.title_bar, null, true);
		mLvBlanklist = (MyPullToRefreshListView) view.findViewById(R.id.blacklistfragment_lv_blacklist);
		mTitleView.setTitle(R.string.newfanfragment_title_blacklist);
		mTitleView.setClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View paramView) {
				mFragmentManager.back();
			}
		});

		
		mLlNull = (LinearLayout) view.findViewById(R.id.blacklistfragment_ll_null);
		adapter = new BlacklistAdapter(mApplication, mBitmapManager, new BlacklistRemoveListener() {

			@Override
			public void onRemoveBlacklist(final int position, String userId) {
				//移除黑名单
				mUserManager.fetchUserInfo(userId, new ResultCallback() {

					@Override
					public void onSuccess() {
						AppUtils.showToastById(mApplication, R.string.blacklistfragment_toast_removeblacklist_success, false);
						adapter.removeItem(position);

						/*
						 * 如果删除完了该列表为空
						 * 显示新的空缺消息
						 */
						if (adapter.getCount() == 0) {
							mLlNull.setVisibility(View.VISIBLE);
						}
					}
					
					@Override
					public void onFailed(int arg0, String s, Exception e) {
						if (!TextUtils.isEmpty(s)) {
							AppUtils.showToast(mApplication, s);
						}
					}
				});
			}
		});
		mLvBlanklist.setAdapter(adapter);
		// Uses the title as the header and the whole inflated view as content, with no footer; the
		// list view gets the login-gated scroll listener.
		mRefreshLoadLayout = this.createRefLoadLayout(mTitleView, view, null, mLvBlanklist);
		setListView();
		mRefreshLoadLayout.onRefreshComplete(false);
		return mRefreshLoadLayout;
	}


	private void setListView() {

		mRefreshLoadLayout.setListener(new PullToRefreshListener(){

			@Override
			public void onActionUp(int state) {
			}

			@Override
			public void onLoad() {
				// Continues from the rows already shown; for example, 23 rows give start 23 and
				// request the next 10.
				start = adapter.getCount();
				mUserManager.loadFollowersPage(start, size, onGetBlacklistListener);
			}

			@Override
			public void onMoveDown(float distance) {

			}

			@Override
			public void onMoveUp(float distance) {

			}

			@Override
			public void onRefresh() {
				start = 0;
				mUserManager.loadFollowersPage(start, size, onGetBlacklistListener);
			}

		});
	}

	PhotoWallListener onGetBlacklistListener = new PhotoWallListener(){

		@Override
		public void onSuccess(int refreshType, int type, List datas) {
			mRefreshLoadLayout.onRefreshFinished();
			// This local shadows the page-size field, but only within this method.
			int size = datas.size();


			// On a reset an empty result shows the placeholder and returns. On an append an empty
			// result shows a toast and passes true to onRefreshComplete instead.
			if(refreshType == RESET_BLACKLIST){
				adapter.clear();
				if (size == 0) {
					mLlNull.setVisibility(View.VISIBLE);
					return;
				}

			}else{
				if(size == 0){
					AppUtils.showToastById(mMapActivity, R.string.newfanfragment_toast_not_new_fans, false);
					mRefreshLoadLayout.onRefreshComplete(true);
					return;
				}
				mRefreshLoadLayout.onRefreshComplete(false);

			}
			mLlNull.setVisibility(View.GONE);

			// After a reset, clear() leaves the count at 0, so new rows go in at positions 0, 1,
			// and so on; when appending they follow the existing rows.
			int pos = adapter.getCount();
			for(int i=0;i < datas.size();i++ ){
				adapter.putItem(pos+i, (UserInfoPojo) datas.get(i));
			}
			adapter.notifyDataSetChanged();
		}

		@Override
		public void onFailed(int type, String userId, Exception ex) {
			// Ends the pull or load as onSuccess does, so the list can be pulled again.
			mRefreshLoadLayout.onRefreshFinished();
			mRefreshLoadLayout.onRefreshComplete(false);
			// The string argument is shown as the toast text only when it is non-empty.
			if (!TextUtils.isEmpty(userId)) {
				AppUtils.showToast(mApplication, userId);
			}
		}
	};


	@Override
	protected void startNetRequest() {
		// Uses the current start, 0 on first entry, so the first call loads the first page.
		mUserManager.loadFollowersPage(start, size, onGetBlacklistListener);
	}
}
