/*
 * Shows paged search results for one category, picked by the "search_type" argument, and routes
 * taps on results to other screens. onCreate reads the type and keywords and creates the matching
 * title and MultiTypeAdapter. onCreateView builds a search box title and a pull-to-refresh list
 * that share that adapter, and wires load-more to sendSearchRequest. Each search sends its results
 * to a listener for its type, which appends typed items to the adapter. Editing the text clears
 * the adapter and searches again, so onCreate must run before onCreateView because the adapter has
 * to exist first.
 */
package com.evladex.gui.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.evladex.R;
import com.evladex.account.AuthStateManager;
import com.evladex.adapters.MultiTypeAdapter;
import com.evladex.building.BuildingListListener;
import com.evladex.gui.RefreshListener;
import com.evladex.gui.RefreshLoadManager;
import com.evladex.gui.widgets.MyPullToRefreshListView;
import com.evladex.gui.widgets.PullToRefreshLayout;
import com.evladex.gui.widgets.SearchInputView;
import com.evladex.gui.widgets.TextChangeListener;
import com.evladex.model.friend.UserInfoPojo;
import com.evladex.entity.item.Place;
import com.evladex.entity.item.Story;
import com.evladex.bundle.PostItem;
import com.evladex.search.BuildingSearchListener;
import com.evladex.search.SearchManager;
import com.evladex.util2.AppUtils;

import java.util.List;

/**
 * Shows the results of one search type (5 building, 6 area, 7 post, 8 user).
 */
public class SearchDetailFragment extends BaseFragment {
    private static final String LOG_TAG = "SearchDetailFragment";

    /**
     * Search category code (5 building, 6 area, 7 post, 8 user) read from the arguments; any other
     * value leaves the adapter null and makes searches and taps do nothing.
     */
    int mSearchType;
    /**
     * Current query; it starts from the "search_keywords" argument and is replaced on each text
     * change, so load-more pages use the latest text.
     */
    CharSequence mKeywords;
    private String mTitleString;

    PullToRefreshLayout mRefreshLoadLayout;
    MyPullToRefreshListView mListView;

    private RefreshLoadManager mRefreshLoadManager;

    MultiTypeAdapter mSearchItemAdapter;

    /**
     * Offset and page size for the first page of a query; mSize also sets the page size given to
     * RefreshLoadManager.
     */
    int mStart = 0;
    int mSize = 10;

    private SearchManager mSearchManager;

    /**
     * Inflates the result list, binds it to the shared adapter and routes taps by mSearchType; it
     * must run before mListView is read in onCreateView.
     */
    private View initRefView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_search_detail, null);

        mListView = (MyPullToRefreshListView) view
                .findViewById(R.id.pull_refresh_listview);
        mListView.setAdapter(mSearchItemAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // Hides the keyboard before any navigation, including for types whose tap does
                // nothing.
                AppUtils.hideKeyboard(mMapActivity);
                switch (mSearchType) {
                    case 6: // area
                        Bundle bundle = new Bundle();
                        // Row views carry the ids and names they show as view tags, so the tap
                        // reads them back from the tapped view instead of from the adapter.
                        bundle.putString(
                                "building_id",
                                (String) view
                                        .getTag(R.id.building_id));
                        bundle.putString(
                                "bundle_search_area_building_name",
                                (String) view
                                        .getTag(R.id.building_name));
                        // The last touch point comes from the refresh layout and is passed on with
                        // the building data.
                        bundle.putFloat("last_click_x",
                                mRefreshLoadLayout.getLastX());
                        bundle.putFloat("last_click_y",
                                mRefreshLoadLayout.getLastY());

                        mFragmentManager
                                .startFragment(
                                        mIntentHelper
                                                .createIntent(BuildingHomeFragment.class,
                                                        bundle, true),
                                        300L);
                        break;
                    case 5: // building
                        String buildingId = (String) view
                                .getTag(R.id.building_id);
                        Bundle bundle2 = new Bundle();
                        bundle2.putString("building_id",
                                buildingId);
                        // The building-selection update goes out only when switchFragment returns
                        // true for the map target.
                        if (mFragmentManager.switchFragment(mIntentHelper.createAuthBuilder(
                                true).addTarget(MapFragment.class, bundle2).getIntents()))
                            mContentsManager
                                    .notifyContentUpdated("content_updated_type_building_selection",
                                            buildingId);
                        break;
                    case 7: // post
                        break;
                    case 8: // user
                        String userid = (String) view
                                .getTag(R.id.target_user_id);
                        Bundle bundle3 = new Bundle();
                        bundle3.putString("profile_user_id", userid);
                        // TextUtils.equals treats two nulls as equal, so a row with no user id
                        // matches when no user id is signed in; a match switches to the profile
                        // screen and any other id starts it with a 300 ms delay.
                        if (TextUtils.equals(userid, AuthStateManager
                                .getInstance().getUserId()))
                            mFragmentManager.switchFragment(mIntentHelper.createAuthBuilder(
                                    true).addTarget(ProfileFragment.class, bundle3)
                                    .getIntents());
                        else
                            mFragmentManager
                                    .startFragment(
                                            mIntentHelper
                                                    .createIntent(ProfileFragment.class,
                                                            bundle3, true),
                                            300L);
                        break;
                    default:
                        break;
                }

            }
        });
        return view;
    }

    /**
     * Builds the search box shown as the title, prefilled with mKeywords, and wires its text,
     * cancel and search buttons.
     */
    private SearchInputView initTitleView() {
        SearchInputView view = new SearchInputView(mApplication);
        view.setText(mKeywords);
        view.setTextWatcher(new TextChangeListener() {
            @Override
            public void onTextChanged(CharSequence s) {
                // An empty query hides the list, but the request below is still sent with the
                // empty text.
                if (s.length() > 0) {
                    mListView.setVisibility(View.VISIBLE);
                } else {
                    mListView.setVisibility(View.GONE);
                }
                // Clears the old results before the new request so the replies replace the
                // previous query's rows instead of adding to them; the null check covers an
                // unknown search type.
                if (mSearchItemAdapter != null) {
                    mSearchItemAdapter.clear();
                    mSearchItemAdapter.notifyDataSetChanged();
                }
                sendSearchRequest(s, mStart, mSize);
                // Saved after sending so later load-more calls from RefreshLoadManager page
                // through this same text.
                mKeywords = s;
            }
        });
        // Cancel leaves search and goes to the home screen, while the search button below only
        // goes back one step.
        view.setCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.hideKeyboard(mMapActivity);
                mFragmentManager.switchFragment(mIntentHelper.getBuilder().addTarget(
                        HomeFragment.class, null).getIntents());
            }
        });

        view.setSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.hideKeyboard(mMapActivity);
                mFragmentManager.back();
            }
        });
        return view;
    }

    /**
     * Sends the query to the SearchManager method and listener for mSearchType; results arrive
     * later and are appended through that listener.
     */
    final void sendSearchRequest(CharSequence s, int start, int size) {
        switch (mSearchType) {
            case 6: // area
                mSearchManager.searchFriends(s, start, size,
                        mOnSearchAreaListener);
                break;
            case 5: // building
                mSearchManager.searchBuildings(s, start, size,
                        mOnSearchBuildingListener);
                break;
            case 7: // post
                mSearchManager.searchPosts(s, start, size,
                        mOnSearchPostListener);
                break;
            case 8: // user
                mSearchManager.searchUsers(s, start, size,
                        mOnSearchUserListener);
                break;

            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments the type stays 0, which matches no case, so the adapter stays null.
        if (getArguments() != null) {
            mSearchType = getArguments().getInt(
                    "search_type");

            // The keywords are set only when present, so without them mKeywords stays null and
            // startNetRequest skips the first search.
            if (getArguments().getString("search_keywords") != null)
                mKeywords = getArguments().getString(
                        "search_keywords");

            switch (mSearchType) {
                case 6: // area
                    mTitleString = getString(R.string.search_area_title);
                    mSearchItemAdapter = new MultiTypeAdapter(mApplication,
                            6);
                    break;
                case 5: // building
                    mTitleString = getString(R.string.search_building_title);
                    mSearchItemAdapter = new MultiTypeAdapter(mApplication,
                            5);
                    break;
                case 7: // post
                    mTitleString = getString(R.string.post_name);
                    mSearchItemAdapter = new MultiTypeAdapter(mApplication,
                            7);
                    break;
                case 8: // user
                    mTitleString = getString(R.string.search_user_title);
                    mSearchItemAdapter = new MultiTypeAdapter(mApplication,
                            8);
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

        // Arguments are evaluated left to right, so initRefView has already set mListView when it
        // is read as the last argument.
        mRefreshLoadLayout = createRefLoadLayout(initTitleView(),
                initRefView(inflater), null, mListView);
        // Only load-more sends a request; it asks for the next page of the saved query with the
        // offset and size the manager supplies.
        mRefreshLoadManager = new RefreshLoadManager(mLog, mApplication,
                mRefreshLoadLayout, new RefreshListener() {
                    @Override
                    public void onRefreshing(int start, int size) {
                    }

                    @Override
                    public void onLoading(int start, int size) {
                        sendSearchRequest(mKeywords, start, size);
                    }
                }, mSearchItemAdapter);
        // Sets the manager up with mSize as its page size before the layout is returned.
        mRefreshLoadManager.init(false, false, mSize);
        return mRefreshLoadLayout;
    }

    /**
     * Runs the first search for the starting keywords; null or empty keywords send nothing.
     */
    @Override
    protected void startNetRequest() {
        if (!TextUtils.isEmpty(mKeywords))
            sendSearchRequest(mKeywords, mStart, mSize);
    }

    /**
     * Handles user results; every element is cast to UserInfoPojo, so an element of another type
     * throws ClassCastException.
     */
    private BuildingListListener mOnSearchUserListener = new BuildingListListener() {
        @Override
        public void onSuccess(List arg0) {
            // Replies that arrive after the fragment has left its activity are dropped, so the
            // adapter is not touched then.
            if (getActivity() != null) {
                mLog.debugFormat(LOG_TAG, "search user lsit = %s ", arg0);
                // Rows are appended, so a load-more page follows the earlier ones; an empty list
                // only refreshes the view.
                for (int i = 0; i < arg0.size(); i++) {
                    mSearchItemAdapter.addFile((UserInfoPojo) arg0.get(i));
                }
                mSearchItemAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onFailed(int arg0, String arg1, Exception arg2) {
        }
    };

    /**
     * Handles post results, casting each element to PostItem and appending it as a notice row.
     */
    private BuildingSearchListener mOnSearchPostListener = new BuildingSearchListener() {
        @Override
        public void onSearchResult(List arg0) {
            if (getActivity() != null) {
                mLog.debugFormat(LOG_TAG, "search user lsit = %s ", arg0);
                for (int i = 0; i < arg0.size(); i++) {
                    mSearchItemAdapter.addNotice((PostItem) arg0.get(i));
                }
                mSearchItemAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onFailed(int arg0, String arg1, Exception arg2) {
        }
    };

    /**
     * Handles building results, casting each element to Story and appending it through addChat.
     */
    private BuildingSearchListener mOnSearchBuildingListener = new BuildingSearchListener() {
        @Override
        public void onSearchResult(List arg0) {
            if (getActivity() != null) {
                mLog.debugFormat(LOG_TAG, "search user lsit = %s ", arg0);
                for (int i = 0; i < arg0.size(); i++) {
                    mSearchItemAdapter.addChat((Story) arg0.get(i));
                }
                mSearchItemAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onFailed(int arg0, String arg1, Exception arg2) {
        }
    };

    /**
     * Handles area results, casting each element to Place and appending it as a text row.
     */
    private BuildingListListener mOnSearchAreaListener = new BuildingListListener() {
        @Override
        public void onSuccess(List arg0) {
            if (getActivity() != null) {
                for (int i = 0; i < arg0.size(); i++) {
                    mSearchItemAdapter.addTextItem((Place) arg0.get(i));
                }
                mSearchItemAdapter.notifyDataSetChanged();
            }
        }

        // A failed search leaves the current rows as they are.
        @Override
        public void onFailed(int arg0, String arg1, Exception arg2) {
        }
    };
}
