/*
 * Shows one private conversation: a message list backed by a content-provider cursor, an input box
 * with a send button, and a title bar with a menu. The cursor is filtered to message type 1 and
 * this topic id and ordered by sent time. onCreate reads the topic id, name and profile uri from
 * the arguments built by getBundle. initUI then starts the loader and builds the adapter, and each
 * loader result swaps a CachingCursor into that adapter. Text and picked images are sent through
 * the messages manager, and the menu can delete the conversation or call unfollowUser on the topic
 * id. On detach the keyboard is hidden and the unread count and message statuses for the topic are
 * updated.
 */
package com.evladex.gui.fragments;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;

import com.evladex.R;
import com.evladex.adapters.MessageAdapter;
import com.evladex.building.ResultCallback;
import com.evladex.contentproviders.CachingCursor;
import com.evladex.contentproviders.MessageUri;
import com.evladex.gui.widgets.DialogItemClickListener;
import com.evladex.gui.widgets.ListDialog;
import com.evladex.gui.widgets.TitleView;
import com.evladex.image.BitmapUtils;
import com.evladex.user.UserManager;
import com.evladex.util2.AppUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.TreeMap;

public class PrivateMessageFragment extends BaseMessageFragment implements LoaderManager.LoaderCallbacks, DialogItemClickListener {
    private static final String LOG_TAG = "PanelPrivateMessage";

    private MessageAdapter mAdapter;

    String mTopicId;
    String mTopicName;
    String mTopicProfileUri;

    /**
     * Selection arguments {"1", topic id}, filled in onCreate and used both by the adapter's first
     * query and by onCreateLoader. They stay null if no arguments were supplied.
     */
    private String[] mPrivateMessageArgs;

    private TitleView mTitleView;
    private ListDialog mDialogMenu;
    /**
     * Menu labels in menu order. onDialogItemClick switches on these positions, so reordering the
     * array changes which action runs.
     */
    private String[] mDialogItems = {"删除全部", "举报", "加入黑名单"};

    private UserManager mUserManager;

    /**
     * Builds the arguments that onCreate expects, and the three keys must match the ones read
     * there. A null name leaves the title unset in initUI.
     */
    public static Bundle getBundle(String topicId, String name, String profileUri) {
        Bundle args = new Bundle();
        args.putString("topic_id", topicId);
        args.putString("topic_name", name);
        args.putString("topic_profile_uri", profileUri);
        return args;
    }

    @Override
    protected void initUI() {
        super.initUI();
        // Uses loader id 0 with this fragment as the callbacks. onLoadFinished uses mAdapter,
        // which is assigned further down in this method.
        getLoaderManager().initLoader(0, null, this);

        // private message base title view
        mTitleView = (TitleView) LayoutInflater.from(mMapActivity).inflate(
                R.layout.cy_title_view_private_message, null);
        mTitleView.setTipText(getString(R.string.private_message_System_Beta));
        mTitleView.setSubtitleText(getString(R.string.setting));
        // For this one fixed topic id the settings subtitle is hidden, so its menu cannot be
        // opened.
        if (mTopicId.equals("20141107000000000000000000000334")) {
            mTitleView.hideSubtitle();
        }

        mSendButton.setOnClickListener(new OnClickListener() {// 发送按钮点击事件监听，发送消息

            @Override
            public void onClick(View v) {
                String content = mEditText.getText().toString();
                // Empty text is ignored with no feedback. Text over 1000 characters shows a toast
                // and stays in the box. For example, 1001 characters gives the toast and nothing
                // is sent, while 1000 characters is sent.
                if (content.length() == 0 || content.length() > 1000) {
                    if (content.length() > 1000) {
                        AppUtils.showToast(mMapActivity, mApplication.getString(R.string.long_content));
                    }
                } else {
                    // Sends the text with type 1, no tag map and true. The box is cleared only on
                    // this path.
                    mMessagesManager.sendMessage(null, mTopicId, mTopicName,
                            mTopicProfileUri, content, 1, null, true, null);
                    mEditText.setText("");
                }
            }
        });

        // The adapter starts with a managedQuery cursor that uses the loader's projection,
        // selection, arguments and sort order, so rows can show before the loader delivers. Later
        // results replace it through swapCursor.
        mAdapter = new MessageAdapter(mLog, mApplication, mMapActivity,
                mFragmentManager,
                getActivity().managedQuery(MessageUri.messageUri, MessageAdapter.PROJECTION, "message_type = ? AND topic_id = ?",mPrivateMessageArgs, "message_sent_time"),
                mConfigManager.getPreferenceStore(),
                mBitmapManager, mMessagesManager, mTopicId, mTopicName, mTopicProfileUri, false);

        mMessageListView.setAdapter(mAdapter);


        mRefreshLoadLayout.setLoadEnabled(true);
        if (null != mTopicName) {
            mTitleView.setTitleText(mTopicName);
        }

        mDialogMenu = new ListDialog(mMapActivity);
        mDialogMenu.setItems(mDialogItems, this);

        mTitleView.setClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mFragmentManager.back();
            }

        });

        mTitleView.setSubtitleClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                showMore(false);
            }
                    
        });

        setMessageBaseTitleView(mTitleView);
    }


    /**
     * Hides item 1 and shows items 0 and 2 each time before the dialog appears, so only delete-all
     * and blacklist are offered.
     */
    protected void showMore(boolean isForAudio) {
        ArrayList<View> items = mDialogMenu.getItemViews();
        items.get(0).setVisibility(View.VISIBLE);
        items.get(1).setVisibility(View.GONE);// 屏蔽举报
        items.get(2).setVisibility(View.VISIBLE);
        mDialogMenu.show();
    }


    @Override
    public void onDialogItemClick(int pos) {
        switch (pos) {
        case 0:// 删除全部记录
            // Removes this topic's type-1 messages, then leaves the screen at once.
            mMessagesManager.deleteByTopic(mTopicId, 1);
            mFragmentManager.back();
            break;
        case 1:// 举报
            break;
        case 2:// 加入黑名单
            // Blacklisting goes through unfollowUser on the topic id. mOnUnfollowListener reports
            // the outcome as a toast.
            mUserManager.unfollowUser(mTopicId, mOnUnfollowListener);
            break;
        default:
            break;
        }
    }    
    
    private ResultCallback mOnUnfollowListener = new ResultCallback() {

        @Override
        public void onSuccess() {
            AppUtils.showToastById(mApplication, R.string.black_list_add, false);
        }

        @Override
        public void onFailed(int statusCode, String description, Exception e) {
            if (!TextUtils.isEmpty(description)) {
                AppUtils.showToast(mApplication, description);
            }
        }
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mUserManager = UserManager.getInstance();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Arguments are read only here. initUI calls mTopicId.equals, so the fragment needs
            // these arguments, normally built by getBundle.
            mTopicId = getArguments().getString("topic_id");
            mTopicName = getArguments().getString("topic_name");
            mTopicProfileUri = getArguments().getString("topic_profile_uri");
            mPrivateMessageArgs = new String[] {"1", mTopicId};
        }
    }

    @Override
    public void startNetRequest() {
        super.startNetRequest();
        // Calls updateMessageStatus for this topic with 9, 8 and 1; onDetach repeats the same
        // call.
        mMessagesManager.updateMessageStatus(mTopicId, 9, 8, 1);
    }

    @Override
    public Loader onCreateLoader(int id,
                                       Bundle args) {
        // Runs the same query as the adapter's first cursor. Each result is delivered to
        // onLoadFinished.
        return new CursorLoader(
                mApplication, MessageUri.messageUri,
                MessageAdapter.PROJECTION, "message_type = ? AND topic_id = ?", mPrivateMessageArgs, "message_sent_time");

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only request code 1 with RESULT_OK (-1) and a non-null intent. Any other result
        // is left to the superclass call above.
        if (requestCode == 1 && resultCode == -1 && data != null) {
            Uri uri = data.getData();
            String imagePath = AppUtils.queryImagePath(mMapActivity, uri);
            // A uri that cannot be resolved to a file path returns early, so nothing is sent.
            if (imagePath == null) {
                return;
            }
            String imageName = new File(imagePath).getName();
            // The picked image is scaled and saved under its original file name. The path that
            // gets sent is built in the image subdirectory from that same name, not from the
            // picked path.
            Bitmap bitmap = BitmapUtils.loadScaledBitmap(imagePath);
            AppUtils.saveBitmap(mMapActivity, bitmap, imageName);
            String imageUri = AppUtils.getSubDirectory(mMapActivity, "image") + "/" + imageName;
            // The tag map marks the content as a file by mapping the path to "file"; text messages
            // pass null instead.
            TreeMap<String, String> tag = new TreeMap<String, String>();
            tag.put(imageUri, "file");
            mMessagesManager.sendMessage(null, mTopicId, mTopicName, mTopicProfileUri,imageUri, 1,
                    tag, true, null);
        }
    }


    /**
     * Guards the one-time scroll to the newest message on the first load.
     */
    private boolean isFirst = true;

    // //////////////////////// This section is used for Loder\\
    @Override
    public void onLoadFinished(Loader loader,Object data) {
        // The raw LoaderCallbacks overload casts the data to Cursor and delegates to the typed
        // overload.
        onLoadFinished(loader, (Cursor)data);
    }

    public void onLoadFinished(Loader loader, Cursor cursor) {
        mLog.debug(LOG_TAG, "onLoadFinished.called");
        if (cursor != null) {
            // A non-null cursor is wrapped in CachingCursor before the swap, and null clears the
            // adapter.
            mAdapter.swapCursor(new CachingCursor(cursor));
        } else {
            mAdapter.swapCursor(cursor);
        }
        if (isFirst) {
            // Selects the last row, for example position 11 with 12 messages, so the conversation
            // opens at its latest message. Later loads do not move the selection.
            mMessageListView.setSelection(mAdapter.getCount() - 1);
            isFirst = false;
        }
    }

    @Override
    public void onLoaderReset(Loader loader) {
        mLog.debug(LOG_TAG, "onLoaderReset.called");
        // Drops the cursor so the adapter stops referring to the loader's data.
        mAdapter.swapCursor(null);
    }

    @Override
    public void onDetach() {
        // The keyboard is hidden before detaching. Afterwards the type-1 unread count is reset,
        // then the status updates run in order for this topic, (9, 8) and then (2, 1).
        AppUtils.hideKeyboard(mEditText);
        super.onDetach();
        mMessagesManager.resetUnread(mTopicId, 1);
        mMessagesManager.updateMessageStatus(mTopicId, 9,
                8, 1);
        mMessagesManager.updateMessageStatus(mTopicId, 2,
                1, 1);
    }
}
