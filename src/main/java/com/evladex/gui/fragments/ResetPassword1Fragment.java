/*
 * The first password-reset step: it checks that the entered phone number is non-blank and matches
 * AppUtils.isPhoneNumber, encrypts it, and asks mAuthManager to verify it. On success it opens
 * ResetPassword2Fragment with both the plain and the encrypted number in its bundle, and on
 * failure it shows the server message.
 */
package com.evladex.gui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.evladex.R;
import com.evladex.account.VerifyListener;
import com.evladex.crypto.Encryptor;
import com.evladex.util2.AppUtils;

public class ResetPassword1Fragment extends AuthBaseFragment {

	String mPhone;
	String mEncryptedPhone;

	private EditText mEtPhone;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.panel_reset_password_1, null);

		initUI(contentView);

		mEtPhone = (EditText) contentView.findViewById(R.id.et_phone);
		mEtPhone.requestFocus();
		AppUtils.focusAndShowKeyboardDelayed(mEtPhone);

		return contentView;
	}

	@Override
	protected void startNetRequest() {

	}
	
	@Override
	protected void onNextClick(View v) {

		mPhone = mEtPhone.getText().toString();
		// Input made only of spaces counts as empty, so "   " shows the please-input toast instead
		// of the format error.
		if (mPhone.trim().length() == 0) {
			AppUtils.showToastById(mMapActivity, R.string.please_input_phone_number,true);
			return;
		}

		if (! AppUtils.isPhoneNumber(mPhone)) {
			AppUtils.showToastById(mMapActivity, R.string.phone_number_format_error,true);
			return;
		}

		// The button stays disabled while verifyPhoneNumber runs, and each of the two callbacks
		// turns it back on.
		mNextButton.setEnabled(false);

		try {
			mEncryptedPhone = Encryptor.encrypt(mPhone);
		} catch (Exception e) {
			return;
		}

		AppUtils.hideKeyboard(mEtPhone);
		displayProgressDialog(R.string.redirecting);

		mAuthManager.verifyPhoneNumber(mEncryptedPhone, new VerifyListener() {

			@Override
			public void onFailed(int errorCode, String message, Exception exc) {

				dismissDialog();
				mNextButton.setEnabled(true);
				AppUtils.showToast(mMapActivity,message);
			}

			@Override
			public void onVerifySucceed() {
				// Navigation and dialog dismissal happen only while the fragment is still attached
				// to an activity.
				if(getActivity() != null){
					dismissDialog();
					mNextButton.setEnabled(true);

					Bundle b = new Bundle();
					// The next step uses the plain number in its tip text and sends the encrypted
					// one to the server.
					b.putString("phone_number", mPhone);
					b.putString("encrypted_phone_number", mEncryptedPhone);

					mFragmentManager.startFragment(mIntentHelper.createIntent(ResetPassword2Fragment.class, b), 300L);
				}
			}
		});

	}


}
