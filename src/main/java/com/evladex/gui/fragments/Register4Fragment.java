/*
 * The last registration step: it reads the password twice, encrypts it, and calls
 * mAuthManager.register. The call also carries the encrypted phone and profile URI cached in
 * onCreate, plus the name, age, horoscope, gender, zodiac and career read from the arguments
 * bundle at call time. Once the request is issued, showLoadLayout hides the form. The listener
 * then either navigates away on success or calls showErrLayout. The retry button on the error
 * panel reads mIsDuplicateAccount, which the duplicate callback sets, to choose between going back
 * and calling register again.
 */
package com.evladex.gui.fragments;

import android.os.Bundle;
import android.support.v4.a.AppHelpers;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evladex.R;
import com.evladex.account.RegisterListener;
import com.evladex.crypto.Encryptor;
import com.evladex.util2.AppUtils;

import java.util.TreeMap;

public class Register4Fragment extends AuthBaseFragment {
	private EditText mPasswordInput;
	private EditText mPasswordInputAgain;
	private String mEncryptedPhone;
	private String mEncryptedPassword;
	private String mProfileUri;
	private LinearLayout mLayoutReg, mLayoutLoading, mLayoutErr;
	private TextView mTvErr;
	Button mRetryButton;
	/**
	 * Set to true only by onDuplicateRegistration and never cleared in this class, so after a
	 * duplicate response every retry tap navigates back instead of registering.
	 */
	boolean mIsDuplicateAccount = false;
	private TreeMap mHeadHashMap;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (getArguments() != null) {
			mEncryptedPhone = getArguments().getString("encrypted_phone_number");
			mProfileUri = getArguments().getString("profile_uri");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.panel_register_4, null);

		initUI(contentView);
		
		mPasswordInput = (EditText) contentView.findViewById(R.id.et_password);
		mPasswordInput.requestFocus();
		mPasswordInputAgain = (EditText) contentView.findViewById(R.id.et_password_again);

		// The shared next button from the base layout is relabelled here, and onNextClick starts
		// registration.
		mNextButton.setText(R.string.register);

		mLayoutReg = (LinearLayout) contentView.findViewById(R.id.layout_reg);
		mLayoutLoading = (LinearLayout) contentView.findViewById(R.id.layout_load);
		mLayoutErr = (LinearLayout) contentView.findViewById(R.id.layout_err);
		
		mRetryButton = (Button) contentView.findViewById(R.id.bt_retry);
		// One button serves two cases: after a duplicate account it hides the keyboard and pops
		// back to an earlier step, otherwise it resubmits the same form.
		mRetryButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mIsDuplicateAccount){
					AppUtils.hideKeyboard(mMapActivity);
					mFragmentManager.back();
				}else{
					register();
				}
			}
		});
		mTvErr = (TextView) contentView.findViewById(R.id.tv_err);
		return contentView;
	}

	@Override
	protected void startNetRequest() {

	}

	@Override
	protected void onNextClick(View v) {
		register();
	}

	final void register() {
		// When the password pair fails checkPasswords, nothing is sent and the form stays as it
		// is.
		if (!AppHelpers.checkPasswords(mMapActivity, mPasswordInput, mPasswordInputAgain)) {
			return;
		}

		String password = mPasswordInput.getText().toString();

		try {
			mEncryptedPassword = Encryptor.encrypt(password);
		} catch (Exception e) {
			mLog.debug("PanelRegisterBase","encrypt password error");
		}

		AppUtils.hideKeyboard(mPasswordInput);
		
		// The head map gets one entry: the face image path in the app's image folder, mapped to
		// "headFile". It is built only when the profile URI is in the app's storage directory. Otherwise null is
		// passed.
		mHeadHashMap = new TreeMap();
		if (mProfileUri.contains(AppUtils.getStorageDirectory(mMapActivity))) {
			mHeadHashMap.put(AppUtils.getSubDirectory(mMapActivity, "image")
							+ AppUtils.getFaceImagePath(),"headFile");
		}else{
			mHeadHashMap = null;
		}

		// Unlike the phone and profile URI, these values are read from getArguments() each time
		// register runs, so a retry sends the same bundle values again.
		mAuthManager.register(getArguments().getString("user_name"),
				getArguments().getInt("age"), getArguments().getInt("horoscope"),
				getArguments().getInt("gender"), mEncryptedPassword,
				mEncryptedPhone, getArguments().getInt("zodiac"),getArguments().getString("career"),mHeadHashMap,mProfileUri, new RegisterListener() {

					@Override
					public void onRegistrationSucceed() {
						AppUtils.showToastById(mMapActivity, R.string.successful_register,false);
						mFragmentManager.switchFragment(mFragmentManager.getLastSwitchableFragments());
					}

					@Override
					public void onDuplicateRegistration(String message) {
						// The callback can arrive after the fragment has left its activity, and in
						// that case the duplicate branch changes no views.
						if(getActivity() != null){
							AppUtils.showToast(mMapActivity,message);
							showErrLayout(message);
							mRetryButton.setText(R.string.back);
							mIsDuplicateAccount = true;
						}
					}

					@Override
					public void onFailed(int errorCode, String message,
							Exception exc) {
						// A null or empty message both end as empty error text; for example, a
						// null message shows "".
						if(!TextUtils.isEmpty(message)){
							showErrLayout(message);
						}else{
							showErrLayout("");
						}
					}

				});
		// The form and title are replaced by the loading panel once the request is out, and only
		// the listener callbacks leave this state.
		showLoadLayout();
	}
	/**
	 * The form and loading panels become INVISIBLE, so they keep their layout space, while the
	 * next button and title become GONE.
	 */
	final void showErrLayout(String err){
		mLayoutReg.setVisibility(View.INVISIBLE);
		mLayoutLoading.setVisibility(View.INVISIBLE);
		mLayoutErr.setVisibility(View.VISIBLE);
		mTvErr.setText(err);
		mNextButton.setVisibility(View.GONE);
		mTitleView.setVisibility(View.GONE);
	}
	/**
	 * Unlike showErrLayout, this hides the error panel with GONE, so a retry that reaches this
	 * point clears a previous error message from the layout.
	 */
	private void showLoadLayout(){
		mLayoutReg.setVisibility(View.INVISIBLE);
		mLayoutLoading.setVisibility(View.VISIBLE);
		mLayoutErr.setVisibility(View.GONE);
		mNextButton.setVisibility(View.GONE);
		mTitleView.setVisibility(View.GONE);
	}
}
