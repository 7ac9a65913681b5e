/*
 * Searches the user's own buildings of one type and loads results page by page as the list is
 * scrolled. onCreate maps the integer "search_type" of 1 to 3 to a hint, a type code and
 * myBuildingType; any other value leaves all three unset. Each non-blank edit clears the adapter,
 * resets paging and requests the first page, and the RefreshLoadManager requests later pages with
 * the current keywords. A response is appended only while the fragment is attached and only if its
 * keywords still match, so stale pages are discarded. Tapping a row opens BuildingSelectorFragment
 * with the id stored on that row.
 */
package com.evladex.gui.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.evladex.R;
import com.evladex.adapters.MultiTypeAdapter;
import com.evladex.building.BuildingListListener;
import com.evladex.buildinglight.BuildingMapManager;
import com.evladex.entity.item.Story;
import com.evladex.gui.RefreshListener;
import com.evladex.gui.RefreshLoadManager;
import com.evladex.gui.widgets.MyPullToRefreshListView;
import com.evladex.gui.widgets.PullToRefreshLayout;
import com.evladex.gui.widgets.SearchInputView;
import com.evladex.gui.widgets.TextChangeListener;
import com.evladex.search.SearchManager;
import com.evladex.util2.AppUtils;

import java.util.List;

public class SearchMyBuildingFragment extends BaseFragment {

	private static final String LOG_TAG = "SearchMyBuildingFragment";
	private String mTitleString;
	private int mSearchType;
	private View mRefView;
	private SearchInputView mSearchTitleView;
	private PullToRefreshLayout mRefreshLoadLayout;
	/**
	 * Paging offset and page size; size 10 is used for the first request and is also given to the
	 * load manager.
	 */
	int start = 0, size = 10;
	/**
	 * The untrimmed text of the last edit; responses are matched against it exactly.
	 */
	String mKeywords;
	private BuildingMapManager mMapManager;
	private SearchManager mSearchManager;
	RefreshLoadManager mRefreshLoadManager;
	MyPullToRefreshListView mListView;
	MultiTypeAdapter mSearchItemAdapter;
	private String mBuildingType;
	/**
	 * Set to 1, 2 or 3 to match the search type, stays 0 otherwise, and is passed to the selector
	 * screen.
	 */
	int myBuildingType;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mMapManager = BuildingMapManager.getInstance();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			// getInt returns 0 when the key is missing, which falls into the default case.
			mSearchType = getArguments().getInt("search_type");
			switch (mSearchType) {
			case 1:
				mTitleString = getString(R.string.search_my_components);
				mBuildingType = "C001";
				myBuildingType = 1;
				break;
			case 2:
				mTitleString = getString(R.string.search_my_organization);
				mBuildingType = "O001";
				myBuildingType = 2;
				break;
			case 3:
				mTitleString = getString(R.string.search_my_shops);
				mBuildingType = "S001";
				myBuildingType = 3;
				break;
			default:
				break;
			}
			mLog.debugFormat(LOG_TAG, "mSearchType = %s", mTitleString);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mSearchManager = SearchManager.getInstance();
		initTitleView();
		initRefView(inflater);
		// Built only after initTitleView and initRefView, because it takes the title view, the
		// inflated layout and the list.
		mRefreshLoadLayout = createRefLoadLayout(mSearchTitleView, mRefView,
				null, mListView);
		// onRefreshing is empty, so pulling down does not reload; onLoading fetches the next page
		// with the stored keywords.
		mRefreshLoadManager = new RefreshLoadManager(mLog, mApplication,
				mRefreshLoadLayout, new RefreshListener() {

					@Override
					public void onRefreshing(int start, int size) {

					}

					@Override
					public void onLoading(int start, int size) {
						sendSearchRequest(mKeywords, start, size);
						mLog.debugFormat(LOG_TAG, "onLoading mKeywords = %s ", mKeywords);

					}
				}, mSearchItemAdapter);
		mRefreshLoadManager.init(false, false, size);
		return mRefreshLoadLayout;
	}


	private void initRefView(LayoutInflater inflater) {
		mRefView = inflater.inflate(R.layout.my_searched_buildings, null);
		mListView = (MyPullToRefreshListView) mRefView
				.findViewById(R.id.refreshable_list);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The id is read from the tapped row's tag under the building_id key and is null
				// if the row carries none.
				String buildingId = (String) view
						.getTag(R.id.building_id);
				mLog.debugFormat(LOG_TAG, "buildingId = %s", buildingId);
				Bundle bundle = new Bundle();
				bundle.putBoolean("only_hide_other_fragment", true);
				bundle.putBoolean("enable_fragment_animation", false);
				bundle.putInt("moved_in_my_building", myBuildingType);
				bundle.putString("last_searched_building_id", buildingId);
				mFragmentManager.startFragment(mIntentHelper.createIntent(
						BuildingSelectorFragment.class, bundle), 300);
				AppUtils.hideKeyboard(mMapActivity);
			}
		});
		mSearchItemAdapter = new MultiTypeAdapter(this.mApplication, 5);
		mListView.setAdapter(mSearchItemAdapter);
	}

	private void initTitleView() {
		mSearchTitleView = new SearchInputView(mApplication);
		mSearchTitleView.setTextWatcher(new TextChangeListener() {

			@Override
			public void onTextChanged(CharSequence s) {
				mKeywords = s.toString();
				// Blank or whitespace-only input hides the list but keeps its rows, which are
				// cleared on the next non-blank edit.
				if (s.toString().trim().length() > 0) {
					mListView.setVisibility(View.VISIBLE);
					// The rows are cleared and the load manager is reset before the first-page
					// request, so that later pages start from the new query.
					mSearchItemAdapter.clearChats(5);
					mRefreshLoadManager.reset();
					start = 0;
					sendSearchRequest(s, start, size);
				} else {
					mListView.setVisibility(View.GONE);
				}

			}
		});
		mSearchTitleView.setCancelClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AppUtils.hideKeyboard(mMapActivity);
				// Cancel switches to HomeFragment, while the search button below only goes back.
				mFragmentManager.switchFragment(mIntentHelper.getBuilder().addTarget(HomeFragment.class, null)
						.getIntents());

			}
		});
		mSearchTitleView.setSearchClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AppUtils.hideKeyboard(mMapActivity);
				mFragmentManager.back();
			}
		});
		mSearchTitleView.setHint(mTitleString);
		AppUtils.focusAndShowKeyboardDelayed(mSearchTitleView.getInputField());
	}

	@Override
	protected void startNetRequest() {
	}

	final void sendSearchRequest(CharSequence s, int start, int size) {
		// A snapshot of the text for this request: if "ab" is sent and the user then types "abc",
		// the "ab" page arrives, does not equal mKeywords, and is ignored.
		final String requestKeywords = s.toString();
		mSearchManager.searchMyBuildings(mBuildingType, s, start, size,
				new BuildingListListener() {

					@Override
					public void onSuccess(List buildingList) {
						// Results that arrive after the fragment is detached, or for keywords
						// other than the current ones, are dropped.
						if (getActivity() != null
								&& requestKeywords.equals(mKeywords)) {
							mLog.debugFormat(LOG_TAG, "search building list = %s ",
									buildingList);
							for (int i = 0; i < buildingList.size(); i++) {
								mSearchItemAdapter
										.addChat((Story) buildingList.get(i));
							}
							// The adapter is notified once, after the whole page has been added.
							mSearchItemAdapter.notifyDataSetChanged();

						}
					}

					@Override
					public void onFailed(int statusCode, String reasonPhrase,
							Exception error) {
						// A failure adds no rows and shows a toast only when a reason is given.
						if (!TextUtils.isEmpty(reasonPhrase))
							AppUtils.showToast(mApplication, reasonPhrase);
					}
				});
	}
}
