/*
 * Shows the discovery screen, a pull-to-refresh list of topics from the topic content provider,
 * topped by an image flipper header. Topics are fetched from the network one page at a time
 * through getHotTopicList. HotTopicCallback advances mStart and fills the flipper, while
 * TopicLoaderCallback swaps fresh cursors into the adapter. Load-more requests come through
 * TopicRefreshCallback, which reuses mStart and mSize, and switching back to this fragment resets
 * both to the first page.
 */
package com.evladex.gui.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evladex.R;
import com.evladex.account.AuthStateManager;
import com.evladex.adapters.TopicFeedAdapter;
import com.evladex.buildinglight.BuildingMapManager;
import com.evladex.contentproviders.TopicContract;
import com.evladex.gui.BarViewBinder;
import com.evladex.gui.RefreshLoadManager;
import com.evladex.gui.widgets.BarView;
import com.evladex.gui.widgets.FlipperView;
import com.evladex.gui.widgets.MyPullToRefreshListView;
import com.evladex.gui.widgets.PullToRefreshLayout;
import com.evladex.gui.widgets.TitleView;
import com.evladex.image.ThumbnailManager;
import com.evladex.map.MapController;
import com.evladex.net.NetReqManager;
import com.evladex.topic.TopicActionHandler;
import com.evladex.topic.TopicListCallback;
import com.evladex.topic.TopicListRequest;
import com.evladex.topic.TopicStore;
import com.evladex.util2.AppUtils;

public class DiscoveryFragment extends BaseFragment {
    private static final String LOG_TAG = "DiscoveryFragment";

    private MyPullToRefreshListView mListView;
    private RefreshLoadManager mRefreshLoadManager;
    /**
     * Package-private, like the adapter, flipper, paging fields and mWhereTopicArgs, because the
     * callback classes in this package read or change them directly.
     */
    PullToRefreshLayout mRefreshLoadLayout;

    TopicFeedAdapter mTopicFeedAdapter;
    FlipperView mFlipperView;
    private View mGalleryLayout;

    // tool
    private MapController mMapControl;
    private ThumbnailManager mThumbnailManager;
    private NetReqManager mNetReqManager;

    private AuthStateManager mAuthStateManager;
    private TopicStore mTopicManager;

    // control
    int mStart = 0;
    /**
     * Page size for each hot-topic request. HotTopicCallback compares the returned count against
     * it, and mStart holds the offset of the next page, which that callback advances.
     */
    int mSize = 10;
    private int mDiscoveryBuildingStartPageIdx = 1;

    // topic loading
    String[] mWhereTopicArgs = { "1" };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Collaborators come from process-wide singletons and are fetched here, so they are ready
        // before onCreateView uses them.
        mMapControl = BuildingMapManager.getInstance().getMapView();
        mTopicManager = TopicStore.getInstance();
        mAuthStateManager = AuthStateManager.getInstance();
        mNetReqManager = NetReqManager.getInstance();
        mThumbnailManager = ThumbnailManager.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The list is inflated without a parent because createRefLoadLayout later wraps it.
        mListView = (MyPullToRefreshListView) inflater.inflate(R.layout.discovery_room_list_fragment,
                null, true);

        // The flipper header must exist before addHeaderView. It starts hidden and
        // HotTopicCallback reveals it.
        initFlipperView();
        mListView.addHeaderView(mGalleryLayout);

        TopicActionHandler topicActionHandler = new TopicActionHandler(mLog, mTopicManager,
                mFragmentManager, mMapActivity, mDialogFactory, mAuthStateManager, mIntentHelper
                , mUserId, null, mNetReqManager);
        // The adapter starts from a managed query for topic source "1". The loader below runs the
        // same selection with mWhereTopicArgs and swaps its cursors in.
        mTopicFeedAdapter = new TopicFeedAdapter(mApplication, mFragmentManager,
                mThumbnailManager, mTopicManager, 1,
                getActivity().managedQuery(TopicContract.topicUri, TopicFeedAdapter.PROJECTION,
                        "t_topic_source = ? ", mWhereTopicArgs, null)
                , false, topicActionHandler);

        // Prepares the loader.  Because this is called from a fragment, use
        // getLoaderManager in a fragment to return a LoaderManager and not
        // getSupportLoaderManager, which is used in an activity.
        getLoaderManager().initLoader(0, null, new TopicLoaderCallback(this));
        mListView.setAdapter(mTopicFeedAdapter);

        // Page index 1 marks this screen as the selected one in the bar.
        BarView barView = createBarViewIfNeeded(null);
        barView.setSelectedPage(1);

        BarViewBinder barViewBinder = new BarViewBinder(mLog, mMapActivity,
                mFragmentManager, mIntentHelper, mGroupSettingsManager);
        barViewBinder.bind(barView);

        TitleView titleView = new TitleView(getActivity().getApplicationContext());
        titleView.hideTip();
        titleView.setTitleText(getResources().getString(R.string.sub_discovery));
        // The refresh layout, not the list, becomes the fragment's root view, combining title,
        // list and bar.
        mRefreshLoadLayout = createRefLoadLayout(titleView, mListView, barView, mListView);
        TopicRefreshCallback cb = new TopicRefreshCallback(this);
        mRefreshLoadManager = new RefreshLoadManager(mLog, mApplication, mRefreshLoadLayout,
                cb, null);

        mRefreshLoadLayout.setHeaderHidden(true);

        // Further pages of mSize items are requested through TopicRefreshCallback.onLoading.
        mRefreshLoadManager.init(false, false, mSize);

        return mRefreshLoadLayout;
    }

    @Override
    public void onFragmentActive() {
        super.onFragmentActive();

        // The map control may be absent, so the pause is guarded.
        if (mMapControl != null) {
            mMapControl.pause();
        }
    }

    @Override
    void onFragmentSwitched() {
        super.onFragmentSwitched();
        // Each switch back restarts paging at offset 0 with 10 items and asks for the first page.
        mStart = 0;
        mSize = 10;
        getHotTopicList(mStart, mSize);
    }

    @Override
    boolean isFragmentAllowedSwitch() {
        return true;
    }

    /**
     * Each request gets its own HotTopicCallback holding its start offset. The callback uses that
     * offset to tell whether it answers the first page and should update the flipper.
     */
    final void getHotTopicList(int start, int size) {
        TopicListCallback cb = new HotTopicCallback(this, start);
        mNetReqManager.getHotPosts(start, size, mUserId,
                new TopicListRequest(mApplication, mUserId, start, cb));
    }

    private void initFlipperView() {
        mGalleryLayout = LayoutInflater.from(mMapActivity).inflate(R.layout.title_flipper_layout, null);
        mFlipperView = (FlipperView) mGalleryLayout.findViewById(R.id.flipper_image);
        ViewGroup.LayoutParams lParam = mFlipperView.getLayoutParams();
        if(lParam != null) {
            // Height is half the screen width plus the bar height. For example, a 1080-pixel-wide
            // screen with a 144-pixel bar gives 540 + 144 = 684.
            lParam.height = AppUtils.getScreenWidth(mMapActivity) / 2 +
                    getResources().getDimensionPixelSize(R.dimen.bar_view_height);
        }else {
            // Without existing params, full-width params with the same height are built. This
            // branch measures the width through the application context rather than the activity.
            lParam = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    AppUtils.getScreenWidth(mApplication) / 2 +
                            getResources().getDimensionPixelSize(R.dimen.bar_view_height));
        }

        mFlipperView.setLayoutParams(lParam);
        // The header stays hidden until a first-page result shows it.
        mFlipperView.setVisibility(View.GONE);
    }

    @Override
    protected void startNetRequest() {
        // Unlike onFragmentSwitched, this continues from the current offset instead of resetting
        // it.
        getHotTopicList(mStart, mSize);
    }


}
