/*
 * Shows the current user's other buildings and hands a selection map back to the previous screen.
 * The rows shown have a matching user id, a building id different from the one passed in, and a
 * moved-in status of "1". onCreate reads the excluded building id and the map from the arguments.
 * onCreateView then builds the shared where arguments and calls initLoader, which attaches the
 * BuildingCursorAdapter and starts loader 0; that loader's CursorLoader reuses the same arguments
 * and swaps its cursor into the adapter. Tapping the title's subtitle publishes the map under a
 * content-update key and goes back.
 */
package com.evladex.gui.fragments;

import com.evladex.R;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.evladex.adapters.BuildingCursorAdapter;
import com.evladex.contentproviders.UserBuildingContract;
import com.evladex.gui.widgets.TitleView;
import com.evladex.util2.AppUtils;

import java.util.HashMap;

public class PublishRangeMoreBuildingFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<Cursor> {

    private BuildingCursorAdapter mBuildingAdapter;

    /**
     * Static, and filled in onCreateView before initLoader runs, because both the first query and
     * onCreateLoader read it. Its order matches the three placeholders: user id, excluded building
     * id, moved-in status.
     */
    public static String[] USER_BUILDING_WHERE_ARGS;

    private TitleView mTitleView;

    private ListView mBuildingListView;

    /**
     * Starts empty so the where arguments hold a non-null string when no building id was passed.
     */
    private String mBuildingId = "";

    HashMap mBuildingMap;


    @Override
    protected void startNetRequest() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_publish_more_building, null, true);
        initTitleView(view);
        mBuildingListView = (ListView) view.findViewById(R.id.more_buildings);
        // The user's other buildings with moved-in status "1"
        USER_BUILDING_WHERE_ARGS = new String[]{mUserId, mBuildingId, "1"};
        initLoader();
        return view;
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            mBuildingId = getArguments().getString("building_id");
            // This map is given to the adapter and later published; when the argument is absent it
            // is replaced by an empty map.
            mBuildingMap = (HashMap<String, String>) getArguments().getSerializable("new_help_building_map");
            if (mBuildingMap == null) {
                mBuildingMap = new HashMap<>();
            }
        }
    }


    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return new CursorLoader(mApplication, UserBuildingContract.USER_BUILDING_URI,
                BuildingCursorAdapter.PROJECTION,
                "user_id = ? AND building_id <> ?  AND user_moved_in_status = ?",
                USER_BUILDING_WHERE_ARGS, null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // A result that arrives after the fragment has lost its activity is not swapped in.
        if (getActivity() != null) {
            mBuildingAdapter.swapCursor(data);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        if (getActivity() != null) {
            mBuildingAdapter.swapCursor(null);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Destroys loader 0, the id that initLoader started.
        getLoaderManager().destroyLoader(0);
    }

    private void initTitleView(View v) {
        if (v == null) {
            return;
        }
        mTitleView = (TitleView) v.findViewById(R.id.title_view);
        mTitleView.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.hideKeyboard(mMapActivity);
                mFragmentManager.back();
            }
        });

        mTitleView.setSubtitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Listeners registered for this key receive the map before the screen goes back.
                mContentsManager.notifyContentUpdated("content_updated_type_new_help_more_building", mBuildingMap);
                mFragmentManager.back();
            }
        });
    }

    private void initLoader() {
        // The adapter starts with an immediate query that uses the same where clause as
        // onCreateLoader, so the list has rows before the loader's first result replaces them
        // through swapCursor.
        mBuildingAdapter = new BuildingCursorAdapter(
                mApplication, mBuildingMap,
                getActivity().managedQuery(UserBuildingContract.USER_BUILDING_URI, BuildingCursorAdapter.PROJECTION,
                        "user_id = ? AND building_id <> ?  AND user_moved_in_status = ?", USER_BUILDING_WHERE_ARGS, null)
                , false);
        mBuildingListView.setAdapter(mBuildingAdapter);
        getLoaderManager().initLoader(0, null, this);
    }

}
