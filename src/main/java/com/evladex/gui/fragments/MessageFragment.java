/*
 * Shows the user's messages on two ViewPager pages: private messages on page 0 and notifications
 * on page 1. Each page is a list fed by a CursorLoader and wrapped in CachingCursor, with a hint
 * text shown in place of the list when there are no rows. Loaders and pages are created only when
 * mUserId is set; otherwise the pager stays empty and the login view is shown until onAuthSucceed
 * starts both loaders and installs the pager adapter. Tab clicks, content-update pushes, sign-in
 * and view creation all go through onPageSelected, which keeps the tab highlight and the pager
 * page in step.
 */
package com.evladex.gui.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evladex.R;
import com.evladex.adapters.NotificationAdapter;
import com.evladex.adapters.PrivateMessageAdapter;
import com.evladex.adapters.OnContentClickListener;
import com.evladex.adapters.StaticPagerAdapter;
import com.evladex.api.AuthStateCallback;
import com.evladex.contentproviders.CachingCursor;
import com.evladex.contentproviders.NotificationContract;
import com.evladex.contentproviders.SampleMessageUri;
import com.evladex.account.AuthStateManager;
import com.evladex.config.PreferenceStore;
import com.evladex.gui.BarViewBinder;
import com.evladex.gui.widgets.BarView;
import com.evladex.gui.widgets.LoginRegisterView;
import com.evladex.gui.widgets.FragmentNavigator;
import com.evladex.gui.widgets.TabMessageView;
import com.evladex.gui.widgets.TitleView;
import com.evladex.gui.widgets.TabClickListener;
import com.evladex.gui.widgets.PullToRefreshLayout;
import com.evladex.gui.widgets.BarPageListener;
import com.evladex.gui.widgets.ListDialog;
import com.evladex.gui.widgets.DialogItemClickListener;
import com.evladex.content.ContentUpdateListener;
import com.evladex.buildinglight.BuildingMapManager;
import com.evladex.messages.MessageCheckManager;
import com.evladex.messages.MessageStatus;
import com.evladex.messages.MessageCheckListener;
import com.evladex.messages.MessagesManager;
import com.evladex.map.MapController;
import com.evladex.model.NotificationNavigator;
import com.evladex.util2.Router;
import com.evladex.util2.HeaderListPopup;
import com.evladex.util2.AppUtils;
import com.evladex.util2.PopupClickCallback;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class MessageFragment extends BaseFragment implements ViewPager.OnPageChangeListener {
    private static final String LOG_TAG = "MessageFragment";
    /**
     * These two ids serve both as loader ids and as pager page indexes. That holds because the
     * private page is always appended to mViews before the notification page.
     */
    private static final int LOADER_TYPE_PRIVATE = 0;
    private static final int LOADER_TYPE_NOTIFY = 1;
    private final static int size = 10;
    private final static int start = 0;
    ListView                 mLvPrivate;                         // 私信list
    private View             viewPrivate;                        // 私信一级页面view,
    ListView                 mLvNotify;                          // 通知list
    private View             viewNotify;                         // 通知一级页面view
    PrivateMessageAdapter    mPrivateAdapter;                    // 私信list适配器
    TextView                 mNullPrivateText;                   // 私信为空时的白痴文字
    /**
     * Holds the confirmation dialog built by the latest clear action; its confirm and cancel
     * buttons dismiss whatever this field refers to when they are clicked.
     */
    Dialog                   mDialog;
    TextView                 mNullNotificationText;              // 通知为空时的白痴文字
    NotificationAdapter      mNotificationAdapter;
    MessagesManager          mMessagesManager;
    /**
     * Last status from the bottom bar's new-message check; navigateToPageWithNewContents reads it,
     * and it stays null until the first check succeeds.
     */
    MessageStatus            mLatestMessageData;

    /**
     * Pages handed to StaticPagerAdapter in list order, so list index equals page index.
     */
    private List             mViews = new ArrayList();
    private MapController    mMapControl;
    TitleView                mTitleView;
    private TabMessageView   mTabView;
    private ViewPager        mViewPager;
    private BarView          mBarView;
    private PullToRefreshLayout mRefreshLayout;

    private LoginRegisterView mLoginRegisterView; // 未登录页面
    NotificationNavigator mNotificationNavigator;
    private BuildingMapManager mMapManager;
    private PreferenceStore     mSettingService;
    private Router         mIntentHelper;
    /**
     * Read from the "is_notification_channel" argument. When true, the opening page comes from
     * mNotificationMessageType and new-message checks do not switch pages on their own.
     */
    boolean mIsNotificationChannel = false;
    /**
     * Read from the "message_type" argument: 1 opens the private page, 10 opens the notification
     * page, and any other value, including the default 0, leaves the pager where it is.
     */
    private int  mNotificationMessageType;

    /**
     * Inflates its own copy of the shared message_listview layout, so each page has a separate
     * empty hint and list. The loader and the page itself are added only for a known user.
     */
    private void initNotifyListView() {
        viewNotify = LayoutInflater.from(mMapActivity).inflate(R.layout.message_listview, null);
        mNullNotificationText = (TextView) viewNotify.findViewById(R.id.text_list_empty);
        mNullNotificationText.setText(R.string.sample_message_empty_hint);
        mLvNotify = (ListView) viewNotify.findViewById(R.id.common_list_view);
        // The notification view is appended to mViews only inside initNotifyMessageLoader, so a
        // signed-out user gets no notification page until onAuthSucceed runs.
        if (mUserId != null) {
            initNotifyMessageLoader();
        }
    }

    /**
     * Starts loader 1 for the user's notifications, newest first, and builds the adapter with a
     * first cursor from the same query so rows can show before the loader delivers. It then wires
     * row clicks and appends the page.
     */
    private void initNotifyMessageLoader() {
        // 开启异步查询notification
        getLoaderManager().initLoader(LOADER_TYPE_NOTIFY, null, new LoaderManager.LoaderCallbacks<Cursor>() {
            @Override
            public Loader<Cursor> onCreateLoader(int id, Bundle args) {
                // mUserId is the only selection argument and is read when the loader is created;
                // rows are sorted by nf_sent_time in descending order.
                return new CursorLoader(mApplication, NotificationContract.notificationUri,
                        NotificationAdapter.PROJECTION, "nf_account_user_id= ?",
                        new String[] { mUserId }, "nf_sent_time DESC");
            };

            @Override
            public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {

                // A non-null cursor is wrapped in CachingCursor before the swap; null is passed
                // straight through so the adapter drops its rows.
                if (cursor != null) {
                    mNotificationAdapter.swapCursor(new CachingCursor(cursor));
                } else {
                    mNotificationAdapter.swapCursor(cursor);
                }
                // The hint replaces the list when the cursor is null or has zero rows. For
                // example, a count of 0 shows the hint and hides the list, and a count of 3 does
                // the reverse.
                if (cursor != null && cursor.getCount() > 0) {
                    mNullNotificationText.setVisibility(View.GONE);
                    mLvNotify.setVisibility(View.VISIBLE);
                } else {
                    mNullNotificationText.setVisibility(View.VISIBLE);
                    mLvNotify.setVisibility(View.GONE);
                }
            }

            @Override
            public void onLoaderReset(Loader<Cursor> loader) {
                // Releases the cursor so the adapter no longer holds it once the loader resets.
                mNotificationAdapter.swapCursor(null);
            }
        });
        // The initial cursor comes from Activity.managedQuery with the same uri, projection,
        // selection and order as the loader, so both sources return the same rows.
        mNotificationAdapter = new NotificationAdapter(mLog, mFragmentManager, mBitmapManager,
                mApplication, getActivity().managedQuery(NotificationContract.notificationUri,
                        NotificationAdapter.PROJECTION, "nf_account_user_id= ?",
                        new String[] { mUserId }, "nf_sent_time DESC"), false);

        mLvNotify.setAdapter(mNotificationAdapter);

        // 添加listview监听事件

        mNotificationAdapter.setContentClickListener(new OnContentClickListener() {

            @Override
            public void onContentClicked(View view) {
                // Every row click first reports its notification id to MessagesManager with status
                // code 2 and no callback, before any navigation starts.
                String messageId = (String) view.getTag(R.id.meta_notification_id);
                mMessagesManager.updateNotificationStatus(messageId, 2, null);

                final String buildingId = (String) view.getTag(R.id.meta_building_id);
                final String buildingName = (String) view.getTag(R.id.meta_building_name);
                // The adapter must set meta_notification_type and meta_topic_type on every row;
                // unboxing a missing Integer tag throws NullPointerException.
                final int notificationType = (Integer) view.getTag(R.id.meta_notification_type);
                final String topicId = (String) view.getTag(R.id.meta_topic_id);
                final int topicType = (Integer) view.getTag(R.id.meta_topic_type);
                // Both tags must be present for the choose-a-community path. If either is missing,
                // the code falls through to direct navigation below with buildingId as it stands,
                // possibly null.
                if (buildingId != null && buildingName != null) {

                    // 多个社区时，提示用户选择一个社区
                    final String[] buildingIds = buildingId.split("、");
                    // Ids and names are joined by "、". For example, ids "a、b" and names "X、Y" give
                    // two dialog items, and picking "Y" uses id "b".
                    String[] buildingNames = buildingName.split("、");
                    // The dialog is used only for more than one id and an equal number of names.
                    // With a single id or mismatched counts, the code falls through to direct
                    // navigation with the unsplit string.
                    if (buildingIds != null && buildingNames != null && buildingIds.length > 1
                            && buildingNames.length == buildingIds.length) {

                        ListDialog dialog = new ListDialog(mMapActivity);
                        dialog.setItems(buildingNames, new DialogItemClickListener() {
                            @Override
                            public void onDialogItemClick(int which) {
                                // navigateToTarget is tried first with the whole joined
                                // buildingId; the chosen single id is used only when it returns
                                // false.
                                if (!mNotificationNavigator.navigateToTarget(notificationType,
                                        buildingId, topicId, topicType, false)) {
                                   
                                    mNotificationNavigator.navigateToCommunity(topicId,
                                            buildingIds[which], topicType);
                                }
                            }

                        });
                        dialog.show();
                        // Returning here keeps the direct navigation below from running as well,
                        // since the dialog handles the choice.
                        return;
                    }
                }

                // 如果没有匹配的事件就切换去指定的楼
                if (!mNotificationNavigator.navigateToTarget(notificationType, buildingId, topicId,
                        topicType, false)) {
                    // When navigateToTarget returns false, the fallback receives the unsplit
                    // buildingId.
                    mNotificationNavigator.navigateToCommunity(topicId, buildingId, topicType);
                }
            }
        });

        // viewpage的其中一个element
        mViews.add(viewNotify);
    }

    /**
     * Inflates a second copy of the shared list layout for private messages. Row clicks open
     * PrivateMessageFragment, and the loader starts, adding the page, only for a known user.
     */
    private void initPrivateListView() {
        viewPrivate = LayoutInflater.from(mMapActivity).inflate(R.layout.message_listview, null);
        mNullPrivateText = (TextView) viewPrivate.findViewById(R.id.text_list_empty);
        mNullPrivateText.setText(R.string.private_message_empty_hint);
        mLvPrivate = (ListView) viewPrivate.findViewById(R.id.common_list_view);

        // 添加事件处理
        mLvPrivate.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
            @Override

            public void onItemClick(AdapterView parent, View view, int position, long id) {
                // The row tags topic_id, topic_name and topic_uri are passed to
                // PrivateMessageFragment.getBundle as building id, user id and title, in that
                // order.
                String buildingId = (String) view.getTag(R.id.topic_id);
                String userId = (String) view.getTag(R.id.topic_name);
                String title = (String) view.getTag(R.id.topic_uri);

                Bundle data = PrivateMessageFragment.getBundle(buildingId, userId, title);

                // Uses the same Router singleton that onAttach stores in mIntentHelper.
                mFragmentManager.startFragment(
                        Router.getInstance().createIntent(PrivateMessageFragment.class, data),
                        300L);
            }
        });

        if (mUserId != null) {
            initPrivateMessageLoader();
        }
    }

    /**
     * Starts loader 0 over sampleMessageUri, filtered by message_type using the adapter's
     * FILTER_ARGS, with a null sort order, so rows come in the provider's default order. It builds
     * the adapter and appends the private page.
     */
    private void initPrivateMessageLoader() {
        // 开启异步查询loader
        getLoaderManager().initLoader(LOADER_TYPE_PRIVATE, null, new LoaderManager.LoaderCallbacks<Cursor>() {
            @Override
            public Loader<Cursor> onCreateLoader(int id, Bundle args) {
                return new CursorLoader(mApplication, SampleMessageUri.sampleMessageUri,
                        PrivateMessageAdapter.PROJECTION, "message_type = ?",
                        PrivateMessageAdapter.FILTER_ARGS, null);
            }

            @Override
            public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {

                if (cursor != null) {
                    mPrivateAdapter.swapCursor(new CachingCursor(cursor));
                } else {
                    mPrivateAdapter.swapCursor(cursor);
                }
                // Same rule as the notification page: a null cursor or zero rows shows the hint
                // and hides the list.
                if (cursor != null && cursor.getCount() > 0) {
                    mNullPrivateText.setVisibility(View.GONE);
                    mLvPrivate.setVisibility(View.VISIBLE);
                } else {
                    mNullPrivateText.setVisibility(View.VISIBLE);
                    mLvPrivate.setVisibility(View.GONE);
                }
            }

            @Override
            public void onLoaderReset(Loader<Cursor> loader) {
                mPrivateAdapter.swapCursor(null);
            }
        });

        // mSettingService is assigned in onAttach, so this must run after attach; in the shown
        // code it is reached through onCreateView or onAuthSucceed.
        mPrivateAdapter = new PrivateMessageAdapter(mLog, mApplication, mBitmapManager, getActivity()
                .managedQuery(SampleMessageUri.sampleMessageUri, PrivateMessageAdapter.PROJECTION,
                        "message_type = ?", PrivateMessageAdapter.FILTER_ARGS, null), mSettingService, false);
        mLvPrivate.setAdapter(mPrivateAdapter);

        // viewpage的一个element
        mViews.add(viewPrivate);
    }

    /**
     * The subtitle opens a popup menu with notification settings, clear notifications and clear
     * private messages. The first tap inflates the menu and opens it; later taps open or close it.
     */
    private void initializeTitle() {
        // 不显示新消息提示
        mTitleView.hideTip();

        // Each tap inflates a fresh menu and builds a new popup anchored on the title's visible
        // view.
        mTitleView.setSubtitleClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // 获取菜单布局并显示
                final LayoutInflater layoutInflater = LayoutInflater.from(mApplication);
                View menu = layoutInflater.inflate(R.layout.cm_message_list_subtile_menu, null);

                // The three item views are final so the popup callback below can attach listeners
                // to them.
                final TextView notificationSettings = (TextView) menu
                        .findViewById(R.id.menu_notification_setting_text);
                final TextView clearNotification = (TextView) menu
                        .findViewById(R.id.menu_clear_all_notifications_text);
                final TextView clearMessage = (TextView) menu
                        .findViewById(R.id.menu_clear_all_messages_text);

                // Each of the two -2 arguments is the value of
                // ViewGroup.LayoutParams.WRAP_CONTENT.
                HeaderListPopup.createPopup(mTitleView.getVisibleView(),
                        menu,
                        -2,
                        -2, new PopupClickCallback() {
                            // Item listeners are attached here, where the PopupWindow is
                            // available, so every item can dismiss the popup when tapped.
                            @Override
                            public void onClicked(final View content, final PopupWindow window) {

                                /**
                                 *  消息设置按钮点击事件
                                 */
                                notificationSettings.setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        mFragmentManager.startFragment(
                                                Router.getInstance().createIntent(
                                                        NotificationSettingFragment.class, null),
                                                300L);
                                        // The popup is dismissed after the settings fragment is
                                        // started, so it does not stay open over the new screen.
                                        window.dismiss();
                                    }
                                });

                                // 清空通知的按钮点击事件
                                clearNotification.setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The dialog is stored in mDialog before it is shown, so
                                        // that its own button listeners can dismiss it.
                                        mDialog = mDialogFactory
                                                .createLabeledTwoButtonDialog(
                                                        mMapActivity,
                                                        mApplication
                                                                .getString(R.string.cm_main_clear_notification),
                                                        mApplication
                                                                .getString(R.string.ensure_clear),
                                                        mApplication
                                                                .getString(R.string.cancel_clear),
                                                        new OnClickListener() {
                                                            @Override
                                                            public void onClick(View v) {
                                                                // The dialog closes before the delete request goes
                                                                // out; the result arrives later through the
                                                                // callback.
                                                                mDialogFactory
                                                                        .dismissSafely(mDialog);
                                                                mMessagesManager
                                                                        .deleteAllNotifications(new AuthStateCallback() {
                                                                            // Only success shows a toast; a failure shows
                                                                            // nothing.
                                                                            @Override
                                                                            public void onSuccess(
                                                                                    int responseCode) {
                                                                                AppUtils.showToastById(
                                                                                        mApplication,
                                                                                        R.string.cm_main_ensure_clear_notification);
                                                                            }

                                                                            @Override
                                                                            public void onFailed(int errorCode, String errorMessage, Exception e) {
                                                                            }
                                                                        });
                                                            }
                                                        }, new OnClickListener() {
                                                            @Override
                                                            public void onClick(View v) {
                                                                mDialogFactory.dismissSafely(mDialog);
                                                            }
                                                        });
                                        // The popup closes first, and then the confirmation dialog
                                        // is shown in its place.
                                        window.dismiss();
                                        mDialogFactory.showSafely(mDialog);
                                    }
                                });

                                // 清空私信的按钮点击事件
                                clearMessage.setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        mDialog = mDialogFactory.createLabeledTwoButtonDialog(
                                                mMapActivity,
                                                mApplication
                                                        .getString(R.string.cm_main_clear_message),
                                                mApplication.getString(R.string.ensure_clear),
                                                mApplication.getString(R.string.cancel_clear),
                                                new OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        mDialogFactory.dismissSafely(mDialog);
                                                        // Type 1 is the same value that
                                                        // mNotificationMessageType maps to the private page.
                                                        mMessagesManager
                                                                .deleteByType(
                                                                        1,
                                                                        new AuthStateCallback() {
                                                                            @Override
                                                                            public void onSuccess(
                                                                                    int responseCode) {
                                                                                AppUtils.showToastById(
                                                                                        mApplication,
                                                                                        R.string.cm_main_ensure_clear_messages);
                                                                            }

                                                                            @Override
                                                                            public void onFailed(int errorCode, String errorMessage, Exception e) {
                                                                            }
                                                                        });
                                                    }
                                                }, new OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        mDialogFactory.dismissSafely(mDialog);
                                                    }
                                                });
                                        // Same order as the notification clear action: close the
                                        // popup, then show the dialog.
                                        window.dismiss();
                                        mDialogFactory.showSafely(mDialog);
                                    }
                                });
                            }
                        });
                // The popup now owns the subtitle's clicks; this first tap opens it through them.
                mTitleView.getVisibleView().performClick();
            }
        });
    }

    /**
     * Android recreates fragments through a public no-argument constructor, so arguments go
     * through setArguments and are read in onCreate.
     */
    public MessageFragment() {
    }

    /**
     * Switches without animation to the private page, and only when the last check reported
     * privateMessage. A null status or no private message leaves the page unchanged. Because this
     * fragment is the pager's page-change listener, a real page change here also calls
     * onPageSelected, which updates the tab.
     */
    final void navigateToPageWithNewContents() {
        if (mLatestMessageData == null) {
            return;
        }

        if (mLatestMessageData.privateMessage) {
            mViewPager.setCurrentItem(LOADER_TYPE_PRIVATE, false);
        }

              
    }

    /**
     * Called by startNetRequest when there is no user; the title is hidden while the login view
     * covers the screen.
     */
    private void showLoginView() {
        mTitleView.setVisibility(View.GONE);
        mLoginRegisterView.setVisibility(View.VISIBLE);
    }

    /**
     * Clears the page list and rebuilds the private list before the notification list, so page
     * indexes match the loader ids. Without a user, no page is added and the pager gets no
     * adapter.
     */
    protected void initUI() {
        mViews.clear();
        initPrivateListView();
        initNotifyListView();

        if (mUserId != null) {
            mViewPager.setAdapter(new StaticPagerAdapter(mViews));
        }
    }

    @Override
    boolean isFragmentAllowedSwitch() {
        return true;
    }

    /**
     * Gets the singletons and builds the notification navigator before any view exists. The list
     * adapters and click handlers created in onCreateView rely on mSettingService,
     * mMessagesManager and mNotificationNavigator already being set.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        mMapManager = BuildingMapManager.getInstance();
        mGroupSettingsManager = MessageCheckManager.getInstance();
        mMessagesManager = MessagesManager.getInstance();
        mIntentHelper = Router.getInstance();
        
        mSettingService = mConfigManager.getPreferenceStore();

        mNotificationNavigator = new NotificationNavigator(mApplication, mLog, mFragmentManager,
                mIntentHelper, mContentsManager, mMessagesManager,
                AuthStateManager.getInstance(), null);
        mMapControl = mMapManager.getMapView();

        // 注册事件更新监听
        registerOnContentUpdateListener(new ContentUpdateListener() {
            @Override
            public String getKey() {
                return "content_updated_type_push_message_type";
            }

            @Override
            public boolean isActive() {
                return mIsActive;
            }

            @Override
            public void onContentUpdated(List<Object[]> keyValues) {
                // The checks run in this order so that get(0) and [0] are reached only on a
                // non-empty list and array. For example, [[1]] selects the notification page, and
                // [["1"]] is ignored because its value is not an Integer.
                if (keyValues == null || keyValues.size() <= 0 || keyValues.get(0).length <= 0
                        || !(keyValues.get(0)[0] instanceof Integer)) {
                    return;
                }
                MessageFragment.this
                        .onPageSelected(((Integer) keyValues.get(0)[0]).intValue());
            }
        });
    }

    @Override
    protected void onAuthSucceed() {
        // Private first, then notification, so the newly added pages land at indexes 0 and 1.
        initPrivateMessageLoader();
        initNotifyMessageLoader();
        mViewPager.setAdapter(new StaticPagerAdapter(mViews));
        // The new adapter starts on the first page; show the notification page, as onCreateView
        // selected its tab.
        onPageSelected(LOADER_TYPE_NOTIFY);

        // Runs after the pager is ready and picks the login view or the title according to
        // mUserId.
        startNetRequest();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments() != null){
            // Absent arguments leave mIsNotificationChannel false; a missing "message_type" reads
            // as 0, which matches no case in onCreateView.
            mIsNotificationChannel = getArguments().getBoolean("is_notification_channel", false);
            mNotificationMessageType = getArguments().getInt("message_type");
        }

        
    }

    /**
     * Builds the title, tabs, pager, login view and bottom bar, then picks the opening page. The
     * title and pager must be found before onPageSelected runs, because it returns early while
     * either is null.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        // /主视图
        View view = inflater.inflate(R.layout.cm_fragment_layout_msg, null, true);

        mTitleView = (TitleView) view.findViewById(R.id.cm_subtitle_layout);
        initializeTitle();

        mTabView = (TabMessageView) view.findViewById(R.id.cm_fragment_tab);
        mTabView.setListener(new TabClickListener() {
            @Override
            public void onTabViewClick(View view, int clickedId) {
                // Tab id 1 means private and any other id means notification, the reverse of the
                // selectTab(1) and selectTab(2) calls in onPageSelected.
                if (clickedId == 1) {
                    onPageSelected(LOADER_TYPE_PRIVATE);

                } else {
                    onPageSelected(LOADER_TYPE_NOTIFY);
                }
            }
        });

        mViewPager = (ViewPager) view.findViewById(R.id.viewpage_cm_message_list);

        // 添加事件
        mViewPager.setOnPageChangeListener(this);

        // 登录页面
        mLoginRegisterView = (LoginRegisterView) view.findViewById(R.id.ll_cm_login_control);
        mLoginRegisterView.setNavigator(new FragmentNavigator(mFragmentManager));
        mLoginRegisterView.hideTitle(R.string.app_name);

        // Runs after mViewPager is found, because initUI may set the pager adapter.
        initUI();

        // //底栏处理
        mBarView = createBarViewIfNeeded(null);
        // Position 3 is this screen's entry on the bar; tapping it while here jumps to the page
        // with new contents.
        mBarView.setSelectedPage(3);
        new BarViewBinder(mLog, mMapActivity, mFragmentManager, mIntentHelper,
                mGroupSettingsManager).bind(mBarView, new BarPageListener() {
            @Override
            public void onPageClicked(int position) {
                if (position == 3) {
                    navigateToPageWithNewContents();
                }
            }
        }, new MessageCheckListener() {
            @Override
            public void onCheckNewMessageSucceed(MessageStatus senderStatus,
                    boolean hasNewBulbusMessages) {
                // The status is kept even when no page switch follows, so a later tap on bar
                // position 3 can use it.
                mLatestMessageData = senderStatus;
                if (hasNewBulbusMessages && !mIsNotificationChannel) {
                    navigateToPageWithNewContents();
                }
            }
        });

        // With no adapter, which is the signed-out case, setCurrentItem does nothing and
        // getCurrentItem stays 0.
        if (mIsNotificationChannel) {
            switch (mNotificationMessageType) {
            case 1:
                mViewPager.setCurrentItem(LOADER_TYPE_PRIVATE, false);
                break;
            case 10:
                mViewPager.setCurrentItem(LOADER_TYPE_NOTIFY, false);
                break;
            default:
                break;
            }
        }

        // Selects the notification page and its tab, or, from the notification channel, the page
        // chosen above.
        onPageSelected(mIsNotificationChannel ? mViewPager.getCurrentItem() : LOADER_TYPE_NOTIFY);

        // The view returned as the fragment root is whatever createRefLoadLayout builds around
        // this view and the bar.
        mRefreshLayout = createRefLoadLayout(null, view, mBarView,
                null);
        return mRefreshLayout;

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        getLoaderManager().destroyLoader(LOADER_TYPE_PRIVATE);
    }

    /**
     * Pauses the map controller taken from BuildingMapManager in onAttach whenever this screen
     * becomes active; a null controller is skipped.
     */
    @Override
    public void onFragmentActive() {
        super.onFragmentActive();
        if (mMapControl != null) {
            mMapControl.pause();
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int location) {
        if (mTitleView == null || mViewPager == null) {
            return;
        }
        MobclickAgent.onEvent(mMapActivity, "message page selected:" + location);
        // Any value other than 0 or 1 changes no tab but is still passed to setCurrentItem.
        switch (location) {
        case LOADER_TYPE_PRIVATE: // private
            mTabView.selectTab(1);
            break;
        case LOADER_TYPE_NOTIFY: // notification
            mTabView.selectTab(2);
            break;
        }
        // Setting the page already shown dispatches no new selection, so the round trip through
        // the page-change listener stops here.
        mViewPager.setCurrentItem(location);
    }

    @Override
    protected void startNetRequest() {
        // A null mUserId shows the login view; otherwise the login view is hidden and the title
        // shown again, undoing showLoginView.
        if (mUserId == null) {
            showLoginView();
        } else {
            mLoginRegisterView.setVisibility(View.GONE);
            mTitleView.setVisibility(View.VISIBLE);
        }
    }
}
