/*
 * Lists the buildings the current user has moved into, so that one can be picked to edit its
 * notification settings. Both queries select UserBuildingUris rows whose user_id is mUserId and
 * whose user_moved_in_status is "1". onCreateView gives the adapter a first cursor from
 * managedQuery and starts loader 0. That loader's cursor later replaces the first one in
 * onLoadFinished and is dropped in onLoaderReset. Row taps go to BuildingItemClickListener and
 * title bar clicks go to BuildingListBackClickListener.
 */
package com.evladex.gui.fragments;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.evladex.R;
import com.evladex.adapters.BuildingNotificationsAdapter;
import com.evladex.contentproviders.UserBuildingUris;
import com.evladex.gui.widgets.TitleView;
import com.evladex.image.ThumbnailManager;

public class BuildingNotificationsListFragment
    extends
        BaseFragment
    implements
        LoaderCallbacks<Cursor> {

    private static final String LOG_TAG = "BuildingSettingsListFragment";
    private BuildingNotificationsAdapter mBuildingNotificationsAdapter;
    private ListView mListView;
    private ThumbnailManager mThumbnailManager;
    private TitleView mTitleView;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Taken when the fragment is attached so it is ready before onCreateView builds the
        // adapter that uses it.
        mThumbnailManager = ThumbnailManager.getInstance();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // The two selection arguments bind in order: mUserId to user_id and the string "1" to
        // user_moved_in_status.
        return new CursorLoader(mApplication,
                                UserBuildingUris.CONTENT_URI,
                                BuildingNotificationsAdapter.PROJECTION,
                                "user_id = ? AND user_moved_in_status = ?",
                                new String[] {
                                        mUserId, "1"
                                }, null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_notification_building_list, null, true);
        mTitleView = (TitleView)view.findViewById(R.id.fragment_notifications_title_view);
        mTitleView.setClickListener(new BuildingListBackClickListener(this));
        mListView = (ListView)view.findViewById(R.id.fragment_notication_building_list);
        getLoaderManager().initLoader(0, null, this);
        // The first cursor comes from the same query as the loader, so rows can show before the
        // loader delivers its cursor.
        mBuildingNotificationsAdapter = new BuildingNotificationsAdapter(mApplication,
                                                                         mThumbnailManager,
                                                                         getActivity()
                                                                                     .managedQuery(UserBuildingUris.CONTENT_URI,
                                                                                                   BuildingNotificationsAdapter.PROJECTION,
                                                                                                   "user_id = ? AND user_moved_in_status = ?",
                                                                                                   new String[] {
                                                                                                           mUserId,
                                                                                                           "1"
                                                                                                   },
                                                                                                   null));
        mListView.setAdapter(mBuildingNotificationsAdapter);
        mListView.setOnItemClickListener(new BuildingItemClickListener(this));
        return view;
    }

    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // Puts the loader's fresh cursor into the adapter, so the list follows changes to the
        // user-building rows.
        mBuildingNotificationsAdapter.swapCursor(data);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> arg0) {
        // The adapter stops using a cursor once the loader resets, because the loader may then
        // close it.
        mBuildingNotificationsAdapter.swapCursor(null);
    }

    @Override
    protected void startNetRequest() {
    }
}
