/*
 * Login screen that switches between three panels: the input form, a loading panel and an error
 * panel. onNextClick sends the phone and password to LoginValidator and shows the loading panel
 * only when login returns true. The retry button sends the same input again and shows the loading
 * panel first. onAuthFailed, overridden from AuthBaseFragment, picks either a dialog that returns
 * to the form or the error panel, based on the HTTP code and message. onAuthSucceed leaves the
 * screen.
 */
package com.evladex.gui.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evladex.R;
import com.evladex.account.LoginValidator;
import com.evladex.callback.LoginNetRequestCallback;
import com.evladex.util2.AppUtils;

public class LoginFragment extends AuthBaseFragment {

	EditText mEt_phone, mEt_pw;
	LinearLayout mLayoutLoading;
	View mLayoutLogin;
	private Button mBtn_retry;
	private LinearLayout mLayoutErr;

	private TextView mBtnGetPw, mTvErr, mTvLoad;
	private ColorStateList mTvLoadColors;
	
	LoginValidator mLoginUtils;
	LoginNetRequestCallback mLoginNetRequestCallback;
	
	/**
	 * Hides both other panels, so from here the user can only use the retry button.
	 */
	private void showErrLayout(String message) {
		mLayoutLogin.setVisibility(View.GONE);
		mLayoutLoading.setVisibility(View.GONE);
		mLayoutErr.setVisibility(View.VISIBLE);
		mTvErr.setText(message);
	}
	
	/**
	 * Restores the default loading text and the colours saved in initUI, undoing the red message
	 * that onAuthFailed may have set.
	 */
	final void showLoadLayout() {
		mLayoutLogin.setVisibility(View.GONE);
		mLayoutLoading.setVisibility(View.VISIBLE);
		mTvLoad.setText(R.string.common_log_in);
		mTvLoad.setTextColor(mTvLoadColors);
		mLayoutErr.setVisibility(View.GONE);
	}

	@Override
	protected void initUI(View content) {
		super.initUI(content);
		mLoginUtils = new LoginValidator(mApplication);

		mLayoutLogin = content.findViewById(R.id.layout_login);
		mLayoutLoading = (LinearLayout) content
				.findViewById(R.id.layout_loading);
		mLayoutErr = (LinearLayout) content.findViewById(R.id.layout_err);
		mTvLoad = (TextView) content.findViewById(R.id.tv_loading);
		// Saved before any change, so showLoadLayout can undo the red colour set on failure.
		mTvLoadColors = mTvLoad.getTextColors();

		mEt_phone = (EditText) content.findViewById(R.id.et_phone);
		mEt_pw = (EditText)content.findViewById(R.id.et_password);
		AppUtils.focusAndShowKeyboardDelayed(mEt_phone);

		mBtn_retry = (Button) content.findViewById(R.id.btn_retry);
		mBtn_retry.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showLoadLayout();
				// mLoginNetRequestCallback is read at click time, and by then initUI has assigned
				// it at its end.
				mLoginUtils.login(mEt_phone.getText().toString(),
						mEt_pw.getText().toString(), mLoginNetRequestCallback);
			}
		});

		mTvErr = (TextView) content.findViewById(R.id.tv_err_info);
		mBtnGetPw = (TextView) content.findViewById(R.id.btn_get_password);
		mBtnGetPw.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mFragmentManager.startFragment(mIntentHelper.createIntent(
						ResetPassword1Fragment.class, null), 300L);
			}
		});

		////////////////////////////////////////// 网络回调
		mLoginNetRequestCallback = new LoginNetRequestCallback(mLog,
				mConfigManager, mContentsManager, mFragmentManager,
				mApplication);
	}

	@Override
	protected void onAuthFailed(int httpCode, String message, Exception netException) {
		super.onAuthFailed(httpCode, message, netException);
		
		// Cases: code 401 with a message shows a dialog; code 500 with no message shows the
		// status-code error; code 0 with a message shows that message; code 0 with no message
		// shows the generic network error.
		if(!TextUtils.isEmpty(message) && httpCode > 0) {
			mTvLoad.setText(message);
			mTvLoad.setTextColor(getResources().getColor(R.color.color_red));
			new AlertDialog.Builder(mMapActivity)
			.setMessage(message)
			.setPositiveButton(getString(R.string.common_ok), new DialogInterface.OnClickListener() {		
				@Override
				public void onClick(DialogInterface dialog, int which) {
					mLayoutLogin.setVisibility(View.VISIBLE);
					// OK returns to the form with the password cleared and the phone kept; the
					// loading panel becomes INVISIBLE instead of GONE, so it still takes up layout
					// space.
					mLayoutLoading.setVisibility(View.INVISIBLE);
					mEt_pw.setText(null);
				}
			}).create().show();
		}
		else if(httpCode > 0) {  // HTTP错误
			showErrLayout(getString(R.string.err_net_request_status, httpCode));
		} 
		else if(!TextUtils.isEmpty(message)) {   // 逻辑错误
			showErrLayout(message);
		}
		else {  // 其他错误
			showErrLayout(getString(R.string.err_net_unkown));
		}
	}

	@Override
	protected void onAuthSucceed() {
		// On success the login screen is popped, returning to the previous fragment.
		mFragmentManager.back();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout is inflated against the container without attaching it, so its layout params
		// are applied and the fragment manager adds the view.
		View result = inflater.inflate(R.layout.fragment_login, container, false);
		initUI(result);
		return result;
	}

	@Override
	protected void onNextClick(View v) {
		AppUtils.hideKeyboard(mEt_phone);
		// If login returns false, no request has started, so the form stays visible and the
		// loading panel is not shown.
		if (mLoginUtils.login(mEt_phone.getText().toString(),
				mEt_pw.getText().toString(), mLoginNetRequestCallback)) {
			showLoadLayout();  // show progress
		}
	}
}
