/*
 * The second password-reset step, for the phone number passed in the arguments. A count-down
 * button requests a verification code with mAuthManager.requestVerificationCode. An SMS broadcast
 * receiver writes any received content into the code field. The next button sends the code to
 * mAuthManager.verifyCode and, on success, opens ResetPassword3Fragment with only the encrypted
 * number. The receiver is registered on mMapActivity in onCreateView and released in
 * onDestroyView, so those two calls must stay paired.
 */
package com.evladex.gui.fragments;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.evladex.R;
import com.evladex.account.VerificationCodeListener;
import com.evladex.account.VerifyListener;
import com.evladex.gui.widgets.CountDownButton;
import com.evladex.util2.AppUtils;

public class ResetPassword2Fragment extends AuthBaseFragment {
	private String mPhone;
	String mEncryptedPhoneNumber;
	CountDownButton mRequestVerificationCodeButton;
	EditText mEtCode;
	String strContent;

	private IntentFilter mIntentFilter;
	private BroadcastReceiver mSmsReceiver;
	private String code;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (getArguments() != null) {
			mPhone = getArguments().getString("phone_number");
			mEncryptedPhoneNumber = getArguments().getString("encrypted_phone_number");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.panel_reset_password_2, null);

		initUI(contentView);


		TextView tvTip = (TextView) contentView.findViewById(R.id.tv_tip);
		// The plain number from the arguments fills the tip text, and a missing argument leaves
		// mPhone null.
		tvTip.setText(getString(R.string.tip_verification_code, mPhone));

		mRequestVerificationCodeButton = (CountDownButton) contentView.findViewById(R.id.btn_send_code);

		mRequestVerificationCodeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				AppUtils.hideKeyboard(mEtCode);

				displayProgressDialog(R.string.get_verification_code);
				// The code request passes the encrypted number and the integer 2 to
				// requestVerificationCode.
				mAuthManager.requestVerificationCode(mEncryptedPhoneNumber,2, new VerificationCodeListener() {

					@Override
					public void onFailed(int errorCode, String message, Exception exc) {
						dismissDialog();

						// A failure with no message shows no toast and only logs the error code,
						// message and exception.
						if (!TextUtils.isEmpty(message)) {
							AppUtils.showToast(mApplication,message);
						} else {
							mLog.debugFormat("PanelRegisterBase","onFailed, errorCode: %d, message: %s, exc: %s",
									errorCode, message, exc);
						}
					}

					@Override
					public void onPhoneNumberAlreadyRegistered(String message) {
						// For this outcome the dialog is closed with no message and the count-down
						// does not start.
						dismissDialog();
					}

					@Override
					public void onRequestVerificationCodeSucceed() {
						dismissDialog();
						// The count-down begins only after a successful request, so a failed
						// request leaves the button ready to tap again.
						mRequestVerificationCodeButton.start();
					}

				});
			}
		});
		mEtCode = (EditText) contentView.findViewById(R.id.et_code);
		mEtCode.requestFocus();
		mIntentFilter = new IntentFilter();
		// The filter matches the system broadcast for incoming SMS messages.
		mIntentFilter.addAction("android.provider.Telephony.SMS_RECEIVED");
		mSmsReceiver = new SmsReceiver(new SmsReceiver.OnCodeReceivedListener(){
			@Override
			public void onCodeReceived(String content) {
				strContent = content;
				// Received content replaces whatever the user has typed in the code field.
				mEtCode.setText(strContent);
			}

		});
		mMapActivity.registerReceiver(mSmsReceiver, mIntentFilter);
		return contentView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Clearing the field after unregistering means a second onDestroyView call does not
		// unregister the same receiver again.
		if (mSmsReceiver != null) {
			mMapActivity.unregisterReceiver(mSmsReceiver);
			mSmsReceiver = null;
		}
	}

	@Override
	protected void startNetRequest() {

	}

	@Override
	protected void onNextClick(View v) {
		code = mEtCode.getText().toString();

		// An empty code only shows a toast, and the next check then skips the request, so nothing
		// is sent.
		if ( TextUtils.isEmpty(code)) {
			AppUtils.showToastById(mApplication, R.string.enter_verification_code,true);
		}

		if (!TextUtils.isEmpty(code)) {
			AppUtils.hideKeyboard(mEtCode);

			displayProgressDialog(R.string.verifying);
			mAuthManager.verifyCode(mEncryptedPhoneNumber, code, new VerifyListener() {

				@Override
				public void onFailed(int errorCode, String message, Exception exc) {
					dismissDialog();
					mNextButton.setEnabled(true);
					AppUtils.showToast(mApplication, message);
				}

				@Override
				public void onVerifySucceed() {
					if(getActivity() != null){
						dismissDialog();
						mNextButton.setEnabled(true);
						Bundle b = new Bundle();
						b.putString("encrypted_phone_number", mEncryptedPhoneNumber);
						mFragmentManager.startFragment(mIntentHelper.createIntent(ResetPassword3Fragment.class, b), 300L);
					}
				}
			});
			// The button is disabled right after the request is issued. onFailed turns it back on,
			// and onVerifySucceed does so only while attached.
			mNextButton.setEnabled(false);
		}
	}


}
