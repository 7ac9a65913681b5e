/*
 * Base for fragments hosted in MapActivity. onAttach collects shared singletons and registers two
 * content-update listeners, one for login results and one for logout, with the tracker; onDetach
 * unregisters them. onFragmentActive and onFragmentDeactive flip mIsActive, replay any cached
 * content updates, and move tracked bar views between foreground and background. One lock
 * serialises showing and dismissing the progress dialog and the transparent dialog. The first
 * startNetRequest fires once, either when an entering animation ends or straight from
 * onCreateAnimation when there is no animation. onAttach must run before onCreate, because
 * onCreate reads mConfigManager and mLog.
 */
package com.evladex.gui.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.evladex.ApplicationEx;
import com.evladex.building.BuildingStateManager;
import com.evladex.buildinglight.BuildingMapManager;
import com.evladex.config.AppConfig;
import com.evladex.analytics.AnalyticsTracker;
import com.evladex.content.ContentUpdateListener;
import com.evladex.content.ContentUpdateObserver;
import com.evladex.gui.Scrollable;
import com.evladex.gui.VisualState;
import com.evladex.gui.VisualStateAware;
import com.evladex.gui.activities.MapActivity;
import com.evladex.gui.activities.StateSaveCheck;
import com.evladex.gui.dialog.DialogUtils;
import com.evladex.gui.widgets.BarView;
import com.evladex.gui.widgets.MyPullToRefreshListView;
import com.evladex.gui.widgets.PullToRefreshLayout;
import com.evladex.image.ThumbnailManager;
import com.evladex.log.DebugLogger;
import com.evladex.log.Logger;
import com.evladex.map.MapController;
import com.evladex.messages.MessageCheckManager;
import com.evladex.model.friend.UserInfoPojo;
import com.evladex.service.location.LocationController;
import com.evladex.util2.AppUtils;
import com.evladex.util2.CityCoordinates;
import com.evladex.util2.Router;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Subclasses supply startNetRequest. onAttach casts the host activity to MapActivity, so any other
 * host throws ClassCastException.
 */
public abstract class BaseFragment extends Fragment implements  CityCoordinates {
	private static final String LOG_TAG = "BaseFragment";
	/**
	 * Starts true and is toggled by onFragmentActive and onFragmentDeactive; both content
	 * listeners report it through isActive.
	 */
	protected boolean mIsActive = true;
	protected StateSaveCheck mActivityInstanceStateListener;
	/**
	 * Guards both dialog fields so that a replace or a dismiss on one dialog cannot interleave
	 * with another call.
	 */
	private Object mLockObject = new Object();
	private volatile ProgressDialog mProgressDialog;
	private volatile android.app.Dialog mTransparentDialog;
	/**
	 * Holds only the listeners the tracker accepted in registerOnContentUpdateListener, and is
	 * emptied in onDetach.
	 */
	private List mOnContentUpdateListeners;
	/**
	 * Holds WeakReferences to VisualStateAware views, so a tracked bar can still be collected;
	 * entries whose referent is gone are skipped.
	 */
	private List mOnViewVisualChangedListeners;

	protected AppConfig mConfigManager;
	protected Logger mLog;
	protected LoloFragmentManager mFragmentManager;
	protected Router mIntentHelper;
	protected LocationController mLocationServiceManager;
	protected AnalyticsTracker mContentsManager;
	protected ThumbnailManager mBitmapManager;
	protected DialogUtils mDialogFactory;
	protected ApplicationEx mApplication;
	/**
	 * Is volatile because listener callbacks write it: it is read from preferences in onCreate,
	 * set from the auth payload, and cleared to null on logout.
	 */
	protected volatile String mUserId;
	protected BuildingStateManager mBuildingManager;

	protected MapActivity mMapActivity;

	/**
	 * Limits startNetRequest to one call per instance; this class never resets it.
	 */
	volatile boolean mIsInitNetRequestIssued;
	protected MessageCheckManager mGroupSettingsManager;
	protected View mView;

	public BaseFragment() {
		this.mUserId = null;
		this.mMapActivity = null;
		this.mOnContentUpdateListeners = new ArrayList();
		this.mIsInitNetRequestIssued = false;
		this.mOnViewVisualChangedListeners = new ArrayList();

	}

	/**
	 * Is set by markFragmentDisposed and consumed in onResume, which pops the fragment only once
	 * it is on top.
	 */
	private volatile boolean mIsFragmentMarkDisposed = false;

	void markFragmentDisposed() {
		this.mIsFragmentMarkDisposed = true;
	}
	/**
	 * Returns false by default, so onFragmentActive pauses the map control whenever one exists; a
	 * subclass returns true to leave the map running.
	 */
	boolean isFragmentAllowedSwitch(){
		return false;
	};
	void onFragmentSwitched(){};
	private MapController mMapControl;

	/**
	 * Is also called from onCreate, so a new fragment starts active and delivers any updates
	 * cached before then.
	 */
	public void onFragmentActive() {
		if (mMapControl != null) {
			if (!isFragmentAllowedSwitch()) {
				mMapControl.pause();
			}
		}
		
		this.mIsActive = true;
		this.mLog.debugFormat("BaseFragment",
				"onResume.called, this: %s, mIsActive: %b, mOnContentUpdateListeners.size: %d", new Object[] { this,
						Boolean.valueOf(this.mIsActive), Integer.valueOf(this.mOnContentUpdateListeners.size()) });
		Iterator localIterator = this.mOnContentUpdateListeners.iterator();
		while (localIterator.hasNext()) {
			ContentUpdateListener localContentUpdateListener = (ContentUpdateListener) localIterator.next();
			// Only listeners that saw an update replay it. clearCache runs after delivery, so a
			// later activation does not hand over the same objects again.
			if (localContentUpdateListener.isUpdateHappened()) {
				List localList = localContentUpdateListener.getCachedObjects();
				localContentUpdateListener.onContentUpdated(localList);
				localContentUpdateListener.clearCache();
			}
		}
		localIterator = this.mOnViewVisualChangedListeners.iterator();
		while (localIterator.hasNext()) {
			WeakReference localWeakReference = (WeakReference) localIterator.next();
			Object localListener = (localWeakReference != null) ? localWeakReference.get() : null;
			if (localListener != null)
				((VisualStateAware) localListener).setVisualState(VisualState.FOREGROUND);
		}
	}


	/**
	 * Only marks the fragment inactive and backgrounds the bars; cached updates wait for the next
	 * onFragmentActive.
	 */
	public void onFragmentDeactive() {
		this.mIsActive = false;
		this.mLog.debugFormat("BaseFragment", "onPause.called, this: %sm mIsActive: %b", new Object[] { this,
				Boolean.valueOf(this.mIsActive) });
		Iterator localIterator = this.mOnViewVisualChangedListeners.iterator();
		while (localIterator.hasNext()) {
			WeakReference localWeakReference = (WeakReference) localIterator.next();
			Object localListener = (localWeakReference != null) ? localWeakReference.get() : null;
			if (localListener != null)
				((VisualStateAware) localListener).setVisualState(VisualState.BACKGROUND);
		}
	}

	protected void displayTransparentProgressDialog() {
		synchronized (this.mLockObject) {
			// Dismisses any existing transparent dialog first so its reference is not overwritten
			// while it is still showing. The nested synchronized call works because Java monitors
			// are reentrant.
			dismissTransparentProgressDialog();
			this.mTransparentDialog = DialogUtils.createBlankDialog(this.mMapActivity);
			DialogUtils.showSafely(this.mTransparentDialog);
		}
	}

	protected void displayProgressDialog(int resId) {
		synchronized (this.mLockObject) {
			// Reenters the same monitor to dismiss the current progress dialog before the new one
			// replaces it, so at most one is tracked.
			dismissDialog();
			mProgressDialog = mDialogFactory.createProgressDialog(mMapActivity, resId);
			DialogUtils.showSafely(this.mProgressDialog);
		}
	}

	protected void dismissDialog() {
		synchronized (this.mLockObject) {
			if (this.mProgressDialog != null) {
				DialogUtils.dismissSafely(this.mProgressDialog);
				this.mProgressDialog = null;
			}
		}
	}

	protected void dismissTransparentProgressDialog() {
		synchronized (this.mLockObject) {
			if (this.mTransparentDialog != null) {
				DialogUtils.dismissSafely(this.mTransparentDialog);
				this.mTransparentDialog = null;
			}
		}
	}

	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (activity instanceof StateSaveCheck)
			mActivityInstanceStateListener = (StateSaveCheck) activity;
		// The cast is unconditional: any activity that is not a MapActivity fails here, unlike the
		// optional StateSaveCheck above.
		mMapActivity = ((MapActivity) activity);
		this.mApplication = ((ApplicationEx) this.mMapActivity.getApplicationContext());
		this.mConfigManager = AppConfig.getInstance();
		this.mLog = DebugLogger.getInstance();
		this.mFragmentManager = LoloFragmentManager.getInstance();
		this.mIntentHelper = Router.getInstance();
		this.mContentsManager = AnalyticsTracker.getInstance();
		this.mBitmapManager = ThumbnailManager.getInstance();
		this.mDialogFactory = DialogUtils.getInstance();
		// Can be null; onFragmentActive checks for that before pausing.
		mMapControl = BuildingMapManager.getInstance().getMapView();
		// Registers on every attach. onDetach unregisters and clears these, so a reattach adds
		// fresh instances without piling up duplicates.
		registerOnContentUpdateListener(new OnContentUpdatedAuthSucceedListenerImpl());
		registerOnContentUpdateListener(new OnContentUpdatedLogoutSucceedListenerImpl());
		this.mBuildingManager = BuildingStateManager.getInstance();
		this.mLocationServiceManager = LocationController.getInstance();
		this.mGroupSettingsManager = MessageCheckManager.getInstance();
	}

	class OnContentUpdatedAuthSucceedListenerImpl extends ContentUpdateListener {

		public OnContentUpdatedAuthSucceedListenerImpl() {
		}

		public String getKey() {
			return "content_updated_type_auth";
		}

		public boolean isActive() {
			return BaseFragment.this.mIsActive;
		}

		/**
		 * Reads only the last list element, cast to Object[]. For example, [user] calls
		 * onAuthSucceed with the user's id stored, and [401, "msg", ex] calls onAuthFailed(401,
		 * "msg", ex). A shorter non-user array calls onAuthFailed(-1, null, null). A null or empty
		 * list, or an empty array, does nothing.
		 */
		public void onContentUpdated(List paramAnonymousList) {
			int i = -1;
			Exception localObject1 = null;
			int j = -1;
			if (paramAnonymousList != null)
				j = -1 + paramAnonymousList.size();
			Object[] localObject;
			String str;
			if (j >= 0)
				localObject = (Object[]) paramAnonymousList.get(j);
			else
				localObject = null;
			if ((localObject != null) && (localObject.length > 0)) {
				if ((localObject[0] instanceof UserInfoPojo)) {
					BaseFragment.this.mUserId = ((UserInfoPojo) localObject[0]).getId();
					BaseFragment.this.onAuthSucceed();
				} else {
					str = null;
					if (localObject.length >= 3) {
						if ((localObject[0] instanceof Integer))
							i = ((Integer) localObject[0]).intValue();
						if ((localObject[1] instanceof String))
							str = (String) localObject[1];
						if ((localObject[2] instanceof Exception))
							localObject1 = (Exception) localObject[2];
					}
					BaseFragment.this.onAuthFailed(i, str, localObject1);
				}
			}
		}

		public String toString() {
			return BaseFragment.this.toString() + ": " + getClass().getName();
		}
	}

	class OnContentUpdatedLogoutSucceedListenerImpl extends ContentUpdateListener {

		public String getKey() {
			return "content_updated_type_logout";
		}

		public boolean isActive() {
			return BaseFragment.this.mIsActive;
		}

		/**
		 * Ignores the payload: any logout update clears the user id and calls the hook.
		 */
		public void onContentUpdated(List paramAnonymousList) {
			BaseFragment.this.mUserId = null;
			BaseFragment.this.onLogoutSucceed();
		}
	}

	public void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		// Depends on mConfigManager, which onAttach set.
		this.mUserId = this.mConfigManager.getPreferenceStore().getUserId();
		
		this.mLog.debugFormat("BaseFragment", "class.simpleName: %s", new Object[] { super.getClass().getSimpleName() });
		onFragmentActive();
	}

	@Override
	public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
		// A positive nextAnim is an animation resource, so the first request waits for
		// onAnimationEnd. Without one, an entering transition requests at once. Exit transitions
		// never request.
		if(nextAnim > 0){
			 Animation anim = AnimationUtils.loadAnimation(mMapActivity, nextAnim);
			 bindAnimationListener(anim, enter);
			 return anim;
		} else if(enter && !mIsInitNetRequestIssued){
             startNetRequest();
             mIsInitNetRequestIssued = true;
		}
		return super.onCreateAnimation(transit, enter, nextAnim);
	}
	protected void bindAnimationListener(Animation anim, final boolean enter){
		anim.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation paramAnimation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation paramAnimation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation paramAnimation) {
				// Runs the same once-only check as the no-animation path, so whichever path comes
				// first issues the request.
				if (enter && !mIsInitNetRequestIssued) {
					startNetRequest();
					mIsInitNetRequestIssued = true;
				}
			}
		});
	}
	/**
	 * Unregisters each tracked listener from the tracker and then empties the list, so none
	 * outlive the attachment.
	 */
	public void onDetach() {
		super.onDetach();
		Iterator localIterator = this.mOnContentUpdateListeners.iterator();

		while (true) {
			if (!localIterator.hasNext()) {
				this.mOnContentUpdateListeners.clear();
				return;
			}
			ContentUpdateObserver localContentUpdateListener = (ContentUpdateObserver) localIterator.next();
			this.mContentsManager.unregisterListener(localContentUpdateListener);
		}
	}

	protected void onLogoutSucceed() {
		this.mLog.debugFormat("BaseFragment", "onLogout.called, %s", new Object[] { this });
	}

	public void onResume() {
		super.onResume();
		/*
		 * 已标记为废弃且位于栈顶时，退出该fragment
		 */
		if(mIsFragmentMarkDisposed){
			// Clears the flag before calling back(), so the pop happens once even if onResume runs
			// again.
			if(mFragmentManager.getFragmentOnTop() == this)
				{
					mIsFragmentMarkDisposed = false;
					mFragmentManager.back();	
				}
		}
		
	}
	
	/**
	 * A listener is tracked only if register accepts it, so onDetach unregisters exactly
	 * those.
	 */
	protected void registerOnContentUpdateListener(ContentUpdateListener paramContentUpdateListener) {
		if (this.mContentsManager.register(paramContentUpdateListener))
			this.mOnContentUpdateListeners.add(paramContentUpdateListener);
	}

	/**
	 * Whether passed in or created, the bar is tracked for FOREGROUND/BACKGROUND changes, and is
	 * FOREGROUND at once in an active fragment (onCreate made it active before the bar existed).
	 * Each call adds another entry, so the same view passed twice is notified twice.
	 */
	protected BarView createBarViewIfNeeded(BarView barView) {
			if(barView == null){
				barView = new BarView(mMapActivity);
			}
			this.mOnViewVisualChangedListeners.add(new WeakReference(barView));
			if (this.mIsActive) barView.setVisualState(VisualState.FOREGROUND);
			return barView;
	}

	public PullToRefreshLayout createRefLoadLayout(View headerView, View view, View footerView,
			View scrollable) {
		// Is built with the application context, not the activity.
		PullToRefreshLayout refLoadLayout = new PullToRefreshLayout(mApplication);
		if (headerView != null) {
			refLoadLayout.addHeaderView(headerView);
		}
		if (view != null) {
			refLoadLayout.addContentView(view);
		}
		if (footerView != null) {
			refLoadLayout.addFooterView(footerView);
		}
		refLoadLayout.setListView(scrollable);
		// Only a MyPullToRefreshListView gets the login gate below; other scrollables get none.
		if (scrollable instanceof MyPullToRefreshListView) {
			((MyPullToRefreshListView) scrollable).setRefreshListener(mOnPullToRefreshScrollListener);
		}
		return refLoadLayout;
	}

	protected Scrollable mOnPullToRefreshScrollListener = new Scrollable() {

		public boolean isScrollEnabled() {
			// Reads the stored user id on every check, so pulling is allowed only while a
			// non-empty id is saved.
			return !TextUtils.isEmpty(mConfigManager.getPreferenceStore().getUserId());
		}
	};

	public void onSaveInstanceState(Bundle paramBundle) {
		super.onSaveInstanceState(paramBundle);
	}

	protected abstract void startNetRequest();

	protected void onAuthSucceed() {
		this.mLog.debugFormat("BaseFragment", "onAuthSucceed.called, %s", new Object[] { this });
	}

	protected void onAuthFailed(int paramInt, String paramString, Exception paramException) {
	}

	/**
	 * Hides the keyboard before popping, so it does not stay open over the previous fragment.
	 */
	protected View.OnClickListener mBackClickListener = new View.OnClickListener() {

		public void onClick(View v) {
			AppUtils.hideKeyboard(mMapActivity);
			mFragmentManager.back();
		}
	};
}
