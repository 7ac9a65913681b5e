/*
 * Opens an advertisement page when a flipper image is clicked. It reads the target link from the
 * clicked view's tag and passes it to AdvertisementFragment in a bundle.
 */
package com.evladex.gui.fragments;

import android.os.Bundle;
import android.view.View;

import com.evladex.R;
import com.evladex.adapters.PageClickListener;
import com.evladex.util2.AppUtils;

class PageItemClickListener implements PageClickListener {
    private final HotTopicCallback callback;

    PageItemClickListener(HotTopicCallback hotTopicCallback) {
        this.callback = hotTopicCallback;
    }

    @Override
    public void onClick(View view) {
        Object tag = view.getTag(R.id.advertisement_web_link);
        // Views without a String link tag ignore the click.
        if (tag instanceof String) {
            Bundle bundle = new Bundle();
            String sessionIdStr = "sessionid=" + callback.fragment.mConfigManager.getPreferenceStore().getSession();
            String advWLink = (String) tag;
            // The session goes only to the app's own server, never to an advertiser's site.
            if (advWLink != null && sessionIdStr != null
                    && advWLink.startsWith(AppUtils.getServerUrl(view.getContext()))) {
                // A link that already has a query string gets the session appended with '&',
                // otherwise '?' starts one. For example, a server link ending in "?id=5" becomes
                // "?id=5&sessionid=" followed by the session.
                if (advWLink.indexOf('?') != -1) {
                    advWLink += "&" + sessionIdStr;
                } else {
                    advWLink += "?" + sessionIdStr;
                }
            }
            bundle.putString("adv_web_link", advWLink);

            // The link travels in the bundle under "adv_web_link", and the fragment start is
            // delayed by 300.
            callback.fragment.mFragmentManager.startFragment(
                    callback.fragment.mIntentHelper.createIntent(AdvertisementFragment.class, bundle, true), 300L);
        }
    }
}
