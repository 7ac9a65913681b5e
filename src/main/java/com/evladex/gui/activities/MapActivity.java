/*
 * Main screen: onCreate hosts the map surface view, wires the app's singleton managers together,
 * then opens a notification target, the last shown fragments or the main fragment. The constructor
 * builds helper objects (timer, push, content-update, auth broadcast and building-list callbacks)
 * that keep a reference to this activity and read its package-private fields, which stay null
 * until onCreate fills them. Registrations come in pairs: the IM service is bound in onStart and
 * unbound in onStop, and the broadcast receiver and content observer are added in onCreate and
 * removed in onDestroy.
 */
package com.evladex.gui.activities;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.evladex.R;
import com.evladex.account.AuthStateManager;
import com.evladex.backpress.BackPressManager;
import com.evladex.building.BuildingStateManager;
import com.evladex.building.MovedInBuildingListCallback;
import com.evladex.buildinglight.BuildingMapManager;
import com.evladex.config.AppConfig;
import com.evladex.analytics.AnalyticsTracker;
import com.evladex.content.ContentUpdateObserver;
import com.evladex.gui.dialog.DialogManager;
import com.evladex.gui.dialog.DialogUtils;
import com.evladex.gui.dialog.EmptyAlertDialog;
import com.evladex.gui.fragments.LoloFragmentManager;
import com.evladex.gui.fragments.MainFragment;
import com.evladex.gui.fragments.MapFragment;
import com.evladex.image.ThumbnailManager;
import com.evladex.map.MapController;
import com.evladex.map.MapCoordinate;
import com.evladex.map.MapSurfaceView;
import com.evladex.messages.MessageCheckManager;
import com.evladex.messages.MessagesManager;
import com.evladex.net.NetReqManager;
import com.evladex.model.NotificationConfigManager;
import com.evladex.model.NotificationNavigator;
import com.evladex.service.im.IMService;
import com.evladex.service.im.PushCallback;
import com.evladex.service.im.PushMessageManager;
import com.evladex.service.location.BuildingInfoProvider;
import com.evladex.service.location.LocationController;
import com.evladex.service.location.LocationReporter;
import com.evladex.share.ShareManager;
import com.evladex.timer.DayNightTimer;
import com.evladex.timer.TimerListener;
import com.evladex.util2.Router;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.update.UmengUpdateAgent;

/**
 * Besides being the main activity, this class reports its saved-state flag and user key to other
 * components, and implements the WeChat event handler with empty callbacks.
 */
public class MapActivity extends BaseActivity
    implements StateSaveCheck, BuildingInfoProvider, LocationReporter, IWXAPIEventHandler
{

    @Override
    public void onBackPressed()
    {
        // When setBackPressEnabled(false) has been called, back presses are swallowed entirely.
        if(backPressEnabled)
        {
            BackPressManager.getInstance().dispatchBackPressed();
            // If no interceptor consumes the key and the fragment stack cannot go back, the first
            // press shows a hint and a second press within 2000 ms exits. For example, presses at
            // 10000 and 11500 ms are 1500 apart, so the app exits; if the second press comes at
            // 12500, the gap is 2500, so the hint shows again and the timer restarts.
            if(!BackPressManager.getInstance().dispatchInterceptBackKey())
                if(!fragmentManager.back())
                if(System.currentTimeMillis() - lastBackPressTime > 2000L)
                {
                    Toast.makeText(this, "\u518D\u6309\u4E00\u6B21\u9000\u51FA\u7A0B\u5E8F", Toast.LENGTH_SHORT).show();
                    lastBackPressTime = System.currentTimeMillis();
                } else
                {
                    finish();
                    // After finish, System.exit(0) ends the whole process, discarding the
                    // in-memory state of the singleton managers.
                    System.exit(0);
                }
        }
    }

    @Override
    public void onLocationReceived(String buildingId, double x, double y, long time)
    {
        // Forwards the report to NetReqManager with the current userKey and no callback; in that
        // call the time comes before the coordinates.
        shareManager.getBuildingGenTime(buildingId, userKey, time, x, y, null);
    }

    /**
     * Required by IWXAPIEventHandler; WeChat requests and responses are ignored.
     */
    @Override
    public void onReq(BaseReq req)
    {
    }

    @Override
    public void onResp(BaseResp resp)
    {
    }

    /**
     * Records the analytics event, centres the map on coordinate and drops mapHelper. It then
     * switches to MapFragment and announces the building, the same as switchToContent.
     */
    public final void gotoCity(String eventId, MapCoordinate coordinate, String buildingId)
    {
        MobclickAgent.onEvent(this, eventId);
        DialogUtils.dismissSafely((Dialog) null);
        mapHelper = null;
        MapController.setCenterLonLat(coordinate.getX(), coordinate.getY());
        fragmentManager.switchFragment(fragmentBuilder.getBuilder().addTarget(MapFragment.class, null).getIntents());
        contentUpdater.notifyContentUpdated("content_updated_type_building_selection", new Object[] {
            buildingId
        });
    }

    public final void setBackPressEnabled(boolean enabled)
    {
        backPressEnabled = enabled;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 100 only announces content_updated_type_sms_app_closed to observers and
        // skips the Weibo SSO handler.
        if(requestCode == 100) {
            logger.debugFormat("MapActivity", "requestCode: %d, resultCode: %d, data : %s", new Object[] {
                Integer.valueOf(requestCode), Integer.valueOf(resultCode), data
            });
            contentUpdater.notifyContentUpdated("content_updated_type_sms_app_closed", new Object[0]);
            return;
        }
        // All other results go to the Weibo SSO handler when one exists.
        SsoHandler ssoHandler = ShareManager.getInstance().getShareApi().getSsoHandler();
        if(ssoHandler != null)
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // BaseActivity.onCreate fills logger, appConfig and the other base fields used below, so
        // it must run first.
        super.onCreate(savedInstanceState);
        logger.debug("MapActivity", "onCreate.callback");
        // Cleared here and in onResume, set only in onSaveInstanceState; other components read it
        // through isStateSaved.
        stateSaved = false;
        setContentView(R.layout.activity_empty);
        // The map view is created first because its MapController is handed to BuildingMapManager
        // below.
        mapView = new MapSurfaceView(this);
        MapController mapController = mapView.getMapCallback();
        contentUpdater = AnalyticsTracker.getInstance();
        fragmentManager = LoloFragmentManager.getInstance();
        accountManager = AuthStateManager.getInstance();
        fragmentManager.init(getSupportFragmentManager(), getApplicationContext(), accountManager, this);
        weiboManager = ShareManager.getInstance();
        weiboManager.setActivity(this);
        fragmentBuilder = Router.getInstance();
        appController = BuildingMapManager.getInstance();
        dataManager = ThumbnailManager.getInstance();
        chatManager = MessagesManager.getInstance();
        configManager = NotificationConfigManager.getInstance();
        // initialize must come before getMapView, which supplies the locationController used by
        // onPause, onResume and MapTimerListener.
        appController.initialize(this, fragmentManager, mapController, dataManager, appConfig, contentUpdater);
        locationController = appController.getMapView();
        dialogManager = DialogUtils.getInstance();
        shareManager = NetReqManager.getInstance();
        userProfile = appConfig.getPreferenceStore();
        // Registration lets auth updates reach ContentUpdateListener; the returned flag is only
        // logged, and onDestroy unregisters the listener.
        boolean registered = contentUpdater.register(updateListener);
        logger.debugFormat("MapActivity", "init, to register, succeed: %b", new Object[] {
            Boolean.valueOf(registered)
        });
        userInfoService = BuildingStateManager.getInstance();
        messageManager = com.evladex.messages.MessageCheckManager.getInstance();
        imConnection = PushMessageManager.getInstance();
        // Push events from the IM connection go to ImEventListener.
        imConnection.setListener(imListener);
        uiController = DialogManager.getInstance();
        // uiController is initialised here, before the auth receiver is registered below, because
        // AuthRequiredReceiver calls it.
        uiController.init(logger, appController, contentUpdater, fragmentManager, dialogManager, this, appConfig, configManager);
        locationService = LocationController.getInstance();
        locationService.init(application, logger, this, userInfoService, fragmentBuilder, fragmentManager, appController, BuildingStateManager.getInstance(), AppConfig.getInstance(), contentUpdater, shareManager, this, this);
        timerService = DayNightTimer.getInstance();
        timerService.addListener(timerListener);
        contentFrame = (FrameLayout)findViewById(android.R.id.content);
        // The map view is added to the root content frame after the activity_empty layout, so it
        // is the last child drawn.
        contentFrame.addView(mapView);
        IntentFilter filter = new IntentFilter("com.evladex.AuthRequired");
        registerReceiver(authReceiver, filter);
        Bundle extras = getIntent().getExtras();
        // Extras with a positive msg_type, or with a bundle_notification key, open the
        // notification target instead of the normal start. The event name appends msg_type:
        // msg_type 2 gives "tap noti2", and a bundle without msg_type gives "tap noti0". With no
        // fragments yet, MainFragment starts immediately with the launch extras.
        if(extras != null && (extras.getInt("msg_type") > 0 || extras.containsKey("bundle_notification")))
        {
            MobclickAgent.onEvent(this, (new StringBuilder()).append("tap noti").append(extras.getInt("msg_type")).toString());
            notificationHandler = new NotificationNavigator(this, logger, fragmentManager, fragmentBuilder, contentUpdater, chatManager, accountManager, imListener);
            notificationHandler.navigateFromBundle(extras);
        } else
        if(fragmentManager.getLastSwitchableFragments() == null)
            fragmentManager.startFragment(fragmentBuilder.createIntent(MainFragment.class, extras, false, false), 0L);
        else
        {
            // The fragment manager is a singleton, so fragments left from an earlier instance of
            // this activity are shown again instead of a new MainFragment.
            fragmentManager.switchFragment(fragmentManager.getLastSwitchableFragments());
            logger.debug("MapActivity", "already has switchable fragment, switch");
        }
        MobclickAgent.onEvent(this, "app start");
        UmengUpdateAgent.silentUpdate(this);
        // Loads the user's building list at startup; the result goes to UserInfoCallback.
        fetchUserInfo();
    }

    @Override
    protected void onDestroy()
    {
        MobclickAgent.onEvent(this, "app destroy");
        // Undoes the receiver and observer registrations from onCreate; unregisterReceiver throws
        // if the receiver was never registered.
        unregisterReceiver(authReceiver);
        messageManager.unregister();
        contentUpdater.unregisterListener(updateListener);
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        logger.debug("MapActivity", "onNewIntent.called");
        // Extras are only stored here; onResume, which follows onNewIntent, performs the
        // navigation. An intent without extras clears any stored bundle.
        if(intent != null)
            pendingExtras = intent.getExtras();
    }

    @Override
    protected void onPause()
    {
        // locationController stays null until onCreate has initialised BuildingMapManager, hence
        // the check here and in onResume.
        if(locationController != null)
            locationController.pause();
        super.onPause();
    }

    @Override
    protected void onResume()
    {
        if(locationController != null)
            locationController.resume();
        logger.debug("MapActivity", "onResume.callback ");
        stateSaved = false;
        super.onResume();
        // Extras stored by onNewIntent are navigated once and then cleared. The navigator is
        // created here when onCreate took the non-notification path.
        if(pendingExtras != null)
        {
            if(notificationHandler == null)
                notificationHandler = new NotificationNavigator(this, logger, fragmentManager, fragmentBuilder, contentUpdater, chatManager, accountManager, imListener);
            if(notificationHandler != null)
                notificationHandler.navigateFromBundle(pendingExtras);
            pendingExtras = null;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle bundle)
    {
        logger.debug("MapActivity", "onSaveInstanceState.callback ");
        // Set before super so isStateSaved already reports true while the state is being written.
        stateSaved = true;
        super.onSaveInstanceState(bundle);
    }

    @Override
    protected void onStart()
    {
        // The push service class is set before binding IMService; flag 1 is
        // Context.BIND_AUTO_CREATE, which creates the service if needed.
        PushAgent.getInstance(this).setPushIntentServiceClass(IMService.class);
        bindService(new Intent(this, IMService.class), imConnection.getServiceConnection(), 1);
        super.onStart();
    }

    @Override
    protected void onStop()
    {
        // Unbinds the same connection object that onStart bound.
        if(imConnection.getServiceConnection() != null)
            unbindService(imConnection.getServiceConnection());
        super.onStop();
    }

    public final void fetchUserInfo()
    {
        // Before the moved-in list has been initialised, a full sync runs only when a user id
        // exists. After that, the list is refreshed for the current id with no emptiness check.
        // Both paths report to UserInfoCallback.
        if(!userProfile.isMovedInBuildingInit())
        {
            if(!TextUtils.isEmpty(accountManager.getUserId()))
                userInfoService.syncUserBuildings(locationCallback);
        } else
        {
            userInfoService.refreshUserBuildings(accountManager.getUserId(), locationCallback, false);
        }
    }

    @Override
    public final String getBuildingName()
    {
        // Answers with userKey, the user id from preferences or from the latest auth update.
        return userKey;
    }

    @Override
    public final boolean isStateSaved()
    {
        // True from onSaveInstanceState until the next onCreate or onResume.
        return stateSaved;
    }

    // Shows the map and announces the selected building
    public final void switchToContent(String buildingId)
    {
        // Same fragment switch and selection notice as gotoCity, without the analytics event or
        // recentring.
        fragmentManager.switchFragment(fragmentBuilder.getBuilder().addTarget(MapFragment.class, null).getIntents());
        contentUpdater.notifyContentUpdated("content_updated_type_building_selection", new Object[] {
            buildingId
        });
    }

    /**
     * Package-private fields here and below are read directly by the helper listener classes in
     * this package.
     */
    DialogManager uiController;
    BuildingMapManager appController;
    MapController locationController;
    private MapSurfaceView mapView;
    /**
     * Written in onNewIntent and consumed once in onResume.
     */
    private volatile Bundle pendingExtras;
    private TimerListener timerListener;
    private PushCallback imListener;
    private ContentUpdateObserver updateListener;
    private BroadcastReceiver authReceiver;
    /**
     * Time in milliseconds of the last press that showed the exit hint; 0 means none yet, so the
     * first press always shows the hint.
     */
    private long lastBackPressTime;
    private boolean backPressEnabled;
    private MovedInBuildingListCallback locationCallback;
    private ThumbnailManager dataManager;
    private LoloFragmentManager fragmentManager;
    private Router fragmentBuilder;
    private ShareManager weiboManager;
    private LocationController locationService;
    private DialogUtils dialogManager;
    private EmptyAlertDialog mapHelper;
    private FrameLayout contentFrame;
    private NotificationConfigManager configManager;
    BuildingStateManager userInfoService;
    AuthStateManager accountManager;
    private DayNightTimer timerService;
    private MessageCheckManager messageManager;
    private PushMessageManager imConnection;
    NetReqManager shareManager;
    private MessagesManager chatManager;
    AnalyticsTracker contentUpdater;
    /**
     * Volatile so a read through isStateSaved from another thread sees the latest lifecycle value.
     */
    private volatile boolean stateSaved;
    private NotificationNavigator notificationHandler;

    public MapActivity()
    {
        // The helpers are built at construction, before onCreate, so any callback that runs before
        // onCreate finds the activity's managers still null.
        timerListener = new MapTimerListener(this);
        imListener = new ImEventListener(this);
        updateListener = new ContentUpdateListener(this);
        authReceiver = new AuthRequiredReceiver(this);
        lastBackPressTime = 0L;
        backPressEnabled = true;
        locationCallback = new UserInfoCallback(this);
    }

}
