/*
 * Offers buttons for choosing how to find a building to join, each opening a search or zone
 * screen, and slides in from the bottom of the screen. The three first-row buttons start
 * SearchFragment with a fixed search_type code, and the second row opens ZoneBuildingFragment or a
 * nearby search that needs a valid location. checkMyBuildings marks the first-row buttons from the
 * building manager's flags, both when the view is built and whenever a non-empty update arrives
 * through the listener registered in onAttach.
 */
package com.evladex.gui.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evladex.building.NeighbourLocator;
import com.evladex.gui.widgets.PullToRefreshLayout;
import com.evladex.gui.widgets.SimpleTextButtonView;
import com.evladex.gui.widgets.TitleView;
import com.evladex.content.ContentUpdateListener;
import com.evladex.util2.AppUtils;

import java.util.List;
import com.evladex.R;

public class HomeSelectFragment extends BaseFragment {
    private SimpleTextButtonView mHomeBuilding;
    private LinearLayout mLinearLayoutContainer;
    private NeighbourLocator mNeighbouringBuildingManager;
    private PullToRefreshLayout mRefreshLoadLayout;
    /**
     * Display height in pixels, used as the full slide distance of the enter and exit animations.
     */
    private int mScreenHeight;
    private SimpleTextButtonView mStudyBuilding;
    private SimpleTextButtonView mWorkBuilding;

    /**
     * Flag 1 marks the living button, 2 the work button and 3 the study button by swapping in its
     * _p placeholder drawable; absent flags leave a button unchanged and nothing here clears a
     * mark. The three buttons must already exist, so it runs only after onCreateView has built
     * them.
     */
    final void checkMyBuildings() {
        List<Integer> flags = mBuildingManager.getMyBuildingFlags();
        // A null list leaves all three buttons as they were.
        if (flags == null) {
            return;
        }
        if (flags.contains(Integer.valueOf(1))) {
            mHomeBuilding.showPlaceholder(R.drawable.icon_home_select_living_buildings_p);
        }
        if (flags.contains(Integer.valueOf(2))) {
            mWorkBuilding.showPlaceholder(R.drawable.icon_home_select_work_buildings_p);
        }
        if (flags.contains(Integer.valueOf(3))) {
            mStudyBuilding.showPlaceholder(R.drawable.icon_home_select_study_buildings_p);
        }
    }

    private TitleView initTitleView() {
        TitleView titleView = new TitleView(mMapActivity);
        titleView.setTitle(R.string.text_select_join_building_type);
        titleView.setTipWithColor(getString(R.string.back), getResources().getColor(R.color.default_text_pink_color));
        titleView.setClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mFragmentManager.back();
            }
        });
        return titleView;
    }

    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // isActive reports this fragment's mIsActive, and the key names the update type listened
        // for; a non-empty update re-runs checkMyBuildings so a new move-in marks its button.
        registerOnContentUpdateListener(new ContentUpdateListener() {
            public String getKey() {
                return "content_updated_type_moved_in_by_building_home";
            }

            public boolean isActive() {
                return HomeSelectFragment.this.mIsActive;
            }

            public void onContentUpdated(List list) {
                // Null or empty lists are ignored.
                if (list != null && list.size() > 0) {
                    HomeSelectFragment.this.checkMyBuildings();
                }
            }
        });
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read once per fragment creation and reused by every animation onCreateAnimation builds.
        mScreenHeight = getActivity().getResources().getDisplayMetrics().heightPixels;
    }

    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // transit and nextAnim are ignored. Entering slides up from one screen height below to its
        // place, leaving slides back down; with 1920 px, enter moves Y from 1920 to 0 over 250 ms.
        if (enter) {
            TranslateAnimation translate = new TranslateAnimation(0.0F, 0.0F, mScreenHeight, 0.0F);
            translate.setDuration(250L);
            // bindAnimationListener is told whether this is the enter or the exit animation.
            bindAnimationListener(translate, enter);
            return translate;
        } else {
            TranslateAnimation translate = new TranslateAnimation(0.0F, 0.0F, 0.0F, mScreenHeight);
            translate.setDuration(250L);
            bindAnimationListener(translate, enter);
            return translate;
        }
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mNeighbouringBuildingManager = NeighbourLocator.getInstance();
        TitleView titleView = initTitleView();
        // Inflated without a parent; the search text in it opens SearchFragment with no arguments.
        View contentView = inflater.inflate(R.layout.fragment_home_select, null);
        ((TextView) contentView.findViewById(R.id.home_select_tv_search)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mFragmentManager.startFragment(
                        HomeSelectFragment.this.mIntentHelper.createIntent(SearchFragment.class, null), 300L);
            }
        });
        mLinearLayoutContainer = ((LinearLayout) contentView.findViewById(R.id.home_select_ll_container));
        // First row, left aligned: living, work and study buttons, each opening SearchFragment
        // with its own search_type code.
        LinearLayout horizontalLayout = new LinearLayout(mMapActivity);
        horizontalLayout.setGravity(Gravity.LEFT);
        mHomeBuilding = new SimpleTextButtonView(mMapActivity);
        mHomeBuilding.setTextAndBackground(R.string.my_living_building, R.drawable.icon_home_select_living_buildings);
        mHomeBuilding.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("search_type", "C001");
                mFragmentManager.startFragment(
                        mIntentHelper.createIntent(SearchFragment.class, bundle), 300L);
            }
        });
        horizontalLayout.addView(mHomeBuilding);
        mWorkBuilding = new SimpleTextButtonView(mMapActivity);
        mWorkBuilding.setTextAndBackground(R.string.my_work_building, R.drawable.icon_home_select_work_buildings);
        mWorkBuilding.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("search_type", "O001");
                mFragmentManager.startFragment(
                        mIntentHelper.createIntent(SearchFragment.class, bundle), 300L);
            }
        });
        horizontalLayout.addView(mWorkBuilding);
        mStudyBuilding = new SimpleTextButtonView(mMapActivity);
        mStudyBuilding.setTextAndBackground(R.string.my_study_building, R.drawable.icon_home_select_study_buildings);
        mStudyBuilding.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("search_type", "S001");
                mFragmentManager.startFragment(
                        mIntentHelper.createIntent(SearchFragment.class, bundle), 300L);
            }
        });

        horizontalLayout.addView(mStudyBuilding);
        mLinearLayoutContainer.addView(horizontalLayout);
        // The variable is reused for the second row once the first has been added to the
        // container.
        horizontalLayout = new LinearLayout(mMapActivity);
        horizontalLayout.setGravity(Gravity.LEFT);
        // Opens ZoneBuildingFragment with no arguments.
        final SimpleTextButtonView zoneBuilding = new SimpleTextButtonView(mMapActivity);
        zoneBuilding.setTextAndBackground(R.string.my_zone_building, R.drawable.icon_home_select_zone_buildings);
        zoneBuilding.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mFragmentManager.startFragment(
                        mIntentHelper.createIntent(ZoneBuildingFragment.class, null), 300L);
            }
        });
        horizontalLayout.addView(zoneBuilding);
        final SimpleTextButtonView nearbyBuilding = new SimpleTextButtonView(mMapActivity);
        nearbyBuilding.setTextAndBackground(R.string.my_nearby_building, R.drawable.icon_home_select_nearly_buildings);
        nearbyBuilding.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Without a valid position only a toast is shown; otherwise SearchFragment starts
                // with search_nearby set instead of a search_type.
                if (!mLocationServiceManager.hasValidPosition())
                    AppUtils.showToast(mMapActivity, "定位失败");
                else {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("search_nearby", true);
                    mFragmentManager.startFragment(
                            mIntentHelper.createIntent(SearchFragment.class, bundle), 300L);
                }
            }
        });

        horizontalLayout.addView(nearbyBuilding);
        mLinearLayoutContainer.addView(horizontalLayout);
        // No bottom bar is passed, so this screen shows only the title and the content.
        mRefreshLoadLayout = createRefLoadLayout(titleView, contentView, null, null);
        // Runs after all three first-row buttons exist, since checkMyBuildings draws on them.
        checkMyBuildings();
        return mRefreshLoadLayout;
    }

    /**
     * Makes no request; the whole screen is built in onCreateView.
     */
    protected void startNetRequest() {
    }
}
