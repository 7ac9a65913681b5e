/*
 * Shows a search screen that either lists nearby buildings sorted by distance or, as the user
 * types, runs a community search and lists its matches. onAttach reads the arguments and picks the
 * input hint, and onCreateView builds the title bar and the list. The list switches between two
 * adapters: the nearby adapter while the input is empty and the search adapter while there are
 * keywords. mKeywords is shared by the text watcher and both async callbacks, so late results can
 * tell which list should be showing. Tapping a row opens BuildingHomeFragment for that building.
 */
package com.evladex.gui.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evladex.R;
import com.evladex.adapters.InfoListAdapter;
import com.evladex.adapters.MovedInListAdapter;
import com.evladex.building.NeighbourListener;
import com.evladex.building.NeighbourLocator;
import com.evladex.buildinglight.BuildingMapManager;
import com.evladex.model2.EntityCursor;
import com.evladex.entity.item.Story;
import com.evladex.gui.widgets.PullToRefreshLayout;
import com.evladex.gui.widgets.SearchInputView;
import com.evladex.gui.widgets.TextChangeListener;
import com.evladex.gui.widgets.TitleView;
import com.evladex.map.MapController;
import com.evladex.map.MapCoordinate;
import com.evladex.search.CommunitySearchListener;
import com.evladex.search.SearchManager;
import com.evladex.service.location.LocationController;
import com.evladex.util2.AppUtils;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SearchFragment extends BaseFragment {

	private static final String LOG_TAG = "SearchFragment";
	private String mSearchTitle;
	private View mSearchView;
	/**
	 * Read from the "search_nearby" argument; true gives a fixed title instead of a search input
	 * and stops the list header from being added.
	 */
	private boolean isNearby = false;
	SearchManager mSearchManager;
	BuildingMapManager mMapManager;
	LocationController mLocationServiceManager;
	private NeighbourLocator mNeighbouringBuildingManager;
	ListView mSearchListView;
	InfoListAdapter mSearchAdapter;
	MovedInListAdapter mSearchNearBuildingAdapter;
	String mSearchType;
	/**
	 * Latest text from the search field, set before any request; null or empty means the nearby
	 * list should be visible, and both async callbacks check it.
	 */
	CharSequence mKeywords;
	View mListHeader, mLoadingView;
	ProgressBar mProgressBar;
	TextView mTvLoadingText;
	PullToRefreshLayout mRefreshLoadLayout;

	@Override
	protected void startNetRequest() {
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mSearchManager = SearchManager.getInstance();
		mMapManager = BuildingMapManager.getInstance();
		mLocationServiceManager = LocationController.getInstance();
		mNeighbouringBuildingManager = NeighbourLocator.getInstance();
		Bundle bundle = getArguments();
		if (bundle != null) {
			// The current value is the default, so a missing key keeps false.
			isNearby = bundle.getBoolean("search_nearby", isNearby);
			mSearchType = getArguments().getString("search_type");
			if (mSearchType != null) {
				// Only these three codes pick a specific hint; any other code, or no code at all,
				// falls through to the generic hint set below.
				if (mSearchType.equals("C001")) {
					mSearchTitle = getString(R.string.search_components);
				} else if (mSearchType.equals("O001")) {
					mSearchTitle = getString(R.string.search_organization);
				} else if (mSearchType.equals("S001")) {
					mSearchTitle = getString(R.string.search_shops);
				}
			}

		}
		if (mSearchTitle == null)
			mSearchTitle = getString(R.string.search_all_tip);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// In nearby mode the title is a fixed label with a back action, otherwise it is a search
		// input; the list built by initRefView forms the body.
		mRefreshLoadLayout = createRefLoadLayout(
				isNearby ? initNearbyTitleView() : initSearchTitleView(),
				initRefView(inflater), null, null);
		return mRefreshLoadLayout;
	}

	private View initNearbyTitleView() {
		TitleView titleView = new TitleView(mApplication);
		titleView.setTitleText("附近");
		titleView.setTipText("返回");
		titleView.setClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mFragmentManager.back();
			}
		});
		return titleView;
	}

	private SearchInputView initSearchTitleView() {
		SearchInputView searchTitleView = new SearchInputView(mApplication);
		searchTitleView.setHint(mSearchTitle);
		searchTitleView.setTextWatcher(new TextChangeListener() {

			@Override
			public void onTextChanged(CharSequence s) {
				// Stored before branching so that callbacks arriving later compare against the
				// current text.
				mKeywords = s;
				if (s != null && s.length() > 0) {
					try {
						String bound = mLocationServiceManager.getDelegate()
								.getCity();
						// The city from the location delegate bounds the search; mSearchType may
						// be null, which is passed on as is.
						mSearchManager.searchCommunities(s, bound, mSearchType,
								mOnSearchAllListener);
						mLoadingView.setVisibility(View.VISIBLE);
						mProgressBar.setVisibility(View.VISIBLE);
						mTvLoadingText.setText("正在搜索\"" + s + "\"请稍候...");
						// Switching to the search adapter and dropping the header means the list
						// shows only search rows while the request runs.
						mSearchListView.setAdapter(mSearchAdapter);
						if (mSearchListView.getHeaderViewsCount() > 0)
							mSearchListView.removeHeaderView(mListHeader);
					} catch (Exception e) {
						e.printStackTrace();
					}

				} else {
					mLoadingView.setVisibility(View.GONE);
					mSearchAdapter.clear();
					// The adapter is cleared first because older Android versions do not allow
					// adding a header while an adapter is set; the nearby adapter is reattached
					// right after.
					if (isNeedHeader()) {
						mSearchListView.setAdapter(null);
						mSearchListView.addHeaderView(mListHeader);
					}
					mSearchListView.setAdapter(mSearchNearBuildingAdapter);
				}

			}
		});
		searchTitleView.setSearchClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AppUtils.hideKeyboard(mMapActivity);
				mFragmentManager.back();

			}
		});
		// The keyboard opens after a delay, once the input can take focus.
		AppUtils.focusAndShowKeyboardDelayed(searchTitleView.getInputField());
		return searchTitleView;
	}

	private View initRefView(LayoutInflater inflater) {
		// The header is inflated without a parent because it is added to and removed from the list
		// as the adapters switch.
		mListHeader = LayoutInflater.from(mApplication).inflate(
			R.layout.nearby_title, null);
		mSearchView = inflater.inflate(R.layout.search_layout, null);
		mSearchListView = (ListView) mSearchView
				.findViewById(R.id.search_building_list_view);
		mLoadingView = mSearchView.findViewById(R.id.loading_layout);
		mProgressBar = (ProgressBar) mSearchView.findViewById(R.id.pb_loading);
		mTvLoadingText = (TextView) mSearchView
				.findViewById(R.id.try_again_tip);
		mSearchAdapter = new InfoListAdapter(mApplication);
		mSearchNearBuildingAdapter = new MovedInListAdapter(mApplication);
		// This must run after the views and both adapters above exist, because it updates the
		// loading view and its callback fills the nearby adapter.
		showNearBuildingList();
		mSearchListView.setAdapter(mSearchNearBuildingAdapter);
		mSearchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// getAdapter returns whichever adapter is current, wrapped when a header is
				// present; the header row has no data, so tapping it gives null and does nothing.
				Story info = (Story) mSearchListView.getAdapter().getItem(
						position);
				if (info != null) {
					mLog.debugFormat(LOG_TAG, "adapter onItemClick %s", info.getAlias());
					AppUtils.hideKeyboard(mMapActivity);
					Bundle bundle = new Bundle();
					bundle.putString("search_type", mSearchType);
					// With no type filter, the building's own category is passed on; otherwise the
					// search type is passed on.
					if (mSearchType == null)
						bundle.putString("building_type", info.getCategory());
					else
						bundle.putString("building_type", mSearchType);
					bundle.putString("building_id", info.getIdentifier());
					// The last touch position recorded by the layout goes to the next fragment
					// together with the building id.
					bundle.putFloat("last_click_x",
							mRefreshLoadLayout.getLastX());
					bundle.putFloat("last_click_y",
							mRefreshLoadLayout.getLastY());
					mFragmentManager.startFragment(
							mIntentHelper.createIntent(BuildingHomeFragment.class, bundle,
									true), 300);
					AppUtils.hideKeyboard(mMapActivity);
				}

			}

		});

		return mSearchView;
	}

	/**
	 * True exactly when the screen is not in nearby mode.
	 */
	final boolean isNeedHeader() {
		if (!isNearby)
			return true;
		else
			return false;
	}

	private void showNearBuildingList() {
		// Without a valid position nothing is requested and no header is added.
		if (mLocationServiceManager.hasValidPosition()) {
			mLoadingView.setVisibility(View.VISIBLE);
			mProgressBar.setVisibility(View.VISIBLE);
			mTvLoadingText.setText(getString(R.string.moved_in_building_loading));
			if (isNeedHeader())
				mSearchListView.addHeaderView(mListHeader);
			try {
				final float latitude = (float) mLocationServiceManager
						.getDelegate().getLatitude();
				final float longitude = (float) mLocationServiceManager
						.getDelegate().getLongitude();
				// The user's position is fixed when the request is made, and every returned
				// building is measured against it.
				final MapCoordinate coordinate = new MapCoordinate(latitude,
						longitude);
				mNeighbouringBuildingManager.loadNeighbours(mApplication, null,
						latitude, longitude, new NeighbourListener() {

							@Override
							public void onLocationFailure() {
								mLoadingView.setVisibility(View.VISIBLE);
								mProgressBar.setVisibility(View.GONE);
								mTvLoadingText.setText("定位失败");

							}

							@Override
							public void onGetNeighbouringBuildingError(
									int latitude, int longitude, String message,
									Exception e) {
								mLoadingView.setVisibility(View.VISIBLE);
								mProgressBar.setVisibility(View.GONE);
								mTvLoadingText.setText("加载附近列表失败");
							}

							@Override
							public void onGetNeighbouringBuildingSuccess(
									List buildings) {
								// Rows are added only while the adapter is still empty, so a
								// repeated success callback does not duplicate them.
								if (mSearchNearBuildingAdapter.getCount() == 0 && !buildings.isEmpty()) {
									mLoadingView.setVisibility(View.GONE);
									for (int i = 0; i < buildings.size(); i++) {
										// Each building's coordinates are parsed from its name and
										// description text, which become the first and second
										// MapCoordinate arguments.
										float lontitude = Float
												.parseFloat(((Story) buildings.get(i))
														.getName());
										float latitude = Float
												.parseFloat(((Story) buildings.get(i))
														.getDescription());
										MapCoordinate mapCoordinate = new MapCoordinate(
												lontitude, latitude);
										if (coordinate != null) {
											mMapManager.getMapView();
											// The distance is stored as text in the thumbnail
											// field so that the comparator below can sort by it.
											String distance = String.valueOf(MapController.getDistance(
													coordinate, mapCoordinate));
											((Story) buildings.get(i)).setThumbnail(
													distance);
										}
									}
									Collections.sort(buildings,
											new Comparator<Story>() {

												@Override
												public int compare(
														Story building1,
														Story building2) {
													// Pairs where either thumbnail is empty or does not
													// parse compare as equal; otherwise "3.0" sorts
													// before "12.5", because the values are compared as
													// floats, not as strings.
													int difference = 0;
													try {
														if (!TextUtils
																.isEmpty(building1
																		.getThumbnail())
																&& !TextUtils
																		.isEmpty(building2
																				.getThumbnail()))
															difference = Float.compare(
																	Float.parseFloat(building1
																			.getThumbnail()),
																	Float.parseFloat(building2
																			.getThumbnail()));
													} catch (Exception e) {
														mLog.debug(LOG_TAG,
																" bug ");
													}

													return difference;
												}
											});
									for (Story building : (List<Story>) buildings) {
										mSearchNearBuildingAdapter
												.addItem(building);
									}
								} else if (mSearchNearBuildingAdapter.getCount() == 0) {
									mLoadingView.setVisibility(View.VISIBLE);
									mProgressBar.setVisibility(View.GONE);
									mTvLoadingText.setText("未发现附近数据");
								}
								// The nearby adapter is attached only while the search field is
								// empty, so a late nearby result never replaces search results on
								// screen.
								if (mKeywords == null || mKeywords.length() == 0)
									mSearchListView
											.setAdapter(mSearchNearBuildingAdapter);
							}
						});
			} catch (RemoteException e) {
				e.printStackTrace();
				mLoadingView.setVisibility(View.VISIBLE);
				mProgressBar.setVisibility(View.GONE);
				mTvLoadingText.setText("加载附近列表失败");
			}
		}
	}

	/**
	 * Receives the results of searchCommunities; results are applied only while the fragment is
	 * attached to an activity.
	 */
	CommunitySearchListener mOnSearchAllListener = new CommunitySearchListener() {

		@Override
		public void onSearchResult(EntityCursor buildingList) {
			if (getActivity() != null) {
				// Clearing first makes each result set replace the previous one instead of
				// appending to it.
				mSearchAdapter.clear();
				int count = buildingList.size();
				mLoadingView.setVisibility(View.GONE);
				// If the field was emptied before the response arrived, the results are dropped
				// and the search adapter stays empty.
				if (mKeywords != null && mKeywords.length() != 0) {
					if (count == 0) {
						mLoadingView.setVisibility(View.VISIBLE);
						mProgressBar.setVisibility(View.GONE);
						mTvLoadingText
								.setText("未找到包含\"" + mKeywords + "\"的结果");
					} else {
						for (int i = 0; i < count; i++) {
							// The cursor is read in order, one nextItem call per counted row.
							Story building = (Story) buildingList.nextItem();
							mSearchAdapter.add(building);
						}
					}
				}
			}
		}

		@Override
		public void onFailed(int statusCode, String reasonPhrase,
				Exception error) {
			// On failure the spinner stops, a failure text is shown, and a toast gives the reason.
			mProgressBar.setVisibility(View.GONE);
			mTvLoadingText.setText("搜索失败");
			// The toast appears only when there is a reason to show.
			if (!TextUtils.isEmpty(reasonPhrase))
				AppUtils.showToast(mApplication, reasonPhrase);
		}
	};
}
