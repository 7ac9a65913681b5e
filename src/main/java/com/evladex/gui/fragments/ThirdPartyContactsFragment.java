/*
 * Shows a "discover friends" screen with two rows, Sina Weibo and phone book, and both rows open
 * DiscoveryFriendsFragment. The fragment is itself the click listener for both rows, and it tells
 * the target screen which row was picked through the "portal_type" and "title_text" arguments. The
 * title bar's click goes back.
 */
package com.evladex.gui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import com.evladex.R;
import com.evladex.gui.widgets.TitleView;

public class ThirdPartyContactsFragment extends BaseFragment implements
    OnClickListener {

    private static final String LOG_TAG = ThirdPartyContactsFragment.class
        .getSimpleName();

    public static final int RESET_LOGIN_SUCCESS = 0;

    private TitleView mTitleView;

    private View mSinaWeiboView;

    private View mPhoneBookeView;

    @Override
    protected void startNetRequest() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_settings_discovery_friends, null);
        mTitleView = (TitleView) v.findViewById(R.id.tv_fmt_discovery_friends_header);
        mTitleView.setTitleText(getResources().getString(R.string.discovery_friends));
        mTitleView.setClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mFragmentManager.back();
            }
        });

        mSinaWeiboView = v.findViewById(R.id.fmt_settings_sina_weibo);
        mSinaWeiboView.setOnClickListener(this);

        mPhoneBookeView = v.findViewById(R.id.fmt_settings_phone_book);
        mPhoneBookeView.setOnClickListener(this);
        return v;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
        // Both rows share one case, and the id is checked again below to choose the argument
        // values.
        case R.id.fmt_settings_sina_weibo:
        case R.id.fmt_settings_phone_book: {
            Bundle b = new Bundle();
            // Sets "portal_type" to 1 for the Sina Weibo row and 2 for the phone book row, for
            // example 2 when the phone book row is tapped.
            b.putInt(
                "portal_type",
                (id == R.id.fmt_settings_sina_weibo) ? 1
                    : 2);
            b.putString("title_text", (id == R.id.fmt_settings_sina_weibo) ? getString(R.string.sina_weibo)
                : getString(R.string.phone_book));
            // Both rows open the same fragment with the value 300, and only the bundle tells them
            // apart.
            mFragmentManager.startFragment(mIntentHelper.createIntent(DiscoveryFriendsFragment.class, b), 300);
        }
            break;
        }
    }
}
