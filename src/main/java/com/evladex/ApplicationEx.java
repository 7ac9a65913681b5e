/*
 * Sets up the app's process-wide singletons when the Application is created, in an order where
 * each component is initialised after every component passed into its init call. The debug logger
 * and AppConfig come first because most later init calls receive them. AuthStateManager,
 * NetReqManager, DbOperationManager and AnalyticsTracker follow, and the same instances are then
 * passed to the feature managers. The push and update agents are started before any of the
 * managers. Once every init call has run, stale messages are cleared and the stored app version is
 * compared with the installed version code.
 */
package com.evladex;

import android.app.Application;
import android.app.NotificationManager;

import com.evladex.account.AccountManager;
import com.evladex.account.AuthStateManager;
import com.evladex.api.ProfileApi;
import com.evladex.building.BuildingStateManager;
import com.evladex.building.NeighbourLocator;
import com.evladex.config.AppConfig;
import com.evladex.config.PreferenceStore;
import com.evladex.contentproviders.DbOperationManager;
import com.evladex.contentproviders.clock.MonotonicClock;
import com.evladex.analytics.AnalyticsTracker;
import com.evladex.image.ImageLoader;
import com.evladex.image.ThumbnailManager;
import com.evladex.log.DebugLogger;
import com.evladex.log.Logger;
import com.evladex.messages.MessageCheckManager;
import com.evladex.messages.MessagesManager;
import com.evladex.model.NotificationConfigManager;
import com.evladex.net.MessageBadge;
import com.evladex.net.NetReqManager;
import com.evladex.search.SearchManager;
import com.evladex.topic.TopicManager;
import com.evladex.topic.TopicStore;
import com.evladex.topic.UnreadTopicManager;
import com.evladex.user.UserManager;
import com.evladex.util2.AppUtils;
import com.evladex.util2.Router;
import com.evladex.service.im.NotificationMessageHandler;
import com.evladex.service.im.PushMessageManager;
import com.evladex.timer.DayNightTimer;
import com.evladex.sync.SyncManager;
import com.umeng.message.PushAgent;
import com.umeng.update.UmengUpdateAgent;

public class ApplicationEx extends Application {

    /**
     * The fields below keep the singleton instances fetched in onCreate so that each one can be
     * handed to the init calls that follow it.
     */
    private Logger settings;

    private AppConfig accountManager;

    private AuthStateManager dataManager;

    private AnalyticsTracker eventDispatcher;
    
    private DbOperationManager contactProvider;

    private UserManager sessionManager;

    private NotificationMessageHandler imManager;

    private NetReqManager taskScheduler;

    private TopicManager callManager;

    private BuildingStateManager profileManager;

    private MessageCheckManager serviceManager;

    private MessagesManager messageManager;

    private TopicStore groupManager;

    private UnreadTopicManager rosterManager;

    private SearchManager notificationHelper;

    private ProfileApi pushManager;

    private SyncManager syncManager;

    private AccountManager mediaCache;

    private ThumbnailManager downloadManager;

    private ImageLoader databaseHelper;

    private NeighbourLocator userPrefs;

    private PreferenceStore preferences;
    
    private NotificationConfigManager loginManager;

    @Override
    public void onCreate() {
        super.onCreate();

        settings = DebugLogger.getInstance();
        // Logging is switched on only when the app is debuggable.
        settings.setEnabled(AppUtils.isDebuggable(this));
        
        accountManager = AppConfig.getInstance();
        // getPreferenceStore is called only after init, and the store it returns is kept for the
        // version check at the end of onCreate.
        accountManager.init(this);
        preferences = accountManager.getPreferenceStore();
        
        // The push agent is put in non-debug mode, then told the app has started, then enabled.
        PushAgent.getInstance(this).setDebugMode(false);
        
        PushAgent.getInstance(this).onAppStart();
		PushAgent.getInstance(this).enable();
		
		// Asks the update agent to check for a new version and to show its prompt automatically.
		UmengUpdateAgent.setUpdateAutoPopup(true);
		UmengUpdateAgent.update(this);

        // AuthStateManager needs the logger and config, so it comes after them; ThumbnailManager,
        // NetReqManager and most later managers receive this instance.
        dataManager = AuthStateManager.getInstance();
        dataManager.init(settings, accountManager, this);

        downloadManager = ThumbnailManager.getInstance();
        downloadManager.init(settings, dataManager);

        Router.getInstance().setContext(this);
        // Only obtains the push message singleton here; its init runs after MessagesManager is
        // initialised, because that manager is one of its arguments.
        PushMessageManager.getInstance();

        taskScheduler = NetReqManager.getInstance();
        taskScheduler.init(this, dataManager);

        // AnalyticsTracker is only fetched, with no init call, before it is passed to the managers
        // below.
        eventDispatcher = AnalyticsTracker.getInstance();
        

        contactProvider = DbOperationManager.getInstance();
        // DbOperationManager is started, not initialised, and must run before the managers that
        // receive it.
        contactProvider.start(settings, this);
        
        serviceManager = MessageCheckManager.getInstance();
        serviceManager.init(settings, this, accountManager, contactProvider);
        
        profileManager = BuildingStateManager.getInstance();
        profileManager.init(settings, this, accountManager, taskScheduler, eventDispatcher,
                contactProvider, dataManager);
        
       
        // SyncManager gets no init call here; it is only passed to MessagesManager.
        syncManager = SyncManager.getInstance();
        
        messageManager = MessagesManager.getInstance();
        messageManager.init(settings, this, accountManager, taskScheduler, eventDispatcher,
                syncManager, contactProvider, MonotonicClock.getInstance(), dataManager);
  
        callManager = TopicManager.getInstance();
        callManager.init(settings, this, accountManager, taskScheduler);

        PushMessageManager.getInstance().init(settings, this, eventDispatcher, accountManager,
                messageManager);

        databaseHelper = ImageLoader.getInstance();
        databaseHelper.setContext(this);
        
        MessageBadge.getInstance().init(this);
        
        // NotificationConfigManager is set up before AccountManager and
        // NotificationMessageHandler, which both receive it.
        loginManager = NotificationConfigManager.getInstance();
        loginManager.initialize(settings, this, accountManager, dataManager, taskScheduler);

        mediaCache = AccountManager.getInstance();
        mediaCache.init(settings, taskScheduler, this, eventDispatcher, accountManager,
                dataManager, loginManager);

        sessionManager = UserManager.getInstance();
        sessionManager.init(settings, this, eventDispatcher, taskScheduler, accountManager,
                contactProvider, dataManager);

        groupManager = TopicStore.getInstance();
        groupManager.initialize(settings, accountManager, eventDispatcher, this, contactProvider, taskScheduler);

        notificationHelper = SearchManager.getInstance();
        notificationHelper.init(settings, this, taskScheduler);

        pushManager = ProfileApi.getInstance();
        pushManager.init(settings, this, taskScheduler);

        userPrefs = NeighbourLocator.getInstance();
        // NeighbourLocator only receives NetReqManager, through setLocationService.
        userPrefs.setLocationService(taskScheduler);

        rosterManager = UnreadTopicManager.getInstance();
        rosterManager.init(settings, this, taskScheduler, contactProvider, dataManager);

        imManager = NotificationMessageHandler.getInstance();
        // NotificationMessageHandler comes last because it needs NotificationConfigManager,
        // BuildingStateManager and the system NotificationManager.
        imManager.initialize(settings, loginManager, profileManager, (NotificationManager) getSystemService(NOTIFICATION_SERVICE), this, dataManager);

        
        // Runs only after every manager has been initialised.
        messageManager.clearStaleMessages();
        // Creates the DayNightTimer singleton; the returned instance is not kept.
        DayNightTimer.getInstance();
        int prevAppVersion = preferences.getAppVersion();
        int curAppVersion = AppUtils.getVersionCode(this);
        // A stored version of -1 resets the moved-in-building flag; for example previous -1 and
        // current 42 writes false, then stores 42.
        if (prevAppVersion == -1) {
            preferences.setMovedInBuildingInit(false);
        }

        // The version is written only when it changed, so previous 41 and current 42 stores 42,
        // while equal values write nothing.
        if (curAppVersion != prevAppVersion) {
            preferences.setAppVersion(curAppVersion);
        }
    }

    @Override
    public void onLowMemory() {
        // Does nothing beyond the default behaviour.
        super.onLowMemory();
    }
    

}
