/*
 * Lists friends from one source, either a microblog account or the phone book, out of the friend
 * content provider, and lets the user invite or follow each one. onCreate picks the source from
 * the arguments. onCreateView binds a loader-backed adapter and starts discovery; for the
 * microblog source, further pages come through mOnDiscoveryFriendListener and the scroll listener,
 * which share mNextCursor and mReachEnd. Microblog invites go through a share. A phone-book invite
 * sends an SMS and remembers the number, and it completes only when the SMS-app-closed content
 * update finds a recent SMS to that number. Server calls that succeed write a new _friend_status
 * to the matching provider row.
 */
package com.evladex.gui.fragments;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.evladex.R;
import com.evladex.adapters.FriendListAdapter;
import com.evladex.adapters.InviteButtonListener;
import com.evladex.building.ResultCallback;
import com.evladex.content.ContentUpdateListener;
import com.evladex.contentproviders.FriendColumns;
import com.evladex.contentproviders.PhoneColumns;
import com.evladex.crypto.Encryptor;
import com.evladex.gui.widgets.DialogItemClickListener;
import com.evladex.gui.widgets.ListDialog;
import com.evladex.gui.widgets.TitleView;
import com.evladex.log.DebugLogger;
import com.evladex.net.NetReqManager;
import com.evladex.share.DiscoveryCallback;
import com.evladex.share.FriendDiscoveryManager;
import com.evladex.share.ShareManager;
import com.evladex.share.ShareResultListener;
import com.evladex.user.UserManager;
import com.evladex.util2.AppUtils;
import com.evladex.util2.SmsUtils;

import java.util.Arrays;
import java.util.List;

public class DiscoveryFriendsFragment extends BaseFragment implements
        LoaderCallbacks<Cursor> {

    private static final String LOG_TAG = "PanelDiscoveryInviteFriend";

    /**
     * Argument key for an int that selects the source: PORTAL_TYPE_SINA_WEIBO or
     * PORTAL_TYPE_PHONE_BOOK.
     */
    public static final String PORTAL_TYPE = "portal_type";

    public static final int PORTAL_TYPE_SINA_WEIBO = 1;

    public static final int PORTAL_TYPE_PHONE_BOOK = 2;

    /**
     * Argument key for the text shown in the title bar.
     */
    public static final String TITLE_TEXT = "title_text";

    protected TitleView mTitleView;

    ListView mListView;

    private FriendListAdapter mFriendListAdapter;

    /**
     * Set from the arguments in onCreate. Without arguments it stays 0, which matches no case in
     * the switches, so no discovery starts and invite buttons do nothing.
     */
    int mPortalType;

    String mFriendSourceString = "";

    /**
     * The _friend_source value used in every provider query and sent with invites: 0 for the phone
     * book, 1 for any other portal type.
     */
    int mFriendSourceInt = 0;

    private String mTitleText;

    FriendDiscoveryManager mDiscoveryFriendManager;

    ShareManager mShareManager;

    private NetReqManager mNetReqManager;

    private UserManager mUserManager;

    /**
     * Number of rows between the first and last visible positions. It is computed lazily in
     * onComplete and reused while it is non-zero.
     */
    int mVisibleItemCount = 0;

    /**
     * Cursor for the next discovery page. The discovery callback writes it and the scroll listener
     * reads it.
     */
    volatile int mNextCursor = 0;

    /**
     * Set once a page comes back short. After that, scrolling stops requesting pages.
     */
    volatile boolean mReachEnd = false;

    /**
     * Number the last SMS invite went to. A non-empty value means an invite is waiting for the SMS
     * app to close.
     */
    volatile String mLastSelectedPhoneNumber = "";

    /**
     * Contact _uid of the pending phone-book invite. inviteFriend matches the row with it, because
     * the uid sent to the server is the encrypted number.
     */
    volatile long mLastSelectedUid;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mPortalType = getArguments().getInt(PORTAL_TYPE);
            // For example, PORTAL_TYPE_PHONE_BOOK (2) gives source 0, and PORTAL_TYPE_SINA_WEIBO
            // (1) gives source 1.
            mFriendSourceInt = mPortalType == PORTAL_TYPE_PHONE_BOOK ? 0 : 1;
            mFriendSourceString = String.valueOf(mFriendSourceInt);
            mTitleText = getArguments().getString(TITLE_TEXT);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mShareManager = ShareManager.getInstance();
        mNetReqManager = NetReqManager.getInstance();
        mUserManager = UserManager.getInstance();
        // Listens for the SMS-app-closed update and finishes a pending phone-book invite, so the
        // invite is recorded only after an SMS was really sent.
        registerOnContentUpdateListener(new ContentUpdateListener() {

            @Override
            public String getKey() {
                return "content_updated_type_sms_app_closed";
            }

            @Override
            public boolean isActive() {
                return mIsActive;
            }

            @Override
            public void onContentUpdated(List idList) {
                if (!TextUtils.isEmpty(mLastSelectedPhoneNumber)) {
                    SmsUtils smsUtils = new SmsUtils(mApplication);
                    // Spaces are stripped from the stored number before asking whether a recent
                    // SMS went to it.
                    if (smsUtils.hasRecentSms(mLastSelectedPhoneNumber
                            .replaceAll(" ", ""))) {
                        String uid = null;
                        try {
                            uid = Encryptor
                                    .encrypt(mLastSelectedPhoneNumber);
                        } catch (Exception e) {
                            mLog.warnFormat(LOG_TAG,
                                    "reset, encrypt phone number error, e: %s", e);
                        }
                        // Cleared once a recent SMS is found, even if encryption failed, so one
                        // send cannot trigger a second invite. With no recent SMS, the number
                        // stays pending for the next update.
                        mLastSelectedPhoneNumber = "";
                        if (!TextUtils.isEmpty(uid)) {
                            // The encrypted number is what goes to the server. The row update
                            // instead uses mLastSelectedUid.
                            inviteFriend(uid, mFriendSourceInt);
                        }
                    }
                }
            }

        });
    }

    @Override
    public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
        Loader<Cursor> loader;
        // Uses the same selection as the adapter's first cursor. The argument is recomputed from
        // mPortalType but equals mFriendSourceString.
        loader = new CursorLoader(mApplication,
                FriendColumns.CONTENT_URI, FriendListAdapter.PROJECTION_COLUMNS,
                "_friend_source= ?", new String[] { String
                        .valueOf(mPortalType == PORTAL_TYPE_PHONE_BOOK ? 0 : 1)
                }, null);

        return loader;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        final View convertView = inflater.inflate(R.layout.activity_friend_list, null);
        getLoaderManager().initLoader(0, null, this);

        // The adapter starts with a directly queried cursor so rows show before the loader
        // delivers. onLoadFinished then swaps in the loader's cursor.
        mFriendListAdapter = new FriendListAdapter(
                mApplication,
                mBitmapManager,
                getActivity().managedQuery(FriendColumns.CONTENT_URI,
                        FriendListAdapter.PROJECTION_COLUMNS,
                        "_friend_source= ?",
                        new String[] { mFriendSourceString }, null),
                mOnInviteButtonListener);

        mDiscoveryFriendManager = new FriendDiscoveryManager(mLog,
                mApplication, mShareManager, mNetReqManager);
        switch (mPortalType) {
            case PORTAL_TYPE_SINA_WEIBO:
                // Microblog discovery starts at cursor 1. Later pages start at mNextCursor, which
                // onComplete sets.
                mDiscoveryFriendManager.startDiscovery(1,
                        mOnDiscoveryFriendListener);
                DebugLogger
                        .getInstance()
                        .debugFormat(
                                LOG_TAG,
                                "portalType: %d not supported yet",
                                mPortalType);
                break;
            case PORTAL_TYPE_PHONE_BOOK:
                // Phone-book discovery is a single call. The scroll listener only pages for the
                // microblog source.
                mDiscoveryFriendManager.discoverLocalContacts();
                break;
            default:
                break;
        }

        mTitleView = (TitleView) convertView.findViewById(R.id.title_view);
        mTitleView.setClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Going back needs an attached activity. A click after detach is only logged.
                if (getActivity() != null) {
                    mFragmentManager.back();
                } else {
                    mLog.debug(LOG_TAG, "fragment already detached");
                }
            }
        });
        mTitleView.setTitleText(mTitleText);
        mListView = (ListView) convertView.findViewById(R.id.listview);
        mListView.setAdapter(mFriendListAdapter);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                    int visibleItemCount, int totalItemCount) {
                // Fires when the last row is on screen. For example, first 12, visible 8 and total
                // 20 give 12 + 8 = 20, so the next page at mNextCursor is requested.
                if (!mReachEnd
                        && mPortalType == PORTAL_TYPE_SINA_WEIBO
                        && firstVisibleItem + visibleItemCount == totalItemCount) {
                    DebugLogger
                            .getInstance()
                            .debugFormat(LOG_TAG,
                                    "onScroll, to discoveryFriend, mNextCursor: %d",
                                    mNextCursor);
                    mDiscoveryFriendManager.startDiscovery(mNextCursor,
                            mOnDiscoveryFriendListener);
                }
            }
        });
        return convertView;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        mFriendListAdapter.swapCursor(cursor);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        mFriendListAdapter.swapCursor(null);
    }

    /**
     * Looks up the _lolo_uid stored for the row with this _uid under the current source and asks
     * the user manager to follow it. Nothing happens when no row matches. Success sets
     * _friend_status to 3; failure logs and shows the server's message if there is one.
     */
    final void followFriend(long targetUid) {
        // Kept final so the lookup and the success-callback update target the same row.
        final String[] whereArgs = new String[] {
                String.valueOf(targetUid), mFriendSourceString
        };
        Cursor cursor = mMapActivity.managedQuery(FriendColumns.CONTENT_URI,
                new String[] {
                    "_lolo_uid"
                },
                "_uid = ? AND _friend_source = ?", whereArgs, null);
        // Only the first matching row is used.
        if (cursor != null && cursor.getCount() > 0 && cursor.moveToNext()) {
            String uid = cursor.getString(0);
            DebugLogger.getInstance().debugFormat(LOG_TAG, "targetUid[loloUid]:%s, userId: %s", uid, mUserId);
            mUserManager.setFollowing(uid, false, new ResultCallback() {

                @Override
                public void onFailed(int errCode, String errStr, Exception exc) {
                    mLog.warnFormat(LOG_TAG,
                            "follow friend failed, network, errorCode: %d",
                            errCode);
                    if (!TextUtils.isEmpty(errStr)) {
                        AppUtils.showToast(mMapActivity, errStr);
                    }
                }

                @Override
                public void onSuccess() {
                    ContentValues values = new ContentValues();
                    values.put("_friend_status", 3);
                    int updateRows = mMapActivity.getContentResolver().update(
                            FriendColumns.CONTENT_URI, values,
                            "_uid = ? AND _friend_source = ?", whereArgs);
                    if (updateRows <= 0) {
                        mLog.debug(LOG_TAG, "follow friend update db failed");
                    }
                }
            });
        }
    }

    /**
     * Sets _friend_status to 1 on the row whose _uid equals uid (for the phone book, the contact
     * whose number was picked) under the current source, but only after the server call succeeds.
     * An update that touches no rows is only logged.
     */
    final void inviteFriend(String uid, int friendSource) {
        // Built before the request, so the phone-book case captures mLastSelectedUid as it is at
        // call time. For that source, uid is an encrypted number and would not match _uid.
        final String[] whereArgs = new String[] {
                mPortalType == PORTAL_TYPE_PHONE_BOOK ? String.valueOf(mLastSelectedUid) : uid, mFriendSourceString
        };

        // The source sent is always mFriendSourceInt.
        mUserManager.loadPostList(uid, mFriendSourceInt, new ResultCallback() {

            @Override
            public void onFailed(int errCode, String errStr, Exception exc) {
                mLog.warnFormat(LOG_TAG,
                        "invite friend failed, network, errorCode: %d",
                        errCode);
                if (!TextUtils.isEmpty(errStr)) {
                    AppUtils.showToast(mMapActivity, errStr);
                }
            }

            @Override
            public void onSuccess() {
                ContentValues values = new ContentValues();
                values.put("_friend_status", 1);
                int updateRows = mMapActivity.getContentResolver().update(
                        FriendColumns.CONTENT_URI, values,
                        "_uid = ? AND _friend_source = ?", whereArgs);
                if (updateRows <= 0) {
                    mLog.debug(LOG_TAG, "invite friend update db failed");
                }
            }
        });
    }

    /**
     * Handles a row's button. For either source, status 0 starts an invite and status 2 follows
     * the friend; other statuses are ignored.
     */
    private InviteButtonListener mOnInviteButtonListener = new InviteButtonListener() {

        @Override
        public void onInviteButtonClick(View view, final long lolo_uid,
                final String displayName, int friendBtnstatus) {
            switch (mPortalType) {
                case PORTAL_TYPE_SINA_WEIBO:
                    switch (friendBtnstatus) {
                        case 0:
                            // For example, displayName "abc" gives "@abc " followed by the
                            // invite_text string.
                            String inviteText = "@"
                                    + displayName
                                    + " "
                                    + mMapActivity.getResources().getString(
                                            R.string.invite_text);
                            mShareManager.share(inviteText, lolo_uid, -1,
                                    new ShareResultListener() {

                                        @Override
                                        public void onShareSucceed(
                                                long friendUid) {
                                            // The invited friend's uid, handed back by the share,
                                            // is sent to the server as the invite uid and is matched
                                            // against _uid when the row is updated. A failed share
                                            // does nothing.
                                            inviteFriend(
                                                    String.valueOf(friendUid),
                                                    mFriendSourceInt);
                                        }

                                        @Override
                                        public void onShareFailed(
                                                long share_error_timeout_cache) {
                                        }
                                    });
                            break;
                        case 2:
                            // Follows by the row's uid; followFriend looks up the stored _lolo_uid
                            // for it.
                            followFriend(lolo_uid);
                            break;
                        default:
                            break;
                    }
                    break;
                case PORTAL_TYPE_PHONE_BOOK:
                    switch (friendBtnstatus) {
                        case 0:
                            // Stored before any SMS is sent, so the later content update can find
                            // this contact's row.
                            mLastSelectedUid = lolo_uid;
                            Uri uri = PhoneColumns.CONTENT_URI;
                            // Reads every number stored for this contact under the current source.
                            Cursor cursor = mMapActivity
                                    .managedQuery(
                                            uri,
                                            new String[] {
                                                "_phone_number"
                                            },
                                            "_uid = ? AND _friend_source = ?",
                                            new String[] {
                                                    String.valueOf(lolo_uid),
                                                    mFriendSourceString
                                            }, null);
                            mLog.debugFormat(
                                    LOG_TAG,
                                    "onInviteButtonClick, cursor.size: %d, uid: %d",
                                    cursor.getCount(), lolo_uid);
                            // The array is sized to the row count and filled in cursor order.
                            final String[] phoneNumbers = new String[cursor
                                    .getCount()];
                            int index = 0;
                            while (cursor.moveToNext()) {
                                phoneNumbers[index++] = cursor.getString(0);
                            }
                            // With several numbers the user picks one from a dialog; with one, the
                            // SMS goes straight to it. With none, nothing is sent, though
                            // mLastSelectedUid is already set.
                            if (phoneNumbers.length > 1) {
                                mLog.debugFormat(LOG_TAG,
                                        "phoneNumbers: %s",
                                        Arrays.toString(phoneNumbers));
                                ListDialog listDialog = new ListDialog(
                                        mMapActivity);
                                listDialog.setItems(phoneNumbers,
                                        new DialogItemClickListener() {

                                            @Override
                                            public void onDialogItemClick(
                                                    int which) {
                                                // Recorded before sending so the SMS-app-closed
                                                // update can check for a recent SMS to this number.
                                                mLastSelectedPhoneNumber = phoneNumbers[which];
                                                mShareManager
                                                        .sendSmsTo(
                                                                mMapActivity
                                                                        .getResources()
                                                                        .getString(
                                                                                R.string.invite_text),
                                                                phoneNumbers[which]);
                                            }
                                        });
                                listDialog.show();
                            } else if (phoneNumbers.length == 1) {
                                mLastSelectedPhoneNumber = phoneNumbers[0];
                                mShareManager
                                        .sendSmsTo(
                                                mMapActivity
                                                        .getResources()
                                                        .getString(
                                                                R.string.invite_text),
                                                phoneNumbers[0]);
                            }
                            break;
                        case 2:
                            followFriend(lolo_uid);
                            break;
                        default:
                            break;
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Receives each discovery page. It keeps fetching pages while the list is not far enough ahead
     * of the visible rows, and on cancel it leaves the screen.
     */
    DiscoveryCallback mOnDiscoveryFriendListener = new DiscoveryCallback() {

        @Override
        public void onComplete(int currentCursor, int totalCounts, int pageSize) {
            // Updated for every page, including the last, so scrolling resumes from here.
            mNextCursor = currentCursor;
            // For example, pageSize 20 and totalCounts 7 mean a short page, so paging stops for
            // good.
            if (totalCounts < pageSize) {
                // reach end, don't request anymore
                DebugLogger.getInstance().debug(LOG_TAG,
                        "reach the end, ignore now");
                mReachEnd = true;
            } else {
                // For example, currentCursor 40 gives maxCount 39. With the last visible row at 9
                // and a span of 8, 9 + 8 = 17 ≤ 39, so it returns. With the last visible row at
                // 35, 35 + 8 = 43 > 39, so it fetches more.
                final int maxCount = currentCursor - 1;
                int nowCount = mListView.getLastVisiblePosition();
                if (nowCount < maxCount) {
                    // Computed only while still 0. For example, first 0 and last 8 give a span of
                    // 8.
                    if (mVisibleItemCount == 0) {
                        mVisibleItemCount = Math.abs(
                                mListView.getLastVisiblePosition()
                                        - mListView.getFirstVisiblePosition());
                    }
                    if (nowCount + mVisibleItemCount <= maxCount) {
                        return;
                    }
                }
                // Chains the next page with this same callback, starting at currentCursor.
                mDiscoveryFriendManager.startDiscovery(currentCursor, this);
            }
        }

        @Override
        public void onCanceled() {
            // Back navigation is posted to the UI thread 200 ms later. Any exception from it is
            // only logged.
            getActivity().runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    final Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            try {
                                mFragmentManager.back();
                            } catch (Exception e) {
                                DebugLogger
                                        .getInstance()
                                        .debugFormat(
                                                LOG_TAG,
                                                "exc: %s",
                                                e);
                            }
                        }
                    }, 200);
                }
            });
        }

    };

    /**
     * Discovery is started in onCreateView, so there is nothing to request here.
     */
    @Override
    protected void startNetRequest() {
        // do nothing
    }

}
