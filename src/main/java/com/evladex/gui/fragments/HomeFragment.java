/*
 * Shows the buildings a user has moved into as a list backed by a cursor loader over the
 * user-building content provider, and opens a building's page when a row is tapped.
 * startNetRequest builds the adapter from a first synchronous query and then starts loader 0,
 * whose results replace the adapter's cursor and switch between the list and an empty layout.
 * Which query loader 0 runs depends on whether a user is signed in, and onAuthSucceed and onMoveIn
 * destroy and restart it so a new sign-in or a move-in is reflected. Ownership, found by comparing
 * the viewed profile id with the signed-in id, selects the title action, the empty-state view and
 * whether tapping a home building is allowed.
 */
package com.evladex.gui.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.evladex.adapters.BuildingGridAdapter;
import com.evladex.adapters.PersonClickListener;
import com.evladex.buildinglight.BuildingMapManager;
import com.evladex.contentproviders.UserBuildingContract;
import com.evladex.building.BuildingManager;
import com.evladex.building.BuildingStateManager;
import com.evladex.building.BuildingUtils;
import com.evladex.building.MoveInListener;
import com.evladex.gui.BarViewBinder;
import com.evladex.gui.widgets.BarView;
import com.evladex.gui.widgets.PullToRefreshLayout;
import com.evladex.gui.widgets.TitleView;
import com.evladex.image.ThumbnailManager;
import com.evladex.map.MapController;
import com.evladex.topic.UnreadTopicManager;
import com.evladex.R;

/**
 * Implements the loader callbacks for loader 0, and MoveInListener so BuildingManager can trigger
 * a reload through onMoveIn.
 */
public class HomeFragment extends BaseFragment implements LoaderCallbacks<Cursor>, MoveInListener {
    private static final String LOG_TAG = "HomeFragment";
    private BuildingManager mBatchMoveIntoBuildingManager;
    BuildingStateManager mBuildingManager;
    private UnreadTopicManager mBuildingUnreadTopicManager;
    Dialog mDialogNotOpened;
    private BuildingGridAdapter mHomeAdapter;
    private ImageView mImageViewNull;
    /**
     * Becomes true once loader 0 has been started with mUserBuildingArgs bound; nothing here
     * resets it, so the first bound profile id is kept.
     */
    private volatile boolean mIsLoaderManagerInitialized = false;
    private ListView mListView;
    private MapController mMapControl;
    /**
     * Id of the user whose buildings are listed: the profile_user_id argument, else the signed-in
     * id at creation, else the id set by onAuthSucceed.
     */
    private String mProfilerId;
    PullToRefreshLayout mRefreshLoadLayout;
    private RelativeLayout mRelativeLayoutNull;
    private ThumbnailManager mThumbnailManager;
    private TitleView mTitleView;
    /**
     * Selection arguments {profile id, "1"} for the signed-in query; null until
     * initializeLoaderManagerIfNeed binds them.
     */
    private String[] mUserBuildingArgs;
    private boolean mDisableBarView;
    /**
     * Row count from the last load run with no signed-in user; it stays 0 if no such load has
     * finished, and onAuthSucceed restarts the loader only while it is 0.
     */
    private int mTempMoveInCount = 0;

    /**
     * Opens the building type picker; used by the owner's title subtitle and by the empty-state
     * image.
     */
    private View.OnClickListener mToAddBuilding = new View.OnClickListener() {
        public void onClick(View v) {
            mFragmentManager.startFragment(HomeFragment.this.mIntentHelper.createIntent(HomeSelectFragment.class,
                    null), 300L);
        }
    };

    /**
     * Selects page 0 of the bottom bar and wires its buttons through BarViewBinder; only called
     * when disable_bar_view was not set.
     */
    private BarView initBarView() {
        BarView barView = createBarViewIfNeeded(null);
        barView.setSelectedPage(0);
        BarViewBinder binder = new BarViewBinder(mLog, mMapActivity, mFragmentManager, mIntentHelper,
                mGroupSettingsManager);
        binder.bind(barView);
        return barView;
    }

    private void initTitleView() {
        mTitleView = new TitleView(mMapActivity);
        mTitleView.setTitle(R.string.life_cricle);
        updateTitleView();
    }

    /**
     * Loader 0 is bound to user_id = profile id and moved-in status "1" the first time a profile
     * id is known. With no signed-in user, or once it has been bound, it is started again on every
     * call; with no signed-in user onCreateLoader then answers with the status "3" query.
     */
    private void initializeLoaderManagerIfNeed() {
        // Example: before sign-in mUserId and mProfilerId are null, so the second branch starts
        // the status "3" query; after signing in as "u1" with mTempMoveInCount 0, onAuthSucceed
        // sets mProfilerId to "u1" and this branch binds {"u1", "1"}.
        if (!mIsLoaderManagerInitialized && mProfilerId != null) {
            mUserBuildingArgs = new String[] { mProfilerId, "1" };
            getLoaderManager().initLoader(0, null, this);
            mIsLoaderManagerInitialized = true;
        } else if (mUserId == null || mIsLoaderManagerInitialized) {
            // initLoader reuses a live loader with id 0, so callers that need a new query destroy
            // it first.
            getLoaderManager().initLoader(0, null, this);
        }
    }

    final boolean isOwner() {
        // A null or empty signed-in id counts as owner, so a signed-out user gets the owner's add
        // action and empty state.
        return TextUtils.isEmpty(mUserId) || TextUtils.equals(mProfilerId, mUserId);
    }

    private void showHomeGridView(boolean visible) {
        if (visible) {
            mRelativeLayoutNull.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
        } else {
            // Visitors never get the add-building empty layout; only the list is hidden.
            if (isOwner()) {
                mRelativeLayoutNull.setVisibility(View.VISIBLE);
            }
            mListView.setVisibility(View.GONE);
        }
    }

    private void updateTitleView() {
        // Runs again from onAuthSucceed because signing in can change the result of isOwner.
        if (isOwner()) {
            mTitleView.hideTip();
            mTitleView.setSubtitleText(getString(R.string.add));
            mTitleView.setSubtitleClickListener(mToAddBuilding);
        } else {
            mTitleView.setTipText(getString(R.string.back));
            mTitleView.setClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    mFragmentManager.back();
                }
            });
        }
    }

    /**
     * False when the disable_bar_view argument was set, which is also when no bottom bar is built.
     */
    boolean isFragmentAllowedSwitch() {
        return !mDisableBarView;
    }

    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mMapControl = BuildingMapManager.getInstance().getMapView();
        mBuildingManager = BuildingStateManager.getInstance();
        mBuildingUnreadTopicManager = UnreadTopicManager.getInstance();
        mBatchMoveIntoBuildingManager = BuildingManager.getInstance();
        // Registers this fragment with the shared BuildingManager so a move-in reloads the list
        // through onMoveIn.
        mBatchMoveIntoBuildingManager.setListener(this);
        mThumbnailManager = ThumbnailManager.getInstance();
    }

    protected void onAuthSucceed() {
        // Takes the new sign-in as the profile only when none was given, so viewing another user's
        // page keeps that user.
        if (mProfilerId == null) {
            mProfilerId = mUserId;
        }
        // Restarts only if the last signed-out load found no rows; destroying first makes
        // onCreateLoader run again with the now non-null mUserId.
        if (mTempMoveInCount == 0) {
            getLoaderManager().destroyLoader(0);
            initializeLoaderManagerIfNeed();
        }
        updateTitleView();
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments mProfilerId stays null here and is filled later by onAuthSucceed.
        if (getArguments() != null) {
            mDisableBarView = getArguments().getBoolean("disable_bar_view", false);
            mProfilerId = getArguments().getString("profile_user_id");
            if (mProfilerId == null) {
                mProfilerId = mUserId;
            }
        }
    }

    public Loader onCreateLoader(int loaderId, Bundle bundle) {
        // Both parameters are ignored; the choice depends only on mUserId. Signed out, it lists
        // rows with moved-in status "3", unordered; signed in, it lists the profile's rows with
        // status "1", newest move_in_time first.
        return mUserId == null ? new CursorLoader(mApplication, UserBuildingContract.USER_BUILDING_URI,
                BuildingGridAdapter.PROJECTION_COLUMNS, "user_moved_in_status=?", new String[] { "3" }, null) : new CursorLoader(
                mApplication, UserBuildingContract.USER_BUILDING_URI,
                BuildingGridAdapter.PROJECTION_COLUMNS, "user_id =? AND user_moved_in_status =? ", mUserBuildingArgs,
                "move_in_time DESC ");
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        initTitleView();
        View contentView = inflater.inflate(R.layout.fragment_home, null, true);
        mRelativeLayoutNull = ((RelativeLayout) contentView.findViewById(R.id.home_rl_null));
        mImageViewNull = ((ImageView) contentView.findViewById(R.id.home_iv_empty));
        mImageViewNull.setOnClickListener(mToAddBuilding);
        mListView = ((ListView) contentView.findViewById(R.id.home_lv));
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap opens the building when the viewer owns the list, the building is not a
                // home type, or the signed-in user has moved into it; otherwise a one-button
                // dialog is shown. Id and type are read from tags on the row view.
                if ((isOwner()) || (!BuildingUtils.isHomeType((String) view.getTag(R.id.building_type)))
                        || (mBuildingManager.isMovedInto((String) view.getTag(R.id.building_id)))) {
                    Bundle arguments = new Bundle();
                    arguments.putString("building_id", (String) view.getTag(R.id.building_id));
                    arguments.putString("building_type", (String) view.getTag(R.id.building_type));
                    // The last touch position recorded by the pull-to-refresh layout is passed on
                    // to the building page.
                    arguments.putFloat("last_click_x", mRefreshLoadLayout.getLastX());
                    arguments.putFloat("last_click_y", mRefreshLoadLayout.getLastY());

                    mFragmentManager.startFragment(
                            mIntentHelper.createIntent(BuildingHomeFragment.class, arguments, true), 300L);
                } else {
                    // Kept in a field so the button's listener can dismiss this same dialog
                    // instance.
                    mDialogNotOpened = HomeFragment.this.mDialogFactory.createConfirmDialog(mMapActivity,
                            mMapActivity.getString(R.string.dialog_explanation_not_opened), mMapActivity.getString(R.string.dialog_not_opened_button),
                            new View.OnClickListener() {
                        public void onClick(View v) {
                            HomeFragment.this.mDialogFactory.dismissSafely(mDialogNotOpened);
                        }
                    });
                    mDialogFactory.showSafely(mDialogNotOpened);
                }
            }
        });

        mLog.debugFormat(LOG_TAG, "mProfilerId = %s", new Object[] { mProfilerId });

        // With the bar disabled, createRefLoadLayout is given null for it.
        BarView barView = mDisableBarView ? null : initBarView();
        mRefreshLoadLayout = createRefLoadLayout(mTitleView, contentView, barView, null);
        return mRefreshLoadLayout;
    }

    public void onFragmentActive() {
        super.onFragmentActive();
        if (mMapControl != null) {
            // Pauses the shared map view while this list is on screen.
            mMapControl.pause();
        }
        mLog.info(LOG_TAG, "HomeFragment onFragmentActive");
    }

    public void onLoadFinished(Loader loader, Cursor cursor) {
        // Skips the update once the fragment has no activity.
        if (getActivity() != null) {
            mLog.infoFormat(LOG_TAG, "mDragGridAdapter = %s", new Object[] { mHomeAdapter });
            // A null cursor is still swapped in, but the visibility update below is skipped.
            mHomeAdapter.swapCursor(cursor);
            if (cursor != null) {
                // Only signed-out loads record a count, which gates the reload in onAuthSucceed.
                if (mUserId == null) {
                    mTempMoveInCount = cursor.getCount();
                }
                boolean hasData = cursor.getCount() > 0;
                // Zero rows hides the list and, for the owner only, shows the empty layout.
                showHomeGridView(hasData);
                mLog.infoFormat(LOG_TAG, "count = %s", new Object[] { Integer.valueOf(cursor.getCount()) });
            }
        }
    }

    public void onLoaderReset(Loader loader) {
        mLog.debug(LOG_TAG, "onLoaderReset.called");
        if (getActivity() != null) {
            mHomeAdapter.swapCursor(null);
        }
    }

    public void onMoveIn(String buildingId) {
        // Destroying first forces a fresh query; initLoader alone would hand back the existing
        // loader and its data.
        getLoaderManager().destroyLoader(0);
        initializeLoaderManagerIfNeed();
    }

    protected void startNetRequest() {
        // Queries synchronously for a first cursor with the same signed-in selection and order as
        // onCreateLoader, so the list is filled before the loader delivers.
        Cursor managedCursor = getActivity().managedQuery(UserBuildingContract.USER_BUILDING_URI,
                BuildingGridAdapter.PROJECTION_COLUMNS, "user_id =? AND user_moved_in_status =? ",
                mUserBuildingArgs, "move_in_time DESC ");
        // The flag passed as !isOwner() is true for a visitor; tapping a building's moved-in
        // people opens MovedInUserListFragment for that building id.
        mHomeAdapter = new BuildingGridAdapter(mMapActivity, mBuildingUnreadTopicManager, mThumbnailManager,
                managedCursor, mBuildingManager, false, !isOwner(), new PersonClickListener() {
            public void onPersonClick(String buildingId) {
                Bundle arguments = new Bundle();
                arguments.putString("building_id", buildingId);
                mFragmentManager.startFragment(
                        mIntentHelper.createIntent(MovedInUserListFragment.class, arguments), 300L);
            }
        });

        mListView.setAdapter(mHomeAdapter);
        // The adapter must be set before the loader starts, since onLoadFinished and onLoaderReset
        // call swapCursor on it.
        initializeLoaderManagerIfNeed();
    }
}
