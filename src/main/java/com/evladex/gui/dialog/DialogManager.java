/*
 * A process-wide singleton that shows message dialogs with a logout action and opens the login
 * dialog. init must run before showMessage or showLogin, because both read the stored activity and
 * account objects. CancelListener and RetryClickListener read the same package-visible fields to
 * build a LogoutTask.
 */
package com.evladex.gui.dialog;

import android.app.Dialog;

import com.evladex.analytics.AnalyticsTracker;
import com.evladex.buildinglight.BuildingMapManager;
import com.evladex.config.AppConfig;
import com.evladex.gui.activities.MapActivity;
import com.evladex.gui.fragments.LoloFragmentManager;
import com.evladex.log.Logger;
import com.evladex.model.NotificationConfigManager;

import java.util.HashMap;
import com.evladex.R;

public class DialogManager {

	/**
	 * volatile lets the double-checked creation in getInstance hand other threads a fully built
	 * instance.
	 */
	private static volatile DialogManager instance = null;
	Logger dataSource;
	AppConfig accountInfo;
	MapActivity mapActivity;
	BuildingMapManager session;
	HashMap openDialogs = new HashMap();
	private AnalyticsTracker config;
	private LoloFragmentManager fragmentManager;
	NotificationConfigManager store;
	private DialogUtils utils;

	private DialogManager() {
	}

	public static DialogManager getInstance() {
		if (instance == null) {
			synchronized (DialogManager.class) {
				if (instance == null) {
					instance = new DialogManager();
				}
			}
		}
		return instance;
	}

	/**
	 * Keys in openDialogs are string resource ids, so there is at most one dialog per message.
	 * RetryClickListener looks the dialog up by the same id to dismiss it.
	 */
	public final void showMessage(int parameter) {
		Dialog dialog = (Dialog) this.openDialogs.get(parameter);
		if (dialog != null && dialog.isShowing()) {
			return;
		}
		// A stale entry whose dialog is no longer showing is dropped before the new dialog
		// replaces it.
		this.openDialogs.remove(parameter);
		dialog = DialogUtils.createConfirmDialog(this.mapActivity,
				this.mapActivity.getString(parameter),
				this.mapActivity.getString(R.string.confirm), new RetryClickListener(this, parameter));
		this.openDialogs.put(parameter, dialog);
		dialog.setOnCancelListener(new CancelListener(this));
		// This overrides the false set by createConfirmDialog, so a touch outside cancels the
		// dialog and runs CancelListener's logout.
		dialog.setCanceledOnTouchOutside(true);
		DialogUtils.showSafely(dialog);
	}

	public final void init(Logger datasource, BuildingMapManager mapActivity,
			AnalyticsTracker dataSource, LoloFragmentManager fragmentMgr,
			DialogUtils dialogUtils, MapActivity buildingMgr, AppConfig accountInfo,
			NotificationConfigManager callback) {
		this.session = mapActivity;
		this.utils = dialogUtils;
		this.config = dataSource;
		this.fragmentManager = fragmentMgr;
		this.dataSource = datasource;
		this.mapActivity = buildingMgr;
		this.accountInfo = accountInfo;
		this.store = callback;
	}

	public final void showLogin() {
		new LoginDialog(this.dataSource, this.accountInfo, this.config,
				this.fragmentManager, this.mapActivity)
				.show();
	}

}
