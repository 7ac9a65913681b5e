/*
 * Shows a pull-to-refresh list of topics for the profile user id passed in the arguments. The rows
 * come from the local topic content provider, filtered by user id and topic source through a
 * CursorLoader. Remote fetches go through TopicStore.refreshTopic, which reports sync counts to
 * mOnGetSaveCountListener, and that listener tells RefreshLoadManager how many items arrived. The
 * lifecycle order matters: onAttach obtains the singletons, onCreate reads the profile id, and
 * onCreateView sets the selection arguments before building the adapter that queries with them.
 */
package com.evladex.gui.fragments;

import com.evladex.util2.AppUtils;
import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evladex.R;
import com.evladex.account.AuthStateManager;
import com.evladex.adapters.TopicCursorAdapter;
import com.evladex.contentproviders.TopicContract;
import com.evladex.gui.RefreshListener;
import com.evladex.gui.RefreshLoadManager;
import com.evladex.gui.widgets.MyPullToRefreshListView;
import com.evladex.gui.widgets.PullToRefreshLayout;
import com.evladex.gui.widgets.TitleView;
import com.evladex.net.NetReqManager;
import com.evladex.topic.SyncCountCallback;
import com.evladex.topic.TopicActionHandler;
import com.evladex.topic.TopicStore;

public class SaveTheKingFragment extends BaseFragment implements
		LoaderManager.LoaderCallbacks<Cursor> {
	private TitleView mTitleView;
	private MyPullToRefreshListView mListView;
	private TopicCursorAdapter mTopicFeedAdapter;

	/**
	 * This guard makes initLoader run at most once per fragment instance, even though onCreateView
	 * can run again.
	 */
	private volatile boolean mIsLoaderManagerInitialized = false;
	private String[] mWhereTopicArgs;
	
	private PullToRefreshLayout mRefreshLoadLayout;
	
	TopicStore mTopicManager;
	private AuthStateManager mAuthStateManager;
	RefreshLoadManager mRefreshLoadManager;
	
	String mProfileId;
	private NetReqManager mNetReqManager;
	
	/**
	 * The value -1 means no cursor has been seen yet, and onLoadFinished replaces it with the row
	 * count of the first non-null cursor.
	 */
	int mInitialCursorSize = -1;
	
	/**
	 * The paging values stay fixed: startNetRequest always asks for rows 0 to 9, and
	 * RefreshLoadManager.init receives 10 as its size.
	 */
	private int mStartIndex = 0;
	private int mSize = 10;
	
	SyncCountCallback mOnGetSaveCountListener = new SyncCountCallback() {

		@Override
		public void onFailed(int code, String errMsg, Exception e) {
			// An empty message shows no toast, but the load is still reported as complete with 0
			// items so the refresh UI can finish.
			if (!TextUtils.isEmpty(errMsg)) {
				AppUtils.showToast(mApplication, errMsg);
			}
			if (getActivity() != null) {
				mRefreshLoadManager.onLoadCompleted(0);
			}
		}

		@Override
		public void onSuccess(int remoteSyncCount, int localSyncCount,
				int updateToLocalCount) {
			if (getActivity() != null) {
				// Completion is reported when the first local cursor was empty (or not yet
				// loaded), when the remote count is non-zero, or when the local and updated counts
				// differ. For example, with 5 cached rows, remote 2 and update 1, this reports 3.
				// With 5 cached rows, remote 0 and local 3, update 3, nothing is reported.
				if (mInitialCursorSize <= 0 || remoteSyncCount != 0 || localSyncCount != updateToLocalCount) {
					mRefreshLoadManager.onLoadCompleted(remoteSyncCount
							+ updateToLocalCount);
				}
			}
		}
	};
	
	private void initializeLoaderManagerIfNeed() {
		if (!mIsLoaderManagerInitialized && !TextUtils.isEmpty(mUserId)) {
			// The two values fill the two "?" placeholders of the selection in order: the profile
			// id matches t_u_user_id and "6" matches t_topic_source.
			mWhereTopicArgs = new String[] { mProfileId, "6"};
			getLoaderManager().initLoader(0, null, this);
			mIsLoaderManagerInitialized = true;
		}
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		mTopicManager = TopicStore.getInstance();
		mAuthStateManager = AuthStateManager.getInstance();
		mNetReqManager = NetReqManager.getInstance();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (getArguments() != null) {
			mProfileId = getArguments().getString("profile_user_id");	
		}
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// The loader uses the same projection and selection as the adapter's first query, so the
		// cursors it delivers have the same columns.
		Loader<Cursor> l = new CursorLoader(mApplication, TopicContract.topicUri,
				TopicCursorAdapter.projection, "t_u_user_id = ? AND t_topic_source = ? ",
				mWhereTopicArgs, null);
		return l;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.panel_save_the_king, null);

		mTitleView = (TitleView) contentView.findViewById(R.id.title_view);
		mListView = (MyPullToRefreshListView) contentView
				.findViewById(R.id.plv_me_feed);

		// This call must come before managedQuery below, because it is what fills mWhereTopicArgs.
		initializeLoaderManagerIfNeed();
		mTitleView.setClickListener(mBackClickListener);
		TopicActionHandler topicActionHandler = new TopicActionHandler(mLog,
				mTopicManager, mFragmentManager, mMapActivity, mDialogFactory,
				mAuthStateManager, mIntentHelper, mUserId,null,mNetReqManager);

		mTopicFeedAdapter = new TopicCursorAdapter(
				mApplication,
				getActivity().managedQuery(TopicContract.topicUri,
						TopicCursorAdapter.projection,
						"t_u_user_id = ? AND t_topic_source = ? ",
						mWhereTopicArgs, null), topicActionHandler, false);

		mListView.setAdapter(mTopicFeedAdapter);
		// The pull-to-refresh layout wrapping the list, not the inflated view, is what
		// onCreateView returns as the fragment's root.
		mRefreshLoadLayout = createRefLoadLayout(null, contentView, null, mListView);
		mRefreshLoadManager = new RefreshLoadManager(mLog,mApplication,mRefreshLoadLayout,new RefreshListener(){

			@Override
			public void onLoading(int startIndex, int size) {
				// Only load-more requests reach the server; onRefreshing below is empty, so
				// pull-down refreshes start no request.
				mTopicManager.refreshTopic(mProfileId,startIndex,size, mOnGetSaveCountListener);
			}

			@Override
			public void onRefreshing(int startIndex, int size) {
			}
		}, null);
		mRefreshLoadManager.init(false,false,mSize);
		return mRefreshLoadLayout;
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		if (getActivity() != null) {
			// Only the first non-null cursor sets the initial size, and later reloads do not
			// change it.
			if (cursor != null && mInitialCursorSize == -1) {
				mInitialCursorSize = cursor.getCount();
			}
			mTopicFeedAdapter.swapCursor(cursor);
		}
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		if (getActivity() != null) {
			// Giving the adapter null drops its reference to the cursor that the loader is
			// resetting.
			mTopicFeedAdapter.swapCursor(null);
		}
	}

	@Override
	protected void startNetRequest() {
		// This uses the fixed start index 0 and page size 10 from the fields above, and the result
		// goes to the same count listener as onLoading.
		mTopicManager.refreshTopic(mProfileId,mStartIndex,mSize, mOnGetSaveCountListener);
	}

}
