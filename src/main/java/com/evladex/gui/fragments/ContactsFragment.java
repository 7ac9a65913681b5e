/*
 * Lists the users that a profile user follows, or the users following them, chosen by the
 * isFollowing_fragment argument. Rows come from the local user–user table through a cursor
 * adapter. The adapter starts on a managed query, and a CursorLoader with the same selection swaps
 * in fresh cursors. Remote pages are requested through UserManager, first at index 0 with a page
 * size of 15, then through RefreshLoadManager's paging callback. Count callbacks report each page
 * to RefreshLoadManager and show an empty placeholder when nothing came back. Tapping a row's
 * follow button checks the relationship, then follows or unfollows that user and clears its stored
 * image state.
 */
package com.evladex.gui.fragments;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evladex.R;
import com.evladex.adapters.ContactCursorAdapter;
import com.evladex.adapters.OnItemClickListener;
import com.evladex.building.ResultCallback;
import com.evladex.contentproviders.UserUserContract;
import com.evladex.gui.RefreshListener;
import com.evladex.gui.RefreshLoadManager;
import com.evladex.gui.widgets.MyPullToRefreshListView;
import com.evladex.gui.widgets.PullToRefreshLayout;
import com.evladex.gui.widgets.TitleView;
import com.evladex.image.ThumbnailManager;
import com.evladex.topic.SyncCountCallback;
import com.evladex.user.ImageLoadListener;
import com.evladex.user.UserManager;
import com.evladex.util2.AppUtils;

public class ContactsFragment extends BaseFragment
    implements LoaderManager.LoaderCallbacks<Cursor>
{

    public final String LOG_TAG = "ContactsFragment";
    ContactCursorAdapter mContactAdapter;
    /**
     * Set from the arguments; true lists whom the profile user follows, false lists their
     * followers. It picks the SQL selection, title, load method and callback.
     */
    boolean mIsFollowingFragment;
    LinearLayout mLlNull;
    ImageLoadListener mOnCheckRelationshipListener;
    SyncCountCallback mOnGetFollowersListener;
    SyncCountCallback mOnGetFollowingListener;
    String mProfilerId;
    RefreshLoadManager mRefreshLoadManager;
    private PullToRefreshLayout mRefreshLoadLayout;
    TextView mTvDescription;
    private TextView mTvLoading;
    UserManager mUserManager;
    private MyPullToRefreshListView mListViewMain;
    private ThumbnailManager mThumbnailManager;
    private TitleView mTitleView;
    /**
     * Start index and page size of the first remote request; size also configures
     * RefreshLoadManager.
     */
    private int startIndex;
    private int size;

    /**
     * The three callbacks are created once here and reused for every request this fragment makes.
     */
    public ContactsFragment()
    {
        startIndex = 0;
        size = 15;
        mOnCheckRelationshipListener = new RelationshipCheckListener(this);
        mOnGetFollowingListener = new FollowingCountCallback(this);
        mOnGetFollowersListener = new FollowersCountCallback(this);
    }

    /**
     * True when the viewed profile is the signed-in user's own; TextUtils.equals also counts two
     * nulls as equal.
     */
    private boolean isAccountOwner()
    {
        return TextUtils.equals(mProfilerId, mUserId);
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        mUserManager = UserManager.getInstance();
        mThumbnailManager = ThumbnailManager.getInstance();
    }

    @Override
    public void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        // Without arguments the fragment defaults to the follower list with a null profile id.
        Bundle bundle1 = getArguments();
        if(bundle1 != null)
        {
            mIsFollowingFragment = bundle1.getBoolean("isFollowing_fragment");
            mProfilerId = bundle1.getString("profile_user_id");
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int i, Bundle bundle)
    {
    	String selection;
        // Selects rows whose originator is the profile user and whose following or followed-by
        // flag is "1"; onCreateView builds the same selection, and both must stay in step.
        if(mIsFollowingFragment)
            selection = "originator_user_id = ? AND is_following_receiver = ?";
        else
            selection = "originator_user_id = ? AND is_followed_by_receiver = ?";
        String args[] = new String[2];
        args[0] = mProfilerId;
        args[1] = "1";
        return new CursorLoader(mApplication, UserUserContract.userUserUri, ContactCursorAdapter.contactColumns, selection, args, null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle)
    {
        // Registers this fragment as the loader callbacks: onCreateLoader builds the query and
        // onLoadFinished swaps each result into the adapter.
        getLoaderManager().initLoader(0, null, this);
        View view = inflater.inflate(R.layout.fragment_contacts, null, true);
        mListViewMain = (MyPullToRefreshListView)view.findViewById(R.id.lv_main);
        // The title bar is a separate view that createRefLoadLayout combines with the list;
        // onCreateView returns that combined layout, not the inflated view.
        mTitleView = (TitleView)inflater.inflate(R.layout.titleview_title, null, true);
        mTitleView.setTipText(getString(R.string.tv_Back));
        mTitleView.setClickListener(new BackClickListener(this));
        mTvDescription = (TextView)view.findViewById(R.id.tv_tip);
        mTvLoading = (TextView)view.findViewById(R.id.tv_loading);
        mLlNull = (LinearLayout)view.findViewById(R.id.ll_null);
        String selection;
        if(mIsFollowingFragment)
            selection = "originator_user_id = ? AND is_following_receiver = ?";
        else
            selection = "originator_user_id = ? AND is_followed_by_receiver = ?";
        String args[] = new String[2];
        args[0] = mProfilerId;
        args[1] = "1";
        // The first cursor comes from a managed query with the loader's selection, so rows can
        // show before the loader delivers; the adapter also receives the owner flag and the
        // follow-button listener.
        mContactAdapter = new ContactCursorAdapter(mLog, mApplication, getActivity().managedQuery(UserUserContract.userUserUri, ContactCursorAdapter.contactColumns, selection, args, null
), mUserManager, mThumbnailManager, mFragmentManager, mIsFollowingFragment, isAccountOwner(), new FollowButtonClickListener(this));
        mListViewMain.setAdapter(mContactAdapter);
        mRefreshLoadLayout = createRefLoadLayout(mTitleView, view, null, mListViewMain);
        mRefreshLoadManager = new RefreshLoadManager(mLog, mApplication, mRefreshLoadLayout, new PageLoadListener(this));
        // Configured with both flags false and a page size of 15; later pages are requested
        // through PageLoadListener.onLoading.
        mRefreshLoadManager.init(false, false, size);
        if(mIsFollowingFragment)
            mTitleView.setTitleText(getResources().getString(R.string.tv_my_following));
        else
            mTitleView.setTitleText(getResources().getString(R.string.tv_my_follower));
        return mRefreshLoadLayout;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor)
    {
        // Replaces the adapter's cursor with each loader result.
        mContactAdapter.swapCursor(cursor);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader)
    {
        // Drops the cursor when the loader is reset, so the adapter stops reading it.
        mContactAdapter.swapCursor(null);
    }

    @Override
    protected void startNetRequest()
    {
        // Loads the first page: the following list calls loadAvatar with the following callback,
        // and the follower list calls loadAvatarCached with the followers callback.
        if(mIsFollowingFragment)
            mUserManager.loadAvatar(mUserId, mProfilerId, startIndex, size, mOnGetFollowingListener);
        else
            mUserManager.loadAvatarCached(mUserId, mProfilerId, startIndex, size, mOnGetFollowersListener);
    }

    static class BackClickListener implements View.OnClickListener {
        final ContactsFragment fragment;

        BackClickListener(ContactsFragment contactsFragment) {
            fragment = contactsFragment;
        }

        @Override
        public void onClick(View view) {
            fragment.mFragmentManager.back();
        }
    }

    static class FollowButtonClickListener implements OnItemClickListener {
        final ContactsFragment fragment;

        FollowButtonClickListener(ContactsFragment contactsFragment) {
            fragment = contactsFragment;
        }

        @Override
        public void onItemClick(ImageView imageview, int i) {
            // The button stays disabled until FollowToggleCallback re-enables it. The target id
            // comes from the view's R.id.user_id tag, and the request key joins a fixed prefix
            // with the profile id.
            imageview.setEnabled(false);
            String targetId = (String)imageview.getTag(R.id.user_id);
            fragment.mUserManager.loadFollowState(targetId, imageview, fragment.mOnCheckRelationshipListener, (new StringBuilder()).append("ContactsFragmentKey").append(fragment.mProfilerId).toString());
        }
    }

    static class PageLoadListener implements RefreshListener {
        final ContactsFragment fragment;

        PageLoadListener(ContactsFragment contactsFragment) {
            fragment = contactsFragment;
        }

        @Override
        public void onLoading(int i, int j) {
            // Same calls as startNetRequest, but with the start index and count supplied by
            // RefreshLoadManager.
            if(fragment.mIsFollowingFragment)
                fragment.mUserManager.loadAvatar(fragment.mUserId, fragment.mProfilerId, i, j, fragment.mOnGetFollowingListener);
            else
                fragment.mUserManager.loadAvatarCached(fragment.mUserId, fragment.mProfilerId, i, j, fragment.mOnGetFollowersListener);
        }

        /**
         * Pull-to-refresh sends no request.
         */
        @Override
        public void onRefreshing(int i, int j) {
        }
    }

    static class RelationshipCheckListener implements ImageLoadListener {
        final ContactsFragment fragment;

        RelationshipCheckListener(ContactsFragment contactsFragment) {
            fragment = contactsFragment;
        }

        @Override
        public void onFailed(int i, String s, Exception exception) {
        }

        @Override
        public void onSuccess(String targetId, ImageView view, boolean isFollower, boolean isFollowing, boolean isMutual) {
            // A user already followed is unfollowed and any other user is followed; the same flag
            // later picks the success toast.
            boolean toRemove;
            if (isFollowing)
                toRemove = true;
            else
                toRemove = false;
            fragment.mUserManager.setFollowing(targetId, toRemove, new FollowToggleCallback(this, view, toRemove, targetId));
        }
    }

    static class FollowToggleCallback
        implements ResultCallback
    {

        final boolean toRemove;
        final ImageView view;
        final String targetId;
        final RelationshipCheckListener listener;

        @Override
        public void onFailed(int i, String s, Exception exception)
        {
            // Re-enables the button, and shows the failure message only when one is given.
            view.setEnabled(true);
            if(!TextUtils.isEmpty(s))
                AppUtils.showToast(listener.fragment.mApplication, s);
        }

        @Override
        public void onSuccess()
        {
            // Re-enables the button and shows a toast for the direction taken.
            view.setEnabled(true);
            if(!toRemove)
                AppUtils.showToastById(listener.fragment.mApplication, R.string.toast_message_already_followed, false);
            else
                AppUtils.showToastById(listener.fragment.mApplication, R.string.toast_message_already_removed_following, false);
            // Clears the adapter's stored image state for that user, then notifies listeners that
            // user info changed.
            listener.fragment.mContactAdapter.removeImageState(targetId);
           listener.fragment.mContentsManager.notifyContentUpdated("content_updated_type_user_info");
        }

        FollowToggleCallback(RelationshipCheckListener relationshipListener, ImageView imageview, boolean remove, String id)
        {
            listener = relationshipListener;
            view = imageview;
            toRemove = remove;
            targetId = id;
        }
    }

    static class FollowingCountCallback implements SyncCountCallback {
        final ContactsFragment fragment;

        FollowingCountCallback(ContactsFragment contactsFragment) {
            fragment = contactsFragment;
        }

        @Override
        public void onFailed(int i, String s, Exception exception) {
        }

        @Override
        public void onSuccess(int i, int j, int k) {
            // Skips all UI work when the fragment is no longer attached to an activity.
            if (fragment.getActivity() != null) {
                // Reports i plus k as the loaded amount, e.g. 10 and 5 give 15.
                fragment.mRefreshLoadManager.onLoadCompleted(i + k);
                // When both are zero, the empty placeholder is shown with the no-following text.
                if (i == 0 && k == 0) {
                    fragment.mLlNull.setVisibility(View.VISIBLE);
                    fragment.mTvDescription.setText(fragment.getResources().getString(R.string.tv_no_following));
                }
            }
        }
    }

    static class FollowersCountCallback implements SyncCountCallback {
        final ContactsFragment fragment;

        FollowersCountCallback(ContactsFragment contactsFragment) {
            fragment = contactsFragment;
        }

        @Override
        public void onFailed(int i, String s, Exception exception) {
        }

        @Override
        public void onSuccess(int i, int j, int k) {
            // Same guard as the following callback: nothing happens once the fragment is detached.
            if (fragment.getActivity() != null) {
                // Reports i plus k as the loaded amount; when both are zero, the placeholder shows
                // the no-follower text.
                fragment.mRefreshLoadManager.onLoadCompleted(i + k);
                if (i == 0 && k == 0) {
                    fragment.mLlNull.setVisibility(View.VISIBLE);
                    fragment.mTvDescription.setText(fragment.getResources().getString(R.string.tv_no_follower));
                }
            }
        }
    }
}
