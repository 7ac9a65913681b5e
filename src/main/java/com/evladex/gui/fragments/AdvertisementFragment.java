/*
 * Shows an advertisement page in a WebView and lets that page's script call back into the app.
 * onCreate reads the link from the arguments under ADV_WEB_LINK, and onCreateView loads it. The
 * link's host is then the reference for script calls: passParams posts to the UI thread, compares
 * the shown page's host with it, and on a match pops this fragment and hands the value to the
 * action dispatcher.
 */
package com.evladex.gui.fragments;

import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evladex.ApiException;
import com.evladex.R;
import com.evladex.log.DebugLogger;
import com.evladex.navigation.ActionDispatcher;
import com.evladex.util2.AppUtils;

public class AdvertisementFragment extends BaseFragment implements
        OnClickListener {

    /**
     * Argument key for the URL to load; that URL's host is also the only host whose pages may use
     * the script bridge.
     */
    public static final String ADV_WEB_LINK = "adv_web_link";
    private static final String LOG_TAG = "AdvertisementFragment";
    private static final String INTERFACE_NAME = "Client";

    /**
     * Stays null when no arguments are given, and isTrustedUrl then returns false for every page.
     */
    private String mAdvertisementLink;
    private WebView mWebView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mAdvertisementLink = getArguments().getString(ADV_WEB_LINK);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_advertisement,
                container, false);
        mWebView = (WebView) view.findViewById(R.id.fragment_advertisement_webview);
        WebSettings settings = mWebView.getSettings();
        // Password and form-data saving are off while JavaScript is on for the ad page.
        settings.setSavePassword(false);
        settings.setSaveFormData(false);
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(false);
        // The client returns false for URLs containing "lolosns", so the WebView loads them
        // itself; other URLs get the default handling.
        mWebView.setWebViewClient(new MyWebViewClient());
        // 客户端
        mWebView.addJavascriptInterface(new AdvertisementJavaScriptInterface(),
                INTERFACE_NAME);
        DebugLogger.getInstance().debugFormat(LOG_TAG,
                "mAdvertisementLink: %s", mAdvertisementLink);
        mWebView.loadUrl(mAdvertisementLink);
        return view;
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void startNetRequest() {
    }

    /**
     * Compares only hosts, case-insensitively, so a page on AD.X matches a link on ad.x whatever
     * the scheme, port or path. A URL without a host never matches.
     */
    private boolean isTrustedUrl(String url) {
        if (url == null || mAdvertisementLink == null) {
            return false;
        }
        String host = Uri.parse(url).getHost();
        return host != null && host.equalsIgnoreCase(Uri.parse(mAdvertisementLink).getHost());
    }

    class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Plain substring check on the whole URL, so the marker may sit in the host, path or
            // query.
            if (url.contains("lolosns")) {
                return false;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }
    }

    /**
     * 与js交互时用到的方法，在js里直接调用的
     */
    final class AdvertisementJavaScriptInterface {
        /**
         * The WebView calls script-bridge methods on a background thread, not the UI thread, so
         * the work is posted to runOnUiThread.
         */
        @JavascriptInterface
        public final void passParams(final String value) {
            Log.w(LOG_TAG, "passParams.called");
            getActivity().runOnUiThread(new Runnable() {

                @Override
                public void run() {
                        Log.w(LOG_TAG, "value: " + value);
                        // Runs on the UI thread, where WebView.getUrl must be called. It checks
                        // the page shown now, not the one first loaded, so a page that moved to
                        // another host cannot trigger actions.
                        if (mWebView == null || !isTrustedUrl(mWebView.getUrl())) {
                            return;
                        }
                        try {
                            // 返回到正常页面，然后根据value里的参数做相对应的跳转
                            LoloFragmentManager fragmentManager = LoloFragmentManager
                                    .getInstance();
                            // The ad fragment is popped before dispatching, so any screen the
                            // value opens goes on top of the previous screen rather than the ad.
                            fragmentManager.back();

                            // The dispatcher parses the raw string from the page. An ApiException
                            // means the value was rejected; it is logged and the user sees an
                            // invalid-link toast.
                            ActionDispatcher.getInstance().dispatch(mFragmentManager,
                                    mMapActivity, mContentsManager, value);
                        } catch (ApiException e) {
                            DebugLogger.getInstance().errorFormat(
                                    LOG_TAG, "errorCode: %s, errorMessage: %s",
                                    e.getDetail(), e.getReason());
                            AppUtils.showToastById(mMapActivity, R.string.label_invalidated_link, false);
                        }
                }
            });
        }
    }
}
