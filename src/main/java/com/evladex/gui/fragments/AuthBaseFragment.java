/*
 * Shared base for account screens that have a title bar with a back action and a next button.
 * Subclasses call initUI with their inflated view and implement onNextClick. It also defines an
 * SMS broadcast receiver that scans incoming messages for a standalone six-digit code and hands
 * each match to a listener.
 */
package com.evladex.gui.fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.evladex.R;
import com.evladex.account.AccountManager;
import com.evladex.gui.widgets.TitleView;
import com.evladex.log.DebugLogger;
import com.evladex.util2.AppUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class AuthBaseFragment extends BaseFragment {

	public static final String LOG_TAG="PanelRegisterBase";
	protected static final String ACTION_SMS_RECEIVED = "android.provider.Telephony.SMS_RECEIVED";
	protected static final String PDUS = "pdus";
	/**
	 * Matches exactly six digits with no digit directly before or after. For example, "code
	 * 123456." yields 123456, while a seven-digit run such as 1234567 yields nothing.
	 */
	protected static final String CODE_PATTERN = "(?<!\\d)\\d{6}(?!\\d)";
	protected AccountManager mAuthManager;
	protected TitleView mTitleView;
	protected Button mNextButton;
	
	protected void initUI(View view) {
		// A null view returns early and leaves mNextButton and mTitleView unset.
		if (view == null) {
			return;
		} 
		mNextButton = (Button) view.findViewById(R.id.btn_next);
		mTitleView = (TitleView) view.findViewById(R.id.view_title);
		mTitleView.setClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// getActivity returns null once the fragment is detached; in that case the back
				// action only logs.
				if (getActivity() != null) {
					AppUtils.hideKeyboard(mMapActivity);
					mFragmentManager.back();
				} else {
					DebugLogger.getInstance().debug(LOG_TAG, "fragment already detached");
				}
			}
		});
		mNextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onNextClick(v);
			}
		});
	}
	
	@Override
	protected void startNetRequest() {
	}
	
	protected abstract void onNextClick(View v);
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mAuthManager = AccountManager.getInstance();
	}
	
	public static class SmsReceiver extends BroadcastReceiver {
		
	    protected OnCodeReceivedListener mListener;

	    interface OnCodeReceivedListener {
	    	void onCodeReceived(String code);
	    }
	    
		public SmsReceiver(OnCodeReceivedListener listener) {
			mListener = listener;
		}
		
		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle bundle = intent.getExtras();
			Object[] pudus = (Object[]) bundle.get(PDUS);
			// Each PDU is decoded and scanned on its own, so the listener can be called once for
			// each part that holds a code.
			for (Object obj : pudus) {
				SmsMessage msg = SmsMessage.createFromPdu((byte[])obj);
				String body = msg.getMessageBody();
				// Parts with an empty originating address are skipped without being scanned.
				if (!TextUtils.isEmpty(msg.getOriginatingAddress())) {
					String code = patternCode(body);
					if (!TextUtils.isEmpty(code) && mListener != null) {
						mListener.onCodeReceived(code);
					}
				} 
			}
		}
		
		String patternCode(String body) {
			String authCode = null;
			if (!TextUtils.isEmpty(body)) {
				Pattern authPattern = Pattern.compile(CODE_PATTERN);
		        Matcher m = authPattern.matcher(body);
		        // The loop stops after the first find, so only the first six-digit code in the
		        // body is returned. The result is null when the body is empty or nothing matches.
		        while(m.find()) {
					authCode = m.group();
					break;
		        }
			}
			return authCode;
		}
	}

}
