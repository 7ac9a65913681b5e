/*
 * Builds the settings screen, in which each row opens another fragment through mFragmentManager, a
 * logout row signs the user out, and the header shows the user's avatar. onCreate reads the
 * profile from the "user_info_pojo" argument. onAttach, which runs before onCreate and
 * onCreateView, fetches the shared manager singletons that the click handlers and callbacks below
 * use. It also registers a content-update listener that reloads the profile and redraws the
 * avatar. The avatar is first taken from a local face image file and is then overwritten from the
 * profile's head value when a profile is present.
 */
package com.evladex.gui.fragments;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evladex.R;
import com.evladex.account.AccountManager;
import com.evladex.account.LogoutTask;
import com.evladex.account.OnLogoutListener;
import com.evladex.buildinglight.BuildingMapManager;
import com.evladex.content.ContentUpdateListener;
import com.evladex.gui.widgets.TitleView;
import com.evladex.model.friend.UserInfoPojo;
import com.evladex.model.NotificationConfigManager;
import com.evladex.user.UserInfoListener;
import com.evladex.user.UserManager;
import com.evladex.util2.AppUtils;

import java.util.List;

public class SettingsFragment extends BaseFragment {

    private static final String LOG_TAG = SettingsFragment.class.getSimpleName();

    protected BuildingMapManager mMapManager;

    UserManager mUserManager;

    AccountManager mAuthManager;

    protected NotificationConfigManager mNotificationConfigManager;

    ImageView mCivHead;

    /**
     * Profile shown on this screen, shared by onCreate, onCreateView and the update listener. It
     * stays null when no argument was passed, and any successful reload replaces it.
     */
    public UserInfoPojo mUserProfilePojo;

    private View mUserSettings;

    private View mOtherSettings;

    private View mAboutLolo;

    private View mLogout;

    private View mFavorites;

    private View mPrivacy;

    private TitleView mTitleView;

    private View mDiscoveryFriends;

    /**
     * Avatar decoded from the local face image file, or null when that file is absent or cannot be
     * decoded.
     */
    private Drawable mHeadDrawable;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // All four managers are process-wide singletons, so state changed through them, such as
        // the logout, is seen by other screens too.
        mAuthManager = AccountManager.getInstance();
        mMapManager = BuildingMapManager.getInstance();
        mUserManager = UserManager.getInstance();
        mNotificationConfigManager = NotificationConfigManager.getInstance();
        // When content under "content_updated_type_user_info" changes, the profile is reloaded by
        // id and the avatar is refreshed. Without a profile there is no id to reload by, so the
        // update is skipped.
        this.registerOnContentUpdateListener(new ContentUpdateListener() {

            @Override
            public String getKey() {
                return "content_updated_type_user_info";
            }

            @Override
            public boolean isActive() {
                return false;
            }

            @Override
            public void onContentUpdated(List args) {
                if (mUserProfilePojo == null) {
                    return;
                }
                mUserManager.loadUserInfo(mUserProfilePojo.getId(), new UserInfoListener() {

                    @Override
                    public void onSuccess(boolean succeed, UserInfoPojo pojo) {
                        // The reload can finish after the fragment has left its activity, and
                        // getResources() throws IllegalStateException on a detached fragment, so
                        // the result is dropped.
                        if (getActivity() == null) {
                            return;
                        }
                        // The result is stored before the null check, so a null pojo clears the
                        // profile and later update events are skipped until a profile is set
                        // again.
                        mUserProfilePojo = pojo;
                        if (mUserProfilePojo != null) {
                            mBitmapManager.displayImage(mApplication, mCivHead, mUserProfilePojo.getHead(),
                                    BitmapFactory.decodeResource(getResources(),
                                            R.drawable.ic_person_picture), true);
                            // The same head value that fills the avatar is also handed to the map
                            // manager.
                            mMapManager.lightBuildingForUser(mUserProfilePojo.getHead());

                        }
                    }

                    // A failed reload leaves the previous profile and avatar unchanged.
                    @Override
                    public void onFailed(int statusCode, String errMsg, Exception e) {

                    }
                });
            }
        });
    }

    /**
     * No request starts here, because profile data comes from the arguments and from the update
     * listener.
     */
    @Override
    protected void startNetRequest() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // The cast assumes the sender stored a UserInfoPojo under this key; if the key is
            // absent, the profile stays null.
            mUserProfilePojo = (UserInfoPojo) getArguments().getSerializable(
                    "user_info_pojo");
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_settings, null);
        mTitleView = (TitleView) v.findViewById(R.id.tv_fmt_setting_header);
        mTitleView.setTitleText(getResources().getString(R.string.settings));
        mTitleView.setClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mFragmentManager.back();
            }
        });
        mUserSettings = v.findViewById(R.id.fmt_setting_account_layout);
        mUserSettings.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Unlike the other rows, which pass null, this one forwards this fragment's own
                // arguments, so the user settings screen receives the same "user_info_pojo"
                // profile.
                mFragmentManager.startFragment(
                        mIntentHelper.createIntent(UserSettingsFragment.class, getArguments()), 300);
            }
        });

        mAboutLolo = v.findViewById(R.id.fmt_setting_aboutlolo_layout);
        mAboutLolo.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mFragmentManager.startFragment(
                        mIntentHelper.createIntent(AboutLoloFragment.class, null), 300);
            }
        });

        mFavorites = v.findViewById(R.id.fmt_setting_favorites_layout);
        mFavorites.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mFragmentManager.startFragment(
                        mIntentHelper.createIntent(FavoritesFragment.class, null), 300);
            }
        });

        mOtherSettings = v.findViewById(R.id.fmt_setting_management_layout);
        mOtherSettings.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mFragmentManager.startFragment(
                        mIntentHelper.createIntent(OtherSettingsFragment.class, null), 300);
            }
        });

        mDiscoveryFriends = v.findViewById(R.id.fmt_discovery_friends_layout);
        mDiscoveryFriends.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mFragmentManager.startFragment(
                        mIntentHelper.createIntent(ThirdPartyContactsFragment.class, null), 300);
            }
        });

        mPrivacy = v.findViewById(R.id.fmt_settings_privacy_layout);
        mPrivacy.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mFragmentManager.startFragment(
                        mIntentHelper.createIntent(PrivacySettingsFragment.class, null), 300);
            }
        });

        mLogout = v.findViewById(R.id.fmt_setting_logout_layout);
        mLogout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // The progress dialog is closed in both logout callbacks, so it stays up only
                // while the logout call is pending.
                displayProgressDialog(R.string.logout_progress_txt);
                mAuthManager.logout(new OnLogoutListener() {

                    @Override
                    public void onLogoutSucceed() {
                        dismissDialog();
                        // The local sign-out work runs only after the logout call succeeds, and it
                        // uses the activity, the log, the config and the map and notification
                        // managers.
                        new LogoutTask(mMapActivity, mLog, mConfigManager, mMapManager,
                                mNotificationConfigManager).execute();
                    }

                    @Override
                    public void onFailed(int statusCode, String errMsg, Exception e) {
                        dismissDialog();
                        // On failure the user stays signed in and sees the error text as a toast.
                        AppUtils.showToast(mApplication, errMsg);
                    }
                });

            }
        });
        mCivHead = (ImageView) v.findViewById(R.id.fmt_settings_avatar);
        // The path is the activity's "image" subdirectory joined directly to the face image path,
        // with no separator added here.
        String imagePath = AppUtils.getSubDirectory(mMapActivity, "image")
                + AppUtils.getFaceImagePath();
        // Drawable.createFromPath returns null when the file is missing or unreadable, and in that
        // case the layout's own image is kept.
        mHeadDrawable = Drawable.createFromPath(imagePath);
        if (mHeadDrawable != null) {
            mCivHead.setImageDrawable(mHeadDrawable);
        }
        // When a profile exists, displayImage replaces the local image with the profile's head,
        // and ic_person_picture serves as its fallback bitmap.
        if (mUserProfilePojo != null) {
            mBitmapManager.displayImage(mApplication, mCivHead, mUserProfilePojo.getHead(), BitmapFactory
                    .decodeResource(getResources(), R.drawable.ic_person_picture), true);
        }

        return v;
    }
}
