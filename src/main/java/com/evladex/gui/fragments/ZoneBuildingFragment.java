/*
 * Shows a grid of areas that sit under a parent area code, letting the user drill deeper or open
 * an area's building home. onAttach reads the parent code and name from the arguments, falling
 * back to code "0" and the generic area title. startNetRequest asks for that code's child areas,
 * and the callback parses them into Place entries, putting the parent first when it has a code. A
 * grid click then either pushes another instance of this fragment one level down or opens
 * BuildingHomeFragment for the chosen area. A move-in callback is also defined, which switches to
 * the home screen on success.
 */
package com.evladex.gui.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.evladex.R;
import com.evladex.adapters.ListingAdapter;
import com.evladex.building.BuildingStateManager;
import com.evladex.building.BuildingUtils;
import com.evladex.building.MoveInCallback;
import com.evladex.buildinglight.BuildingMapManager;
import com.evladex.callback.AbstractNetRequestCallback;
import com.evladex.model2.EntityCursor;
import com.evladex.entity.item.Place;
import com.evladex.gui.widgets.PullToRefreshLayout;
import com.evladex.gui.widgets.TitleView;
import com.evladex.map.MapController;
import com.evladex.net.NetReqManager;
import com.evladex.util2.AppUtils;
import com.evladex.util2.Configurable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZoneBuildingFragment extends BaseFragment implements Configurable{
  /**
   * The area code whose children are requested; "0" is kept when no area_adcode argument is given.
   */
  private String mAreaAdcode = "0";
  
  Place mSelectedArea;
  Place mParentArea;
  GridView mGridViewZone;
  MapController mMapControl;
  ListingAdapter mDefaultGridViewAdapter;
  
  private String mLeftText;
  private String mTitleName;
  private NetReqManager mNetReqManager;
  private PullToRefreshLayout mRefreshLoadLayout;
  
  /**
   * On success the move-in handler switches to HomeFragment and notifies listeners to scroll a
   * grid to the bottom. On failure it shows the message, if there is one.
   */
  private MoveInCallback mMoveinToBuildingListener = new MoveInCallback() {

    @Override
    public boolean isAuthRequired() {
      return false;
    }

    @Override
    public void onFailed(int code, String message,
        Exception exception) {
      dismissTransparentProgressDialog();
      if(!TextUtils.isEmpty(message)){
        AppUtils.showToast(mMapActivity, message);
      }

    }

    @Override
    public void onSuccess(String buildingId) {
      dismissTransparentProgressDialog();
      mFragmentManager.switchFragment(mIntentHelper.getBuilder().addTarget(HomeFragment.class, null)
          .getIntents());
      if (mMapControl != null) {
        BuildingUtils.isAreaId(buildingId);
        
      }
      mContentsManager.notifyContentUpdated("content_updated_type_gridview_scroll_to_bottom");
      
    }
    
  };

  private AbstractNetRequestCallback mAreaBuildingListCallback = new AbstractNetRequestCallback() {

    @Override
    public boolean isRequestRequireAuth() {
      return false;
    }

    @Override
    public void onCanceled(int requestId) {
      
    }

    @Override
    public void onError(int requestId, int errorCode, String errorDesc,
        Exception exception) {
      // An error is shown only while the fragment is attached and a description exists.
      if (!TextUtils.isEmpty(errorDesc) && getActivity() != null) {
        AppUtils.showToast(getActivity().getApplicationContext(), errorDesc);
      }
    }

    @Override
    public void onSuccess(int requestId, EntityCursor entryList,
        boolean lastRequest) {

      // Skipped when the fragment is detached. Each success replaces the adapter rather than
      // adding to it.
      if (getActivity() != null) {
        mDefaultGridViewAdapter = new ListingAdapter(mMapActivity, entryList.getItems());
        mGridViewZone.setAdapter(mDefaultGridViewAdapter);
      }
    }

    @Override
    protected EntityCursor parseJsonObject(JSONObject response,
        boolean lastRequest) throws JSONException {

      // Each entry's id is stored as the Place name and its name as the region. The click and
      // argument code later read getName as the area code and getRegion as the display name.
      List <Place> placeParseData = new ArrayList<Place>();
      JSONArray areaList = response.getJSONArray("arealist");
      for (int cursor = 0; cursor < areaList.length(); cursor++) {
        JSONObject area = areaList.getJSONObject(cursor);
        Place place = new Place();
        place.setName(area.getString("id"));
        place.setRegion(area.getString("name"));
        // parentId must be present, because JSONObject.getString throws JSONException for a
        // missing key, which fails the whole parse.
        area.getString("parentId");
        place.setStatus(area.getInt("islast"));
        placeParseData.add(place);
      }
      EntityCursor entryList = new EntityCursor();
      // The parent goes first, so grid position 0 is the parent itself; for example, a parent with
      // three children gives four cells.
      if (mParentArea != null && mParentArea.getName() != null)
        entryList.addItem(mParentArea);
      
      entryList.addItems(placeParseData);
      return entryList;
    }
    
  };

  private TitleView initTitleView() {
    TitleView titleView = new TitleView(mMapActivity);
    titleView.setTitle(mTitleName);
    titleView.setTipWithColor(mLeftText, getResources().getColor(
        (R.color.titleText)));
    titleView.setClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        mFragmentManager.back();
      }
    });
    titleView.hideSubtitle();
    return titleView;
  }
  
  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // These defaults apply when there are no arguments or when an argument is missing.
    mTitleName = getResources().getString(R.string.area_title);
    mLeftText = getResources().getString(R.string.help_review);
    Bundle bundle = getArguments();
    if (bundle != null) {
      // mParentArea is created whenever arguments exist, but it counts as a real parent only once
      // area_adcode gives it a name. The parse and click code both check getName for this.
      mParentArea = new Place();
      if (bundle.getString("area_adcode") != null) {
        mAreaAdcode = bundle.getString("area_adcode");
        mParentArea.setName(mAreaAdcode);
      }
      String name = bundle.getString("area_name");
      if (name != null) {
        
        mTitleName = name;
        // A named area shows a back label instead of the help label.
        mLeftText = getResources().getString(R.string.back_review);
        mParentArea.setRegion(name);
      }
    }
    mBuildingManager = BuildingStateManager.getInstance();
    mNetReqManager = NetReqManager.getInstance();
    // The map view is fetched here for the null check in the move-in success handler.
    mMapControl = BuildingMapManager.getInstance().getMapView();
  }

  
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    TitleView titleView = initTitleView();
    View contentView = inflater.inflate(R.layout.zone_building_layout, null);
    
    final LinearLayout bottomLayout = (LinearLayout)contentView.findViewById(R.id.ll_bottom);
    bottomLayout.setVisibility(View.GONE);
    mGridViewZone = (GridView)contentView.findViewById(R.id.gv_xzqid);
    mGridViewZone.setVisibility(View.VISIBLE);
    mGridViewZone.setOnItemClickListener(new OnItemClickListener() {
    
      @Override
      public void onItemClick(AdapterView parent, View view, int position, long id) {
        // The adapter exists only after a successful load, so every clickable position maps to a
        // parsed or parent entry.
        mSelectedArea = mDefaultGridViewAdapter.getEntry(position);
        // Position 0 with a parent opens that area's building home. Without a parent, position 0
        // opens the building home if the area is open, and otherwise drills one level deeper.
        if (position == 0) {
          if ((mParentArea != null && mParentArea.getName() != null) || mSelectedArea.isOpen()) {
            Bundle bundle = new Bundle();
            // The building id is formatted from the area code through the area_id string resource.
            bundle.putString("building_id", mApplication.getString(R.string.area_id, mSelectedArea.getName()));
            bundle.putString("building_type", "A001");
            
            mFragmentManager.startFragment(
                mIntentHelper.createIntent(BuildingHomeFragment.class, bundle, true), 300);
          } else {
            Bundle bundle = new Bundle();
            bundle.putString("area_adcode", mSelectedArea.getName());
            bundle.putString("area_name", mSelectedArea.getRegion());
            mFragmentManager.startFragment(
                mIntentHelper.createIntent(ZoneBuildingFragment.class, bundle), 300);
          }
        } else {
          // After position 0, an area that is not open drills one level deeper, and an open one
          // opens its building home.
          if (!mSelectedArea.isOpen()) {
            Bundle bundle = new Bundle();
            bundle.putString("area_adcode", mSelectedArea.getName());
            bundle.putString("area_name", mSelectedArea.getRegion());
            mFragmentManager.startFragment(
                mIntentHelper.createIntent(ZoneBuildingFragment.class, bundle), 300);
          } else {
            Bundle bundle = new Bundle();
            bundle.putString("building_id", mApplication.getString(R.string.area_id, mSelectedArea.getName()));
            bundle.putString("building_type", "A001");
            mFragmentManager.startFragment(
                mIntentHelper.createIntent(BuildingHomeFragment.class, bundle, true), 300);
          }
        }
      }
    });
    // create load layout
    mRefreshLoadLayout = createRefLoadLayout(titleView, contentView, null, mGridViewZone);
    // The refresh layout wraps the title and the grid, and it is returned as this fragment's view.
    return mRefreshLoadLayout;
  }
  
  @Override
  protected void startNetRequest() {
    // Requests the child areas of mAreaAdcode; the results arrive in mAreaBuildingListCallback.
    mNetReqManager.getAreas(mAreaAdcode, mAreaBuildingListCallback);
  }

}
