/*
 * Shows two privacy toggles and a link to the blacklist screen. Each toggle flips its in-memory
 * flag at once, then sends the new value as 1 or 0 through UserManager with its own callback. The
 * checkbox icon and the stored preference change only when that callback reports success. On
 * failure the flag is reloaded from the preference store, and any description is shown as a toast.
 * The starting flags and icons come from the preference store in onCreateView, and UserManager is
 * fetched in onAttach, so both must run before any click.
 */
package com.evladex.gui.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evladex.R;
import com.evladex.building.ResultCallback;
import com.evladex.gui.widgets.TitleView;
import com.evladex.user.UserManager;
import com.evladex.util2.AppUtils;

/**
 * Panel of Privacy Settings
 */
public class PrivacySettingsFragment extends BaseFragment implements OnClickListener {
    private TitleView mTitleView;
    private ImageView mIvPhone;
    private RelativeLayout mRlPhone;
    private RelativeLayout mRlBlacklist;
    private ImageView mIvPrivateUser;
    private RelativeLayout mRlPrivateUser;
    /**
     * Set in onAttach; every toggle branch of onClick dereferences it.
     */
    private UserManager mUserManager;

    /**
     * Pending value for the phone toggle. Between a tap and its callback it can differ from the
     * stored preference, which onFailed reads back to roll it back.
     */
    boolean mFoundViaPhone = true;
    /**
     * Pending value for the username toggle; it follows the same pending-then-confirm rule as
     * mFoundViaPhone.
     */
    boolean mFoundViaUserName = false;

    public static final int RESET_LOGIN_SUCCESS = 0;

    @Override
    protected void startNetRequest() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_privacy_settings, null);
        mTitleView = (TitleView) v.findViewById(R.id.title_register);
        mTitleView.setTitleText(getResources().getString(R.string.privacy_settings));
        mTitleView.setClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mFragmentManager.back();
            }
        });
        mIvPhone = (ImageView) v.findViewById(R.id.iv_privacy_phone);
        mRlPhone = (RelativeLayout) v.findViewById(R.id.item_privacy_phone);
        mIvPrivateUser = (ImageView) v.findViewById(R.id.iv_privacy_by_username);
        mRlPrivateUser = (RelativeLayout) v.findViewById(R.id.item_privacy_by_username);
        mRlBlacklist = (RelativeLayout) v.findViewById(R.id.item_privacy_blacklist);
        mIvPhone.setOnClickListener(this);
        mRlPhone.setOnClickListener(this);
        mIvPrivateUser.setOnClickListener(this);
        mRlPrivateUser.setOnClickListener(this);
        mRlBlacklist.setOnClickListener(this);

        // The field defaults above are overwritten here from the stored preferences, so the icons
        // start from the last saved values.
        mFoundViaPhone = mConfigManager.getPreferenceStore().isPrivacyFind();
        setFindState(mFoundViaPhone);
        mFoundViaUserName = mConfigManager.getPreferenceStore().isPrivacyPerson();
        setPersonState(mFoundViaUserName);

        return v;
    }

    @Override
    public void onClick(View v) {
        // The icon and its row flip the same flag in the same way, so a tap on either does the
        // same thing. For example, a stored false becomes true and 1 is sent.
        switch (v.getId()) {
        case R.id.iv_privacy_phone:
            if (!mFoundViaPhone) {
                mFoundViaPhone = true;
            } else {
                mFoundViaPhone = false;
            }
            // The icon is not redrawn here; it waits for onSuccess, so a failed request leaves the
            // checkbox as it was.
            mUserManager.loadBlacklist((mFoundViaPhone ? 1 : 0), mOnUpdateUserProfileAccessibilityListener);
            break;

        case R.id.item_privacy_phone:
            if (!mFoundViaPhone) {
                mFoundViaPhone = true;
            } else {
                mFoundViaPhone = false;
            }
            mUserManager.loadBlacklist((mFoundViaPhone ? 1 : 0), mOnUpdateUserProfileAccessibilityListener);
            break;

        case R.id.iv_privacy_by_username:
            if (!mFoundViaUserName) {
                mFoundViaUserName = true;
            } else {
                mFoundViaUserName = false;
            }
            // The username toggle calls loadBlacklistPage with its own callback, which keeps the
            // success and failure paths of the two flags apart.
            mUserManager.loadBlacklistPage((mFoundViaUserName ? 1 : 0), mOnUpdateAccountAccessibilityListener);
            break;

        case R.id.item_privacy_by_username:
            if (!mFoundViaUserName) {
                mFoundViaUserName = true;
            } else {
                mFoundViaUserName = false;
            }
            mUserManager.loadBlacklistPage((mFoundViaUserName ? 1 : 0), mOnUpdateAccountAccessibilityListener);
            break;

        case R.id.item_privacy_blacklist:
            // Opens BlacklistsFragment with no extras and passes 300L to startFragment.
            mFragmentManager.startFragment(mIntentHelper.createIntent(BlacklistsFragment.class, null),
                    300L);
        }
    }

    /**
     * Callback for the phone toggle. onFailed rolls mFoundViaPhone back to the stored value. The
     * icon needs no reset because it was never changed.
     */
    private ResultCallback mOnUpdateUserProfileAccessibilityListener = new ResultCallback() {
        @Override
        public void onFailed(int statusCode, String description, Exception e) {
            mFoundViaPhone = mConfigManager.getPreferenceStore().isPrivacyFind();
            if (!TextUtils.isEmpty(description)) {
                AppUtils.showToast(mApplication, description);
            }
        }

        @Override
        public void onSuccess() {
            // The preference is saved even after detach. The icon is updated only while
            // getActivity() is non-null, because the views may no longer be shown.
            mConfigManager.getPreferenceStore().setPrivacyFind(mFoundViaPhone);
            if (getActivity() != null) {
                setFindState(mFoundViaPhone);
            }
        }
    };

    /**
     * Same pattern as the phone callback, applied to mFoundViaUserName and the
     * isPrivacyPerson/setPrivacyPerson preference.
     */
    private ResultCallback mOnUpdateAccountAccessibilityListener = new ResultCallback() {
        @Override
        public void onFailed(int statusCode, String description, Exception e) {
            mFoundViaUserName = mConfigManager.getPreferenceStore().isPrivacyPerson();
            if (!TextUtils.isEmpty(description)) {
                AppUtils.showToast(mApplication, description);
            }
        }

        @Override
        public void onSuccess() {
            mConfigManager.getPreferenceStore().setPrivacyPerson(mFoundViaUserName);
            if (getActivity() != null) {
                setPersonState(mFoundViaUserName);
            }
        }
    };

    /**
     * Sets check_on as the phone icon's background for true and check_off for false. mIvPhone must
     * already have been found in onCreateView.
     */
    final void setFindState(boolean findViaPhone) {
        if (findViaPhone) {
            mIvPhone.setBackgroundResource(R.drawable.check_on);
        } else {
            mIvPhone.setBackgroundResource(R.drawable.check_off);
        }
    }

    /**
     * Username counterpart of setFindState, drawing the same two drawables on mIvPrivateUser.
     */
    final void setPersonState(boolean findViaUserName) {
        if (findViaUserName) {
            mIvPrivateUser.setBackgroundResource(R.drawable.check_on);
        } else {
            mIvPrivateUser.setBackgroundResource(R.drawable.check_off);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mUserManager = UserManager.getInstance();
    }
}
