/*
 * Shows one building's home page, with a header holding the owner avatar, background, name, member
 * count, a row of moved-in user avatars and topic-send buttons, above a pull-to-refresh topic
 * feed. The feed is backed by a CursorLoader over the topic content provider. startNetRequest asks
 * for the building details, and their callback stores mRealBuildingId and the coordinates and then
 * calls resetBuildingHome. That call starts the loader once, builds the adapter, applies the
 * moved-in state and requests the users and the first topic page. Content-update listeners
 * registered in onAttach react by key to topic sending progress, sent topics, send retries,
 * move-out, nickname changes and background changes. A failed send is packed into a retry bundle
 * and republished from the progress row's retry button.
 */
package com.evladex.gui.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.support.v4.a.AppHelpers;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evladex.R;
import com.evladex.account.AuthStateManager;
import com.evladex.adapters.TopicFeedAdapter;
import com.evladex.buildinglight.BuildingMapManager;
import com.evladex.building.BuildingDetailsListener;
import com.evladex.building.BuildingStateManager;
import com.evladex.building.BuildingUtils;
import com.evladex.building.MoveInCallback;
import com.evladex.building.MovedInUserListListener;
import com.evladex.building.ResultCallback;
import com.evladex.building.StringSuccessCallback;
import com.evladex.contentproviders.TopicContract;
import com.evladex.contentproviders.UserBuildingContract;
import com.evladex.content.ContentUpdateListener;
import com.evladex.model.friend.UserInfoPojo;
import com.evladex.entity.item.Story;
import com.evladex.gui.RefreshListener;
import com.evladex.gui.RefreshLoadManager;
import com.evladex.gui.KeyBoardBarManager;
import com.evladex.gui.panel.PanelBuilder;
import com.evladex.gui.panel.ViewChangedListener;
import com.evladex.gui.widgets.HostInfoView;
import com.evladex.gui.widgets.MyPullToRefreshListView;
import com.evladex.gui.widgets.PullToRefreshLayout;
import com.evladex.image.ThumbnailManager;
import com.evladex.net.NetReqManager;
import com.evladex.service.location.LocationController;
import com.evladex.topic.SendTopicListener;
import com.evladex.topic.TopicActionHandler;
import com.evladex.topic.BuildingTopicPageCallback;
import com.evladex.topic.TopicStore;
import com.evladex.util2.AppUtils;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/**
 * Uses the raw LoaderCallbacks type, so the loader hands back an Object, which
 * onLoadFinished(Loader, Object) casts to Cursor before passing it on.
 */
public class BuildingHomeFragment extends BaseFragment implements LoaderCallbacks {
    private static final String LOG_TAG = "BuildingHomeFragment";

    /**
     * Id taken from the arguments and used only for the details request; every later request uses
     * mRealBuildingId, which the details callback sets.
     */
    private String mBuildingId;
    private RelativeLayout mRelativeLayoutTitleContainer;
    String mBuildingType;
    /**
     * Built from the arguments when a search building name is passed; otherwise the first details
     * result is stored here. The move-in button needs it to be non-null.
     */
    Story mBuildingPojo;
    boolean mBackgroundUrlIsEmpty;
    private MyPullToRefreshListView mListView;
    /**
     * Member count shown in the header, filled from the details' getRank value and read by
     * updateUserCount.
     */
    int mMovedInUserCount;
    RefreshLoadManager mRefreshLoadManager;
    TextView mTextViewBuildingName;
    private ImageView mImageViewSenderProfile;
    TextView mTextViewTips;
    LinearLayout mLayoutProgressView;
    RelativeLayout mRelativeLayout;
    TextView mTextViewBuildingTypeAndMemberCount;
    /**
     * A value of -1 means no cursor size has been recorded yet. onLoadFinished sets it from the
     * first non-null cursor, and the sent-topic listener resets it to -1 so the next cursor is
     * counted again.
     */
    volatile int mInitialCursorSize = -1;
    ImageButton mImageButtonRetry;
    /**
     * First page request: offset 0 and page size 10. mSize is also passed to
     * RefreshLoadManager.init as the page size for load-more.
     */
    int mStart = 0, mSize = 10;
    /**
     * Set once a count above REQUEST_MAX_USER_COUNT has been shown, so that a later smaller count
     * no longer overwrites the count slot.
     */
    private volatile boolean mUserCountUpdated = false;
    /**
     * Tracks whether the sending-progress row mRelativeLayout is currently added to
     * mLayoutProgressView, so it is added only once per send.
     */
    boolean isInitialized = false;

    private BuildingMapManager mMapManager;

    /**
     * Whether loader is completely initialized.
     */
    private volatile boolean mIsLoaderManagerInitialized = false;

    ImageView mImageViewTitleClose;
    ImageView mImageViewTitleMore;
    ProgressBar mProgressBar;
    /**
     * Last slot of the user avatar row, which shows the member count instead of an avatar. It
     * stays null until a user list of at least seven entries arrives.
     */
    HostInfoView mCountView;
    ImageView mBuildingImage;
    private Button mButtonMovedInBuilding;
    private LinearLayout mLinearLayoutAllUSetList;
    ImageView mImageViewShadow;
    ImageView mImageViewEmpty;
    ImageView mImageViewMore;
    ImageView mImageViewClose;

    /**
     * model manager
     */
    BuildingStateManager mBuildingManager;
    TopicStore mTopicManager;
    ThumbnailManager mThumbnailManager;
    LocationController mLocationServiceManager;
    private AuthStateManager mAuthStateManager;
    private NetReqManager mNetReqManager;

    /**
     * Adapters
     */
    private TopicFeedAdapter mTopicFeedAdapter;

    /**
     * TEMP VARIABLE
     */
    boolean mIsMovedIn;
    boolean mIsNeedCost;
    /**
     * Selection arguments for the t_building_id and t_topic_source placeholders, in that order.
     * The loader and the adapter's initial managedQuery share them.
     */
    private String[] mWhereTopicArgs;
    ArrayList mImgPathList;
    String mPublicRange;
    int mMyBuildingType;
    int mPeopleCount;
    String mActivityTitle;
    int mActivityType;
    long mStartTime;
    long mEndTime;
    int mCost;
    int mCostType;
    int mHelpTag;
    String mContent;
    String mTheme;
    boolean isPublic;
    String mBuildingName;
    boolean mIsPriority;
    String mRealBuildingId;
    String mBundeBuildingId;
    String mBundleBuildingName;
    /**
     * Topic kind for a retried send. The buttons in onCreateView map 400 to the default topic, 100
     * to help, 300 to vote and 200 to activity.
     */
    int mTopicType;
    String mVoteTitle;
    int mValidDate;
    boolean mIsMultiple;
    String mVoteContent;

    /**
     * special bundle data
     */
    private float mClickX;
    private float mClickY;
    private int mScreenHeight;
    private int mScreenWidth;

    /**
     * Number of users requested for the header row; its last index (6) is the slot turned into the
     * count view.
     */
    private static final int REQUEST_MAX_USER_COUNT = 7;

    Dialog mDialog;
    private TextView mSendActivityTopic;
    private TextView mSendHelpTopic;
    private TextView mSendVoteTopic;
    private TextView mSendDefaultTopic;

    /**
     * Rebuilds the moved-in user avatar row each time a user list arrives.
     */
    private MovedInUserListListener mOnGetMovedInUserListListener = new MovedInUserListListener() {

        @Override
        public void onGetMovedInUserList(List movedInUserList) {
            // Skipped when detached, because getString and getResources need an attached activity.
            if (getActivity() != null) {
                mLog.infoFormat(LOG_TAG, "movedInUserList.size = %s, movedInUserList = %s", movedInUserList.size(), movedInUserList);
                // Clears the previous avatars so that a repeated callback does not append a second
                // set.
                mLinearLayoutUserList.removeAllViews();
                HostInfoView item;
                for (int i = 0; i < movedInUserList.size(); i++) {
                    item = new HostInfoView(mApplication);
                    item.hideExtras();
                    // With seven users, items 0 to 5 show avatars and item 6 becomes the count
                    // view. With fewer than seven there is no count slot, and mCountView keeps its
                    // earlier value.
                    if (i == REQUEST_MAX_USER_COUNT - 1) {
                        mCountView = item;
                        // Starts with a zero-count placeholder, which updateUserCount replaces
                        // once the member count is known.
                        mCountView.setAvatar(R.drawable.img_host_count_bg, getString(R.string.common_ellipsis, 0));
                        // Fills in the real count if the details already arrived. If they arrive
                        // later, the details callback calls updateUserCount itself, so either
                        // callback order ends with the count shown.
                        updateUserCount();
                    } else {
                        // Each entry is cast to UserInfoPojo, and its head value is loaded with
                        // the default avatar as placeholder.
                        mBitmapManager.displayImage(mApplication, item.getAvatarView(), ((UserInfoPojo) movedInUserList.get(i)).getHead(), BitmapFactory.decodeResource(getResources(), R.drawable.default_avatar), true);
                    }
                    mLinearLayoutUserList.addView(item);
                }
            }
        }
    };

    /**
     * Receives each topic page result, whether from the first load, from load-more in
     * RefreshLoadManager or from the reload after a send.
     */
    BuildingTopicPageCallback mOnGetTopicListListener = new BuildingTopicPageCallback() {

        @Override
        public void onFailed(int errorCode, String msg, Exception e) {
            // Any failure shows a not-found toast and closes the blocking dialog.
            AppUtils.showToastById(mApplication, R.string.error_msg_unicast_item_not_found, true);
            mDialogFactory.dismissSafely(mDialog);
        }

        @Override
        public void onGetTopicListSuccess(int start, int requestSize, int regularTopicSize, int popularTopicCount) {
            if (getActivity() != null) {
                // Popular topics returned with the page are counted as an offset so that later
                // load-more starts after them.
                if (popularTopicCount > 0) {
                    mRefreshLoadManager.setOffset(popularTopicCount);
                }
                mProgressBarLoading.setVisibility(View.GONE);
                mLog.infoFormat(LOG_TAG, "onGetTopicListSuccess, mInitialCursorSize: %d, start: %d, requestSize: %d, regularTopicSize: %d, popularTopicCount: %d",
                        mInitialCursorSize, start, requestSize, regularTopicSize, popularTopicCount);
                // With a cached cursor, a first page that comes back full is not reported. For
                // example, a cached size of 10, start 0, request 10 and 10 regular topics skips
                // the call, while 6 regular topics reports 0 + 6 + offset.
                if (mInitialCursorSize > 0 && start == 0 && requestSize == regularTopicSize) {
                    mLog.info(LOG_TAG, "onGetTopicListSuccess, not notify");
                } else {
                    // Reports the total loaded so far. For example, start 10, 10 regular topics
                    // and an offset of 2 give 22.
                    mRefreshLoadManager.onLoadCompleted(start + regularTopicSize + mRefreshLoadManager.getOffset());
                }
                if (start == 0 && regularTopicSize == 0) { // show empty view if first request returned zero topic
                    mImageViewEmpty.setVisibility(View.VISIBLE);
                    mRefreshLoadLayout.startRefreshing();
                } else {
                    mImageViewEmpty.setVisibility(View.GONE);
                }
            }
        }
    };

    /**
     * layout element
     */
    ProgressBar mProgressBarLoading;
    LinearLayout mLinearLayoutUserList;
    HostInfoView mHostInfoView;
    PullToRefreshLayout mRefreshLoadLayout;

    /**
     * Handles the move-in button's request; isAuthRequired returns false.
     */
    MoveInCallback mOnMoveIntoBuildingListener = new MoveInCallback() {

        @Override
        public void onFailed(int templateSourceId, String msg, Exception e) {
            mDialogFactory.dismissSafely(mDialog);
        }

        @Override
        public boolean isAuthRequired() {
            return false;
        }

        @Override
        public void onSuccess(String messageId) {
            mDialogFactory.dismissSafely(mDialog);
            // After moving in, broadcasts a scroll-to-bottom update for the grid view and switches
            // to HomeFragment.
            mContentsManager.notifyContentUpdated("content_updated_type_gridview_scroll_to_bottom", true);
            mFragmentManager.switchFragment(mIntentHelper.getBuilder().addTarget(HomeFragment.class, null).getIntents());
        }
    };

    SendTopicListener mOnSendTopicListener = new SendTopicListener() {

        @Override
        public void OnSuccess() {
        }

        @Override
        public void OnFailed() {
            // Repacks the fields filled by the retry click into a bundle keyed by topic type,
            // using this page's mRealBuildingId. For any other type the bundle stays null and is
            // broadcast as null.
            Bundle bundle = null;
            switch (mTopicType) {
            case 400:
                bundle = KeyBoardBarManager.createBundle(mRealBuildingId, mBundleBuildingName, mContent, 400);
                bundle.putSerializable("bundle_topic_pictures", mImgPathList);
                break;
            case 300:
                bundle = KeyBoardBarManager.createBundle(mRealBuildingId, mBundleBuildingName, mContent, 300);
                bundle.putString("bundle_topic_vote_title", mVoteTitle);
                bundle.putBoolean("bundle_topic_vote_is_multiple", mIsMultiple);
                bundle.putInt("bundle_topic_vote_valid_date", mValidDate);
                bundle.putString("bundle_topic_vote_vote_item", mVoteContent);
                break;
            case 200:
                bundle = KeyBoardBarManager.createBundle(mRealBuildingId, mBundleBuildingName, mContent, 200);
                bundle.putInt("bundle_topic_activity_tag", mActivityType);
                bundle.putInt("bundle_topic_activity_people_count", mPeopleCount);
                bundle.putLong("bundle_topic_activity_start_time", mStartTime);
                bundle.putLong("bundle_topic_activity_end_time", mEndTime);
                bundle.putString("bundle_topic_activity_title", mActivityTitle);
                bundle.putBoolean("bundle_topic_activity_need_cost", mIsNeedCost);
                bundle.putInt("bundle_topic_activity_cost", mCost);
                bundle.putInt("bundle_topic_activity_cost_way", mCostType);
                break;
            case 100:
                bundle = KeyBoardBarManager.createBundle(mRealBuildingId, mBundleBuildingName, mContent, 100);
                bundle.putString("bundle_topic_help_theme", mTheme);
                bundle.putBoolean("bundle_topic_help_priority", mIsPriority);
                bundle.putInt("bundle_topic_help_tag", mHelpTag);
                bundle.putSerializable("bundle_topic_pictures", mImgPathList);
                break;
            default:
                break;
            }
            // This key matches the retry listener in register(), so the failure becomes a retry
            // button on the progress row.
            mContentsManager.notifyContentUpdated("content_updated_type_retry_sending_topic", bundle);
        }
    };

    /**
     * Opens the building detail page with the real id, the type and the count from mBuildingPojo,
     * or 1 when there is no pojo yet.
     */
    View.OnClickListener mClickMoreListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Bundle bundle = new Bundle();
            bundle.putString("building_id", mRealBuildingId);
            bundle.putString("building_type", mBuildingType);
            bundle.putInt("user_building_settings", mBuildingPojo == null ? 1 : mBuildingPojo.getCount());
            mFragmentManager.startFragment(mIntentHelper.createIntent(BuildingDetailInfoFragment.class, bundle), 300L);
        }
    };

    View.OnClickListener mClickCloseListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            mFragmentManager.back();
        }
    };
    /**
     * Opens the background chooser with fixed type values 1 and 2 and the current building type.
     */
    View.OnClickListener mClickAddBackgroundListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Bundle bundle = new Bundle();
            bundle.putInt("bundle_choose_building_background_type", 1);
            bundle.putInt("bundle_choose_picture_type", 2);
            bundle.putString("building_type", mBuildingType);
            mFragmentManager.startFragment(mIntentHelper.createIntent(ChooseBackgroundFragment.class, bundle), 300L);
        }
    };

    /**
     * Get bundle
     */
    final Bundle getBundle(int topicType) {
        // Arguments for every topic composer: real id, display name, topic type and coordinates.
        // The coordinates are 0 until the details supply parsable values.
        final Bundle bundle = new Bundle();
        bundle.putString("building_id", mRealBuildingId);
        bundle.putString("buildingName", mBuildingName);
        bundle.putInt("bundle_topic_type", topicType);
        bundle.putFloat("bundle_building_lat", mLat);
        bundle.putFloat("bundle_building_lon", mLon);
        return bundle;
    }

    /**
     * Runs at most once, and only after the details callback has set mRealBuildingId. Until then
     * it just logs and leaves mWhereTopicArgs null.
     */
    private void initializeLoaderManagerIfNeed() {
        if (!mIsLoaderManagerInitialized && mRealBuildingId != null) {
            // Must be set before initLoader and before resetBuildingHome's managedQuery, because
            // both read these arguments.
            mWhereTopicArgs = new String[] { mRealBuildingId, "2" };
            getLoaderManager().initLoader(0, null, this);
            mIsLoaderManagerInitialized = true;
        } else if (mRealBuildingId == null) {
            mLog.debug(LOG_TAG, "buildingId is null");
        }
    }

    private void initializeSendTopicLayout() {
        // Inflated without a parent so the content listeners can add this row to
        // mLayoutProgressView and remove it later.
        mRelativeLayout = (RelativeLayout) LayoutInflater.from(mApplication).inflate(R.layout.item_for_progress_view, null);
        mImageViewSenderProfile = (ImageView) mRelativeLayout.findViewById(R.id.progress_bar_image_view);
        mTextViewTips = (TextView) mRelativeLayout.findViewById(R.id.progress_bar_text_view);
        mImageButtonRetry = (ImageButton) mRelativeLayout.findViewById(R.id.progress_bar_retry_img_btn);
        mProgressBar = (ProgressBar) mRelativeLayout.findViewById(R.id.building_home_progress_bar);
        // Shows the current user's head image beside the sending progress.
        mThumbnailManager.displayImage(mApplication, mImageViewSenderProfile, mConfigManager.getPreferenceStore().getUserHead(), null, true);
    }

    /**
     * Registers the keyed content listeners. Each one reports mIsActive as its active state.
     */
    private void register() {
        registerOnContentUpdateListener(new ContentUpdateListener() {

            @Override
            public boolean isActive() {
                return mIsActive;
            }

            @Override
            public void onContentUpdated(List array) {
                mLog.infoFormat(LOG_TAG, "onAttach sendTopicList = %s ", array.toArray());
                // The payload is a list whose first element is an Object[]. Its first item is
                // either a String, used as the tip text, or an Integer, used as the progress.
                if (array != null && array.size() > 0 && ((Object[]) array.get(0)).length > 0) {
                    if (((Object[]) array.get(0))[0] instanceof String) {
                        mTextViewTips.setText((String) ((Object[]) array.get(0))[0]);
                    }
                    if (((Object[]) array.get(0))[0] instanceof Integer) {
                        mProgressBar.setProgress((Integer) ((Object[]) array.get(0))[0]);
                        // The first progress update of a send adds the row; later updates only
                        // move the bar.
                        if (!isInitialized) {
                            mLayoutProgressView.addView(mRelativeLayout);
                            isInitialized = true;
                        }
                    }
                }
            }

            @Override
            public String getKey() {
                return "content_updated_type_sending_topic";
            }
        });

        registerOnContentUpdateListener(new ContentUpdateListener() {

            @Override
            public boolean isActive() {
                return mIsActive;
            }

            @Override
            public void onContentUpdated(List objectArray) {
                // After a send, removes the progress row, resets the cursor size so the next
                // cursor is counted again, and reloads the first topic page.
                if (objectArray != null && objectArray.size() > 0) {
                    mLayoutProgressView.removeView(mRelativeLayout);
                    mInitialCursorSize = -1;
                    mTopicManager.loadTopicComments(mRealBuildingId, mUserId, mStart, mSize, mIsMovedIn, mOnGetTopicListListener);
                    // Cleared so that the next send adds the progress row again.
                    isInitialized = false;
                    AppUtils.showToastById(mApplication, R.string.message_topic_send);
                }
            }

            @Override
            public String getKey() {
                return "content_updated_type_sendED_topic";
            }
        });

        registerOnContentUpdateListener(new ContentUpdateListener() {

            @Override
            public boolean isActive() {
                return mIsActive;
            }

            @Override
            public void onContentUpdated(List objectArray) {
                // close this page if the user moved out of this building
                if (objectArray != null && objectArray.size() > 0 && TextUtils.equals((String) ((Object[]) objectArray.get(0))[0], mRealBuildingId)) {
                    mFragmentManager.back();
                }
            }

            @Override
            public String getKey() {
                return "content_updated_type_move_out_of_building";
            }
        });

        registerOnContentUpdateListener(new ContentUpdateListener() {

            @Override
            public boolean isActive() {
                return mIsActive;
            }

            @Override
            public void onContentUpdated(List objectArray) {
                if (objectArray != null && objectArray.size() > 0) {
                    // The first item of the payload is the new name shown in the header.
                    String nickName = (String) ((Object[]) objectArray.get(0))[0];
                    mTextViewBuildingName.setText(nickName);
                }
            }

            @Override
            public String getKey() {
                return "content_updated_type_modify_building_nick_name";
            }
        });

        registerOnContentUpdateListener(new ContentUpdateListener() {

            @Override
            public boolean isActive() {
                return mIsActive;
            }

            @Override
            public void onContentUpdated(List objectArray) {
                if (objectArray != null && objectArray.size() > 0) {
                    // The bundle is the one built by mOnSendTopicListener.OnFailed. The retry
                    // button keeps it and republishes it on each click.
                    final Bundle bundle = (Bundle) ((Object[]) objectArray.get(0))[0];
                    mTextViewTips.setText(getString(R.string.common_retry));
                    mImageButtonRetry.setVisibility(View.VISIBLE);
                    mImageButtonRetry.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            MobclickAgent.onEvent(mMapActivity, "send post retry");
                            mImageButtonRetry.setVisibility(View.GONE);
                            mTextViewTips.setText(getString(R.string.topic_sending));
                            // get bundle basic data
                            mBundeBuildingId = bundle.getString("building_id");
                            // Copies the basic fields into the member fields, so a second failure
                            // can repack them in OnFailed.
                            mBundleBuildingName = bundle.getString("buildingName");
                            mTopicType = bundle.getInt("bundle_topic_type");
                            mContent = bundle.getString("bundle_topic_content");
                            mPublicRange = bundle.getString("bundle_topic_public_range");
                            isPublic = bundle.getBoolean("bundle_topic_is_public");
                            // Builds the file map from mImgPathList as it stands before this
                            // bundle's pictures are read. The vote and activity cases send this
                            // map unchanged. Each path maps to the form name "files", and
                            // duplicate paths become one entry.
                            TreeMap<String, String> files = null;
                            if (mImgPathList != null) {
                                files = new TreeMap<String, String>();
                                int size = mImgPathList.size();
                                for (int i = 0; i < size; i++) {
                                    files.put((String) (mImgPathList.get(i)), "files");
                                }
                            }
                            switch (mTopicType) {
                            // Default topic: the pictures from the bundle replace both the list
                            // and the map before publishing.
                            case 400:
                                mImgPathList = (ArrayList) bundle.getSerializable("bundle_topic_pictures");
                                files = null;
                                if (mImgPathList != null) {
                                    files = new TreeMap<String, String>();
                                    int size = mImgPathList.size();
                                    for (int i = 0; i < size; i++) {
                                        files.put((String) (mImgPathList.get(i)), "files");
                                    }
                                }
                                mTopicManager.publishTopic(mApplication, mContent, mBundeBuildingId, files, isPublic, mPublicRange, mOnSendTopicListener);
                                break;
                            // Vote topic: the vote title, multiple flag, valid date and item text
                            // come from the bundle.
                            case 300:
                                mVoteTitle = bundle.getString("bundle_topic_vote_title");
                                mIsMultiple = bundle.getBoolean("bundle_topic_vote_is_multiple");
                                mValidDate = bundle.getInt("bundle_topic_vote_valid_date");
                                mVoteContent = bundle.getString("bundle_topic_vote_vote_item");
                                mTopicManager.publishVoteTopic(mApplication, mContent, mBundeBuildingId, files, isPublic, mPublicRange, mVoteTitle, mValidDate, mIsMultiple,
                                        mVoteContent, mOnSendTopicListener);
                                break;
                            // Activity topic: the tag, title, head count, time range and cost
                            // fields come from the bundle.
                            case 200:
                                mActivityType = bundle.getInt("bundle_topic_activity_tag");
                                mActivityTitle = bundle.getString("bundle_topic_activity_title");
                                mPeopleCount = bundle.getInt("bundle_topic_activity_people_count");
                                mStartTime = bundle.getLong("bundle_topic_activity_start_time");
                                mEndTime = bundle.getLong("bundle_topic_activity_end_time");
                                mIsNeedCost = bundle.getBoolean("bundle_topic_activity_need_cost");
                                mCost = bundle.getInt("bundle_topic_activity_cost");
                                mCostType = bundle.getInt("bundle_topic_activity_cost_way");
                                mTopicManager.publishPartyTopic(mApplication, mContent, mBundeBuildingId, files, isPublic, mPublicRange, mActivityTitle, mActivityType, mPeopleCount,
                                        mStartTime, mEndTime, mIsNeedCost, mCostType, mCost, mOnSendTopicListener);
                                break;
                            // Help topic: the theme, priority, tag and pictures come from the
                            // bundle, and the file map is rebuilt from those pictures.
                            case 100:
                                mTheme = bundle.getString("bundle_topic_help_theme");
                                mIsPriority = bundle.getBoolean("bundle_topic_help_priority");
                                mHelpTag = bundle.getInt("bundle_topic_help_tag");
                                mImgPathList = (ArrayList) bundle.getSerializable("bundle_topic_pictures");
                                files = null;
                                if (mImgPathList != null) {
                                    files = new TreeMap<String, String>();
                                    int size = mImgPathList.size();
                                    for (int i = 0; i < size; i++) {
                                        files.put((String) (mImgPathList.get(i)), "files");
                                    }
                                }
                                mTopicManager.publishEvent(mApplication, mContent, mBundeBuildingId, files, isPublic, mPublicRange, mTheme, mHelpTag, mOnSendTopicListener);
                                break;
                            default:
                                break;
                            }
                        }
                    });
                }
            }

            @Override
            public String getKey() {
                return "content_updated_type_retry_sending_topic";
            }
        });

        registerOnContentUpdateListener(new ContentUpdateListener() {

            @Override
            public boolean isActive() {
                return mIsActive;
            }

            @Override
            public void onContentUpdated(List objectArray) {
                // Fetches the background again; an empty result keeps the current image.
                setBuildingImage();
            }

            @Override
            public String getKey() {
                return "content_updated_type_building_background_changed";
            }
        });
    
        registerOnContentUpdateListener(new ContentUpdateListener() {

            @Override
            public boolean isActive() {
                return mIsActive;
            }

            @Override
            public void onContentUpdated(List objectArray) {
                mLog.infoFormat(LOG_TAG, "onContentUpdated: %s", objectArray);
                if (objectArray != null && objectArray.size() > 0) {
                    // Ignores any payload whose first item is not a String.
                    if (!(((Object[]) objectArray.get(0))[0] instanceof String)) {
                        return;
                    }
                    AppUtils.showToastById(mApplication, R.string.msg_preparing_submit_new_background, false);
                    final String buildingBackground = (String) ((Object[]) objectArray.get(0))[0];
                    mLog.infoFormat(LOG_TAG, "buildingBackground: %s", buildingBackground);
                    if (!TextUtils.isEmpty(buildingBackground)) {
                        TreeMap<String, String> files = new TreeMap<String, String>();
                        // If building background only contains building type without local path, then set <empty_key, backgroundFile>
                        if (buildingBackground.startsWith("background_")) {
                            files.put("", "backgroundFile");
                        } else {
                            files.put(buildingBackground, "backgroundFile");
                        }
                        // Sends both the file map and the raw background string together with the
                        // real building id. A failure message is toasted only when it is not
                        // empty.
                        mBuildingManager.updateBuildingSettings(mRealBuildingId, files, buildingBackground, new ResultCallback() {

                            @Override
                            public void onFailed(int errorCode, String msg, Exception e) {
                                if (!TextUtils.isEmpty(msg)) {
                                    AppUtils.showToast(mApplication, msg);
                                }
                            }

                            @Override
                            public void onSuccess() {
                                AppUtils.showToastById(mApplication, R.string.msg_request_submitted, false);
                            }
                        });
                    }
                }
            }

            @Override
            public String getKey() {
                return "content_updated_type_choose_building_background_home";
            }
        });
    }

    /**
     * Runs its body once, guarded by isLoadOver, and is synchronized so concurrent callers cannot
     * both pass the guard. Later calls from repeated details callbacks do nothing.
     */
    synchronized final void resetBuildingHome() {
        if (!isLoadOver) {
            isLoadOver = true;
            // Must come first, because it sets mWhereTopicArgs, which the managedQuery below uses.
            initializeLoaderManagerIfNeed();
            TopicActionHandler actionHandler = new TopicActionHandler(mLog,mTopicManager, mFragmentManager, mMapActivity, mDialogFactory, mAuthStateManager, mIntentHelper, mUserId,
                    mRealBuildingId, mNetReqManager);
            // Detaches any earlier adapter before the new one is set.
            mListView.setAdapter(null);
            // Seeds the adapter with a cursor from the same query the loader runs; the loader
            // later swaps its own cursor in through onLoadFinished.
            mTopicFeedAdapter = new TopicFeedAdapter(mApplication, mFragmentManager, mThumbnailManager, mTopicManager, 2, getActivity()
                    .managedQuery(TopicContract.topicUri, TopicFeedAdapter.PROJECTION,
                                    "t_building_id = ? AND t_topic_source = ? ",
                                    mWhereTopicArgs, null),
                    false, actionHandler);

            mListView.setAdapter(mTopicFeedAdapter);

            // Computed before setMovedInState and before the topic request, because both read this
            // flag.
            mIsMovedIn = mBuildingManager.isMovedInto(mRealBuildingId);
            setMovedInState();
            // Requests the first seven users of the building for the avatar row.
            mBuildingManager.searchBuildings(mRealBuildingId, mStart, REQUEST_MAX_USER_COUNT, "", mOnGetMovedInUserListListener);
            // Shows the spinner only when nothing is cached; onGetTopicListSuccess hides it.
            if (mTopicFeedAdapter.getCount() == 0) {
                mProgressBarLoading.setVisibility(View.VISIBLE);
            }
            mTopicManager.loadTopicComments(mRealBuildingId, mUserId, mStart, mSize, mIsMovedIn, mOnGetTopicListListener);
        }
    }

    final void setBuildingImage() {
        // Asks for the user's background for this building and shows it when the returned string
        // is not empty.
        mBuildingManager.requestBuildingBackground(mUserId, mRealBuildingId, new StringSuccessCallback() {
            @Override
            public void onSuccess(String data) {
                if (!TextUtils.isEmpty(data)) {
                    mThumbnailManager.displayImage(mApplication, mBuildingImage, data, null, false);
                }else{
                    mLog.info(LOG_TAG, "background image not set, ignore");
                }

            }
        });
    }

    /**
     * Colours the four send buttons in host or guest colour and enables them only for a moved-in
     * user. Only the guest branch shows the move-in button and hides both more icons; for a host,
     * the scroll handler shows them.
     */
    private void setMovedInState() {
        int hostColor;
        if (mIsMovedIn) {
            mButtonMovedInBuilding.setVisibility(View.GONE);
            hostColor = getResources().getColor(R.color.map_home_host_item_color);
            mSendActivityTopic.setTextColor(hostColor);
            mSendHelpTopic.setTextColor(hostColor);
            mSendVoteTopic.setTextColor(hostColor);
            mSendDefaultTopic.setTextColor(hostColor);
        } else {
            mButtonMovedInBuilding.setVisibility(View.VISIBLE);
            hostColor = getResources().getColor(R.color.map_home_guest_item_color);
            mSendActivityTopic.setTextColor(hostColor);
            mSendHelpTopic.setTextColor(hostColor);
            mSendVoteTopic.setTextColor(hostColor);
            mSendDefaultTopic.setTextColor(hostColor);
            mImageViewMore.setVisibility(View.GONE);
            mImageViewTitleMore.setVisibility(View.GONE); 
        }
        mSendActivityTopic.setEnabled(mIsMovedIn);
        mSendHelpTopic.setEnabled(mIsMovedIn);
        mSendVoteTopic.setEnabled(mIsMovedIn);
        mSendDefaultTopic.setEnabled(mIsMovedIn);
    }

    /**
     * Keep user count correct
     */
    final void updateUserCount() {
        // For example, a count of 8 shows the formatted 8, a count of 150 shows the max string,
        // and a count of 5 is shown only if no count above seven was shown before. A count of 0 or
        // a null count view changes nothing.
        if (mCountView != null) {
            if (mMovedInUserCount > REQUEST_MAX_USER_COUNT) {
                String displayString = mMovedInUserCount > 99 ? getString(R.string.common_ellipsis_max) : getString(R.string.common_ellipsis, mMovedInUserCount);
                mCountView.setAvatar(R.drawable.img_host_count_bg, displayString);
                mUserCountUpdated = true;
            } else if (!mUserCountUpdated && mMovedInUserCount > 0) {
                mCountView.setAvatar(R.drawable.img_host_count_bg, getString(R.string.common_ellipsis, mMovedInUserCount));
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The managers are fetched before register() and before onCreateView, which uses
        // mThumbnailManager in initializeSendTopicLayout.
        mBuildingManager = BuildingStateManager.getInstance();
        mTopicManager = TopicStore.getInstance();
        mThumbnailManager = ThumbnailManager.getInstance();
        mLocationServiceManager = LocationController.getInstance();
        mAuthStateManager = AuthStateManager.getInstance();
        mNetReqManager = NetReqManager.getInstance();
        mMapManager = BuildingMapManager.getInstance();
        register();
    }

    /**
     * Handles the building details: fills the header, stores the real id and coordinates, then
     * calls resetBuildingHome.
     */
    private BuildingDetailsListener mOnGetBuildingDetailsListener = new BuildingDetailsListener() {

        @Override
        public void onGetBuildingDetails(Story buildingDetail, boolean isNeedCache) {
            mDialogFactory.dismissSafely(mDialog);
            if (getActivity() != null) {
                mLog.infoFormat(LOG_TAG, "buildingDetail = %s", buildingDetail);
                // If passed in building pojo from intent extras is null, use this one
                if (mBuildingPojo == null) {
                    mBuildingPojo = buildingDetail;
                }
                // The visibility always comes from the details, even when mBuildingPojo came from
                // the arguments.
                mBuildingPojo.setVisible(buildingDetail.isVisible());
                mBuildingName = buildingDetail.getDisplayName();
                mTextViewBuildingName.setText(mBuildingName);
                // The details' getRank value is taken as the member count, both for the count slot
                // and for the subtitle.
                mMovedInUserCount = buildingDetail.getRank();
                updateUserCount();
                mTextViewBuildingTypeAndMemberCount.setText(getString(R.string.place_building_members_count, mMovedInUserCount));
                if (buildingDetail.getDetail() != null) {
                    Bitmap mViewerDefaultAvatarBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.default_avatar);
                    if (buildingDetail.getDetail().getOwner() != null) {
                        mThumbnailManager.displayImage(mApplication, mHostInfoView.getAvatarView(), buildingDetail.getDetail().getOwner().getValue(), mViewerDefaultAvatarBitmap, true);
                    }
                }
                // The details' getAuthor value is used as the background image URL; when it is
                // empty, the type-based default set in onCreateView stays.
                mBackgroundUrlIsEmpty = TextUtils.isEmpty(buildingDetail.getAuthor());
                if (!mBackgroundUrlIsEmpty) {
                    mThumbnailManager.displayImage(mApplication, mBuildingImage, buildingDetail.getAuthor(), null, false);
                }
                // Must be set before resetBuildingHome, since the loader, the queries and all
                // later requests key on it.
                mRealBuildingId = buildingDetail.getIdentifier();
                // initial lat lon
                try {
                    // The details' getName and getDescription values are parsed as latitude and
                    // longitude. A value that is empty or fails to parse leaves the previous
                    // value, which is 0 at first.
                    if (!TextUtils.isEmpty(buildingDetail.getName())) {
                        mLat = Float.parseFloat(buildingDetail.getName());
                    }
                    if (!TextUtils.isEmpty(buildingDetail.getDescription())) {
                        mLon = Float.parseFloat(buildingDetail.getDescription());
                    }
                } catch (ClassCastException e) {
                    e.printStackTrace();
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                mLog.infoFormat(LOG_TAG, "呵呵，mLat = %s , mLon = %s", mLat, mLon);
                // The first successful details response starts the page; repeated responses return
                // early inside resetBuildingHome.
                resetBuildingHome();
            }
        }

        @Override
        public void onFailed(String msg) {
            mDialogFactory.dismissSafely(mDialog);
            mLog.debugFormat(LOG_TAG, "onGetBuildingDetails , failed!!! msg = %s ", msg);
        }
    };
    /**
     * Coordinates passed to the topic composers, 0 until parsed from the details.
     */
    float mLat = 0f;
    float mLon = 0f;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mBuildingId = getArguments().getString("building_id");
            mBuildingType = getArguments().getString("building_type");
            // create a temp building pojo, use the name later
            if (getArguments().getString("bundle_search_area_building_name") != null) {
                mBuildingPojo = new Story();
                mBuildingPojo.setTitle(getArguments().getString("bundle_search_area_building_name"));
                mBuildingPojo.setKey(mBuildingId);
                mBuildingPojo.setCategory("A001");
            }
            mClickX = getArguments().getFloat("last_click_x");
            mClickY = getArguments().getFloat("last_click_y");
            String buildingTypeCode = getArguments().getString("search_type");
            // The building type index is set only when a search type is passed; otherwise it stays
            // 0 for the move-in request.
            if (!TextUtils.isEmpty(buildingTypeCode)) {
                mMyBuildingType = BuildingUtils.getBuildingTypeIndex(buildingTypeCode);
            }
        }

        mLog.infoFormat(LOG_TAG, "buildingId = %s", mBuildingId);
        // Screen size in pixels, used to turn the tap position into pivot fractions and to set the
        // exit slide distance.
        DisplayMetrics displayMetrics = getActivity().getResources().getDisplayMetrics();
        mScreenHeight = displayMetrics.heightPixels;
        mScreenWidth = displayMetrics.widthPixels;

        // Delete temp building
        mApplication.getContentResolver().delete(UserBuildingContract.USER_BUILDING_URI, "user_id = ? AND user_moved_in_status = ?",
                new String[] {  mUserId, "4" });

    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        final Animation animation;
        if (enter) {
            // Scales in from the tap point. For example, a tap at x 540 on a 1080-pixel-wide
            // screen gives a pivot of 0.5. Without tap arguments the pivot is the top-left corner.
            animation = new ScaleAnimation(0f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, mClickX / mScreenWidth, Animation.RELATIVE_TO_SELF, mClickY / mScreenHeight);
            animation.setDuration(200L);
            bindAnimationListener(animation, enter);
        } else {
            // The exit slides the page down by one full screen height.
            animation = new TranslateAnimation(0f, 0f, 0f, mScreenHeight);
            animation.setDuration(200L);
            bindAnimationListener(animation, enter);
        }
        return animation;
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        // Runs the same URI, projection, selection and arguments as the adapter's initial
        // managedQuery, so the swapped cursor holds the same rows.
        return new android.support.v4.content.CursorLoader(
                mApplication, TopicContract.topicUri, TopicFeedAdapter.PROJECTION,
                "t_building_id = ? AND t_topic_source = ? ",
                mWhereTopicArgs, null
        );
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.content_place_home, null);
        mImageViewClose = (ImageView) view.findViewById(R.id.place_home_close_img);
        mImageViewTitleClose = (ImageView) view.findViewById(R.id.place_home_title_img_close);
        mImageViewClose.setOnClickListener(mClickCloseListener);
        mImageViewTitleClose.setOnClickListener(mClickCloseListener);
        mImageViewShadow = (ImageView) view.findViewById(R.id.place_home_activity_feed_shadow_img);

        mImageViewMore = (ImageView) view.findViewById(R.id.place_home_more_img);
        mImageViewTitleMore = (ImageView) view.findViewById(R.id.place_home_title_img_more);
        mImageViewMore.setOnClickListener(mClickMoreListener);
        mImageViewTitleMore.setOnClickListener(mClickMoreListener);
        
        mBuildingImage = (ImageView) view.findViewById(R.id.place_home_place_img);
        mBuildingImage.setImageBitmap(BuildingUtils.getBackgroundBitmap(mApplication, mBuildingType));
        view.findViewById(R.id.building_home_iv_add_background).setOnClickListener(mClickAddBackgroundListener);
        mListView = (MyPullToRefreshListView) view.findViewById(R.id.place_home_act_feed_new_list_view);
        mRelativeLayoutTitleContainer = (RelativeLayout) view.findViewById(R.id.place_home_title_container);
        mTextViewBuildingName = (TextView) view.findViewById(R.id.place_home_place_name_txt);
        mTextViewBuildingTypeAndMemberCount = (TextView) view.findViewById(R.id.place_home_place_type_name_and_member_count);
        // Once the list scrolls at least 200dp, the floating close and more icons give way to the
        // title-bar icons and the shadow; scrolling back reverses this. The more icons appear only
        // for a moved-in user.
        PanelBuilder.create(mListView, new ViewChangedListener(){

            @Override
            public void OnSetViewChanged(int scrollY) {
                if (scrollY >= AppHelpers.dpToPx(mApplication, 200.0F)) {
                    mImageViewClose.setVisibility(View.GONE);
                    mImageViewMore.setVisibility(View.GONE);
                    mImageViewTitleClose.setVisibility(View.VISIBLE);
                    mImageViewShadow.setVisibility(View.VISIBLE);
                    if(mIsMovedIn) {
                        mImageViewTitleMore.setVisibility(View.VISIBLE);
                    } 
                } 
                else if (scrollY < AppHelpers.dpToPx(mApplication, 200.0F)) {
                    mImageViewClose.setVisibility(View.VISIBLE);
                    mImageViewTitleMore.setVisibility(View.INVISIBLE);
                    mImageViewTitleClose.setVisibility(View.INVISIBLE);
                    mImageViewShadow.setVisibility(View.GONE);
                    if(mIsMovedIn) {
                        mImageViewMore.setVisibility(View.VISIBLE);
                    }  
                }
            }
        }).setHeaderView(mRelativeLayoutTitleContainer).setOffset(AppHelpers.dpToPx(mApplication, 56.0F)).build();

        // Add the header
        View headerView = inflater.inflate(R.layout.content_header_place_home, null);
        // Header views live in a separate layout added to the list as a header view.
        mHostInfoView = (HostInfoView) headerView.findViewById(R.id.place_home_place_host_view);
        mLinearLayoutUserList = (LinearLayout) headerView.findViewById(R.id.homeScreenUserListLayout);
        mLinearLayoutAllUSetList = (LinearLayout) headerView.findViewById(R.id.show_all_user_list_for_place_home);
        mLinearLayoutAllUSetList.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only a moved-in user can open the full user list.
                if (mIsMovedIn) {
                    final Bundle bundle = new Bundle();
                    bundle.putString("building_id", mRealBuildingId);
                    mFragmentManager.startFragment(mIntentHelper.createIntent(MovedInUserListFragment.class, bundle), 300L);
                }
            }
        });

        mSendDefaultTopic = (TextView) headerView.findViewById(R.id.place_home_send_daily_share);
        mSendHelpTopic = (TextView) headerView.findViewById(R.id.place_home_send_help);
        mSendVoteTopic = (TextView) headerView.findViewById(R.id.place_home_send_vote);
        mSendActivityTopic = (TextView) headerView.findViewById(R.id.place_home_send_gathering);
        mSendDefaultTopic.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each send button opens its composer with getBundle and its topic type: 400, 100,
                // 300 or 200.
                mFragmentManager.startFragment(mIntentHelper.createIntent(NewDefaultTopicFragment.class, getBundle(400)),
                        300L);
            }
        });

        mSendHelpTopic.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mFragmentManager.startFragment(mIntentHelper.createIntent(NewHelpTopicFragment.class, getBundle(100)),
                        300L);
            }
        });

        mSendVoteTopic.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mFragmentManager.startFragment(mIntentHelper.createIntent(NewVoteTopicFragment.class, getBundle(300)),
                        300L);
            }
        });

        mSendActivityTopic.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mFragmentManager
                        .startFragment(mIntentHelper.createIntent(NewActivityTopicFragment.class, getBundle(200)),
                                300L);
            }
        });

        // Normal progress bar.
        mLayoutProgressView = (LinearLayout) headerView.findViewById(R.id.list_view_header_progress_bar_container);
        // empty view
        mImageViewEmpty = (ImageView) headerView.findViewById(R.id.place_home_empty_view_img);
        mProgressBarLoading = (ProgressBar) headerView.findViewById(R.id.home_screen_progress_bar);
        // From here on, the avatar row, send buttons, progress container and empty view all scroll
        // with the list.
        mListView.addHeaderView(headerView);

        // The refresh layout wraps the page and is the view this method returns.
        mRefreshLoadLayout = createRefLoadLayout(null, view, null, mListView);

        mRefreshLoadManager = new RefreshLoadManager(mLog, mApplication, mRefreshLoadLayout, new RefreshListener(){

            @Override
            public void onLoading(int start, int size) {
                // Load-more asks for the next page at the start offset from RefreshLoadManager;
                // pull-to-refresh does nothing.
                mLog.infoFormat(LOG_TAG, "onLoading called，start = %s", start);
                mTopicManager.loadTopicComments(mRealBuildingId, mUserId, start, size, mIsMovedIn, mOnGetTopicListListener);
            }

            @Override
            public void onRefreshing(int start, int size) {

            }
            
        }, null);
        // Sets the page size to mSize so that load-more requests 10 topics at a time.
        mRefreshLoadManager.init(false, false, mSize);

        // Reads mThumbnailManager, which onAttach has already set.
        initializeSendTopicLayout();

        mButtonMovedInBuilding = (Button) view.findViewById(R.id.building_home_moved_in_btn);
        mButtonMovedInBuilding.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Acts only after the details have supplied mBuildingPojo and a non-empty real id;
                // earlier taps do nothing.
                if (mBuildingPojo != null && !TextUtils.isEmpty(mRealBuildingId)) {
                    mDialogFactory.showSafely(mDialog);
                    mBuildingManager.moveInToBuilding(mRealBuildingId, mBuildingPojo.getDisplayName(), mBuildingPojo.getCategory(), mLocationServiceManager, mMyBuildingType,
                            mBuildingPojo.isVisible(), mOnMoveIntoBuildingListener);
                }
            }
        });
        
        mDialog = mDialogFactory.createBlankDialog(mMapActivity);
        return mRefreshLoadLayout;
    }

    /**
     * Closes the dialog, records the first non-null cursor's size for the skip check in
     * onGetTopicListSuccess, and hands the cursor to the adapter once it exists.
     */
    public void onLoadFinished(Loader loader, Cursor data) {
        if (getActivity() != null) {
            mDialogFactory.dismissSafely(mDialog);
            if (data != null && mInitialCursorSize == -1) {
                mInitialCursorSize = data.getCount();
            }
            if (mTopicFeedAdapter != null) {
                mTopicFeedAdapter.swapCursor(data);
            }
        }
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        // Bridge for the raw callback type; the loader from onCreateLoader always yields a Cursor.
        onLoadFinished(loader, (Cursor) data);
    }

    @Override
    public void onLoaderReset(Loader loader) {
        if (getActivity() != null && mTopicFeedAdapter != null) {
            // Releases the adapter's cursor when the loader resets, but only while the fragment is
            // attached and the adapter exists.
            mTopicFeedAdapter.swapCursor(null);
        }
    }

    /**
     * Guard flag that keeps resetBuildingHome's body to a single run.
     */
    private boolean isLoadOver = false;

    @Override
    protected void startNetRequest() {
        // Shows the blocking dialog and requests the details by the id from the arguments. The
        // dialog is closed in both details callbacks, in onLoadFinished and in the move-in
        // callbacks.
        mDialogFactory.showSafely(mDialog);
        mBuildingManager.loadBuildingDetails(
                mBuildingId,
                true,
                mOnGetBuildingDetailsListener
                );
    }
}
