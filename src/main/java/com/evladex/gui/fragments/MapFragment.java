/*
 * Runs the map screen and ties the map to buildings, posts, points of interest and the user's
 * moved-in buildings. onAttach collects shared singletons and registers this fragment as their
 * callback. onCreateView wires the title bar, the city buttons, the hexagon marker controller and
 * the map click handler, then shows a preselected or last-lit building or frames the blocked
 * buildings. Keyed content-update listeners pass map-check keys to background threads, and the POI
 * and post loaders draw markers, polygons and bubbles from them. The moved-in list needs a
 * non-empty user id: initLoaderManager must run before updateTitleView, and the loader then swaps
 * cursors into the adapter.
 */
package com.evladex.gui.fragments;

import com.evladex.R;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evladex.account.AuthStateManager;
import com.evladex.adapters.MovedInBuildingAdapter;
import com.evladex.adapters.MovedInBuildingListener;
import com.evladex.building.BuildingStateManager;
import com.evladex.buildinglight.BuildingDetailListener;
import com.evladex.buildinglight.BuildingHexagonController;
import com.evladex.buildinglight.BuildingMapManager;
import com.evladex.buildinglight.BuildingMarkerPresenter;
import com.evladex.buildinglight.CompassListener;
import com.evladex.buildinglight.HexagonAnimationCallback;
import com.evladex.buildinglight.LightAnimationListener;
import com.evladex.buildinglight.LightEffectManager;
import com.evladex.buildinglight.LightenIdSource;
import com.evladex.buildinglight.MapActionHandler;
import com.evladex.buildinglight.MapPostLoader;
import com.evladex.buildinglight.MapPostUpdateListener;
import com.evladex.buildinglight.PoiLoadListener;
import com.evladex.buildinglight.PoiManager;
import com.evladex.callback.AbstractNetRequestCallback;
import com.evladex.contentproviders.DbOperationManager;
import com.evladex.contentproviders.UserBuildingContract;
import com.evladex.crypto.CryptoManager;
import com.evladex.model2.EntityCursor;
import com.evladex.entity.item.Product;
import com.evladex.entity.item.Story;
import com.evladex.bundle.MapPostPoint;
import com.evladex.bundle.PostKey;
import com.evladex.content.ContentUpdateListener;
import com.evladex.gui.BarViewBinder;
import com.evladex.gui.dialog.TwoChoiceListener;
import com.evladex.gui.widgets.BarView;
import com.evladex.gui.widgets.HexagonViews;
import com.evladex.gui.widgets.MapOverlayView;
import com.evladex.image.ThumbnailManager;
import com.evladex.log.DebugLogger;
import com.evladex.map.MapController;
import com.evladex.map.MapCoordinate;
import com.evladex.net.NetReqManager;
import com.evladex.service.location.LocationController;
import com.evladex.share.ShareManager;
import com.evladex.user.UserManager;
import com.evladex.util2.AppUtils;
import com.evladex.util2.CityCoordinates;
import com.evladex.util2.HeaderListPopup;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Implements several callback interfaces so that shared managers and controllers can call back
 * into the fragment. onAttach registers it as the map manager's lighten-id provider and building
 * callback, and onCreateView passes it to BuildingHexagonController for hexagon animation events.
 * CityCoordinates supplies the BEIJING_COORD and SHANGHAI_COORD constants used by the city
 * buttons.
 */
public class MapFragment extends BaseFragment
        implements SharedPreferences.OnSharedPreferenceChangeListener, LoaderManager.LoaderCallbacks<Cursor>,
        BuildingDetailListener, CompassListener, HexagonAnimationCallback, LightenIdSource,
        CityCoordinates {

    private final static String LOG_TAG = "MapFragment";

    private BarView mBarView;
    private ImageButton mBtnPos;
    private ImageButton mBtnSearch;
    private String mBundleBuildingId;
    /**
     * Starts empty and is replaced in onCreateView by the last moved-in building id. It is passed
     * to every showBuildingDetail call and returned through getLatestLightenId.
     */
    String mLightId = "";

    private LightEffectManager mMapBuildingLightManager;
    BuildingMapManager mMapManager;
    MapController mMapControl;
    RelativeLayout mMapLayout;
    MapOverlayView mPointOfInterestView;

    MapPostLoader mMapPostPointManager;
    private BuildingHexagonController mBuildingHexagonStateManager;

    PoiManager mMapPointOfInterestLoadManager;

    NetReqManager mNetReqManager;

    /**
     * Makes initLoaderManager run loader 0 only once. It becomes true only after a non-empty user
     * id has let initLoader run.
     */
    private volatile boolean mIsLoaderManagerInitialized;

    private MovedInBuildingAdapter mMovedInBuildingAdapter;
    /**
     * Selection arguments {userId, "1"} for both the managedQuery in updateTitleView and the
     * CursorLoader. They stay null until initLoaderManager sees a non-empty user id.
     */
    private String[] mMovedInBuildingArg;

    PopupWindow mLeftPopupWindow;

    UserManager mUserManager;
    private AuthStateManager mAuthStateManager;

    MapActionHandler mOnMapItemClickListenerImpl;

    private BuildingMarkerPresenter mOnHexagonViewBtnClickListenerImpl;

    ThumbnailManager mThumbnailManager;

    private ShareManager mShareManager;

    TextView mTextViewLeft;

    private ImageView mButtonHelp;

    private RelativeLayout mTitleView;
    private RelativeLayout mRightLayout;
    ImageView mImageViewRight;
    RelativeLayout mOnBuildLayout;
    private Button mButtonBeijing;
    private Button mButtonShanghai;
    /**
     * Written by onCreate, onBuildingDetailLoaded and onLoadingBuildingDetails, the last of which
     * sets it to null. It is read when navigating to the building home and when the light
     * animation ends.
     */
    volatile Story mSelectedBuilding;

    private ListView mMovedInListView;
    private View mPopupWindowLeftView;
    private View mPopupWindowRightView;
    PopupWindow mRightPopupWindow;

    private CryptoManager mCryptoManager;

    /**
     * Turns each MapPostPoint's PostKey entries into map bubbles. Which fields are set decides the
     * geometry: tags build a polygon, order gives an addBDBubble, and otherwise rank and address
     * are parsed as point coordinates.
     */
    MapPostUpdateListener mMapPostPointListCallback = new MapPostUpdateListener() {

        @Override
        public void onMapPostPointUpdate(final List list) {
            mLog.debugFormat(LOG_TAG, "mapPostPointList %s", list.toString());

            // Parsing and the map calls run on a new thread, so the loader's callback returns at
            // once.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    for (int i = 0; i < list.size(); i++) {
                        MapPostPoint subItem = (MapPostPoint) list.get(i);
                        for (PostKey subSubItem : (List<PostKey>) subItem.getSubject()) {
                            String postId = subSubItem.getPostId();
                            String postTypeStr = subSubItem.getPostType();
                            // A non-numeric post type makes Integer.valueOf throw
                            // NumberFormatException, which ends this thread's loop.
                            int postType = Integer.valueOf(postTypeStr);
                            // 将帖子类型归并为图标表中对应的类型
                            if ((postType >= 200 && postType < 300)
                                    || (postType >= 100 && postType <= 104)) {
                                // Keeps only the hundreds: 215 gives (215/100)*100 = 200 and 103
                                // gives 100. A type such as 105 or 350 keeps its own string, and 0
                                // is mapped to "400" by the next branch.
                                postTypeStr = String.valueOf((postType / 100) * 100);
                            } else if (postType == 0) {
                                postTypeStr = "400";
                            }
                            // The icon name is looked up with the normalized type string, so every
                            // type from 200 to 299 shares the icon registered under "200".
                            final String postIconName = ((String) mMapManager.getIconMap().get(
                                    postTypeStr));
                            mLog.debugFormat(LOG_TAG, "postIconName %s", postIconName);
                            if (subItem.getTags() != null) {
                                List<MapCoordinate> bdCoordList = new ArrayList<MapCoordinate>();
                                // Tags hold "a,b;a,b" pairs. Each pair's second number becomes the
                                // first MapCoordinate argument, so "116.3,39.9" yields
                                // MapCoordinate(39.9f, 116.3f).
                                String[] lonLatStrList = subItem.getTags().split(";");
                                for (String lonLatStr : lonLatStrList) {
                                    MapCoordinate bdCoord = new MapCoordinate(Float.valueOf(lonLatStr
                                            .split(",")[1]), Float.valueOf(lonLatStr.split(",")[0]));
                                    bdCoordList.add(bdCoord);
                                }

                                // The polygon and its bubble share the key getSource(), and the
                                // bubble carries "postId;type", for example "p1;200".
                                mMapControl.addPolygon(subItem.getSource(), bdCoordList);
                                mMapControl.addPolygonBubble(subItem.getSource(), postIconName,
                                        ((postId + ";") + postTypeStr));
                                mLog.debugFormat(LOG_TAG,
                                        "mMapControl.addPolygonBubble(%s, %s, %s);",
                                        subItem.getSource(), postIconName,
                                        ((postId + ";") + postTypeStr));
                            } else if (subItem.getOrder() != null) {

                                // For an ordered point the bubble data adds the source as a third
                                // field, for example "p1;400;s9".
                                mMapControl.addBDBubble(
                                        subItem.getOrder(),
                                        postIconName,
                                        new StringBuffer(postId).append(";").append(postTypeStr)
                                                .append(";").append(subItem.getSource()).toString());
                                mLog.debugFormat(
                                        LOG_TAG,
                                        "mMapControl.addBDBubble(%s, %s, %s);",
                                        subItem.getOrder(),
                                        postIconName,
                                        new StringBuffer(postId).append(";").append(postTypeStr)
                                                .append(";").append(subItem.getSource()).toString());
                            } else {
                                // getRank() and getAddress() are strings that are parsed as floats
                                // and passed as the point's two coordinates. Non-numeric text
                                // throws and stops the loop.
                                mMapControl.addPointBubble(
                                        subItem.getSource(),
                                        Float.valueOf(subItem.getRank()).floatValue(),
                                        Float.valueOf(subItem.getAddress()).floatValue(),
                                        postIconName,
                                        new StringBuffer(postId).append(";").append(postTypeStr)
                                                .toString());
                                mLog.debugFormat(LOG_TAG,
                                        "mMapControl.addPointBubble(%s, %s, %s, %s, %s);",
                                        subItem.getSource(), subItem.getRank(), subItem.getAddress(), postIconName,
                                        ((postId + ";") + postTypeStr));
                            }
                        }
                    }
                }
            }).start();
        }
    };

    /**
     * Adds each loaded Product to the overlay unless containsMarker already reports it, so
     * reloading the same keys does not duplicate markers.
     */
    private PoiLoadListener mMapPointOfInterestLoadListener = new PoiLoadListener() {

        @Override
        public void onMapPointOfInterestLoadSuccess(final List list) {
            // Products the overlay already holds are skipped; the remaining ones are added.
            Iterator iterator = list.iterator();
            while (iterator.hasNext()) {
                Product item = (Product) iterator.next();
                if (mPointOfInterestView.containsMarker(item)){
                    continue;
                }
                mPointOfInterestView.addMarker(item);
            }
        }
    };

    /**
     * Handles the map-check content key. The first argument must be an Object[] whose element 0 is
     * a String[] of keys. Those keys go to both the POI queue and the post loader. resigter also
     * calls it directly to replay cached pending buildings.
     */
    ContentUpdateListener mMapPostPointUpdateListener = new ContentUpdateListener() {

        @Override
        public boolean isActive() {
            return mIsActive;
        }

        @Override
        public String getKey() {
            return "content_updated_type_map_check_data";
        }

        @Override
        public void onContentUpdated(List checkDataArgs) {
            // Expected shape: checkDataArgs = [ new Object[]{ new String[]{"k1","k2"} } ]. Any
            // other shape throws ClassCastException here.
            final String[] keys = (String[]) ((Object[]) checkDataArgs.get(0))[0];
            DebugLogger.getInstance().debug("mapdev onCheckData", keys.length);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Both loads run on a new thread. The posts come back through
                    // mMapPostPointListCallback, and the POIs through the listener given to
                    // PoiManager.init in onCreateView.
                    mMapPointOfInterestLoadManager.enqueue(keys);
                    mMapPostPointManager.loadMapPosts(keys, mMapPostPointListCallback);
                }
            }).start();
        }
    };

    @Override
    public String getLatestLightenId() {
        return mLightId;
    }

    @Override
    public boolean isFragmentAllowedSwitch() {
        return true;
    }

    /**
     * Opens BuildingHomeFragment for the selected building and needs mSelectedBuilding to be
     * non-null. The click position it passes is synthetic: the horizontal centre and two thirds
     * down the screen.
     */
    final void goToBuildingDetailFragment() {
        Bundle bundle = new Bundle();
        bundle.putString("building_id", mSelectedBuilding.getKeyOrIdentifier());
        DisplayMetrics displayMetrics = getActivity().getResources().getDisplayMetrics();
        // Integer division happens before the float widening: a 1080x1920 screen gives x = 540 and
        // y = 1920*2/3 = 1280.
        bundle.putFloat("last_click_x", displayMetrics.widthPixels / 2);
        bundle.putFloat("last_click_y", displayMetrics.heightPixels * 2 / 3);
        bundle.putString("building_type", mSelectedBuilding.getCategory());
        mFragmentManager.startFragment(mIntentHelper.createIntent(BuildingHomeFragment.class, bundle, true), 300);
    }

    private void initBarView() {
        mBarView = (BarView) mMapLayout.findViewById(R.id.mapBar);
        // createBarViewIfNeeded may return a different instance, so the field is reassigned before
        // the page is selected and the bar is bound.
        mBarView = createBarViewIfNeeded(mBarView);
        mBarView.setSelectedPage(2);
        new BarViewBinder(mLog, mMapActivity, mFragmentManager, mIntentHelper,
                mGroupSettingsManager).bind(mBarView);
    }

    /**
     * 初始化loader manager
     */
    private void initLoaderManager() {
        // Repeated calls from onAuthSucceed and startNetRequest return here once the loader has
        // started.
        if (mIsLoaderManagerInitialized) {
            return;
        }
        if (!TextUtils.isEmpty(mUserId)) {
            // The arguments must be set before initLoader, because onCreateLoader reads
            // mMovedInBuildingArg.
            mMovedInBuildingArg = new String[] {
                    mUserId, "1"
            };
            getLoaderManager().initLoader(0, null, this);
            mIsLoaderManagerInitialized = true;
        }
    }

    /**
     * Wires the two buttons of the no-tile-data toast, which the
     * "content_updated_type_no_tile_data" listener makes visible. Each button moves the map to a
     * city with its coordinate constant and a fixed id string.
     */
    private void initOnbuildLayout() {
        mOnBuildLayout = (RelativeLayout) mMapLayout.findViewById(R.id.rl_onbuild_map_toast);
        mButtonBeijing = (Button) mMapLayout.findViewById(R.id.btn_onbuild_beijing);
        mButtonShanghai = (Button) mMapLayout.findViewById(R.id.btn_onbuild_shanghai);
        mButtonBeijing.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View paramAnonymousView) {
                mMapActivity.gotoCity("goto beijing", BEIJING_COORD, "1878840700000132100121101000");
            }
        });
        mButtonShanghai.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View paramAnonymousView) {
                mMapActivity.gotoCity("goto shanghai", SHANGHAI_COORD, "2823250700000132121102112210");
            }
        });
    }

    /**
     * Binds the title bar views and builds the left city-choice popup. It also inflates the right
     * popup's list view, which updateTitleView later fills, so this must run before
     * updateTitleView.
     */
    private void initTitleView() {
        mTitleView = (RelativeLayout) mMapLayout.findViewById(R.id.rl_map_title);
        mRightLayout = (RelativeLayout) mMapLayout.findViewById(R.id.ll_map_title_right);
        mImageViewRight = (ImageView) mMapLayout.findViewById(R.id.iv_map_title_right);
        mTextViewLeft = (TextView) mMapLayout.findViewById(R.id.tv_map_title_left);

        mPopupWindowLeftView = LayoutInflater.from(mApplication).inflate(R.layout.map_titlebar_choose_city, null);
        TextView beijingTextView = (TextView) mPopupWindowLeftView.findViewById(R.id.tv_map_choose_beijing);
        TextView shanghaiTextView = (TextView) mPopupWindowLeftView.findViewById(R.id.tv_map_choose_shanghai);
        beijingTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View paramAnonymousView) {
                mMapActivity.gotoCity("goto beijing", CityCoordinates.BEIJING_COORD, "1878840700000132100121101000");
                // Besides moving the map, this updates the left title label and closes the popup
                // if it is showing.
                mTextViewLeft.setText(getString(R.string.beijing_name));
                if (mLeftPopupWindow.isShowing()){
                    mLeftPopupWindow.dismiss();
                }
            }
        });
        shanghaiTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View paramAnonymousView) {
                mMapActivity.gotoCity("goto shanghai", CityCoordinates.SHANGHAI_COORD, "2823250700000132121102112210");
                mTextViewLeft.setText(getString(R.string.shanghai_name));
                if (mLeftPopupWindow.isShowing()){
                    mLeftPopupWindow.dismiss();
                }
            }
        });

        // The left popup is anchored to the title label and sized to wrap its content.
        mLeftPopupWindow = HeaderListPopup.createPopup(mTextViewLeft, mPopupWindowLeftView,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,null);

        // Only the content view is inflated here. mRightPopupWindow itself is created in
        // updateTitleView once the adapter exists.
        mPopupWindowRightView = LayoutInflater.from(mApplication).inflate(R.layout.map_titlebar_movein_building, null);
        mMovedInListView = (ListView) mPopupWindowRightView.findViewById(R.id.lv_user_move_in_building);
    }

    /**
     * 在此注册内容更新的监听事件
     */
    private void resigter() {
        registerOnContentUpdateListener(new ContentUpdateListener() {

            @Override
            public boolean isActive() {
                return MapFragment.this.mIsActive;
            }

            @Override
            public String getKey() {
                return "content_updated_type_building_selection";
            }

            @Override
            public void onContentUpdated(List list) {
                // The first argument must be an Object[] whose element 0 is the building key. A
                // Story with only that key is shown, and the no-tile toast is hidden because a
                // building was found.
                if (list != null && list.size() > 0) {
                    Story building = new Story();
                    building.setKey((String) ((Object[]) list.get(0))[0]);
                    mOnMapItemClickListenerImpl.showBuildingDetail(building, mLightId, 0);
                    if (mOnBuildLayout.getVisibility() == View.VISIBLE) {
                        mOnBuildLayout.setVisibility(View.GONE);
                    }
                }
            }
        });
        registerOnContentUpdateListener(new ContentUpdateListener() {

            @Override
            public boolean isActive() {
                return MapFragment.this.mIsActive;
            }

            @Override
            public String getKey() {
                return "content_updated_type_no_tile_data";
            }

            @Override
            public void onContentUpdated(List checkDataArgs) {
                // Reveals the city-choice toast built in initOnbuildLayout. Showing a building
                // hides it again.
                mOnBuildLayout.setVisibility(View.VISIBLE);
            }
        });
        registerOnContentUpdateListener(new ContentUpdateListener() {

            @Override
            public boolean isActive() {
                return MapFragment.this.mIsActive;
            }

            @Override
            public String getKey() {
                return "content_updated_type_reset_show_current_building";
            }

            @Override
            public void onContentUpdated(List checkDataArgs) {
                showCurrentBuilding();
            }
        });
        registerOnContentUpdateListener(new ContentUpdateListener() {

            @Override
            public boolean isActive() {
                return MapFragment.this.mIsActive;
            }

            @Override
            public String getKey() {
                return "content_updated_type_updated_user_info";
            }

            @Override
            public void onContentUpdated(List checkDataArgs) {
                // Reloads the avatar in the right title image after the user's info changes.
                mThumbnailManager.displayImage(mApplication, mImageViewRight,
                        mUserManager.getUserProfileUri(mUserId), null, true);
            }
        });
        registerOnContentUpdateListener(mMapPostPointUpdateListener);
        // Each cached pending entry is wrapped in the same Object[]{String[]} shape the map-check
        // listener expects. Each entry then starts its own loading thread.
        new Thread(new Runnable() {
            @Override
            public void run() {

                List pendingBuildings = MapFragment.this.mMapManager.getPendingBuildings();
                for (String[] buildingId : (List<String[]>) pendingBuildings) {
                    mLog.debug("mapdev", "read map data key cache");
                    List checkDataArgs = new ArrayList();
                    checkDataArgs.add(new Object[] {
                            buildingId
                    });
                    mMapPostPointUpdateListener.onContentUpdated(checkDataArgs);
                }
            }
        }).start();
    }

    /**
     * 更新标题栏，包括当前用户的头像，当前用户的所有入住的楼栋
     */
    private void updateTitleView() {
        // Rebuilds the moved-in adapter and the right popup. It needs a user id and the list view
        // from initTitleView. The adapter starts from a managedQuery with the same selection as
        // the loader, and the loader later swaps in fresh cursors.
        mLog.debug(LOG_TAG, "updateTitleView .called");
        mMovedInBuildingAdapter = new MovedInBuildingAdapter(
                mApplication,
                mBuildingManager,
                getActivity().managedQuery(UserBuildingContract.USER_BUILDING_URI, MovedInBuildingAdapter.projection,
                        "user_id =? AND user_moved_in_status =? ",
                        mMovedInBuildingArg, "isCommunityVisualizable DESC "), false,
                new MovedInBuildingListener() {

                    @Override
                    public void OnMovedInBuildingClick(Story building) {
                        // Choosing a moved-in building closes the popup before the map shows that
                        // building.
                        mRightPopupWindow.dismiss();
                        mOnMapItemClickListenerImpl.showBuildingDetail(building, mLightId, 0);
                    }
                });

        mMovedInListView.setAdapter(mMovedInBuildingAdapter);

        mTextViewLeft.setVisibility(View.VISIBLE);
        mRightLayout.setVisibility(View.VISIBLE);
        // The left title is reset to Beijing each time the view is rebuilt, whatever city the map
        // was last moved to.
        mTextViewLeft.setText(getString(R.string.beijing_name));

        mThumbnailManager.displayImage(mApplication, mImageViewRight,
                mUserManager.getUserProfileUri(mUserId), null, true);
        // The right popup spans the full width and a third of the screen height, for example 1920
        // / 3 = 640 px.
        mRightPopupWindow = HeaderListPopup.createPopup(mRightLayout, mPopupWindowRightView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                mApplication.getResources().getDisplayMetrics().heightPixels / 3,null);
    }

    /**
     * Takes the shared singletons before any view exists. mMapControl comes from the map manager
     * here, so it is ready for onCreateView and for the resume and pause calls. Registers a
     * listener for successful quick-help posts.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mMapBuildingLightManager = LightEffectManager.getInstance();
        this.mMapManager = BuildingMapManager.getInstance();
        this.mMapControl = this.mMapManager.getMapView();
        this.mUserManager = UserManager.getInstance();
        this.mMapManager.setLightenIdProvider(this);
        this.mLocationServiceManager = LocationController.getInstance();
        this.mMapManager.setBuildingCallback(this);
        this.mAuthStateManager = AuthStateManager.getInstance();
        this.mShareManager = ShareManager.getInstance();
        this.mMapPointOfInterestLoadManager = PoiManager.getInstance();
        this.mNetReqManager = NetReqManager.getInstance();
        this.mThumbnailManager=ThumbnailManager.getInstance();
        this.mCryptoManager = CryptoManager.getInstance(mMapActivity.getApplicationContext());

        registerOnContentUpdateListener(new ContentUpdateListener() {
            @Override
            public boolean isActive() {
                return MapFragment.this.mIsActive;
            }

            @Override
            public String getKey() {
                return "content_updated_type_send_quick_help_success";
            }

            @Override
            public void onContentUpdated(List checkDataArgs) {
                // The first argument must be an Object[] whose element 0 is the Story that the
                // quick help was posted for. A null Story shows no dialog.
                if (checkDataArgs != null && checkDataArgs.size() > 0) {
                    final Story story = (Story)((Object[])checkDataArgs.get(0))[0];

                    if (story != null){
                        mDialogFactory.showTwoChoiceDialog(mMapActivity, new TwoChoiceListener() {
                            @Override
                            public void onClickLeft() {
                                Bundle bundle = new Bundle();
                                // This path passes getIdentifier(), while
                                // goToBuildingDetailFragment passes getKeyOrIdentifier(). It uses
                                // the same synthetic click position and request code 300.
                                bundle.putString("building_id", story.getIdentifier());
                                bundle.putString("building_type", story.getCategory());

                                DisplayMetrics displayMetrics = getActivity().getResources().getDisplayMetrics();
                                bundle.putFloat("last_click_x", displayMetrics.widthPixels / 2);
                                bundle.putFloat("last_click_y", displayMetrics.heightPixels * 2 / 3);
                                mFragmentManager.startFragment(mIntentHelper.createIntent(BuildingHomeFragment.class, bundle, true), 300);
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * 在认证完成之后，再加载用户入住的楼栋，此时用户的guid已经获得了
     */
    @Override
    protected void onAuthSucceed() {
        // Both steps need the non-empty user id that authentication has just provided.
        mLog.debug(LOG_TAG, "onAuthSucceed.called");
        if (!TextUtils.isEmpty(mUserId)) {
            initLoaderManager();
            updateTitleView();
        }
    }

    @Override
    public void onBuildingDetailLoaded(Story buildingPojo) {
        mLog.debugFormat(LOG_TAG, "onBuildingDetailLoaded, buildingPojo: %s", buildingPojo);

        mSelectedBuilding = buildingPojo;
        mOnHexagonViewBtnClickListenerImpl.setBuilding(mSelectedBuilding);
        if (!TextUtils.isEmpty(buildingPojo.getImageUrl())) {
            List<MapCoordinate> bdCoordList = new ArrayList<MapCoordinate>();
            String[] lonLatStrList = buildingPojo.getImageUrl().split(";");
            for (String lonLatStr : lonLatStrList) {
                MapCoordinate bdCoord = new MapCoordinate(Float.valueOf(lonLatStr.split(",")[1]), Float.valueOf(lonLatStr.split(",")[0]));
                bdCoordList.add(bdCoord);
            }

            // The outline is drawn and framed only while the hexagon controller is animating.
            // onHexagonAnimationEnd(false) removes it again.
            if (mBuildingHexagonStateManager.isAnimating()) {
                mMapControl.addPolygon(buildingPojo.getIdentifier(), bdCoordList);
                MapController.setPolygonStyle(buildingPojo.getIdentifier(), 0.9725F, 0.945F, 0.5019F, 0.8F, 5.0F);
                MapController.showElementInRect(buildingPojo.getIdentifier(), this.getResources().getDimensionPixelSize(R.dimen.click_new_marker_height));
            }
        }
    }

    /**
     * A "building_id" argument preselects a building, and onCreateView shows it. Registers for
     * preference changes so that "movedInBuildingInit" rebuilds the title bar.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            mBundleBuildingId = args.getString("building_id");
        }

        if (mBundleBuildingId != null) {
            mSelectedBuilding = new Story();
            mSelectedBuilding.setKey(mBundleBuildingId);
        } else if (mConfigManager.getPreferenceStore().getSession() != null) {
            mSelectedBuilding = new Story();
            mSelectedBuilding.setKey(mBundleBuildingId);
        }
        mConfigManager.getPreferenceStore().getPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return new CursorLoader(mApplication, UserBuildingContract.USER_BUILDING_URI, MovedInBuildingAdapter.projection,
                "user_id =? AND user_moved_in_status =? ", mMovedInBuildingArg, "isCommunityVisualizable DESC");
    }

    @Override
    public void onDestroyView() {
        if (mOnMapItemClickListenerImpl != null) {
            mMapManager.removeMapItemClickListener(mOnMapItemClickListenerImpl);
        }
        super.onDestroyView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        mMapLayout = (RelativeLayout) inflater.inflate(R.layout.map_main, null, true);
        initTitleView();
        initOnbuildLayout();

        // The overlay is placed in the mapPoiLayout frame and receives markers from
        // mMapPointOfInterestLoadListener.
        mPointOfInterestView = new MapOverlayView(mMapActivity, mMapControl);
        FrameLayout poiLayout = (FrameLayout) mMapLayout.findViewById(R.id.mapPoiLayout);
        poiLayout.addView(mPointOfInterestView);

        initBarView();
        // Overwrites the empty initial value. This id is the lit building passed to every later
        // showBuildingDetail.
        mLightId=mBuildingManager.getLastMovedInBuildingId();

        ImageView marker = (ImageView) mMapLayout.findViewById(R.id.mapNewMarker);
        HexagonViews hexagonViews = (HexagonViews) mMapLayout.findViewById(R.id.mapHexagonView);
        // The presenter handles the hexagon buttons. onBuildingDetailLoaded and
        // onLoadingBuildingDetails keep its building in step with mSelectedBuilding.
        mOnHexagonViewBtnClickListenerImpl = new BuildingMarkerPresenter(mMapActivity, mConfigManager,
                mFragmentManager, mIntentHelper, mShareManager, mAuthStateManager, mBuildingManager, mLocationServiceManager,
                hexagonViews, mMapControl);
        hexagonViews.setActionListener(mOnHexagonViewBtnClickListenerImpl);

        // Animates the new-marker image and the hexagon views, and reports start and end back
        // through this fragment's HexagonAnimationCallback methods.
        mBuildingHexagonStateManager = new BuildingHexagonController(mMapActivity, marker, hexagonViews,
                mBuildingManager, this);
        // Receives this fragment along with the map, light and hexagon controllers, and is
        // registered with the map manager to handle map item clicks.
        mOnMapItemClickListenerImpl = new MapActionHandler(mMapActivity, mConfigManager,
                mAuthStateManager, mMapControl, mMapBuildingLightManager,
                mBuildingHexagonStateManager, mLocationServiceManager, mFragmentManager, mIntentHelper, this,mBuildingManager);
        this.mMapManager.addMapItemClickListener(mOnMapItemClickListenerImpl);

        mBtnPos = ((ImageButton) mMapLayout.findViewById(R.id.btnenter));
        mBtnPos.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(mMapActivity, "click get pos");
                showCurrentBuilding();
            }
        });

        mBtnSearch = ((ImageButton) mMapLayout.findViewById(R.id.btnsearch));
        // The search button starts hidden. onHexagonAnimationEnd(true) hides it again, and no code
        // here makes it visible.
        mBtnSearch.setVisibility(View.GONE);
        mBtnSearch.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View paramAnonymousView) {
                MobclickAgent.onEvent(mMapActivity, "click get search");
                Bundle localBundle = null;
                mFragmentManager.startFragment(mIntentHelper.createIntent(SearchFragment.class, localBundle), 300);
            };
        });

        mButtonHelp = ((ImageView) mMapLayout.findViewById(R.id.btnhelp));
        mButtonHelp.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View paramAnonymousView) {
                try {
                    // Quick help needs a valid position. Without one, a toast is shown and
                    // locating is started instead.
                    if (mLocationServiceManager.hasValidPosition()) {
                        MobclickAgent.onEvent(mMapActivity, "click get help");

                        Bundle args = new Bundle();
                        Story buildingPojo = mLocationServiceManager.getCurrentPosition();
                        args.putInt("bundle_topic_type", 100);
                        args.putBoolean("bundle_topic_quick_help", true);

                        // 防止在没有获取到位置信息时，程序崩溃
                        if (buildingPojo!=null && !TextUtils.isEmpty(buildingPojo.getIdentifier())){
                            // The building's name and description fields carry its coordinates as
                            // text. They are parsed with Float.parseFloat into the lat and lon
                            // arguments.
                            args.putString("building_id", buildingPojo.getIdentifier());
                            args.putString("buildingName", buildingPojo.getAlias());
                            args.putFloat("bundle_building_lat", Float.parseFloat(buildingPojo.getName()));
                            args.putFloat("bundle_building_lon", Float.parseFloat(buildingPojo.getDescription()));
                            args.putString("building_type", buildingPojo.getCategory());
                        }

                        // The device's own latitude and longitude are always passed, even when no
                        // building was found.
                        args.putDouble("bundle_quick_help_lat", mLocationServiceManager.getDelegate().getLatitude());
                        args.putDouble("bundle_quick_help_lon", mLocationServiceManager.getDelegate().getLongitude());
                        mFragmentManager.startFragment(mIntentHelper.createIntent(
                                NewHelpTopicFragment.class,
                                args, true), 300);
                    } else {
                        AppUtils.showToastById(mMapActivity, R.string.toast_message_get_location_in_progress, false);
                        // The same fallback as in showCurrentBuilding: start locating and resume
                        // location updates.
                        mLocationServiceManager.getDelegate().startLocating(3000);
                        mLocationServiceManager.onPause(false);
                    }
                } catch (RemoteException localRemoteException) {
                    // Location calls can throw RemoteException. It is only printed, and no help
                    // screen opens.
                    localRemoteException.printStackTrace();
                }
            }
        });

        // The light effect overlay needs the layout and the map controller. Its end callback
        // decides where the user goes next.
        mMapBuildingLightManager.initialize(mMapActivity.getApplicationContext(), mMapLayout,
                mMapControl);
        this.mMapBuildingLightManager.setListener(new LightAnimationListener() {
            @Override
            public void onLightAnimationEnd() {
                // Undoes the clickable state that onHexagonAnimationStart(true) set on the root
                // view.
                MapFragment.this.getView().setClickable(false);
                MapFragment.this.mMapLayout.setClickable(false);

                // When a user is logged in and the display name contains the unnamed marker text,
                // a dialog asks for the building's real full name before navigating. Otherwise it
                // goes straight to the building home.
                if (mUserId != null && mSelectedBuilding.getDisplayName().contains(
                        "未命名")) {
                    final EditText editText = new EditText(mMapActivity);
                    editText.setMaxLines(2);
                    new AlertDialog.Builder(mMapActivity).setTitle("提示：").setIcon(R.drawable.ic_launcher)
                            .setMessage(
                                    "这栋楼宇还没有名称，您可以在这里可以输入它的真实全称")
                            .setView(editText)
                            .setPositiveButton(R.string.label_yes,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            String builidingName = editText.getText().toString();
                                            // Sends the name change for the selected building's
                                            // key and requires authentication. Because
                                            // parseJsonObject returns null, onSuccess gets a null
                                            // cursor and relies only on the success signal.
                                            mNetReqManager.modifyNickName(mUserId, mSelectedBuilding
                                                            .getKeyOrIdentifier(), builidingName,
                                                    new AbstractNetRequestCallback() {

                                                        @Override
                                                        protected EntityCursor parseJsonObject(
                                                                JSONObject httpResponse,
                                                                boolean isDistinct) {
                                                            return null;
                                                        }

                                                        @Override
                                                        public void onSuccess(int operationFlag,
                                                                EntityCursor queryResult,
                                                                boolean isDistinct) {
                                                            // On success it opens the building home, shows a
                                                            // toast and re-shows the same building so the new
                                                            // name can appear.
                                                            goToBuildingDetailFragment();
                                                            AppUtils.showToast(mMapActivity, "修改成功");
                                                            mOnMapItemClickListenerImpl
                                                                    .showBuildingDetail(
                                                                            mSelectedBuilding,
                                                                            mLightId, 0);
                                                        }

                                                        @Override
                                                        public void onError(
                                                                int operationFlag,
                                                                int errorCode, String errorInfo,
                                                                Exception exc) {
                                                            AppUtils.showToast(mMapActivity,
                                                                    errorInfo);
                                                        }

                                                        @Override
                                                        public void onCanceled(int operationFlag) {

                                                        }

                                                        @Override
                                                        public boolean isRequestRequireAuth() {
                                                            return true;
                                                        }
                                                    });
                                            AppUtils.hideKeyboard(editText);
                                        }
                                    })
                            .setNegativeButton(R.string.label_no,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            AppUtils.hideKeyboard(editText);
                                            // Declining skips the rename and opens the building
                                            // home as usual.
                                            goToBuildingDetailFragment();
                                        }
                                    }).show();
                    // The keyboard is shown with a delay, after the dialog has been shown.
                    AppUtils.focusAndShowKeyboardDelayed(editText);
                } else {
                    goToBuildingDetailFragment();
                }
            }
        });

        // Connects the POI manager to the network, the database and the overlay listener before
        // any map-check keys are enqueued.
        mMapPointOfInterestLoadManager.init(mApplication, mNetReqManager,
                DbOperationManager.getInstance(), mMapPointOfInterestLoadListener);
        // The blocked building ids are used only for the best-view fallback below.
        List idList = BuildingStateManager.getInstance().getBlockedBuildingIds();
        this.mMapPostPointManager = MapPostLoader.getInstance();
        this.mMapPostPointManager.setDataSource(this.mNetReqManager);
        // A preselected building takes priority, then the last moved-in building, shown to be
        // lit; otherwise the map frames the blocked buildings, if any.
        if (mSelectedBuilding != null && mSelectedBuilding.getKeyOrIdentifier() != null) {
            mOnMapItemClickListenerImpl.showBuildingDetail(mSelectedBuilding, mLightId, 0);
        } else if (!TextUtils.isEmpty(mLightId)) {
            Story lightBuilding = new Story();
            lightBuilding.setKey(mLightId);
            mOnMapItemClickListenerImpl.showBuildingDetail(lightBuilding, mLightId, 0);
        } else if (idList.size() > 0) {
            MapController.setBestView(idList);
        }
        // Registration comes last because the pending-building replay calls into
        // mMapPointOfInterestLoadManager and mMapPostPointManager, which are only ready after the
        // lines above.
        resigter();
        return mMapLayout;
    }

    @Override
    public void onFragmentActive() {
        super.onFragmentActive();
        // The map's resume and pause follow the fragment's active state. The null check covers
        // calls that arrive before onAttach has set mMapControl.
        if (mMapControl != null) {
            mMapControl.resume();
        }
    }

    @Override
    public void onFragmentDeactive() {
        super.onFragmentDeactive();
        if (mMapControl != null) {
            mMapControl.pause();
        }
    }

    @Override
    public void onHexagonAnimationEnd(boolean isHexagonView) {

        if (isHexagonView) {
            mBtnSearch.setVisibility(View.GONE);
            mBtnPos.clearAnimation();
            mBtnPos.setVisibility(View.GONE);
            mButtonHelp.setVisibility(View.GONE);
        } else {
            if ((mSelectedBuilding!=null &&  (!TextUtils.isEmpty(mSelectedBuilding.getIdentifier())))) {
                // Removes the outline that onBuildingDetailLoaded drew under the building's
                // identifier.
                mMapControl.removePolygon(mSelectedBuilding.getIdentifier());
                MapController.showElementBack();
            }

            if (getView()!=null) {
                getView().setClickable(false);
            }
            mBtnPos.setVisibility(View.VISIBLE);
            mButtonHelp.setVisibility(View.VISIBLE);

            MapController.showElementBack();

            mMapControl.refresh();
        }
    }

    @Override
    public void onHexagonAnimationStart(boolean flag) {
        if (flag) {
            getView().setClickable(true);
        }
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        if (getActivity() != null) {
            mMovedInBuildingAdapter.swapCursor(cursor);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        if (getActivity() != null) {
            mMovedInBuildingAdapter.swapCursor(null);
        }
    }

    @Override
    public void onLoadingBuildingDetails() {
        mLog.debug(LOG_TAG, "onLoadingBuildingDetails");

        mSelectedBuilding = null;
        mOnHexagonViewBtnClickListenerImpl.setBuilding(mSelectedBuilding);
    }

    @Override
    public void onRotate(float angle) {
        if (mBtnPos.getVisibility() == View.VISIBLE) {
            // Create a new animation with the degree of rotation
            RotateAnimation anim = new RotateAnimation(angle, angle, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);

            anim.setFillAfter(true);
            // Apply animation the imageView
            anim.setDuration(0);
            mBtnPos.startAnimation(anim);
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if (getActivity()!=null){
            if ("movedInBuildingInit".equals(key)) {
                updateTitleView();
            }
        }
    }

    @Override
    public void onStatusChanged(int status) {
    }

    /**
     * Recentres on the user. With a known building it shows that building. Without a building it
     * either requests an update or shows a toast, starts locating and centres on the raw
     * coordinates. Without a valid position it only shows the toast and starts locating. Any
     * exception is logged and swallowed.
     */
    public void showCurrentBuilding() {
        try {
            if (mLocationServiceManager.hasValidPosition()) {

                //获取不到楼栋，则显示当前所在位置
                if (mLocationServiceManager.getCurrentPosition().getKeyOrIdentifier() != null) {
                    // The size is set to 0 on the current position before it is shown, like the
                    // size argument of 0 passed to every showBuildingDetail call.
                    mLocationServiceManager.getCurrentPosition().setSize(0);
                    this.mOnMapItemClickListenerImpl.showBuildingDetail(
                                    mLocationServiceManager.getCurrentPosition(), mLightId, 0);
                } else if (!mLocationServiceManager.isJoined()) {
                    mLocationServiceManager.requestUpdate();
                } else {
                    AppUtils.showToastById(mMapActivity, R.string.toast_message_get_location_in_progress, false);
                    mLocationServiceManager.getDelegate().startLocating(3000);
                    mLocationServiceManager.onPause(false);
                    // The map is centred with longitude first, narrowed from the delegate's
                    // doubles to floats.
                    MapController.setCenterLonLat((float) mLocationServiceManager.getDelegate().getLongitude(),
                            (float) mLocationServiceManager.getDelegate().getLatitude());
                }
            } else {
                AppUtils.showToastById(mMapActivity, R.string.toast_message_get_location_in_progress, false);
                mLocationServiceManager.getDelegate().startLocating(3000);
                mLocationServiceManager.onPause(false);
            }
        } catch (Exception exc) {
            DebugLogger.getInstance().debugFormat(LOG_TAG, "show current building, exc: %s",
                    exc);
        }
    }

    @Override
    protected void startNetRequest() {
        initLoaderManager();
        if (mUserId != null) {
            updateTitleView();
        }
    }
}
