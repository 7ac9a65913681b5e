/*
 * Lists buildings near a given position, nearest first, from data passed in the arguments rather
 * than fetched. onCreate reads the building list and a latitude and longitude. onCreateView parses
 * each building's name and description as coordinates and writes the distance from the given
 * position into its thumbnail as text. It then sorts the list by that value and hands it to the
 * adapter.
 */
package com.evladex.gui.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.evladex.R;
import com.evladex.adapters.NearbyBuildingAdapter;
import com.evladex.buildinglight.BuildingMapManager;
import com.evladex.entity.item.Story;
import com.evladex.gui.widgets.TitleView;
import com.evladex.map.MapController;
import com.evladex.map.MapCoordinate;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class NearbyBuildingFragment extends BaseFragment {
	private final static String LOG_TAG = "NearbyBuildingFragment" ;
	
	private TitleView mTitleView ;
	private ListView mListView ;
	private NearbyBuildingAdapter mNearbyBuildingAdapter ;
	
	private BuildingMapManager mMapManager ;
	
	/**
	 * Zero means no position is known; getFloat also gives 0 when the key is absent.
	 */
	private float mLat = 0f, mLon = 0f;
	
	private List mBuildingList ;
	private MapCoordinate mLocationCoordinate;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
		mMapManager = BuildingMapManager.getInstance() ;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState) ;
		
		if(getArguments() != null){
			// Stays null when the key is absent, in which case the distance and sort steps are
			// skipped.
			mBuildingList = (List) getArguments().getSerializable("bundle_nearby_building_list") ;
			mLat = getArguments().getFloat("bundle_building_lat");
			mLon = getArguments().getFloat("bundle_building_lon");
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		final View v = inflater.inflate(R.layout.layout_nearby_building, null) ;
		mTitleView = (TitleView) v.findViewById(R.id.nearby_building_titleview) ;
		mListView = (ListView) v.findViewById(R.id.nearby_building_lv) ;
		
		// Both values must be nonzero. A position with either value at exactly zero is treated as
		// unknown, and no distances are written.
		if(mLat != 0f && mLon != 0f){
			mLocationCoordinate = new MapCoordinate(mLat, mLon);
		}
		
		if(mBuildingList != null && mBuildingList.size() > 0){
			for(int i = 0; i < mBuildingList.size(); i++){
				/*设置距离*/
				try{
					// The name holds the latitude and the description holds the longitude, both as
					// text. If either fails to parse, that building is skipped and its thumbnail
					// is left as it was.
					float lat = Float.parseFloat(((Story)mBuildingList.get(i)).getName());
					float lon = Float.parseFloat(((Story)mBuildingList.get(i)).getDescription());
					MapCoordinate buildingCoordinate = new MapCoordinate(lat, lon);
					
					if(mLocationCoordinate != null){
						String distance = String.valueOf(MapController.getDistance(mLocationCoordinate, buildingCoordinate));
						((Story)mBuildingList.get(i)).setThumbnail(distance);
					}
				}catch (Exception e) {
					mLog.debug(LOG_TAG, "nearbyBuildingFragment ，可能是坐标强转float 异常。");
				}
			}
		}
		
		/*建筑物列表，按照距离由小到大进行排列*/
        if (mBuildingList != null) {
            // Sorts ascending by numeric distance. Items whose thumbnail is empty, or fails to
            // parse, sort after the rest.
            Collections.sort(mBuildingList, new Comparator<Story>() {
                @Override
                public int compare(Story c0, Story c1) {
                    int ret = 0;
                    try {
                        // Example: thumbnails of 120.5 and 80 give a positive result, so 80 comes
                        // first. Two items without a distance compare as equal.
                        ret = Float.compare(distanceOf(c0), distanceOf(c1));
                    } catch (Exception e) {
                        mLog.debug(LOG_TAG,  " bug ");
                    }

                    return ret;
                }
            });
        }
		
		mNearbyBuildingAdapter = new NearbyBuildingAdapter(mApplication, mLog, mBuildingList) ;
		mListView.setAdapter(mNearbyBuildingAdapter) ;
		
		mTitleView.setClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mFragmentManager.back() ;
			}
		}) ;
		
		return v ;
	}
	
	/**
	 * NaN stands for no known distance, whether the thumbnail is empty or not a number.
	 */
	private float distanceOf(Story s) {
		if (TextUtils.isEmpty(s.getThumbnail())) {
			return Float.NaN;
		}
		try {
			return Float.parseFloat(s.getThumbnail());
		} catch (NumberFormatException e) {
			return Float.NaN;
		}
	}
	
	/**
	 * There is nothing to request here, because the list comes entirely from the arguments.
	 */
	@Override
	protected void startNetRequest() {
		
	}
}
