/*
 * Shows the signed-in user's favourite topics, the topic-provider rows whose t_topic_source is
 * "3", in a pull-to-refresh list. The adapter starts with a direct query and is then fed by a
 * CursorLoader, which starts once a user id exists. Pages are requested from TopicStore by
 * startNetRequest and by the refresh manager's load-more callback. Both report to
 * mOnGetFavoritesListener, which tells the refresh manager how far loading got and toggles the
 * empty-state layout. mInitialCursorSize, set from the first loader result, lets that callback
 * skip one completion report when cached rows were already present.
 */
package com.evladex.gui.fragments;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.evladex.R;
import com.evladex.account.AuthStateManager;
import com.evladex.adapters.TopicFeedAdapter;
import com.evladex.contentproviders.TopicContract;
import com.evladex.gui.RefreshListener;
import com.evladex.gui.RefreshLoadManager;
import com.evladex.gui.widgets.MyPullToRefreshListView;
import com.evladex.gui.widgets.PullToRefreshLayout;
import com.evladex.gui.widgets.TitleView;
import com.evladex.image.ThumbnailManager;
import com.evladex.topic.FavoritesCallback;
import com.evladex.topic.TopicActionHandler;
import com.evladex.topic.TopicStore;
import com.evladex.util2.AppUtils;

public class FavoritesFragment extends BaseFragment implements LoaderCallbacks<Cursor> {
    
    
    public static final int RESET_LOGIN_SUCCESS = 0;
    TopicStore mTopicManager;
    private ThumbnailManager mThumbnailManager;
    private MyPullToRefreshListView mListView;
    private TopicFeedAdapter mTopicFeedAdapter;
    private TitleView mTitleView;
    private PullToRefreshLayout mRefreshLoadLayout;
    RefreshLoadManager mRefreshLoadManager;
    private AuthStateManager mAuthStateManager;

    LinearLayout mLlNull;

    private int mStartIndex = 0;
    private int mSize = 10;

    private String[] mWhereArgs;
    private volatile boolean mIsLoaderManagerInitialized = false;
    
    /**
     * Sets the selection args before initLoader because onCreateLoader reads mWhereArgs. It runs
     * at most once, and not at all while mUserId is empty, which leaves mWhereArgs null.
     */
    private void initializeLoaderManagerIfNeed() {
        if (!mIsLoaderManagerInitialized && !TextUtils.isEmpty(mUserId)) {
            mWhereArgs = new String[] { "3" };
            getLoaderManager().initLoader(0, null, this);
            mIsLoaderManagerInitialized = true;
        }
    }
    
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mTopicManager = TopicStore.getInstance();
        mThumbnailManager = ThumbnailManager.getInstance();
        mAuthStateManager = AuthStateManager.getInstance();
    }

    @Override
    public Loader<Cursor> onCreateLoader(int arg0, Bundle arg1) {
        return new CursorLoader(mApplication,
               TopicContract.topicUri,
               TopicFeedAdapter.PROJECTION, 
               "t_topic_source = ? ",
               mWhereArgs,
               null);
    }


    @Override
    @SuppressWarnings("deprecation")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View convertView = inflater.inflate(R.layout.activity_favorites, null, true);
        mListView = (MyPullToRefreshListView) convertView.findViewById(R.id.mylistview);

        // The title view is inflated on its own and handed to createRefLoadLayout instead of being
        // found in convertView.
        mTitleView = (TitleView) inflater.inflate(R.layout.title_view, null);
        mTitleView.setTitleText(getResources().getString(
                R.string.favorites));
        mTitleView.setClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mFragmentManager.back();
            }
        });

        mLlNull = (LinearLayout) convertView
                .findViewById(R.id.favorites_null_layout);

        initializeLoaderManagerIfNeed();
        TopicActionHandler topicActionHandler = new TopicActionHandler(mLog, mTopicManager, mFragmentManager, mMapActivity,
                mDialogFactory, mAuthStateManager, mIntentHelper, mUserId,"", null);
        // Given the same query as the loader so stored favourites show before the loader's first
        // result replaces the cursor.
        mTopicFeedAdapter = new TopicFeedAdapter(mApplication, mFragmentManager, 
                mThumbnailManager, mTopicManager, 3, getActivity().managedQuery(TopicContract.topicUri,
                        TopicFeedAdapter.PROJECTION,
                        "t_topic_source = ? ",
                        mWhereArgs,
                        null),
                false,
                topicActionHandler);
        mListView.setAdapter(mTopicFeedAdapter);

        // The returned view is this layout, which wraps the title and the list, not convertView.
        mRefreshLoadLayout = createRefLoadLayout(mTitleView, convertView, null, mListView);

        mRefreshLoadManager = new RefreshLoadManager(mLog, mApplication, mRefreshLoadLayout,
                new RefreshListener() {

                    @Override
                    public void onLoading(int startIndex, int size) {
                        // Load-more requests the page at startIndex with the same callback.
                        // onRefreshing is empty, so a pull-to-refresh fetches nothing.
                        mTopicManager.requestTopicList(startIndex,
                                size, mOnGetFavoritesListener);
                    }

                    @Override
                    public void onRefreshing(int startIndex, int size) {
                    }

                }, null);
        mRefreshLoadManager.init(false, false, mSize);

        return mRefreshLoadLayout;
    }
    
    /**
     * Stays -1 until the first non-null loader cursor, then holds that cursor's row count.
     */
    int mInitialCursorSize = -1;

    FavoritesCallback mOnGetFavoritesListener = new FavoritesCallback() {

        @Override
        public void onGetFavoritesSucceed(int currentCursor, int responseCounts, int discoveryNum) {
            if (getActivity() == null) {
                return;
            }           
            // For example, with 5 cached rows and a first page where currentCursor is 0 and both
            // counts are 10, no report is made. With currentCursor 10 and discoveryNum 10, it
            // calls onLoadCompleted(20).
            if (mInitialCursorSize <= 0 || currentCursor != 0 || responseCounts != discoveryNum) {
                // skipped only when local data existed and the first page came back complete
                mRefreshLoadManager.onLoadCompleted(currentCursor + discoveryNum);
            }
            // The empty-state layout shows only when the first page returned nothing.
            if (currentCursor == 0 && discoveryNum == 0) {
                mLlNull.setVisibility(View.VISIBLE);
            } else {
                mLlNull.setVisibility(View.GONE);
            }
        }

        @Override
        public void onFailed(int errCode, String errStr, Exception exc) {
            if (!TextUtils.isEmpty(errStr))
                AppUtils.showToast(mApplication, errStr);
        }

    };
    
    @Override
    protected void startNetRequest() {
    	// Requests the first page: mStartIndex is 0 and never changes in this class, and the size
    	// is 10.
    	mTopicManager.requestTopicList(mStartIndex, mSize, mOnGetFavoritesListener);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> arg0, Cursor cursor) {
        if (getActivity() == null) {
            return;
        }
        // Recorded only once, from the first non-null cursor.
        if (cursor != null && mInitialCursorSize == -1) {
            mInitialCursorSize = cursor.getCount();
        }
        mTopicFeedAdapter.swapCursor(cursor);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> arg0) {
        if (getActivity() == null) {
            return;
        }
        mTopicFeedAdapter.swapCursor(null);
    }

}
