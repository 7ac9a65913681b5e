/*
 * Shows the topics of one profile user whose source value is "4", either all of them or only those
 * tied to a building picked from a popup in the title bar. Two data paths run side by side:
 * TopicStore.loadTopicHistory fetches pages and reports to mOnGetUserBuildingTopicListener, while
 * a CursorLoader over TopicContract.topicUri feeds rows into TopicFeedAdapter. Loader id 0 filters
 * by user and id 1 by user and building. The popup is filled from BuildingStateManager through
 * mOnMovedInBuildingListListener. mBuildingId is the shared filter, where an empty string means
 * all buildings, and mInitialCursorSize is reset each time a loader is initialized.
 */
package com.evladex.gui.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evladex.R;
import com.evladex.account.AuthStateManager;
import com.evladex.adapters.TopicFeedAdapter;
import com.evladex.building.BuildingPage;
import com.evladex.building.BuildingStateManager;
import com.evladex.building.MovedInBuildingListCallback;
import com.evladex.contentproviders.TopicContract;
import com.evladex.entity.item.Story;
import com.evladex.gui.RefreshListener;
import com.evladex.gui.RefreshLoadManager;
import com.evladex.gui.dialog.DialogUtils;
import com.evladex.gui.widgets.MyPullToRefreshListView;
import com.evladex.gui.widgets.PullToRefreshLayout;
import com.evladex.gui.widgets.TitleView;
import com.evladex.topic.SyncCountCallback;
import com.evladex.topic.TopicActionHandler;
import com.evladex.topic.TopicStore;
import com.evladex.util2.AppUtils;
import com.evladex.util2.HeadViewListener;
import com.evladex.util2.HeaderListPopup;
import com.evladex.util2.ItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the callback for both loader ids, so onCreateLoader must branch on the id it receives.
 */
public class ProfilerTopicFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<Cursor> {

    private static final String LOG_TAG = "ProfilerTopicFragment";
    private TitleView mTitleView;
    private View mSelfTopic;
    MyPullToRefreshListView mTopicListView;
    TopicFeedAdapter mTopicFeedAdapter;
    RefreshLoadManager mRefreshLoadManager;
    private PullToRefreshLayout mRefreshLoadLayout;
    TopicStore mTopicManager;
    private AuthStateManager mAuthStateManager;
    private BuildingStateManager mBuildingManager;

    TextView mTvNull;
    /**
     * Id of the user whose topics are listed. It comes from the "profile_user_id" argument and
     * falls back to mUserId when that argument is empty.
     */
    String mProfilerId;

    private String[] mWhereUserArgs;
    private View mView;
    /**
     * The first page starts at offset 0 and holds mSize items, which is 10; mSize is also the page
     * size given to RefreshLoadManager.init.
     */
    private int mStartIndex = 0;
    private int mSize = 10;

    HeaderListPopup mBuildingListPopupWindow;
    /**
     * Buildings from the last successful fetch. Popup row 0 is the header, so the popup passes
     * position p and the code reads element p - 1.
     */
    List mBuildList;
    String mBuildingId;
    String mBuildingName;

    TopicActionHandler mOnTopicFeedItemClickListenerImpl;

    Dialog mDialog;

    public ProfilerTopicFragment() {
        mBuildList = new ArrayList();
        mBuildingId = "";
    }

    private static final int LOADING_ON_USER = 0;
    private static final int LOADING_ON_BUILDING_AND_USER = 1;
    /**
     * A value of -1 means no cursor has arrived since the last loader init. Otherwise it holds the
     * row count of the first non-null cursor, which onSuccess checks.
     */
    volatile int mInitialCursorSize = -1;
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        mTopicManager = TopicStore.getInstance();
        mBuildingManager = BuildingStateManager.getInstance();
        mAuthStateManager = AuthStateManager.getInstance();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// With no arguments at all, mProfilerId stays null and both initialize methods skip
		// starting a loader.
		if (getArguments() != null) {
            mProfilerId = getArguments().getString("profile_user_id");
            if (TextUtils.isEmpty(mProfilerId))
            	mProfilerId = mUserId;
        }
	}

    @Override
    public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {

        // Loader 0 queries the user's topics, loader 1 the user's topics in the selected building.
        CursorLoader cursorLoader;
        // Any id other than 0 takes the building query. For example, mBuildingId "b" gives the
        // arguments {mProfilerId, "b", "4"}.
        if (i == LOADING_ON_USER) {
            cursorLoader = new CursorLoader(
                    mApplication,   // Context
                    TopicContract.topicUri,        // Content URI to query
                    TopicFeedAdapter.PROJECTION,
                    "t_user_id = ? AND t_topic_source = ? ",
                    new String[]{ mProfilerId, "4" },
                    null        // Default sort order
            );
        } else {
            mLog.debugFormat(LOG_TAG, "onCreateLoader, mBuildingId: %s, mName: %s", mBuildingId, mBuildingName);
            cursorLoader = new CursorLoader(
                    mApplication,   // Context
                    TopicContract.topicUri,        // Content URI to query
                    TopicFeedAdapter.PROJECTION,
                    "t_user_id = ? AND t_building_id = ? AND t_topic_source = ? ",
                    new String[]{ mProfilerId, mBuildingId, "4" },
                    null        // Default sort order
            );
        }
        return cursorLoader;
    }
    /**
     * Called when a previously created loader has finished loading
     */
    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // Hand the new cursor to the adapter.
        if(getActivity() != null) {
            // Only the first non-null cursor after an init is counted; later reloads of the same
            // loader leave the value alone.
            if(data != null && mInitialCursorSize == -1) {
                mInitialCursorSize = data.getCount();
            }
            mTopicFeedAdapter.swapCursor(data);
        }
    }

    /**
     * Called when a previously created loader is reset, making the data unavailable
     */
    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Clear the adapter's cursor.
            if(getActivity() != null) {
                mTopicFeedAdapter.swapCursor(null);
            }
    }

    /**
     * The profile is the viewer's own when no profile id is set or when it equals mUserId.
     */
    private boolean isOwnerProfile() {
        return TextUtils.isEmpty(mProfilerId) ||
                TextUtils.equals(mProfilerId, mUserId);
    }

    @Override
    protected void startNetRequest() {
        // Both branches report to mOnMovedInBuildingListListener: the own profile uses
        // requestUserBuildings with -1, and any other profile uses refreshUserBuildings with its
        // id.
        if (isOwnerProfile())
            mBuildingManager.requestUserBuildings(-1, mOnMovedInBuildingListListener);
        else
            mBuildingManager.refreshUserBuildings(mProfilerId, mOnMovedInBuildingListListener, true);

        // Either callback of mOnGetUserBuildingTopicListener dismisses this dialog.
        DialogUtils.showSafely(mDialog);
        mTopicManager.loadTopicHistory(mUserId, mProfilerId, mBuildingId, mStartIndex, mSize, mOnGetUserBuildingTopicListener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The list lives in mSelfTopic and the title bar in mView; createRefLoadLayout combines
        // them, and its result is the root view returned below.
        mSelfTopic = inflater.inflate(R.layout.cds_tab_personal_seletedbuilding_places_topic_item, null, true);
        mView = inflater.inflate(R.layout.user_profile_topic_fragment, null);
        mTopicListView = (MyPullToRefreshListView) mSelfTopic.findViewById(R.id.lv_select_building_topic);
        mTitleView = (TitleView) mView.findViewById(R.id.user_profile_topic_title_bar);
        mTitleView.showAction(true);
        mTitleView.initActionView();
        mTitleView.setTipText(getString(R.string.profile_topic_title));
        mTitleView.setClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mFragmentManager.back();
            }
        });
        mDialog = DialogUtils.createBlankDialog(mMapActivity);
        mRefreshLoadLayout = this.createRefLoadLayout(mView, mSelfTopic, null, mTopicListView);

        // The header row acts as the "all buildings" choice, and clicking it clears the building
        // filter.
        mBuildingListPopupWindow = new HeaderListPopup(mApplication, true, getResources().getString(R.string.profile_topic_building_filter_header),  null, null);
        mBuildingListPopupWindow.bindAnchor(mTitleView.getActionView());
        mBuildingListPopupWindow.setHeadViewListener(new HeadViewListener() {
            @Override
            public void onHeadViewClicked() {
                // mBuildingId is cleared before getTopicList runs, so both the request and later
                // paging go out unfiltered.
                mBuildingId = "";
                getTopicList( getString(R.string.profile_topic_building_filter_header), mBuildingId);
                // Loader 1 is dropped so its building-filtered cursor stops reaching the adapter.
                // initLoader then reuses loader 0 if it still exists.
                getLoaderManager().destroyLoader(LOADING_ON_BUILDING_AND_USER );
                initializeLoaderManagerForUser();

                // managedQuery returns a cursor right away, so the list has rows before the loader
                // delivers.
                mTopicFeedAdapter = new TopicFeedAdapter(
                        mApplication,
                        mFragmentManager,
                        mBitmapManager, mTopicManager, 4,
                        getActivity().managedQuery(TopicContract.topicUri,
                                TopicFeedAdapter.PROJECTION,
                                "t_user_id = ? AND t_topic_source = ? ",
                                new String[]{ mProfilerId, "4" },
                                null), false, mOnTopicFeedItemClickListenerImpl);

                mTopicListView.setAdapter(mTopicFeedAdapter);
            }
        });

        mBuildingListPopupWindow.setItemClickListener(new ItemClickListener() {

            @Override
            public void onItemClicked(int position) {

                    // The offset skips the header row: position 1 maps to mBuildList element 0.
                    mBuildingId = ((Story)mBuildList.get(position - 1)).getIdentifier();
                    mBuildingName = ((Story)mBuildList.get(position -1 )).getDisplayName();
                    getTopicList( ((Story)mBuildList.get(position - 1)).getDisplayName(), mBuildingId);

                    // Both loaders are destroyed because onCreateLoader reads mBuildingId only
                    // when a loader is created. initLoader would otherwise keep an existing loader
                    // 1 with the previous building.
                    getLoaderManager().destroyLoader(LOADING_ON_USER);
                    getLoaderManager().destroyLoader(LOADING_ON_BUILDING_AND_USER);
                    mTopicFeedAdapter = new TopicFeedAdapter(
                            mApplication,
                            mFragmentManager,
                            mBitmapManager, mTopicManager, 4,
                            getActivity().managedQuery(TopicContract.topicUri,
                                    TopicFeedAdapter.PROJECTION,
                                    "t_user_id = ? AND t_building_id = ? AND t_topic_source = ? ",
                                    new String[]{ mProfilerId, mBuildingId, "4" },
                                    null), false, mOnTopicFeedItemClickListenerImpl);

                    mTopicListView.setAdapter(mTopicFeedAdapter);
                    initializeLoaderManagerForBuildingUser();
                    mLog.debugFormat(LOG_TAG, "onclick  adapter.count = %s", mTopicFeedAdapter.getCount());
            }
        });

        mTvNull = (TextView) mSelfTopic.findViewById(R.id.tv_null_data);
        // The handler receives the values of mProfilerId and mBuildingId as they are at this
        // point.
        mOnTopicFeedItemClickListenerImpl = new TopicActionHandler(mLog, mTopicManager, mFragmentManager,
                mMapActivity,  mDialogFactory, mAuthStateManager, mIntentHelper, mProfilerId, mBuildingId, null);

        mTopicFeedAdapter = new TopicFeedAdapter(
                mApplication,
                mFragmentManager,
                mBitmapManager, mTopicManager, 4,
                getActivity().managedQuery(TopicContract.topicUri,
                        TopicFeedAdapter.PROJECTION,
                        "t_user_id = ? AND t_topic_source = ? ",
                        new String[]{ mProfilerId, "4" },
                        null), false, mOnTopicFeedItemClickListenerImpl);
        // The loader starts after mTopicFeedAdapter is assigned, so onLoadFinished always has an
        // adapter to swap into.
        initializeLoaderManagerForUser();
        mTopicListView.setAdapter(mTopicFeedAdapter);

        mRefreshLoadManager = new RefreshLoadManager(mLog, mApplication, mRefreshLoadLayout, new RefreshListener() {

            @Override
            public void onLoading(int start, int size) {
                // Each further page uses the current mBuildingId, so paging follows the latest
                // popup choice.
                mTopicManager.loadTopicHistory(mUserId, mProfilerId, mBuildingId, start, size, mOnGetUserBuildingTopicListener);
            }

            @Override
            public void onRefreshing(int start, int size) {


            }
        }, null);

        mRefreshLoadManager.init(false, false, mSize);
        return mRefreshLoadLayout;
    }

    /**
     * Resets the list for a new filter: it detaches the adapter, resets paging, sets the title and
     * requests the first page. Both callers then attach a new adapter.
     */
    final void getTopicList(final String buildingName, String buildingID) {
        DialogUtils.showSafely(mDialog);
        mTopicListView.setAdapter(null);
        mRefreshLoadManager.reset();
        mTitleView.setTitleText(buildingName);
        mTopicManager.loadTopicHistory(mUserId, mProfilerId, buildingID, mStartIndex, mSize, mOnGetUserBuildingTopicListener);
    }

    final void initializeLoaderManagerForBuildingUser() {
        // The building loader needs both a profile id and a non-empty building id; with the filter
        // cleared it does nothing.
        if (mProfilerId != null && !TextUtils.isEmpty(mBuildingId)) {
            // Reset so that the next first cursor's count gets recorded.
            mInitialCursorSize = -1;
            getLoaderManager().initLoader(LOADING_ON_BUILDING_AND_USER, null, this);
        }
    }

    final void initializeLoaderManagerForUser() {
        if (mProfilerId != null) {
            mInitialCursorSize = -1;
            getLoaderManager().initLoader(LOADING_ON_USER, null, this);
        }
    }

    /**
     * Receives the result of every loadTopicHistory call, whether it is the first page or a later
     * one.
     */
    SyncCountCallback mOnGetUserBuildingTopicListener = new SyncCountCallback() {

        @Override
        public void onSuccess(int start, int total, int size) {
        	// This log runs before the activity check, so it also runs after the fragment is
        	// detached.
        	mLog.debugFormat(LOG_TAG, "on callback adapter.count = %s", mTopicFeedAdapter.getCount() );
            DialogUtils.dismissSafely(mDialog);
            if (getActivity() == null) {
                return;
            }
            // The empty-data text shows only when the first page comes back with no items, that is
            // start 0 and size 0.
            if (start == 0 && size == 0)
            	mTvNull.setVisibility(View.VISIBLE);
            else 
	            mTvNull.setVisibility(View.GONE);

            // When the local cursor already had rows and the first page returned total equal to
            // size, the paging manager is not notified. For example, cursor 5 rows, start 0, total
            // 7, size 7 returns here.
            if(mInitialCursorSize > 0 && start == 0 && total == size)  {
                return;
            }
            // Passes the offset reached so far: start 10 with size 10 gives 20.
            mRefreshLoadManager.onLoadCompleted(start + size);

        }

        @Override
        public void onFailed(int code, String errMsg, Exception e) {
            // The dialog is dismissed and the toast shown before the activity check, since neither
            // uses the activity.
            DialogUtils.dismissSafely(mDialog);
            if (!TextUtils.isEmpty(errMsg)) {
                AppUtils.showToast(mApplication, errMsg);
            }
            if (getActivity() != null) {
                // Reports offset 0 so the paging manager ends its loading state.
                mRefreshLoadManager.onLoadCompleted(0);
            }
        }
    };


    private MovedInBuildingListCallback mOnMovedInBuildingListListener = new MovedInBuildingListCallback() {
        @Override
        public void onSuccess(BuildingPage page) {
            if (getActivity() == null) {
                return;
            }
            // The list is cleared even when the page is empty, but the popup's setItems runs only
            // when buildings arrived.
            mBuildList.clear();
            if (page.buildings.size() > 0) {
                mBuildList.addAll(page.buildings);
                mBuildingListPopupWindow.setItems(mBuildList);
            }
        }

        @Override
        public void onFailed(int code, String errMsg, Exception e) {
            // A failure leaves mBuildList and the popup as they were.
            if (!TextUtils.isEmpty(errMsg)) {
                AppUtils.showToast(mApplication, errMsg);
            }
        }
    };
}
