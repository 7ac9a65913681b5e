/*
 * Displays the user agreement by loading a page from the app's server into a WebView.
 */
package com.evladex.gui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.evladex.R;
import com.evladex.util2.AppUtils;

public class UserAgreementFragment extends BaseFragment{
	private WebView mWebView;

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.user_agreement, null);
		mWebView = (WebView) rootView.findViewById(R.id.webview_user_agreement);
		// The page name is appended with no separator, so the URL is right only if the server base
		// already ends with a slash.
		mWebView.loadUrl(AppUtils.getServerUrl(mApplication) + "agreement_wap.html");
		return rootView;
	}
	@Override
	protected void startNetRequest() {
		
	}
}
