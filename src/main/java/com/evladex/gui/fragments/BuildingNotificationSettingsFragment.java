/*
 * Shows and edits one building's notification settings for a user, held as an int bit mask with
 * four flags. onCreate takes the mask from BuildingStateManager when both a building id and a
 * profile user id are given, otherwise from the "user_building_settings" argument, and keeps a
 * copy of that starting value. The four Settings*ClickListener classes set up in onCreateView
 * change mUserBuildingSettings and call updateCheckMarks to redraw the marks.
 * SettingsBackClickListener compares the edited mask with the starting copy and sends it through
 * the manager only when it changed, with SettingsUpdateCallback reporting the outcome.
 */
package com.evladex.gui.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.a.AppHelpers;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evladex.R;
import com.evladex.api.AuthStateCallback;
import com.evladex.building.BuildingStateManager;
import com.evladex.gui.widgets.TitleView;

public class BuildingNotificationSettingsFragment
    extends
        BaseFragment {
    private static final String CHECK_MARK = "√";
    private static String LOG_TAG = "BuildingNotificationSettingsFragment";

    String mBuildingId;
    BuildingStateManager mBuildingManager;
    private TextView mCorridor;
    private View mCorridorContainer;
    private TextView mMuteAll;
    private View mMuteAllContainer;
    private TextView mNewTopic;
    private View mNewTopicContainer;
    private TextView mParticipatedTopics;
    private View mParticipatedTopicsContainer;
    private String mProfileUserId;
    private TitleView mTitleView;
    /**
     * -1 means no mask was found yet; onCreate uses that value to decide whether to fall back to
     * the argument.
     */
    int mUserBuildingSettings = -1;

    /**
     * SettingsBackClickListener compares the edited mask with this copy and sends an update only
     * when they differ.
     */
    int mInitialUserBuildingSettings = -1;

    /**
     * Given to loadBuildingMembers when the edited settings are saved, so the user gets a toast on
     * success or failure.
     */
    AuthStateCallback mOnUpdateUserBuildingSettingsListener = new SettingsUpdateCallback(this);

    // Flag checks: new topic (1), corridor (2), participated topics (4), mute all (8)
    final void updateCheckMarks() {
        // Mute all takes precedence: when its flag is set only its mark shows, whatever the other
        // bits hold, so a mask of 9 shows mute all alone.
        if (AppHelpers.isMuteAll(mUserBuildingSettings)) {
            mNewTopic.setText(null);
            mCorridor.setText(null);
            mParticipatedTopics.setText(null);
            mMuteAll.setText(CHECK_MARK);
        } else {
            if (AppHelpers.isCorridorOn(mUserBuildingSettings)) {
                // Each of the three flags clears the mute-all mark when it is on, so the marks
                // never show mute all next to another flag.
                mCorridor.setText(CHECK_MARK);
                mMuteAll.setText(null);
            } else {
                mCorridor.setText(null);
            }
            if (AppHelpers.isParticipatedTopicsOn(mUserBuildingSettings)) {
                mParticipatedTopics.setText(CHECK_MARK);
                mMuteAll.setText(null);
            } else {
                mParticipatedTopics.setText(null);
            }
            if (AppHelpers.isNewTopicOn(mUserBuildingSettings)) {
                mNewTopic.setText(CHECK_MARK);
                mMuteAll.setText(null);
            } else {
                mNewTopic.setText(null);
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        mBuildingManager = BuildingStateManager.getInstance();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mBuildingId = getArguments().getString("building_id");
            mProfileUserId = getArguments().getString(
                                                      "profile_user_id");
            mLog.infoFormat(LOG_TAG, "mBuildingId = %s, mUserId: %s", mBuildingId, mUserId);
            // The manager lookup needs both ids; if either is empty the mask stays at -1 and the
            // argument below is used.
            if (!TextUtils.isEmpty(mBuildingId) && !TextUtils.isEmpty(mProfileUserId)) {
                mUserBuildingSettings = mBuildingManager.getUserBuildingSettings(mProfileUserId,
                                                                                 mBuildingId);
                mInitialUserBuildingSettings = mUserBuildingSettings;
            }
            // Bundle.getInt returns 0 when the key is absent, so with no "user_building_settings"
            // argument the mask starts at 0 with every flag off.
            if (mUserBuildingSettings == -1) {
                mUserBuildingSettings = getArguments().getInt(
                                                              "user_building_settings");
                mInitialUserBuildingSettings = mUserBuildingSettings;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_notifications_settings, null, true);
        mTitleView = (TitleView)view.findViewById(R.id.fragment_notifications_title_view);
        mTitleView.setClickListener(new SettingsBackClickListener(this));
        mTitleView.setBackgroundColor(getResources()
            .getColor(R.color.transparent_yellow_color));
        mNewTopic = (TextView)view.findViewById(R.id.fragment_notifications_settings_new_topic);
        mCorridor = (TextView)view.findViewById(R.id.fragment_notifications_settings_corridor);
        mParticipatedTopics = (TextView)view
            .findViewById(R.id.fragment_notifications_settings_participate_topics);
        mMuteAll = (TextView)view.findViewById(R.id.fragment_notifications_settings_mute_all);
        mNewTopicContainer = view
            .findViewById(R.id.fragment_notifications_settings_new_topic_container);
        mNewTopicContainer.setOnClickListener(new SettingsNewTopicClickListener(this));
        mCorridorContainer = view
            .findViewById(R.id.fragment_notifications_settings_corridor_container);
        mCorridorContainer.setOnClickListener(new SettingsCorridorClickListener(this));
        mParticipatedTopicsContainer = view
            .findViewById(R.id.fragment_notifications_settings_participate_topics_container);
        mParticipatedTopicsContainer.setOnClickListener(new SettingsParticipatedTopicsClickListener(
                                                                                                   this));
        mMuteAllContainer = view
            .findViewById(R.id.fragment_notifications_settings_mute_all_container);
        mMuteAllContainer.setOnClickListener(new SettingsMuteAllClickListener(this));
        // Must run after the four TextViews are found above, since it writes to all of them.
        updateCheckMarks();
        return view;
    }

    @Override
    protected void startNetRequest() {
    }
}
