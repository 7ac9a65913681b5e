/*
 * Shows the user's level page for one building: post, answer, view, reply and share counts, an
 * experience figure and a time value. The building id comes from the arguments, is sent with the
 * detail request, compared with the current location and forwarded to ApplyHostFragment. The
 * success callback writes into header views that initRefView has already bound. When the user's
 * current position is that building, a live timer runs in one panel; otherwise changeTime writes a
 * fixed hours-minutes-seconds reading into the other.
 */
package com.evladex.gui.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evladex.R;
import com.evladex.building.BuildingUtils;
import com.evladex.building.MovedInUserListener;
import com.evladex.gui.widgets.PullToRefreshLayout;
import com.evladex.gui.widgets.TitleView;
import com.evladex.model.friend.UserInfoPojo;
import com.evladex.service.location.LocationController;
import com.evladex.user.UserManager;

public class UserLevelFragment extends BaseFragment {

    private static final String LOG_TAG = "UserLevelFragment";
    private PullToRefreshLayout mRefreshLoadLayout;
    private UserManager mUserManager;
    /**
     * mLlCurTime and mLlTime are alternative time panels, and each successful load makes exactly
     * one visible; mTvTime1 to 3 are given to the live timer and mTvTime4 to 6 are set by
     * changeTime.
     */
    LinearLayout mLlCurTime;
    LinearLayout mLlTime;
    TextView mTvTime1;
    TextView mTvTime2;
    TextView mTvTime3;
    private TextView mTvTime4;
    private TextView mTvTime5;
    private TextView mTvTime6;
    TextView mTvPostSend;
    TextView mTvPostJoin;
    TextView mTvCorridor;
    TextView mTvCollect;
    TextView mTvShare;
    private TextView mTvLevel;
    TextView mTvExperiences;

    LocationController mLocationServiceManager;
    /**
     * Null when the fragment has no arguments; otherwise whatever was stored under building_id.
     */
    String mBuildingId;

    /**
     * Both singletons are looked up here, before the view is built.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mUserManager = UserManager.getInstance();
        mLocationServiceManager = LocationController.getInstance();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
        	mBuildingId = getArguments().getString("building_id");
        }
    }

    /**
     * Inflates the header and keeps references to every view the success callback later fills.
     */
    private View initRefView(LayoutInflater inflater) {
        View rootView = inflater.inflate(R.layout.user_level_detail_header, null);
        mLlCurTime = (LinearLayout) rootView.findViewById(R.id.ll_user_detail_cur_time);
        mLlTime = (LinearLayout) rootView.findViewById(R.id.ll_user_detail_time);

        mTvTime1 = (TextView)rootView.findViewById(R.id.tv_user_detail_time1);
        mTvTime2 = (TextView)rootView.findViewById(R.id.tv_user_detail_time2);
        mTvTime3 = (TextView)rootView.findViewById(R.id.tv_user_detail_time3);
        mTvTime4 = (TextView) rootView.findViewById(R.id.tv_user_detail_time4);
        mTvTime5 = (TextView) rootView.findViewById(R.id.tv_user_detail_time5);
        mTvTime6 = (TextView) rootView.findViewById(R.id.tv_user_detail_time6);
        mTvPostSend = (TextView) rootView.findViewById(R.id.tv_user_detail_post_send);
        mTvPostJoin = (TextView) rootView.findViewById(R.id.tv_user_detail_post_join);
        mTvCorridor = (TextView) rootView.findViewById(R.id.tv_user_detail_corridor);
        mTvCollect = (TextView) rootView.findViewById(R.id.tv_user_detail_collect);
        mTvShare = (TextView) rootView.findViewById(R.id.tv_user_detail_share);
        mTvLevel = (TextView) rootView.findViewById(R.id.tv_user_detail_level);
        mTvExperiences = (TextView) rootView.findViewById(R.id.tv_user_detail_experiences);

        LinearLayout applyHostLayout = (LinearLayout) rootView.findViewById(R.id.ll_user_detail_apply_host);
        applyHostLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Bundle data = new Bundle();
                // Forwards this fragment's building id so the apply-host screen works on the same
                // building.
                data.putString("building_id", mBuildingId);
                mFragmentManager.startFragment(
                        mIntentHelper.createIntent(ApplyHostFragment.class, data),
                        300L);
            }
        });
        return rootView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The refresh layout is the fragment's root, holding the title bar and the header from
        // initRefView.
        mRefreshLoadLayout = createRefLoadLayout(initTitleView(), initRefView(inflater), null, null);
        return mRefreshLoadLayout;
    }

    private TitleView initTitleView() {
        final TitleView titleView = new TitleView(mApplication);
        titleView.setTitle(R.string.personal_homepage_level);
        titleView.setTipText(getString(R.string.back_text));
        titleView.setSubtitle(R.string.personal_homepage_level_label);
        titleView.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFragmentManager.back();
            }
        });

        // The subtitle opens the level rules page with no arguments.
        titleView.setSubtitleClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mFragmentManager.startFragment(	
                mIntentHelper.createIntent(LevelRuleFragment.class,null),
                        300L);
            }
        });

        return titleView;
    }

    @Override
    protected void startNetRequest() {
        mUserManager.loadUserDetail(mBuildingId, new MovedInUserListener() {
            @Override
            public void onSuccess(UserInfoPojo mUserInfoPojo) {
                // The response can arrive after the fragment has left its activity; the updates
                // are then skipped, since getString needs an attached fragment.
                if (UserLevelFragment.this.getActivity() != null) {
                    mTvPostSend.setText(String.valueOf(mUserInfoPojo.getPostCount()));
                    mTvPostJoin.setText(String.valueOf(mUserInfoPojo.getAnswerCount()));
                    mTvCorridor.setText(String.valueOf(mUserInfoPojo.getViewCount()));
                    mTvCollect.setText(String.valueOf(mUserInfoPojo.getReplyCount()));
                    mTvShare.setText(String.valueOf(mUserInfoPojo.getShareCount()));
                    // The like count is what fills the formatted experience text.
                    mTvExperiences.setText(getString(R.string.my_fragment_money_count_text,
                            mUserInfoPojo.getLikeCount()));
                    // The fixed panel is used when there is no current position or it belongs to
                    // another building; only a match with mBuildingId switches to the live timer.
                    if (mLocationServiceManager.getCurrentPosition() == null
                            || !mBuildingId.equals(mLocationServiceManager.getCurrentPosition().getKeyOrIdentifier())) {
                        mLlCurTime.setVisibility(View.GONE);
                        mLlTime.setVisibility(View.VISIBLE);
                        changeTime(mUserInfoPojo.getTime());
                    } else {
                        mLlCurTime.setVisibility(View.VISIBLE);
                        mLlTime.setVisibility(View.GONE);
                        // The live timer receives the same time value that changeTime would
                        // otherwise format, and drives mTvTime1 to mTvTime3.
                        BuildingUtils.startTimer(true, mUserInfoPojo.getTime().longValue(), mTvTime1, mTvTime2, mTvTime3);
                    }
                }   
            }

            public void onFailed(int errorNo, String errorMsg, Exception e) {

            }
        });
    }

    /**
     * Splits a count of seconds into hours, minutes and seconds, padding any value below 10 with a
     * leading zero; 3725 shows as 01, 02 and 05.
     */
    final void changeTime(long joinTime) {
        /** 处理时间的格式 */
        long hour = toHours(joinTime);
        long minute = toMinutesOfHour(joinTime);
        long second = toSecondsOfMinute(joinTime);
        // Hours are unbounded: 36000000 seconds is 10000 hours, five digits, so the hour text gets
        // size 24.
        if (hour > 9999) {
            mTvTime4.setTextSize(24);
        }
        mTvTime4.setText(hour < 10 ? "0" + hour : "" + hour);
        mTvTime5.setText(minute < 10 ? "0" + minute : "" + minute);
        mTvTime6.setText(second < 10 ? "0" + second : "" + second);
    }

   
    /**
     * Integer division drops the remainder, so 3725 gives 1.
     */
    private long toHours(long timeInSeconds) {
        return timeInSeconds / 3600;
    }

    private long toMinutesOfHour(long timeInSeconds) {
        // Removes whole hours first: 3725 % 3600 is 125, and 125 / 60 is 2.
        return (timeInSeconds % 3600) / 60;
    }

    private long toSecondsOfMinute(long timeInSeconds) {
        // 3725 % 60 leaves 5 seconds.
        return timeInSeconds % 60;
    }

}
