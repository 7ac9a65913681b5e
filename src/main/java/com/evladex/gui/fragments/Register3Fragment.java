/*
 * Third registration step: takes a phone number, requests an SMS verification code for it, checks
 * the entered code, then opens Register4Fragment. The next screen gets the plain and encrypted
 * number along with all earlier arguments. isPhoneNumInput validates the field and sets
 * mPhoneNumber and mEncryptedPhoneNumber, which the code request and the verify call both use, so
 * it runs first on each path. Three panels (form, loading, error) are switched by the show
 * methods, which also hide the next button and title while loading or on error. An SMS receiver
 * registered in onCreateView fills the code field and is unregistered in onDestroyView.
 */
package com.evladex.gui.fragments;

import com.evladex.R;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evladex.account.VerificationCodeListener;
import com.evladex.account.VerifyListener;
import com.evladex.gui.widgets.CountDownButton;
import com.evladex.crypto.Encryptor;
import com.evladex.util2.AppUtils;

public class Register3Fragment extends AuthBaseFragment {

    EditText mEtPhone;
    EditText mEtCode;
    CountDownButton mBtnCode;
    private String mCode;
    private ViewGroup mLayoutReg;
    private ViewGroup mLayoutLoading;
    private ViewGroup mLayoutErr;
    private TextView mTvErr;
    private Button mButtonRetry;
    String mPhoneNumber;
    String mEncryptedPhoneNumber;

    private IntentFilter mIntentFilter;
    private BroadcastReceiver mSmsReceiver;

    /**
     * Used by the retry button. It keeps the loading panel INVISIBLE, so it still takes space, and
     * hides the error panel.
     */
    final void showLayout() {
        mLayoutReg.setVisibility(View.VISIBLE);
        mLayoutLoading.setVisibility(View.INVISIBLE);
        mLayoutErr.setVisibility(View.GONE);

        mNextButton.setVisibility(View.VISIBLE);
        mTitleView.setVisibility(View.VISIBLE);
    }


    private void showLoadLayout() {
        mLayoutReg.setVisibility(View.INVISIBLE);
        mLayoutLoading.setVisibility(View.VISIBLE);
        mLayoutErr.setVisibility(View.GONE);

        mNextButton.setVisibility(View.GONE);
        mTitleView.setVisibility(View.GONE);
    }

    /**
     * Same as showLayout, except the loading panel is GONE rather than INVISIBLE.
     */
    final void showReg() {
        mLayoutReg.setVisibility(View.VISIBLE);
        mNextButton.setVisibility(View.VISIBLE);
        mTitleView.setVisibility(View.VISIBLE);

        mLayoutLoading.setVisibility(View.GONE);
        mLayoutErr.setVisibility(View.GONE);
    }

    /**
     * Refreshes mPhoneNumber, trimmed, and mEncryptedPhoneNumber from the field each time, so
     * callers must run it before reading either value.
     */
    final boolean isPhoneNumInput() {
        // 检查输入的手机号
        mPhoneNumber = mEtPhone.getText().toString().trim();
        if (TextUtils.isEmpty(mPhoneNumber)) {
            AppUtils.showToastById(mApplication, R.string.phone_num_empty, true);
            return false;
        } else if (!AppUtils.isPhoneNumber(mPhoneNumber)) {
            AppUtils.showToastById(mApplication, R.string.phone_num_wrong, true);
            return false;
        }
        try {
            mEncryptedPhoneNumber = Encryptor.encrypt(mPhoneNumber);
        } catch (Exception e) {
            mLog.debugFormat("PanelRegisterBase", "exc: %s", e);
        }
        return true;
    }

    /**
     * Replaces the form with the message; the retry button leads back to the form through
     * showLayout.
     */
    final void showErrLayout(String st) {
        mLayoutReg.setVisibility(View.INVISIBLE);
        mLayoutLoading.setVisibility(View.INVISIBLE);
        mLayoutErr.setVisibility(View.VISIBLE);
        mTvErr.setText(st);

        mNextButton.setVisibility(View.GONE);
        mTitleView.setVisibility(View.GONE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_register_3, null);
        initUI(rootView);
        mEtPhone = (EditText) rootView.findViewById(R.id.phone_num);
        mEtPhone.requestFocus();
        mNextButton.setText(R.string.common_next);

        mEtCode = (EditText) rootView.findViewById(R.id.reg_code);

        mBtnCode = (CountDownButton) rootView.findViewById(R.id.btn_reg_code);
        mBtnCode.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isPhoneNumInput()) {

                    displayProgressDialog(R.string.get_reg_code);
                    // mBtnCode.start() is called only in the success callback below, so after a
                    // refused or failed request the button stays stopped.
                    mBtnCode.stop();
                    mAuthManager.requestVerificationCode(mEncryptedPhoneNumber, 1,
                            new VerificationCodeListener() {
                                @Override
                                public void onRequestVerificationCodeSucceed() {

                                    dismissDialog();
                                    mEtCode.requestFocus();
                                    mBtnCode.start();

                                }

                                @Override
                                public void onPhoneNumberAlreadyRegistered(String reason) {
                                    dismissDialog();
                                    mEtPhone.requestFocus();
                                    AppUtils.showToast(mApplication, reason);
                                }

                                @Override
                                public void onFailed(int errorId, String errorAction, Exception exc) {
                                    dismissDialog();
                                    // A failure without action text closes the dialog and shows
                                    // nothing.
                                    if (!TextUtils.isEmpty(errorAction)) {
                                        AppUtils.showToast(mApplication, errorAction);
                                    }

                                }
                            });
                }

            }
        });

        mLayoutReg = (LinearLayout) rootView.findViewById(R.id.layout_container_register);
        mLayoutLoading = (LinearLayout) rootView.findViewById(R.id.layout_loading_containter);
        mLayoutErr = (LinearLayout) rootView.findViewById(R.id.layout_err_container);
        mTvErr = (TextView) rootView.findViewById(R.id.text_err);
        mButtonRetry = (Button) rootView.findViewById(R.id.button_retry);
        mButtonRetry.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showLayout();
            }
        });

        // SMS_RECEIVED is an ordered broadcast, and the highest priority value puts this receiver
        // ahead of lower-priority ones.
        mIntentFilter = new IntentFilter();
        mIntentFilter.addAction("android.provider.Telephony.SMS_RECEIVED");
        mIntentFilter.setPriority(Integer.MAX_VALUE);

        mSmsReceiver = new SmsReceiver(new SmsReceiver.OnCodeReceivedListener() {
            @Override
            public void onCodeReceived(String code) {
                mEtCode.setText(code);
            }
        });
        // Registered on the activity rather than the fragment, so it is paired with the unregister
        // in onDestroyView.
        mMapActivity.registerReceiver(mSmsReceiver, mIntentFilter);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mSmsReceiver != null) {
            mMapActivity.unregisterReceiver(mSmsReceiver);
            // Clearing the field prevents a second unregister, which would throw
            // IllegalArgumentException.
            mSmsReceiver = null;
        }
    }

    @Override
    protected void startNetRequest() {
    }

    @Override
    protected void onNextClick(View v) {
        mLog.debug("PanelRegisterBase", "onNextClick.called.");
        // The number is validated again here because it may have been edited after the code was
        // requested.
        if (!isPhoneNumInput()) {
            return;
        }

        mCode = mEtCode.getText().toString();
        if (TextUtils.isEmpty(mCode)) {
            AppUtils.showToastById(mMapActivity, R.string.phone_num_reg_code_empty, true);
        } else {

            // The loading panel is shown right after this call; each callback switches to another
            // panel.
            mAuthManager.verifyCode(mEncryptedPhoneNumber, mCode,
                    new VerifyListener() {
                @Override
                public void onVerifySucceed() {
                    mEtCode.setText("");
                    mBtnCode.stop();
                    Bundle bundle = new Bundle();
                    bundle.putString("encrypted_phone_number", mEncryptedPhoneNumber);
                    bundle.putString("phone_number", mPhoneNumber);
                    bundle.putAll(getArguments());
                    mFragmentManager.startFragment(
                            mIntentHelper.createIntent(
                                    Register4Fragment.class,
                                    bundle), 300);
                    // Restores the form, so returning to this fragment does not leave the loading
                    // panel showing.
                    showReg();
                }

                @Override
                public void onFailed(int errorId, String errorAction, Exception exc) {
                    // Action text goes to the error panel with its retry button; otherwise the
                    // exception is only logged and the form comes back.
                    if (!TextUtils.isEmpty(errorAction)) {
                        showErrLayout(errorAction);
                    } else {
                        mLog.debugFormat("PanelRegisterBase", "check verification onFailed: exception: %s", exc);
                        showReg();
                    }
                }
            });
            showLoadLayout();

        }
    }

}
