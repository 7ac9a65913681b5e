/*
 * A login pop-up that collects a username and password. Its package-visible fields are shared
 * state for three listeners: CancelLoginListener closes it, LoginSubmitListener calls
 * LoginValidator.login with a callback built from the stored dependencies, and
 * RegisterClickListener opens Register1Fragment. LoginResultListener keeps the progress dialog in
 * loadingDialog. Views, the validator and the error messages exist only after onCreate, so no
 * listener may run earlier.
 */
package com.evladex.gui.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.evladex.account.LoginValidator;
import com.evladex.analytics.AnalyticsTracker;
import com.evladex.config.AppConfig;
import com.evladex.gui.fragments.LoloFragmentManager;
import com.evladex.log.Logger;
import com.evladex.net.StringResources;
import com.evladex.util2.AppUtils;
import com.evladex.R;

public final class LoginDialog extends Dialog {
	Logger dataSource;
	EditText usernameInput;
	EditText passwordInput;
	AppConfig accountInfo;
	ProgressDialog loadingDialog;
	LoginValidator authClient;
	StringResources errorMessages;
	private Button cancelButton;
	private Button loginButton;
	AnalyticsTracker settings;
	private TextView registerLink;
	LoloFragmentManager fragmentManager;
	/**
	 * context must be an Activity, because LoginResultListener casts it to one when creating the
	 * progress dialog.
	 */
	Context context;

	public LoginDialog(Logger dialogUtils,
			AppConfig callback, AnalyticsTracker dataSource, LoloFragmentManager fragmentMgr, Context context) {
		super(context);
		this.dataSource = dialogUtils;
		this.accountInfo = callback;
		this.settings = dataSource;
		this.fragmentManager = fragmentMgr;
		this.context = context;
	}

	@Override
	public final void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		requestWindowFeature(1);
		setContentView(R.layout.pop_up_dialog_login);
		getWindow().setBackgroundDrawableResource(
				R.color.transparent);
		this.usernameInput = ((EditText) findViewById(R.id.login_dialog_user_name));
		this.passwordInput = ((EditText) findViewById(R.id.login_dialog_password));
		this.cancelButton = ((Button) findViewById(R.id.login_dialog_cancel));
		this.cancelButton.setOnClickListener(new CancelLoginListener(this));
		this.loginButton = ((Button) findViewById(R.id.login_dialog_confirm));
		AppUtils.focusAndShowKeyboardDelayed(this.usernameInput);
		// authClient and errorMessages are assigned before the login button gets its listener,
		// which leads to code that reads both.
		this.authClient = new LoginValidator(getContext());
		this.errorMessages = StringResources.getInstance();
		this.loginButton.setOnClickListener(new LoginSubmitListener(
				this));
		this.registerLink = ((TextView) findViewById(R.id.login_dialog_register));
		this.registerLink
				.setOnClickListener(new RegisterClickListener(this));
	}
}
