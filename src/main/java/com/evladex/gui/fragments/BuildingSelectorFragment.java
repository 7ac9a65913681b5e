/*
 * Lets the user page through a set of buildings one at a time. The current building's details
 * appear in the hexagon view, and its position appears in the title as "n/total". onAttach fills
 * the list from the arguments: either a searched building plus the neighbours the map controller
 * returns, or a list passed in directly. onCreateView creates the presenter, hexagon controller
 * and map action handler, selects the current index, and wires the pager buttons to
 * showNextBuilding and showPreBuilding, which wrap around the list. The map is resumed on attach
 * and paused on detach, and the map item click listener lives as long as the view.
 */
package com.evladex.gui.fragments;

import com.evladex.R;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evladex.account.AuthStateManager;
import com.evladex.buildinglight.BuildingHexagonController;
import com.evladex.buildinglight.BuildingMapManager;
import com.evladex.buildinglight.BuildingMarkerPresenter;
import com.evladex.buildinglight.CompassListener;
import com.evladex.buildinglight.HexagonAnimationCallback;
import com.evladex.buildinglight.LightEffectManager;
import com.evladex.buildinglight.MapActionHandler;
import com.evladex.buildinglight.BuildingDetailListener;
import com.evladex.entity.item.Story;
import com.evladex.gui.widgets.HexagonViews;
import com.evladex.gui.widgets.PagerButtonListener;
import com.evladex.gui.widgets.TitleView;
import com.evladex.map.BuildingQueryListener;
import com.evladex.map.MapController;
import com.evladex.share.ShareManager;
import com.evladex.util2.CityCoordinates;

import java.util.ArrayList;
import java.util.List;

/**
 * <type>BuildingSelectorFragment</type>
 * <p/>
 * This fragment is used for choosing the target building
 */
public class BuildingSelectorFragment extends BaseFragment implements CompassListener, HexagonAnimationCallback, CityCoordinates {
    private static final String LOG_TAG = "BuildingSelectorFragment";
    /**
     * Building manager
     */
    private BuildingMapManager mMapManager;
    private MapController mMapControl;
    private LightEffectManager mMapBuildingLightManager;
    private AuthStateManager mAuthStateManager;
    private ShareManager mShareManager;

    //All buildings need to be selected
    List mBuildingList = new ArrayList();
    //Index of the building
    //And eventually this index points to the selected building by default
    int mSelectedBuildingIdx = 0;
    //Title shows the current building
    private TitleView mTitleView;
    //Current building
    Story mSelectedBuilding = new Story();

    //the kind of the building
    private int myBuildingType;

    /**
     * Selecting the building, and showing the user's choice on the title bar
     *
     * @param buildingIdx: index of the building that is selected
     */
    final void selectBuilding(int buildingIdx) {
        // Requires buildingIdx to be a valid index, and needs mOnMapItemClickListenerImpl and
        // mTitleView to have been created in onCreateView. The title is one-based, so index 0 of a
        // three-item list reads "1/3".
        mSelectedBuilding.setKey((String) mBuildingList.get(buildingIdx));
        mOnMapItemClickListenerImpl.showBuildingDetail(mSelectedBuilding, "", myBuildingType);
        mTitleView.setTitleText((buildingIdx + 1) + "/" + mBuildingList.size());
    }

    /**
     * Show the next building
     */
    final void showNextBuilding() {
        mSelectedBuildingIdx++;
        // Wraps past the end: with three buildings, index 2 becomes 3 and resets to 0.
        if (mSelectedBuildingIdx >= mBuildingList.size()) {
            mSelectedBuildingIdx = 0;
        }
        selectBuilding(mSelectedBuildingIdx);
    }

    /**
     * Show the previous building
     */
    final void showPreBuilding() {
        mSelectedBuildingIdx--;
        // Wraps past the start: with three buildings, index 0 becomes -1 and jumps to 2.
        if (mSelectedBuildingIdx < 0) {
            mSelectedBuildingIdx = mBuildingList.size() - 1;
        }
        selectBuilding(mSelectedBuildingIdx);
    }

    @Override
    public void onAttach(Activity mMapActivity) {
        super.onAttach(mMapActivity);

        mMapManager = BuildingMapManager.getInstance();

        mMapControl = mMapManager.getMapView();
        // Resumed here and paused again in onDetach, so the map runs only while this fragment is
        // attached.
        mMapControl.resume();

        mMapBuildingLightManager = LightEffectManager.getInstance();

        mAuthStateManager = AuthStateManager.getInstance();

        mShareManager = ShareManager.getInstance();

        Bundle arguments = getArguments();
        if (arguments != null) {
            //Building searched last
            final String searchBuildingId = arguments.getString("last_searched_building_id");
            if (searchBuildingId != null) {
                // Only a nonzero value replaces the default type of 0.
                if (getArguments().getInt("moved_in_my_building") != 0) {
                    myBuildingType = getArguments().getInt("moved_in_my_building");
                    mLog.debugFormat(LOG_TAG, "myBuildingType = %s", myBuildingType);
                }


                // The searched building is added first, so it sits at index 0, which is the index
                // selected by default.
                mBuildingList.add(searchBuildingId);
                //Add the neighbouring buildings
                mMapControl.queryNeighbouringBuildings(new BuildingQueryListener() {

                    @Override
                    public int getAcc() {
                        return 500;
                    }

                    @Override
                    public String getBuildingId() {
                        return searchBuildingId;
                    }

                    @Override
                    public void onBuildingsNeighbouringBuildingsUpdated(String[] data) {
                        if (data != null) {
                            for (String id : data) {
                                // Skips the searched id so it does not appear twice in the list.
                                if (!id.equals(searchBuildingId)) {
                                    mBuildingList.add(id);
                                }
                            }
                            // Reselects the current index so the title's total includes the
                            // neighbours just added; a null result leaves only the searched
                            // building in the list.
                            selectBuilding(mSelectedBuildingIdx);
                        }
                    }
                });
            } else {
                //Get the list of buildings passed in
                if (arguments.getStringArrayList("building_rray") != null) {

                    // Replaces the whole list, so the passed order decides the paging order and
                    // index 0 is shown first.
                    mBuildingList = arguments.getStringArrayList("building_rray");

                    mSelectedBuildingIdx = 0;
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {

        RelativeLayout contentView = (RelativeLayout) layoutInflater.inflate(R.layout.fragment_building_detail, null, true);


        ImageView avatar = (ImageView) contentView.findViewById(R.id.hexagon_text_avatar);

        HexagonViews hexagonView = (HexagonViews) contentView.findViewById(R.id.hexagon_text_view_container);
        hexagonView.setActionListener(new BuildingMarkerPresenter(mMapActivity, mConfigManager, mFragmentManager, mIntentHelper, mShareManager, mAuthStateManager, mBuildingManager, mLocationServiceManager, hexagonView, mMapControl));
        // This presenter is kept in a field so that onBuildingDetailLoaded can hand it each loaded
        // Story.
        mOnHexagonViewBtnClickListenerImpl = new BuildingMarkerPresenter(mMapActivity, mConfigManager, mFragmentManager, mIntentHelper, mShareManager, mAuthStateManager, mBuildingManager, mLocationServiceManager, hexagonView, mMapControl);
        hexagonView.setActionListener(mOnHexagonViewBtnClickListenerImpl);

        mTitleView = (TitleView) contentView.findViewById(R.id.title_view);

        mTitleView.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFragmentManager.back();
            }
        });

        mBuildingHexagonStateManager = new BuildingHexagonController(mMapActivity, avatar, hexagonView, mBuildingManager, this);

        mMapBuildingLightManager.initialize(mMapActivity.getApplicationContext(), contentView, mMapControl);

        // The handler loads details for each selected building. Its listener stores the result as
        // mSelectedBuilding and passes it to the presenter, so the hexagon buttons act on the
        // building currently shown.
        mOnMapItemClickListenerImpl = new MapActionHandler(mMapActivity, mConfigManager, mAuthStateManager, mMapControl, mMapBuildingLightManager, mBuildingHexagonStateManager, mLocationServiceManager, mFragmentManager, mIntentHelper, new BuildingDetailListener() {

            @Override
            public void onLoadingBuildingDetails() {
                // place holder method
            }

            @Override
            public void onBuildingDetailLoaded(Story data) {
                mSelectedBuilding = data;
                mOnHexagonViewBtnClickListenerImpl.setBuilding(data);
            }
        }, mBuildingManager);

        // Registered here and removed in onDestroyView, which ties the listener to the view's
        // lifetime.
        mMapManager.addMapItemClickListener(mOnMapItemClickListenerImpl);

        if (mSelectedBuildingIdx >= 0) {
            // Must come after the handler and title view are created, because selectBuilding uses
            // both.
            selectBuilding(mSelectedBuildingIdx);
        }

        // The pager buttons move through mBuildingList in either direction, wrapping at both ends.
        mBuildingHexagonStateManager.attachOverlay(new PagerButtonListener() {
            @Override
            public void onNextBtnClick() {
                showNextBuilding();
            }

            @Override
            public void onPreBtnClick() {
                showPreBuilding();
            }
        });

        mBuildingHexagonStateManager.setInteractionEnabled(true);

        return contentView;
    }

    @Override
    public void onDestroyView() {
        if (mOnMapItemClickListenerImpl != null) {
            mMapManager.removeMapItemClickListener(mOnMapItemClickListenerImpl);
        }
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Skipped when onAttach obtained no map controller.
        if (mMapControl != null) {
            MapController.showElementBack();
            mMapControl.pause();
        }
    }

    @Override
    public void onHexagonAnimationStart(boolean flowIn) {
        // place holder method
    }

    @Override
    public void onHexagonAnimationEnd(boolean flowIn) {
        // place holder method
    }

    @Override
    public void onRotate(float rotate) {
        // place holder method
    }

    @Override
    public void onStatusChanged(int status) {
        // place holder method
    }

    @Override
    protected void startNetRequest() {
        // place holder method
    }

    /**
     * Set in onCreateView and given each loaded Story through the detail listener.
     */
    BuildingMarkerPresenter mOnHexagonViewBtnClickListenerImpl;
    //Including the user's actions on the building
    private MapActionHandler mOnMapItemClickListenerImpl;
    private BuildingHexagonController mBuildingHexagonStateManager;
}
