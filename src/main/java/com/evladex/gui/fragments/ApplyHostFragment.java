/*
 * Shows the user's standing for one building and moves a single apply button through the
 * host-application states. The building id comes from the fragment arguments. startNetRequest
 * fetches rank, experience, gap and an integer state into authState, and setBtnStat maps that
 * state to a label, clickability and click listener. In state 0 a click re-checks the state with
 * the server and opens the legal-info page. After a successful submit there, ApplyHostLegFragment
 * notifies the "reset apply host state" key, and the listener registered here then forces state 2.
 */
package com.evladex.gui.fragments;

import com.evladex.util2.AppUtils;
import android.text.TextUtils;
import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.evladex.R;
import com.evladex.api.AuthInfoListener;
import com.evladex.api.AuthStateCallback;
import com.evladex.api.ProfileApi;
import com.evladex.building.BuildingInfoCallback;
import com.evladex.building.BuildingStateManager;
import com.evladex.content.ContentUpdateListener;
import com.evladex.entity.item.Detail;
import com.evladex.entity.item.Story;
import com.evladex.gui.widgets.TitleView;
import com.evladex.image.ThumbnailManager;

import java.util.List;

public class ApplyHostFragment extends BaseFragment {

    public static final int RESET_FRAGMENT_ACTION_AUTH = 0;
    String mBuildingId;

    TextView mTvBuildingName;
    ProfileApi mApplyHostManager;
    /**
     * Stays -1 until a server answer arrives. setBtnStat falls to its default branch for -1 and
     * for any value outside 0..5, so the button keeps its current look.
     */
    int authState = -1;
    TextView mTvRank;
    TextView mTvExp;
    TextView mTvGap;
    private TextView mTvHow;
    private Button mBtnApply;
    private TitleView mTitleView;
    private ImageView mIvHead;
    private TextView mTvName;
    private BuildingStateManager mBuildingManager;

    private ThumbnailManager mThumbnailManager;
    /**
     * Set to true only when a state check returning 0, 1 or 3 opens the legal-info page.
     */
    protected boolean mIsApplyRequestDelivered = false;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The singletons are taken on attach so they are ready before onCreateView and
        // startNetRequest use them.
        mBuildingManager = BuildingStateManager.getInstance();
        mApplyHostManager = ProfileApi.getInstance();
        mThumbnailManager = ThumbnailManager.getInstance();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Stays null when the fragment has no arguments, and is then passed as is to the
            // building and rank requests.
            mBuildingId = getArguments().getString("building_id");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_apply_host, null);

        mIvHead = (ImageView)view.findViewById(R.id.iv_head);

        // The avatar is drawn from the user head value held in the local preference store.
        mThumbnailManager.displayImage(mApplication, mIvHead, mConfigManager.getPreferenceStore()
                    .getUserHead(), null, true);

        mTitleView = (TitleView)view.findViewById(R.id.view_title);
        mTitleView.setSubtitle(getString(R.string.text_help));
        mTitleView.setClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                mFragmentManager.back();
            }
        });
        mTitleView.setSubtitleClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                mFragmentManager.startFragment(mIntentHelper.createIntent(ApplyHostHelpFragment.class, null),
                        300L);
            }
        });
        mTvName = (TextView)view.findViewById(R.id.tv_name);
        mTvName.setText(mConfigManager.getPreferenceStore().getUserName());
        mTvBuildingName = (TextView)view.findViewById(R.id.tv_building_name);
        // The building name fills in asynchronously, and only the success callback touches the
        // view.
        mBuildingManager.requestBuildingInfo(mBuildingId, new BuildingInfoCallback() {

            @Override
            public void onSuccess(Story building) {
                mTvBuildingName.setText(building.getDisplayName());
            }
        });
        mTvRank = (TextView)view.findViewById(R.id.tv_rank);
        mTvExp = (TextView)view.findViewById(R.id.tv_exp);
        mTvGap = (TextView)view.findViewById(R.id.tv_gap);
        mTvHow = (TextView)view.findViewById(R.id.tv_how);
        mTvHow.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                mFragmentManager.startFragment(mIntentHelper.createIntent(LevelRuleFragment.class, null),
                        300L);
            }
        });

        mBtnApply = (Button)view.findViewById(R.id.btn_apply);
        // Clicks do nothing until setBtnStat installs mGotoApplyListener or mGotoLegListener for
        // state 0, 1 or 3.
        mBtnApply.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });
        // This key is the one ApplyHostLegFragment notifies after a successful legal-info
        // submission.
        registerOnContentUpdateListener(new ContentUpdateListener() {

            @Override
            public String getKey() {
                return "content_updated_type_reset_apply_host_state";
            }

            @Override
            public void onContentUpdated(List listData) {
                if (listData == null || listData.size() <= 0)
                    return;
                // The first entry is cast to Object[] and its first element to Boolean; data of
                // any other shape throws ClassCastException here.
                Object[] objs = (Object[])listData.get(0);
                boolean isReset = (Boolean)objs[0];
                if (isReset) {
                    // Sets the applying state locally without refetching, so the button shows a
                    // disabled label at once.
                    authState = 2;
                    setBtnStat();
                }
            }

            @Override
            public boolean isActive() {
                return true;
            }

        });

        return view;
    }

    /**
     * States map as follows: 0 is clickable and runs the server state check; 1 and 3 are clickable
     * and open the legal page directly; 2, 4 and 5 are disabled, each with its own label.
     * Listeners are swapped only for clickable states, so a disabled state keeps the listener that
     * was last set.
     */
    final void setBtnStat() {
        switch (authState) {
            case 0:
                setBtnClickable(getString(R.string.btn_apply_host_leg), true);
                mBtnApply.setOnClickListener(mGotoApplyListener);
                break;
            case 1:
                setBtnClickable(getString(R.string.btn_apply_actual_host), true);
                mBtnApply.setOnClickListener(mGotoLegListener);
                break;
            case 2:
                setBtnClickable(getString(R.string.btn_applying), false);
                break;
            case 3:
                setBtnClickable(getString(R.string.btn_wait_for_authorize), true);
                mBtnApply.setOnClickListener(mGotoLegListener);
                break;
            case 4:
                setBtnClickable(getString(R.string.btn_apply_actual_ok), false);
                break;
            case 5:
                setBtnClickable(getString(R.string.btn_apply_actual_refuse), false);
                break;
            default:
                break;
        }
    }

    /**
     * Clickable buttons get the selector background and disabled ones the fixed green background.
     * Only setClickable changes; the enabled flag is left alone.
     */
    final void setBtnClickable(String text, boolean clickable) {
        mBtnApply.setText(text);
        mBtnApply.setClickable(clickable);
        if (clickable) {
            mBtnApply.setBackgroundResource(R.drawable.btn_blueprint_selector);
        } else {
            mBtnApply.setBackgroundResource(R.drawable.bg_btn_green_p);
        }
    }

    @Override
    protected void startNetRequest() {
        mApplyHostManager.fetchRankInfo(mBuildingId, new AuthInfoListener() {

            @Override
            public void onSuccess(Detail detail) {
                // The three labels are format strings filled from the footer, sequence and body
                // fields of Detail.
                mTvRank.setText(getString(R.string.text_rank, detail.getFooter()));
                mTvExp.setText(getString(R.string.text_exp, detail.getSequence()));
                mTvGap.setText(getString(R.string.text_level_gap, detail.getBody()));
                // The priority field carries the auth state; for example, 3 turns the button into
                // a clickable "wait for authorize" entry to the legal page.
                authState = detail.getPriority();
                setBtnStat();
            }
        });
    }

    View.OnClickListener mGotoApplyListener = new View.OnClickListener() {

        @Override
        public void onClick(View arg0) {
            // Fetches the state again instead of reusing authState, so the outcome follows the
            // server's state at click time.
            mApplyHostManager.fetchAuthState(mBuildingId, new AuthStateCallback() {
                @Override
                public void onFailed(int code, String errMsg, Exception e) {
                	// A failure with an empty message shows nothing, and the button keeps its
                	// current label.
                	if (!TextUtils.isEmpty(errMsg)) {
                		AppUtils.showToast(mApplication, errMsg);
                	}
                }

                @Override
                public void onSuccess(int state) {
                    authState = state;
                    // Order matters here. setBtnClickable runs last, so when the legal-info page
                    // opens, the button ends up disabled with the "requesting" label.
                    setBtnStat();
                    // States 2, 4 and 5 only update the button, and no page is opened for them.
                    if (state == 0
                            || state == 1
                            || state == 3) {
                        mIsApplyRequestDelivered = true;
                        // jump to auth legal page.
                        mFragmentManager.startFragment(
                                mIntentHelper.createIntent(ApplyHostLegFragment.class, null),
                                300L);
                        setBtnClickable(getString(R.string.btn_apply_requesting), false);
                    }
                }
            });
        }
    };

    View.OnClickListener mGotoLegListener = new View.OnClickListener() {

        @Override
        public void onClick(View arg0) {
            mFragmentManager.startFragment(mIntentHelper.createIntent(ApplyHostLegFragment.class, null),
                    300L);
        }
    };

}
