/*
 * Shows one user's profile page. It is the signed-in user's own page when mProfileUserId is empty
 * or equals mUserId, and another user's page otherwise. Attach, create and view-creation set up
 * the managers, the arguments, the views and the content-update listeners. startNetRequest and
 * onAuthSucceed both reach loadUserProfileInfo, whose success fills the header and then calls
 * updateUserOpenLevel. That call starts the follow-state check and picks which content to show
 * from the profile's private state. The relationship callback, the title popup and the click
 * handlers share the follow, blacklist and profile fields, so each works with whatever the latest
 * server reply stored.
 */
package com.evladex.gui.fragments;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.a.AppHelpers;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evladex.ApplicationEx;
import com.evladex.R;
import com.evladex.account.AccountManager;
import com.evladex.account.UpdateAvatarListener;
import com.evladex.building.BuildingPage;
import com.evladex.building.BuildingStateManager;
import com.evladex.building.MovedInBuildingListCallback;
import com.evladex.building.PhotoWallListener;
import com.evladex.building.ResultCallback;
import com.evladex.buildinglight.BuildingMapManager;
import com.evladex.content.ContentUpdateListener;
import com.evladex.gui.BarViewBinder;
import com.evladex.gui.ItemViewHolder;
import com.evladex.gui.PictureAdapter;
import com.evladex.gui.widgets.BarView;
import com.evladex.gui.widgets.FragmentNavigator;
import com.evladex.gui.widgets.ItemClickListener;
import com.evladex.gui.widgets.LoginRegisterView;
import com.evladex.gui.widgets.NumberLimitedGridGroupView;
import com.evladex.gui.widgets.PullToRefreshLayout;
import com.evladex.gui.widgets.RoundImageView;
import com.evladex.gui.widgets.TitleView;
import com.evladex.gui.widgets.UserInfoCompoundView;
import com.evladex.map.MapController;
import com.evladex.model.friend.UserInfoPojo;
import com.evladex.entity.item.ImageWallItem;
import com.evladex.user.ImageLoadListener;
import com.evladex.user.UserInfoListener;
import com.evladex.user.UserManager;
import com.evladex.util2.AppUtils;
import com.evladex.util2.HeaderListPopup;
import com.evladex.util2.PopupClickCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/**
 * Also registered in onCreate as a listener on the config preference store, so
 * onSharedPreferenceChanged is called for any key changed there.
 */
public class ProfileFragment extends BaseFragment implements SharedPreferences.OnSharedPreferenceChangeListener
{
    /**
     * Holds the one view of a photo-wall cell; bindViewHolder fills it and bindDataAndView loads
     * the image into it.
     */
    static class GridItemViewHolder extends ItemViewHolder
    {
        /**
         * Set to the cell view itself, cast to RoundImageView, so each cell layout's root must be
         * that view.
         */
        RoundImageView miImageViewPhotoImage;
    }

    private static final String LOG_TAG = "ProfileFragment";

    AccountManager mAuthorizationManager;

    /**
     * Written only from the building-page reply in loadOthersLifeCircleProfile, which takes
     * page.totalCount and formats it into the action text.
     */
    int mBuildingCount = 0;

    /**
     * Set in onCreate to true for another user's profile, but only when arguments were supplied;
     * isFragmentAllowedSwitch returns its negation.
     */
    private boolean mDisableBarView;

    /**
     * Guards updateUserOpenLevel. Nothing in this class resets the flag once it is set, so only
     * the first call per fragment instance starts the follow check and chooses the content layout;
     * later profile reloads skip it.
     */
    private volatile boolean mIsUpdatedOpenLevel;

    /**
     * The three relationship flags are filled by mOnCheckRelationshipListener. The title popup
     * reads them to label its buttons, and the popup's success callbacks flip them.
     */
    protected boolean mIsBlacklistingReceiver;

    protected boolean mIsFollowedByReceiver;

    protected boolean mIsFollowingReceiver;

    protected LoginRegisterView mLoginRegisterView;

    protected MapController mMapControl;

    private ImageView mPivateImageView;

    private TextView mPrivateTextView;

    protected ViewGroup mProfileContainer;

    protected PictureAdapter mProfilePhotoWallManager;

    protected NumberLimitedGridGroupView mProfilePhotoWall;

    /**
     * The id every request and child fragment uses. It is taken from the arguments, filled with
     * mUserId when empty, and replaced by the id in each profile reply.
     */
    protected String mProfileUserId;

    protected String mProfileUserName;

    /**
     * Null until the first successful loadUserProfileInfo. Every reader checks for null or runs
     * only after a load, and the privacy checks treat null as neither private nor follower-only.
     */
    protected UserInfoPojo mProfilerInfoPojo;

    private PullToRefreshLayout mRefreshLoadLayout;

    TitleView mTitleView;

    protected UserInfoCompoundView mUserInfoCompoundView;

    protected BuildingStateManager mBuildingManager;

    protected UserManager mUserManager;

    protected View mPrivateUserView;

    /**
     * Receives the reply of the loadFollowState call made in updateUserOpenLevel. A failure is
     * only logged and leaves the three flags and the title state unchanged.
     */
    private ImageLoadListener mOnCheckRelationshipListener = new ImageLoadListener()
    {
        public void onFailed(int code, String reason, Exception exception)
        {
            ProfileFragment.this.mLog.debug("ProfileFragment", "checkRelationship, failed");
        }

        // The userId and followView arguments are not used; only the three booleans matter here.
        public void onSuccess(String userId, ImageView followView, boolean isFollowedByReceiver, boolean isFollowingReceiver, boolean isBlacklistingReceiver)
        {
            // For a follower-only profile, content stays locked unless the viewer follows the
            // profile user. In that case the buttons are enabled and the moved-in building count
            // is loaded; the photo wall stays hidden, as updateUserOpenLevel left it.
            if (ProfileFragment.this.isOpenToFollower())
            {
                if (isFollowingReceiver)
                {
                    ProfileFragment.this.updateClicksOfContent(true);
                    ProfileFragment.this.loadOthersLifeCircleProfile();
                }
                else
                {
                    ProfileFragment.this.updateClicksOfContent(false);
                }
            }
            ProfileFragment.this.mLog.debugFormat("ProfileFragment", "isFollowedByReceiver: %b, isFollowingReceiver: %b, isBlacklistingReceiver: %b", isFollowedByReceiver, isFollowingReceiver, isBlacklistingReceiver);
            // The flags are stored before the title is enabled, so the More popup never shows
            // labels for a relationship that has not arrived yet.
            ProfileFragment.this.mIsFollowedByReceiver = isFollowedByReceiver;
            ProfileFragment.this.mIsFollowingReceiver = isFollowingReceiver;
            ProfileFragment.this.mIsBlacklistingReceiver = isBlacklistingReceiver;
            // Turns the title on for other users' pages, which onCreateView left disabled until
            // this reply or a profile reply arrives.
            ProfileFragment.this.mTitleView.setEnabledState(true);
        }
    };

    /**
     * Loads the first page of the photo wall: start 0 and up to 7 items. The request is keyed by
     * mProfileUserId, and both results hide the progress indicator.
     */
    final void loadUserPhothWall(String userId)
    {
        this.mProfilePhotoWall.setProgressVisible(true);
        // The request always uses mProfileUserId, so the photo wall follows the profile being
        // shown.
        this.mUserManager.loadSearchPage(this.mProfileUserId, 0, 7, new PhotoWallListener()
        {
            public void onFailed(int code, String reason, Exception exception)
            {
                ProfileFragment.this.mProfilePhotoWall.setProgressVisible(false);
            }

            // Hands the reply list to the adapter, which builds the grid cells with the "all"
            // label. A cell tap opens the image viewer on that list at the tapped position.
            public void onSuccess(int start, int count, final List photoWalls)
            {
                ProfileFragment.this.mProfilePhotoWall.setProgressVisible(false);
                ProfileFragment.this.mProfilePhotoWallManager.createViews(photoWalls, R.layout.item_image_grid, true, ProfileFragment.this.getString(R.string.all), new ItemClickListener()
                {
                    public void onItemClick(View v, int position)
                    {
                        Bundle args = new Bundle();
                        args.putString("image_wall_item_description", ProfileFragment.this.getString(R.string.me_profile));
                        // The same list is passed to the viewer so that swiping there moves
                        // through the whole page that was loaded here.
                        args.putSerializable("image_wall_list", (ArrayList) photoWalls);
                        args.putInt("image_index", position);
                        ProfileFragment.this.mFragmentManager.startFragment(ProfileFragment.this.mIntentHelper.createIntent(ViewImageFragment.class, args), 300L);
                    }
                });
            }
        });
    }

    /**
     * Registers three content-update listeners, matched by key. onAttach calls it, so it runs once
     * per attach.
     */
    private void register()
    {
        // Reloads the profile header on a user-info update, but only while the fragment is active,
        // since isActive returns mIsActive.
        registerOnContentUpdateListener(new ContentUpdateListener()
        {
            @Override
            public boolean isActive()
            {
                return ProfileFragment.this.mIsActive;
            }

            @Override
            public String getKey()
            {
                return "content_updated_type_user_info";
            }

            @Override
            public void onContentUpdated(List values)
            {
                ProfileFragment.this.loadUserProfileInfo(ProfileFragment.this.mProfileUserId);
            }
        });

        // Handles a new avatar file. isActive always returns true, so the upload starts even when
        // the fragment is not in front; only a detached fragment drops it.
        registerOnContentUpdateListener(new ContentUpdateListener()
        {
            @Override
            public boolean isActive()
            {
                return true;
            }

            @Override
            public String getKey()
            {
                return "content_updated_type_update_profile";
            }

            @Override
            public void onContentUpdated(List values)
            {
                if (ProfileFragment.this.getActivity() == null)
                {
                    return;
                }

                // An empty or null list does nothing. Otherwise the first element must be an
                // Object[] whose first entry is the file path as a String.
                if (values != null && values.size() > 0)
                {
                    AppUtils.showToastById(ProfileFragment.this.mApplication, R.string.uploading, false);
                    String fileName = (String) ((Object[]) values.get(0))[0];
                    TreeMap<String, String> contentValues = new TreeMap<String, String>();
                    // A name in the app's storage directory is sent with a one-entry map. The key is the
                    // app's "image" subdirectory joined with the face image path, and the value is
                    // "headFile". Any other name is passed with a null map.
                    if (fileName.contains(AppUtils.getStorageDirectory(ProfileFragment.this.mMapActivity)))
                    {
                        String photoDirectory = AppUtils.getSubDirectory(ProfileFragment.this.mMapActivity, "image");
                        contentValues.put(photoDirectory + AppUtils.getFaceImagePath(), "headFile");
                    }
                    else
                    {
                        contentValues = null;
                    }
                    // Both outcomes only toast; a success also reloads the profile so that the
                    // header shows the new avatar URL.
                    ProfileFragment.this.mAuthorizationManager.updateAvatar(contentValues, fileName, new UpdateAvatarListener()
                    {
                        @Override
                        public void onFailed()
                        {
                            AppUtils.showToast(ProfileFragment.this.mApplication, ProfileFragment.this.getResources().getString(R.string.upload_pic_failed));
                        }

                        @Override
                        public void onSuccess(String result)
                        {
                            AppUtils.showToast(ProfileFragment.this.mApplication, ProfileFragment.this.getResources().getString(R.string.upload_pic_success));
                            ProfileFragment.this.loadUserProfileInfo(ProfileFragment.this.mProfileUserId);
                        }
                    });
                }
            }
        });

        // Refreshes the photo wall when any non-empty update arrives while the fragment is active
        // and attached.
        registerOnContentUpdateListener(new ContentUpdateListener()
        {
            @Override
            public boolean isActive()
            {
                return ProfileFragment.this.mIsActive;
            }

            @Override
            public String getKey()
            {
                return "content_updated_type_request_photo_wall";
            }

            @Override
            public void onContentUpdated(List values)
            {
                if (ProfileFragment.this.getActivity() == null)
                {
                    return;
                }

                if (values != null && values.size() > 0)
                {
                    // loadUserPhothWall reads mProfileUserId itself, so the wall reloaded here is
                    // the one for the profile being shown.
                    ProfileFragment.this.loadUserPhothWall(ProfileFragment.this.mUserId);
                }
            }
        });
    }

    /**
     * Enables or disables, all together, the three count buttons and the action row of the header.
     */
    final void updateClicksOfContent(boolean enable)
    {
        this.mLog.debugFormat("ProfileFragment", "updateClicksOfContent, enabled: %b", enable);
        this.mUserInfoCompoundView.setSecondButtonEnabled(enable);
        this.mUserInfoCompoundView.setFirstButtonEnabled(enable);
        this.mUserInfoCompoundView.setThirdButtonEnabled(enable);
        this.mUserInfoCompoundView.setActionEnabled(enable);
    }

    /**
     * With no signed-in user, only the login/register view is shown; with one, only the title and
     * profile content are shown. onCreateView, onAuthSucceed and onLogoutSucceed each call it to
     * follow the login state.
     */
    private void updateLoginRegisterViews()
    {
        if (this.mUserId == null)
        {
            this.mTitleView.setVisibility(View.GONE);
            this.mProfileContainer.setVisibility(View.GONE);
            this.mLoginRegisterView.setVisibility(View.VISIBLE);
        }
        else
        {
            this.mTitleView.setVisibility(View.VISIBLE);
            this.mProfileContainer.setVisibility(View.VISIBLE);
            this.mLoginRegisterView.setVisibility(View.GONE);
        }
    }

    /**
     * Picks the content layout once per instance, after the profile info is stored. It needs
     * mProfilerInfoPojo set first, because the private-state checks read it and treat null as
     * open.
     */
    final void updateUserOpenLevel()
    {
        if (this.mIsUpdatedOpenLevel)
        {
            return;
        }
        this.mIsUpdatedOpenLevel = true;
        // Starts the follow-state check on every path, owner included. The key joins a fixed
        // prefix with the profile id, e.g. "ProfileFragmentKeyu42" for id "u42".
        this.mUserManager.loadFollowState(this.mProfileUserId, null, this.mOnCheckRelationshipListener, "ProfileFragmentKey" + this.mProfileUserId);
        // The own profile always shows the photo wall. Its header buttons were never disabled in
        // onCreateView, so they stay enabled.
        if (isOwnerProfile())
        {
            loadUserPhothWall(this.mUserId);
        }
        else if (isPrivateUser())
        {
            // Private state 2 hides the photo wall, action row and badge, and shows the private
            // panel with its layout's default image and text.
            updateClicksOfContent(false);
            this.mPrivateUserView.setVisibility(View.VISIBLE);
            this.mProfilePhotoWall.setVisibility(View.GONE);
            this.mUserInfoCompoundView.setActionVisibility(View.GONE);
            this.mUserInfoCompoundView.hideBadge(View.GONE);
        }
        else if (isOpenToFollower())
        {
            // Private state 1 shows the same locked panel, but with the close icon and the
            // follow-only message. The relationship callback may later enable the buttons and load
            // the building count if the viewer follows.
            updateClicksOfContent(false);
            this.mPrivateUserView.setVisibility(View.VISIBLE);
            this.mProfilePhotoWall.setVisibility(View.GONE);
            this.mUserInfoCompoundView.setActionVisibility(View.GONE);
            this.mUserInfoCompoundView.hideBadge(View.GONE);
            this.mPivateImageView.setImageResource(R.drawable.icon_close);
            this.mPrivateTextView.setText(getString(R.string.at_following_user));
        }
        else
        {
            // Any other state is open: the building count, enabled buttons and photo wall are all
            // loaded.
            loadOthersLifeCircleProfile();
            updateClicksOfContent(true);
            loadUserPhothWall(this.mProfileUserId);
        }
    }

    boolean isFragmentAllowedSwitch()
    {
        return !this.mDisableBarView;
    }

    /**
     * True only for a loaded profile whose private state is 1.
     */
    protected boolean isOpenToFollower()
    {
        return (this.mProfilerInfoPojo != null) && this.mProfilerInfoPojo.getPrivateState() == 1;
    }

    /**
     * An empty profile id counts as the owner's page. This is how a fragment started without a
     * user id shows the signed-in user.
     */
    protected boolean isOwnerProfile()
    {
        return TextUtils.isEmpty(this.mProfileUserId) || TextUtils.equals(this.mProfileUserId, this.mUserId);
    }

    /**
     * True only for a loaded profile whose private state is 2.
     */
    protected boolean isPrivateUser()
    {
        return (this.mProfilerInfoPojo != null) && this.mProfilerInfoPojo.getPrivateState() == 2;
    }

    /**
     * Fetches the profile user's moved-in buildings with the trailing flag set to true. Failures
     * are ignored and leave the current action text.
     */
    protected void loadOthersLifeCircleProfile()
    {
        this.mLog.debug("ProfileFragment", "loadOthersLifeCircleProfile.called");
        this.mBuildingManager.refreshUserBuildings(this.mProfileUserId, new MovedInBuildingListCallback()
        {
            public void onFailed(int code, String reason, Exception exception)
            {
            }

            public void onSuccess(BuildingPage page)
            {
                if (ProfileFragment.this.getActivity() == null)
                {
                    return;
                }
                // A null page leaves mBuildingCount at its last value. Otherwise the total
                // replaces the friend count that loadUserProfileInfo wrote into the same action
                // text.
                if (page != null)
                {
                    ProfileFragment.this.mBuildingCount = page.totalCount;
                    ProfileFragment.this.mUserInfoCompoundView.setActionText(ProfileFragment.this.getString(R.string.building_type_moved_in, new Object[] { Integer.valueOf(ProfileFragment.this.mBuildingCount) }));
                }
            }
        }, true);
    }

    /**
     * Fetches the profile user's info and fills the header. Failures are ignored, and a null reply
     * or a detached fragment changes nothing.
     */
    protected void loadUserProfileInfo(String userId)
    {
        this.mUserManager.loadUserInfo(userId, new UserInfoListener()
        {
            public void onFailed(int code, String reason, Exception exception)
            {
            }

            public void onSuccess(boolean isHoming, UserInfoPojo toast)
            {
                if ((ProfileFragment.this.getActivity() == null) || (toast == null))
                {
                    return;
                }
                // The reply's id becomes the profile id, so requests made after this use the
                // server's id even if the request used another form.
                ProfileFragment.this.mProfileUserId = toast.getId();
                ProfileFragment.this.mProfilerInfoPojo = toast;
                // Enables the title for both page types; the owner's settings subtitle can now
                // pass a loaded profile to SettingsFragment.
                ProfileFragment.this.mTitleView.setEnabledState(true);

                // Shows the avatar from the head URL, with the large default user drawable shown
                // in its place until the image loads.
                ProfileFragment.this.mBitmapManager.displayImage(ProfileFragment.this.mApplication, ProfileFragment.this.mUserInfoCompoundView.getAvatarView(), ProfileFragment.this.mProfilerInfoPojo.getHead(), BitmapFactory.decodeResource(ProfileFragment.this.getResources(), R.drawable.ic_default_user_large), true);
                ProfileFragment.this.mUserInfoCompoundView.setSubtitleText(AppHelpers.ageRangeName(ProfileFragment.this.mApplication, toast));
                ProfileFragment.this.mUserInfoCompoundView.setTagText(AppHelpers.horoscopeName(ProfileFragment.this.mApplication, toast));
                ProfileFragment.this.mUserInfoCompoundView.setCommentText(AppHelpers.zodiacName(ProfileFragment.this.mApplication, toast));

                ProfileFragment.this.mUserInfoCompoundView.setNameText(toast.getUserName());
                ProfileFragment.this.mUserInfoCompoundView.setPlaceholderText(toast.getUserIntro());
                ProfileFragment.this.mUserInfoCompoundView.setDetailText(toast.getSignature());
                ProfileFragment.this.mUserInfoCompoundView.setSecondButtonText(ProfileFragment.this.getString(R.string.facebook_fans, new Object[] { Integer.valueOf(toast.getFansCount()) }));
                ProfileFragment.this.mUserInfoCompoundView.setFirstButtonText(ProfileFragment.this.getString(R.string.following, new Object[] { Integer.valueOf(toast.getFollowingCount()) }));
                ProfileFragment.this.mUserInfoCompoundView.setThirdButtonText(ProfileFragment.this.getString(R.string.topic, new Object[] { Integer.valueOf(toast.getPostCount()) }));
                // Sex 1 shows the boy tag; every other value, 0 included, shows the girl tag.
                ProfileFragment.this.mUserInfoCompoundView.setNameDrawable(toast.getUserSex() == 1 ? ProfileFragment.this.getResources().getDrawable(R.drawable.img_boy_tag) : ProfileFragment.this.getResources().getDrawable(R.drawable.img_girl_tag));
                // Builds the badge text from the community count, with the digits bold at 20sp and
                // the closing quoted title at 18sp.
                int rescueTimes = toast.getCommunityCount();
                UserInfoCompoundView userInfoCompoundView = ProfileFragment.this.mUserInfoCompoundView;
                int level = rescueTimes;
                ApplicationEx context = ProfileFragment.this.mApplication;
                String content = String.valueOf(level);
                String description = "曾" + content + "次被评为“救事主”";
                AbsoluteSizeSpan countSize = new AbsoluteSizeSpan(AppHelpers.spToPx(context, 20.0F));
                AbsoluteSizeSpan descSize = new AbsoluteSizeSpan(AppHelpers.spToPx(context, 18.0F));
                SpannableStringBuilder sb = new SpannableStringBuilder(description);
                // The digits start after the single leading character, so they span from 1 to
                // length+1. For a count of 3 the text has 11 characters, and the bold 20sp span
                // covers index 1 to 2.
                sb.setSpan(new StyleSpan(Typeface.BOLD), 1, content.length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sb.setSpan(countSize, 1, content.length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Covers the last five characters, the quoted title including both quote marks;
                // for a count of 3 that is index 6 to 11.
                sb.setSpan(descSize, description.length() - 5, description.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                userInfoCompoundView.setBadgeText(sb);
                // With no count, the badge no longer opens SaveTheKingFragment. The listener set
                // in onCreateView is not restored here if a later reload has a positive count.
                if (rescueTimes <= 0)
                {
                    ProfileFragment.this.mUserInfoCompoundView.setBadgeClickListener(null);
                }
                // Shows the friend count with the moved-in string; loadOthersLifeCircleProfile may
                // later overwrite it with the building total.
                ProfileFragment.this.mUserInfoCompoundView.setActionText(ProfileFragment.this.getString(R.string.building_type_moved_in, new Object[] { Integer.valueOf(toast.getFriendCount()) }));

                // Runs last, because the privacy checks and the follow callback read the
                // mProfilerInfoPojo stored above.
                ProfileFragment.this.updateUserOpenLevel();
            }
        });
    }

    /**
     * Gets the map, user, building and account singletons before anything else uses them, then
     * registers the content listeners.
     */
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        this.mMapControl = BuildingMapManager.getInstance().getMapView();
        this.mUserManager = UserManager.getInstance();
        this.mBuildingManager = BuildingStateManager.getInstance();
        this.mAuthorizationManager = AccountManager.getInstance();
        register();
    }

    /**
     * For a profile opened without an id, fills in the now-known user id, then shows or hides the
     * login view. Only the owner's own profile is loaded here; other profiles load through
     * startNetRequest.
     */
    protected void onAuthSucceed()
    {
        super.onAuthSucceed();
        if (TextUtils.isEmpty(this.mProfileUserId))
        {
            this.mProfileUserId = this.mUserId;
        }
        updateLoginRegisterViews();
        if (isOwnerProfile())
        {
            loadUserProfileInfo(this.mUserId);
        }
    }

    /**
     * Reads the profile id and name from the arguments. An empty id means the signed-in user,
     * whose mUserId may itself still be null at this point.
     */
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (getArguments() != null)
        {
            this.mProfileUserId = getArguments().getString("profile_user_id");
            if (TextUtils.isEmpty(this.mProfileUserId))
            {
                this.mProfileUserId = this.mUserId;
            }
            this.mProfileUserName = getArguments().getString("profile_user_name");
            // The bar view is disabled only for another user's profile, and only when arguments
            // were given.
            this.mDisableBarView = !isOwnerProfile();
        }
        // Registers for preference changes on the config store so that onSharedPreferenceChanged
        // receives every key.
        SharedPreferences pre = this.mConfigManager.getPreferenceStore().getPreferences();
        pre.registerOnSharedPreferenceChangeListener(this);
    }

    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState)
    {
        // With a null parent the attach flag has no effect, so the inflated layout root is
        // returned unattached.
        View rootView = layoutInflater.inflate(R.layout.fragment_profile, null, true);

        this.mLoginRegisterView = ((LoginRegisterView) rootView.findViewById(R.id.loginview));
        this.mLoginRegisterView.setNavigator(new FragmentNavigator(this.mFragmentManager));

        this.mProfileContainer = ((ViewGroup) rootView.findViewById(R.id.profile_container));

        LinearLayout presentContainer = (LinearLayout) rootView.findViewById(R.id.container);
        Rect r = new Rect();
        this.mMapActivity.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
        int nHeightTop = r.top;
        int qmuiTopbarHeightPx = AppHelpers.dpToPx(this.mApplication, 120.0F);
        // The minimum content height is the screen height minus the visible frame's top and the
        // value AppHelpers.dpToPx returns for 120. For example, with a screen height of 1920, a top of 72 and
        // 360 returned, the minimum height is 1488.
        int maxQMUIContentHeight = AppUtils.getScreenHeight(this.mApplication) - nHeightTop - qmuiTopbarHeightPx;

        presentContainer.setMinimumHeight(maxQMUIContentHeight);

        this.mUserInfoCompoundView = ((UserInfoCompoundView) rootView.findViewById(R.id.user_info_compound_view));
        // The camera-style right icon is shown only for the own profile, and the moved-in action
        // row only for others.
        this.mUserInfoCompoundView.setRightIconVisibility(isOwnerProfile() ? View.VISIBLE : View.GONE);
        this.mUserInfoCompoundView.setActionVisibility(isOwnerProfile() ? View.GONE : View.VISIBLE);
        // Tapping the avatar shows the full head image only after a profile has loaded; before
        // that it only logs.
        this.mUserInfoCompoundView.setAvatarClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                if (ProfileFragment.this.mProfilerInfoPojo != null)
                {
                    ProfileFragment.this.mBitmapManager.showImage(ProfileFragment.this.mFragmentManager, 0, null, ProfileFragment.this.mProfilerInfoPojo.getHead());
                }
                else
                {
                    ProfileFragment.this.mLog.debug("ProfileFragment", "user is not initialized yet");
                }
            }
        });
        // The second and first buttons both open ContactsFragment for this profile; the flag
        // chooses fans (false) or following (true).
        this.mUserInfoCompoundView.setSecondButtonClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                Bundle args = new Bundle();
                args.putBoolean("isFollowing_fragment", false);
                args.putString("profile_user_id", ProfileFragment.this.mProfileUserId);
                ProfileFragment.this.mFragmentManager.startFragment(ProfileFragment.this.mIntentHelper.createIntent(ContactsFragment.class, args), 300L);
            }
        });
        this.mUserInfoCompoundView.setFirstButtonClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                Bundle args = new Bundle();
                args.putBoolean("isFollowing_fragment", true);
                args.putString("profile_user_id", ProfileFragment.this.mProfileUserId);
                ProfileFragment.this.mFragmentManager.startFragment(ProfileFragment.this.mIntentHelper.createIntent(ContactsFragment.class, args), 300L);
            }
        });
        this.mUserInfoCompoundView.setThirdButtonClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                Bundle args = new Bundle();
                args.putString("profile_user_id", ProfileFragment.this.mProfileUserId);
                ProfileFragment.this.mFragmentManager.startFragment(ProfileFragment.this.mIntentHelper.createIntent(ProfilerTopicFragment.class, args), 300L);
            }
        });
        // For another user this opens HomeFragment as a new page with its bar disabled; for the
        // owner it switches to HomeFragment in place.
        this.mUserInfoCompoundView.setActionClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                if (!ProfileFragment.this.isOwnerProfile())
                {
                    Bundle args = new Bundle();
                    args.putBoolean("disable_bar_view", true);
                    args.putString("profile_user_id", ProfileFragment.this.mProfileUserId);
                    ProfileFragment.this.mFragmentManager.startFragment(ProfileFragment.this.mIntentHelper.createIntent(HomeFragment.class, args), 300L);
                }
                else
                {
                    ProfileFragment.this.mFragmentManager.switchFragment(ProfileFragment.this.mIntentHelper.getBuilder().addTarget(HomeFragment.class, null).getIntents());
                }
            }
        });
        // Opens the picker for the profile background, with picture type 1 and building background
        // type 5.
        this.mUserInfoCompoundView.setRightIconClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                Bundle args = new Bundle();
                args.putInt("bundle_choose_picture_type", 1);
                args.putInt("bundle_choose_building_background_type", 5);

                ProfileFragment.this.mFragmentManager.startFragment(ProfileFragment.this.mIntentHelper.createIntent(ChooseProfileFragment.class, args), 300L);
            }
        });
        // Opens SaveTheKingFragment for this profile; loadUserProfileInfo removes this listener
        // when the count is zero or less.
        this.mUserInfoCompoundView.setBadgeClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                Bundle args = new Bundle();
                args.putString("profile_user_id", ProfileFragment.this.mProfileUserId);
                ProfileFragment.this.mFragmentManager.startFragment(ProfileFragment.this.mIntentHelper.createIntent(SaveTheKingFragment.class, args), 300L);
            }
        });

        // Read once so that the bar and title setup below use the same answer, even if a later id
        // change would change it.
        boolean isOwnerProfile = isOwnerProfile();

        this.mProfilePhotoWall = ((NumberLimitedGridGroupView) rootView.findViewById(R.id.profile_photo_wall_container));
        this.mProfilePhotoWall.setTitleDrawable(getResources().getDrawable(R.drawable.icon_photo_album));
        // Each cell is sized for a three-column grid, and images are decoded at that square size.
        final int imageItemWidth = AppHelpers.gridImageSize(this.mApplication, 3);
        this.mProfilePhotoWallManager = new PictureAdapter(this.mApplication, this.mProfilePhotoWall)
        {
            // Loads the item's URL into the cell's round image with display options of the grid
            // cell's width and height.
            protected void bindDataAndView(ProfileFragment.GridItemViewHolder holder, ImageWallItem imageWallItem)
            {
                ProfileFragment.this.mBitmapManager.getImageLoader(ProfileFragment.this.mApplication).display(holder.miImageViewPhotoImage, imageWallItem.getUrl(), ProfileFragment.this.mBitmapManager.getDisplayOptions(ProfileFragment.this.mApplication, imageItemWidth, imageItemWidth));
            }

            // The adapter's general hook; it casts to this fragment's holder and item types, so
            // each item in the photo wall list must be an ImageWallItem.
            @Override
            protected void bindDataAndView(ItemViewHolder holder, Object item)
            {
                bindDataAndView((ProfileFragment.GridItemViewHolder) holder, (ImageWallItem) item);
            }

            protected ProfileFragment.GridItemViewHolder bindViewHolder(View v)
            {
                ProfileFragment.GridItemViewHolder holder = new ProfileFragment.GridItemViewHolder();
                holder.miImageViewPhotoImage = ((RoundImageView) v);
                return holder;
            }
        };
        // The wall's action opens the full ImageWallFragment for the profile user.
        this.mProfilePhotoWall.setActionClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                Bundle args = new Bundle();
                args.putString("profile_user_id", ProfileFragment.this.mProfileUserId);
                ProfileFragment.this.mFragmentManager.startFragment(ProfileFragment.this.mIntentHelper.createIntent(ImageWallFragment.class, args), 300L);
            }
        });

        this.mPrivateUserView = rootView.findViewById(R.id.private_container);
        this.mPivateImageView = ((ImageView) rootView.findViewById(R.id.private_image_view));
        this.mPrivateTextView = ((TextView) rootView.findViewById(R.id.private_text_view));

        // The bar view for the owner, or the message bar for others, is passed below to
        // createRefLoadLayout as the bottom view.
        View bottomView;
        this.mTitleView = new TitleView(this.mApplication);
        if (isOwnerProfile)
        {
            // The owner's page carries the main bar with page 4 selected and binds its navigation.
            BarView barView = createBarViewIfNeeded(null);
            barView.setSelectedPage(4);
            new BarViewBinder(this.mLog, this.mMapActivity, this.mFragmentManager, this.mIntentHelper, this.mGroupSettingsManager).bind(barView);

            this.mTitleView.setTipText("");
            this.mTitleView.setTitle(R.string.profile_setting_notice);
            // Disabled until profile info arrives, so the settings subtitle is not used before a
            // profile exists to pass along.
            this.mTitleView.setEnabledState(false);
            this.mTitleView.setSubtitleWithColor(getText(R.string.profile_setting_notice_details), getResources().getColor(R.color.content_red));
            this.mTitleView.setSubtitleClickListener(new View.OnClickListener()
            {
                public void onClick(View view)
                {
                    Bundle args = new Bundle();
                    args.putSerializable("user_info_pojo", ProfileFragment.this.mProfilerInfoPojo);
                    ProfileFragment.this.mFragmentManager.startFragment(ProfileFragment.this.mIntentHelper.createIntent(SettingsFragment.class, args), 300L);
                }
            });
            bottomView = barView;
        }
        else
        {
            // Other users' pages get a message bar in place of the main bar, and their buttons
            // stay disabled until updateUserOpenLevel or the follow callback enables them.
            bottomView = LayoutInflater.from(this.mApplication).inflate(R.layout.instance_view_profiler_bottom_bar, null);
            updateClicksOfContent(false);

            int titleColor = getResources().getColor(R.color.content_red);

            this.mTitleView.setTitle(R.string.profile);
            this.mTitleView.setTipWithColor(getText(R.string.back), titleColor);
            this.mTitleView.setSubtitleWithColor(getText(R.string.more), titleColor);
            this.mTitleView.setClickListener(new View.OnClickListener()
            {
                public void onClick(View view)
                {
                    ProfileFragment.this.mFragmentManager.back();
                }
            });
            bottomView.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View v)
                {
                    // A tap before the profile loads does nothing, since the message page needs
                    // the user's name and head URL.
                    if (ProfileFragment.this.mProfilerInfoPojo != null)
                    {
                        Bundle args = PrivateMessageFragment.getBundle(ProfileFragment.this.mProfileUserId, ProfileFragment.this.mProfilerInfoPojo.getUserName(), ProfileFragment.this.mProfilerInfoPojo.getHead());
                        ProfileFragment.this.mFragmentManager.startFragment(ProfileFragment.this.mIntentHelper.createIntent(PrivateMessageFragment.class, args), 300L);
                    }
                }
            });

            // The More popup holds a follow button and a blacklist button.
            View menuView = LayoutInflater.from(this.mApplication).inflate(R.layout.instance_dlg_actions, null);
            final TextView toFollow = (TextView) menuView.findViewById(R.id.btn_follow);
            final TextView toBlacklist = (TextView) menuView.findViewById(R.id.btn_blacklist);
            // The popup is anchored on the title's visible view and wraps its content both ways.
            HeaderListPopup.createPopup(this.mTitleView.getVisibleView(), menuView, -2, -2, new PopupClickCallback()
            {
                public void onClicked(View v, final PopupWindow popupWindow)
                {
                    // Each time the popup opens, both labels and handlers are rebuilt from the
                    // current flags, so they reflect the latest toggles.
                    if (ProfileFragment.this.mIsFollowingReceiver)
                    {
                        toFollow.setText(R.string.follow_cancel);
                    }
                    else
                    {
                        toFollow.setText(R.string.follow_user);
                    }
                    toFollow.setOnClickListener(new View.OnClickListener()
                    {
                        public void onClick(View v)
                        {
                            // Sends the current following flag with the profile id. Only a success
                            // flips the flag and toasts the new state; a failure toasts the server
                            // text if there is any.
                            ProfileFragment.this.mUserManager.setFollowing(ProfileFragment.this.mProfileUserId, ProfileFragment.this.mIsFollowingReceiver, new ResultCallback()
                            {
            					public void onFailed(int code, String content, Exception exception)
            					{
            						if (!TextUtils.isEmpty(content))
            						{
            							AppUtils.showToast(ProfileFragment.this.mApplication, content);
            						}
            					}

                                public void onSuccess()
                                {
                                    ProfileFragment.this.mIsFollowingReceiver = (!ProfileFragment.this.mIsFollowingReceiver);
                                    AppUtils.showToastById(ProfileFragment.this.mApplication, ProfileFragment.this.mIsFollowingReceiver ? R.string.follow_success : R.string.follow_cancel_success, false);
                                }
                            });
                            // The popup closes right away, without waiting for the result.
                            popupWindow.dismiss();
                        }
                    });
                    if (ProfileFragment.this.mIsBlacklistingReceiver)
                    {
                        toBlacklist.setText(R.string.move_from_blacklist);
                    }
                    else
                    {
                        toBlacklist.setText(R.string.move_to_blacklist);
                    }
                    toBlacklist.setOnClickListener(new View.OnClickListener()
                    {
                        public void onClick(View v)
                        {
                            // Chooses the request from the current blacklist flag. Either success
                            // flips the flag and shows the matching toast; either failure shows
                            // any server text.
                            if (ProfileFragment.this.mIsBlacklistingReceiver)
                            {
                                ProfileFragment.this.mUserManager.fetchUserInfo(ProfileFragment.this.mProfileUserId, new ResultCallback()
                                {
                                    public void onFailed(int code, String content, Exception exception)
                                    {
                                        if (!TextUtils.isEmpty(content))
                                        {
                                            AppUtils.showToast(ProfileFragment.this.mApplication, content);
                                        }
                                    }

                                    public void onSuccess()
                                    {
                                        ProfileFragment.this.mIsBlacklistingReceiver = (!ProfileFragment.this.mIsBlacklistingReceiver);
                                        AppUtils.showToastById(ProfileFragment.this.mApplication, R.string.move_from_blacklist_success, false);
                                    }
                                });
                            }
                            else
                            {
                                ProfileFragment.this.mUserManager.unfollowUser(ProfileFragment.this.mProfileUserId, new ResultCallback()
                                {
                                    public void onFailed(int code, String content, Exception exception)
                                    {
                                        if (!TextUtils.isEmpty(content))
                                        {
                                            AppUtils.showToast(ProfileFragment.this.mApplication, content);
                                        }
                                    }

                                    public void onSuccess()
                                    {
                                        ProfileFragment.this.mIsBlacklistingReceiver = (!ProfileFragment.this.mIsBlacklistingReceiver);
                                        AppUtils.showToastById(ProfileFragment.this.mApplication, R.string.move_to_blacklist_success, false);
                                    }
                                });
                            }
                            popupWindow.dismiss();
                        }
                    });
                }
            });
            // Disabled until the relationship or profile reply arrives, so the popup cannot open
            // before the flags are known.
            this.mTitleView.setEnabledState(false);
        }

        // Run once the title and containers exist, so the login state is applied to the views just
        // built.
        updateLoginRegisterViews();

        // Wraps the title, the inflated root and the bottom view in the pull-to-refresh layout,
        // which becomes the fragment's view.
        this.mRefreshLoadLayout = createRefLoadLayout(this.mTitleView, rootView, bottomView, null);

        return this.mRefreshLoadLayout;
    }

    /**
     * Pauses the shared map view while this page is in front, if one was found at attach.
     */
    public void onFragmentActive()
    {
        super.onFragmentActive();
        if (this.mMapControl != null)
        {
            this.mMapControl.pause();
        }
    }

    /**
     * Hides the profile and shows the login view once mUserId is cleared by logout.
     */
    protected void onLogoutSucceed()
    {
        super.onLogoutSucceed();
        updateLoginRegisterViews();
    }

    /**
     * Only logs the changed key; the detached check returns, and no key changes the page.
     */
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key)
    {
        this.mLog.debugFormat("ProfileFragment", "onSharedPreferenceChanged.called, key: %s", key);
        if (getActivity() == null)
        {
            return;
        }
    }

    /**
     * Loads only when an id is set. A null id, possible for a fragment created without arguments,
     * waits for onAuthSucceed.
     */
    protected void startNetRequest()
    {
        if (this.mProfileUserId != null)
        {
            loadUserProfileInfo(this.mProfileUserId);
        }
    }
}
