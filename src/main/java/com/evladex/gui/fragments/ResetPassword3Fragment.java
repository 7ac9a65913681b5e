/*
 * The final password-reset step: it checks the two password fields, encrypts the trimmed password,
 * and calls mAuthManager.resetPassword with the encrypted phone number received from the previous
 * step. On success it shows a toast and switches to the fragment that mFragmentManager reports as
 * the last switchable one. On failure it shows the server message when there is one.
 */
package com.evladex.gui.fragments;

import android.os.Bundle;
import android.support.v4.a.AppHelpers;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.evladex.R;
import com.evladex.account.ResetPasswordListener;
import com.evladex.crypto.Encryptor;
import com.evladex.util2.AppUtils;

public class ResetPassword3Fragment extends AuthBaseFragment {
	private String mEncryptedPhoneNumber;

	private EditText mEt1;
	private EditText mEt2;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (getArguments() != null) {
			mEncryptedPhoneNumber = getArguments().getString("encrypted_phone_number");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.panel_reset_password_3, null);

		initUI(contentView);

		mEt1 = (EditText) contentView.findViewById(R.id.et_reset_password);
		mEt1.requestFocus();
		mEt2 = (EditText) contentView.findViewById(R.id.et_reset_password_again);

		return contentView;
	}
	
	@Override
	protected void onNextClick(View v) {

		// When checkPasswords rejects the pair, no request is made.
		if (!AppHelpers.checkPasswords(mMapActivity, mEt1, mEt2)) {
			return;
		}

		String encryptedPassword;
		// The password is trimmed before encryption, so "  abc " is sent as the encryption of
		// "abc"; Register4Fragment encrypts the untrimmed text.
		String password = mEt1.getText().toString().trim();

		try {
			encryptedPassword = Encryptor.encrypt(password);
		} catch (Exception e) {
			mLog.debug("PanelRegisterBase","onNextClick: encryption failed");
			// When encryption throws, the method stops before any dialog is shown, so no progress
			// dialog is left open.
			return;
		}

		AppUtils.hideKeyboard(mEt1);
		displayProgressDialog(R.string.processing);
		mAuthManager.resetPassword(mEncryptedPhoneNumber, encryptedPassword, new ResetPasswordListener() {

			@Override
			public void onFailed(int errorCode, String message, Exception exc) {
				mNextButton.setEnabled(true);
				dismissDialog();
				// A failure with a null or empty message closes the dialog silently.
				if (!TextUtils.isEmpty(message)) {
					AppUtils.showToast(mApplication,message);
				}
			}

			@Override
			public void OnResetPasswordSucceed() {
				// The success toast and navigation run only while the fragment is still attached
				// to an activity.
				if(getActivity() != null){
					mNextButton.setEnabled(true);
					dismissDialog();
					AppUtils.showToastById(mApplication, R.string.successful_update,false);
					mFragmentManager.switchFragment(mFragmentManager.getLastSwitchableFragments());
				}
			}
		});
	}

}
