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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evladex.R;
import com.evladex.adapters.ContactCursorAdapter;
import com.evladex.contentproviders.UserUserContract;
import com.evladex.gui.RefreshLoadManager;
import com.evladex.gui.widgets.MyPullToRefreshListView;
import com.evladex.gui.widgets.PullToRefreshLayout;
import com.evladex.gui.widgets.TitleView;
import com.evladex.image.ThumbnailManager;
import com.evladex.topic.SyncCountCallback;
import com.evladex.user.ImageLoadListener;
import com.evladex.user.UserManager;

/**
 * Lists the users that mProfilerId follows (isFollowing_fragment true) or the users who follow
 * them. Rows come from the local user-user table, and pages are fetched through UserManager.
 */
public class ContactsFragment extends BaseFragment
    implements LoaderManager.LoaderCallbacks<Cursor>
{

    public final String LOG_TAG = "ContactsFragment";
    ContactCursorAdapter mContactAdapter;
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
     * Pages start at 0 and hold 15 entries. The same size is given to RefreshLoadManager.init, so
     * both sides use the same page size.
     */
    private int startIndex;
    private int size;

    /**
     * The callbacks are built once, so every page request reports to the same objects.
     */
    public ContactsFragment()
    {
        startIndex = 0;
        size = 15;
        mOnCheckRelationshipListener = new ContactsFragment$4(this);
        mOnGetFollowingListener = new ContactsFragment$5(this);
        mOnGetFollowersListener = new ContactsFragment$6(this);
    }

    /**
     * True when the viewed profile is the signed-in user's own. The adapter receives this flag.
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
    	// This query must stay the same as the one in onCreateView. The second argument "1"
    	// selects rows where the relation flag is set.
    	String selection;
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
        // Loader 0 later swaps its cursor into the adapter. Until then the adapter shows the
        // managedQuery cursor built below from the same selection.
        getLoaderManager().initLoader(0, null, this);
        View view = inflater.inflate(R.layout.fragment_contacts, null, true);
        mListViewMain = (MyPullToRefreshListView)view.findViewById(R.id.lv_main);
        mTitleView = (TitleView)inflater.inflate(R.layout.titleview_title, null, true);
        mTitleView.setTipText(getString(R.string.tv_Back));
        mTitleView.setClickListener(new ContactsFragment$1(this));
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
        mContactAdapter = new ContactCursorAdapter(mLog, mApplication, getActivity().managedQuery(UserUserContract.userUserUri, ContactCursorAdapter.contactColumns, selection, args, null
), mUserManager, mThumbnailManager, mFragmentManager, mIsFollowingFragment, isAccountOwner(), new ContactsFragment$2(this));
        mListViewMain.setAdapter(mContactAdapter);
        mRefreshLoadLayout = createRefLoadLayout(mTitleView, view, null, mListViewMain);
        mRefreshLoadManager = new RefreshLoadManager(mLog, mApplication, mRefreshLoadLayout, new ContactsFragment$3(this));
        mRefreshLoadManager.init(false, false, size);
        if(mIsFollowingFragment)
            mTitleView.setTitleText(getResources().getString(R.string.tv_my_following));
        else
            mTitleView.setTitleText(getResources().getString(R.string.tv_my_follower));
        // The refresh layout built around the title and the list is the root that gets returned.
        return mRefreshLoadLayout;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor)
    {
        mContactAdapter.swapCursor(cursor);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader)
    {
        // Drops the adapter's cursor when the loader resets.
        mContactAdapter.swapCursor(null);
    }

    @Override
    protected void startNetRequest()
    {
        // The following list uses loadAvatar and the follower list uses loadAvatarCached. Each
        // reports to its own count callback.
        if(mIsFollowingFragment)
            mUserManager.loadAvatar(mUserId, mProfilerId, startIndex, size, mOnGetFollowingListener);
        else
            mUserManager.loadAvatarCached(mUserId, mProfilerId, startIndex, size, mOnGetFollowersListener);
    }

}
