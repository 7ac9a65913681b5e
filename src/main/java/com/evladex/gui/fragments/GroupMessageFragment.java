/*
 * Shows the group chat for one topic. onCreate reads the topic id, name, building id and join flag
 * from the arguments that getBundle builds, and prepares the query arguments. initUI builds the
 * title bar and topic header, picks visitor or member mode from the stored settings and owner id,
 * and wires the list, send, retry and title listeners. A cursor loader feeds the message list
 * through onLoadFinished. startNetRequest fills the header, loads the member list used for
 * @-mentions and fetches messages. Unless a leave-group update set isOut, onDetach saves the
 * header visibility into the settings and resets unread state.
 */
package com.evladex.gui.fragments;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.evladex.R;
import com.evladex.adapters.GroupMessageAdapter;
import com.evladex.adapters.PageClickListener;
import com.evladex.image.BitmapUtils;
import com.evladex.contentproviders.CachingCursor;
import com.evladex.contentproviders.MessageUri;
import com.evladex.gui.widgets.FragmentBitmapHelper;
import com.evladex.gui.widgets.PostDetailTopView;
import com.evladex.gui.widgets.SendingMessageStateView;
import com.evladex.gui.widgets.TitleView;
import com.evladex.content.ContentUpdateListener;
import com.evladex.building.BuildingStateManager;
import com.evladex.building.ResultCallback;
import com.evladex.messages.MessageInfo;
import com.evladex.messages.callbacks.MessageCallback;
import com.evladex.messages.requests.DataCallback;
import com.evladex.messages.requests.GroupInfoRequest;
import com.evladex.messages.requests.ListDataCallback;
import com.evladex.models.topic.TopicInfo;
import com.evladex.model.group.GroupMember;
import com.evladex.net.NetReqManager;
import com.evladex.topic.TopicManager;
import com.evladex.util2.AppUtils;
import com.evladex.util2.Router;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Group chat screen for a single topic; its loader callbacks keep the adapter's cursor in step
 * with the stored messages of that topic.
 */
public class GroupMessageFragment extends BaseMessageFragment implements
        LoaderManager.LoaderCallbacks {

    private static final String LOG_TAG = "GroupMessageFragment";

    /**
     * Collapsible topic header inside the title layout, filled by startNetRequest; its visibility
     * is what mIsShow tracks and onDetach persists.
     */
    PostDetailTopView mPostDetailTopView;
    Bitmap mDefaultBitmap;
    private View titleLayout;
    TitleView mTitleView;

    /**
     * Selection arguments shared by the managed query in initUI and by onCreateLoader: message
     * type "3", the topic id, and the status "15" that the "<>" clause excludes; stays null if the
     * fragment had no arguments.
     */
    private String[] mGroupMessageArgs;
    private GroupMessageAdapter mGroupAdapter;

    String mTopicId;
    String mTopicName;
    String mBuildingId;

    private BuildingStateManager mBuildingManager;

    private NetReqManager mNetReqManager;
    private TopicManager mTopicManager;

    GroupMember atUser = null;

    Map atMap = new HashMap();
    /**
     * Settings value loaded from the topic's message info: a negative value for a non-owner
     * selects visitor mode, and a successful send from visitor mode sets it to 0.
     */
    int mSetting;

    /**
     * True in member mode; passed with every send, and the first successful send in visitor mode
     * sets it to true and switches the title to member mode.
     */
    boolean isHis;

    private boolean mIsJoin = false;
    boolean mIsShow = true;
    private boolean isOwn = false;
    /**
     * User id sent along with the next message as its mention target; set together with atUser and
     * cleared with it.
     */
    String mAtId = null;

    List mUsrList;

    /**
     * Only non-empty strings are stored, so onCreate reads null for a missing id or name, while
     * the join flag is always stored.
     */
    public static Bundle getBundle(String topicId, String topicName,
            String buildId, boolean isJoin) {
        Bundle bundle = new Bundle();
        if (!TextUtils.isEmpty(topicId)) {
            bundle.putString("topic_id", topicId);
        }
        if (!TextUtils.isEmpty(topicName)) {
            bundle.putString("topic_name", topicName);
        }
        if (!TextUtils.isEmpty(buildId)) {
            bundle.putString("building_id", buildId);
        }
        bundle.putBoolean("is_join_group", isJoin);
        return bundle;
    }

    /**
     * Cuts the name at its first colon, e.g. "Lobby:42" becomes "Lobby"; a name with no colon, or
     * with the colon at index 0, is returned unchanged, and null stays null.
     */
    private String getFriendlyNameOfTopicName() {
        String friendlyName = mTopicName;
        if (mTopicName != null) {
            int index = mTopicName.indexOf(":");
            if (index > 0) {
                friendlyName = mTopicName.substring(0, index);
            }
        }
        return friendlyName;
    }

    /**
     * Pull-to-refresh reload with the flag false; on success it scrolls to the last of totalCount
     * items, and both outcomes stop the refresh indicator.
     */
    @Override
    protected void OnLoadOnRefresh() {
        mMessagesManager.loadMessages(mTopicId, false,
                3, new MessageCallback() {

                    @Override
                    public void onSuccess(final int totalCount,
                            boolean isUpload) {
                        // Callbacks can arrive after the fragment has left its activity, so UI
                        // updates are skipped then.
                        if (getActivity() == null)
                            return;
                        if (totalCount > 0) {
                            mMessageListView
                                    .setSelection(totalCount - 1);
                        }
                        mRefreshLoadLayout.setRefreshing(false);
                        mRefreshLoadLayout.onRefreshFinished();
                    }

                    @Override
                    public void onFailed(int errorCode, String errorInfo,
                            Exception e) {
                        if (getActivity() == null)
                            return;
                        mRefreshLoadLayout.setRefreshing(false);
                        mRefreshLoadLayout.onRefreshFinished();
                    }
                });
    }

    /**
     * Collapses the topic header only when it is currently visible.
     */
    @Override
    protected void hideUnnecessaryItems() {
        if (mPostDetailTopView != null
                && mPostDetailTopView.getVisibility() == View.VISIBLE) {
            mPostDetailTopView.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the title bar and header, sets the mode, creates the adapter and attaches every input
     * listener; mTopicId and mGroupMessageArgs must already be set by onCreate.
     */
    @Override
    protected void initUI() {
        super.initUI();

        this.getLoaderManager().initLoader(0, null, this);
        final String[] GROUP_PROJECTION = GroupMessageAdapter.PROJECTION;

        titleLayout = LayoutInflater.from(mMapActivity).inflate(
                R.layout.title_view_post_detail, null);
        mTitleView = (TitleView) titleLayout
                .findViewById(R.id.post_detail_title_view);
        mTitleView.setTipText(getString(R.string.leave_group));
        mTitleView.setSubtitle(getString(R.string.group_settings));
        mTitleView.setClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AppUtils.hideKeyboard(mEditText);
                mFragmentManager.back();
            }
        });
        mDefaultBitmap = BitmapFactory.decodeResource(
                mApplication.getResources(),
                R.drawable.default_group_avatar_big);
        mPostDetailTopView = (PostDetailTopView) titleLayout
                .findViewById(R.id.post_detail_top_view);
        FragmentBitmapHelper bitmapHelper = new FragmentBitmapHelper(
                mFragmentManager, mBitmapManager);
        mPostDetailTopView.setOnImageClickListener(bitmapHelper);
        setMessageBaseTitleView(titleLayout);

        // The info's settings and owner id decide the mode below.
        MessageInfo messageInfo = mMessagesManager.getMessageInfo(mTopicId,
                3);
        mSetting = messageInfo.settings;
        // isOwn stays false when the info has no owner id.
        if (!TextUtils.isEmpty(messageInfo.ownerId)) {
            isOwn = messageInfo.ownerId.equals(mUserId);
        }

        // bit 2 of the settings keeps the topic header shown
        mIsShow = (mSetting & 2) == 2;
        // Visitor mode needs negative settings and a non-owner, e.g. settings -1 with another
        // owner; settings 6 gives member mode with bit 2 set, so the header is shown. In either
        // mode a join collapses the header and focuses the input.
        if (mSetting < 0 && !isOwn) {
            mTitleView.showVisitorMode();
            if (mIsJoin) {
                mTitleView.setCollapsed(true);
                mPostDetailTopView.setVisibility(View.GONE);
                AppUtils.focusAndShowKeyboardDelayed(mEditText);
            } else {
                mTitleView.setCollapsed(false);
                mPostDetailTopView.setVisibility(View.VISIBLE);
            }
            // Visitors start with isHis false, so their sends pass visitor state until one
            // succeeds.
            isHis = false;
        } else {
            mTitleView.showMemberMode();
            if (mIsJoin) {
                AppUtils.focusAndShowKeyboardDelayed(mEditText);
                mPostDetailTopView.setVisibility(View.GONE);
                mTitleView.setCollapsed(true);
            } else {
                mPostDetailTopView
                        .setVisibility(mIsShow ? View.VISIBLE : View.GONE);
                mTitleView.setCollapsed(!mIsShow);
            }
            isHis = true;
        }

        // isGroupMessage is false only when a building id is given and the user has moved into
        // that building.
        boolean isGroupMessage = true;
        if (!TextUtils.isEmpty(mBuildingId)) {
            isGroupMessage = !mBuildingManager.isMovedInto(mBuildingId);
        }
        // The adapter starts on a managed cursor with the same query as onCreateLoader; later
        // loader results replace it through swapCursor.
        mGroupAdapter = new GroupMessageAdapter(mLog, mApplication,
                mFragmentManager, mConfigManager.getPreferenceStore(),
                mBitmapManager, mMessagesManager, mTopicId,
                isGroupMessage, getActivity().managedQuery(
                        MessageUri.messageUri, GROUP_PROJECTION,
                        "message_type = ? AND topic_id = ? AND message_status <> ? ",
                        mGroupMessageArgs,
                        "message_sent_time"), true);
        mMessageListView.setAdapter(mGroupAdapter);
        // Only rows whose send_state tag is 3 get a retry action, built from the content type,
        // text, message id and mention id stored as tags on the row view.
        mMessageListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView arg0, View view, int arg2,
                    long arg3) {
                if (view == null)
                    return;
                final SendingMessageStateView messageStateView = (SendingMessageStateView) view
                        .findViewById(R.id.group_msg_send_error);
                if (messageStateView == null)
                    return;
                Object msgTypeObj = view
                        .getTag(R.id.send_state);
                if (msgTypeObj != null
                        && ((Integer) msgTypeObj).intValue() == 3) {
                    final int msgContentType = (Integer) view
                            .getTag(R.id.content_type);
                    final String msgContent = (String) view
                            .getTag(R.id.content_text);
                    final String messageId = (String) view
                            .getTag(R.id.message_id);
                    final String messageAtId = (String) view
                            .getTag(R.id.at_id);
                    messageStateView
                            .setRetryListener(new PageClickListener() {

                                @Override
                                public void onClick(View view) {
                                    // For content type 1 the text is a file path, so it is sent
                                    // with a map entry marking it as "file"; other types send
                                    // plain text with a null map.
                                    Map itemMap = null;
                                    if (msgContentType == 1) {
                                        itemMap = new HashMap();
                                        itemMap.put(msgContent, "file");
                                    }
                                    // Resending reuses the row's message id and its original
                                    // mention id, not the current one.
                                    mMessagesManager
                                            .sendMessage(messageId, mTopicId,
                                                    null,
                                                    null,
                                                    msgContent,
                                                    3,
                                                    itemMap,
                                                    mBuildingId,
                                                    messageAtId,
                                                    isHis,
                                                    new ResultCallback() {

                                                        @Override
                                                        public void onSuccess() {
                                                            if (getActivity() == null)
                                                                return;
                                                            // Only the first success from visitor mode switches
                                                            // to member mode, zeroes mSetting and makes the
                                                            // state view clickable again.
                                                            if (!isHis) {
                                                                isHis = true;
                                                                mTitleView.showMemberMode();
                                                                mSetting = 0;
                                                                messageStateView
                                                                        .setClickable(true);
                                                            }
                                                        }

                                                        @Override
                                                        public void onFailed(
                                                                int errorCode,
                                                                String errorInfo,
                                                                Exception e) {

                                                        }
                                                    });
                                }
                            });
                    // The state view stops taking clicks once the retry action is set.
                    messageStateView.setClickable(false);
                }
            }
        });

        // The title uses the shortened topic name; if no name was passed, startNetRequest sets it
        // from the topic info.
        if (!TextUtils.isEmpty(mTopicName)) {

            mTitleView.setTitle(mApplication.getString(
                    R.string.group_message_title_text_chat,
                    getFriendlyNameOfTopicName()));
        }
        // Keeps the send button in step with the input and drops a mention whose "@name" text the
        // user has deleted.
        mEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
                mLog.debugFormat(LOG_TAG,"mEditText onTextChanged %s start=%d before=%d count=%d", s, start, before, count);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
                mLog.debugFormat(LOG_TAG,
                        "mEditText beforeTextChanged %s start=%d count=%d after=%d",
                        s, start, count, after);

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (mEditText.getText().length() > 0) {
                    mSendButton.setEnabled(true);
                } else {
                    mSendButton.setEnabled(false);
                }

                // Example: atUser "Ann" with text "hi @An" no longer contains "@Ann", so both the
                // member and mAtId are cleared.
                if (atUser != null
                        && !mEditText.getText().toString().contains("@"+atUser.getName())) {
                    atUser=null;
                    mAtId=null;
                }
            }
        });

        // Sends the trimmed text with the current mention. More than 1000 characters shows a toast
        // and keeps the text. Empty text does nothing. The input and mention are cleared right
        // after the call, without waiting for the result.
        mSendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String sendContent = mEditText.getText().toString().trim();
                if (sendContent.length() > 1000) {

                    AppUtils.showToast(mMapActivity, mApplication
                            .getString(R.string.length_outOfit_chat));
                } else if (sendContent.length() != 0) {
                    mMessagesManager.sendMessage(null,
                            mTopicId,
                            null,
                            null,
                            sendContent,
                            3,
                            null,
                            mBuildingId,
                            mAtId,
                            isHis,
                            new ResultCallback() {

                                @Override
                                public void onFailed(int errorCode,
                                        String errorInfo, Exception e) {
                                }

                                @Override
                                public void onSuccess() {
                                    if (getActivity() == null)
                                        return;
                                    if (!isHis) {
                                        isHis = true;
                                        mTitleView.showMemberMode();
                                        mSetting = 0;
                                    }
                                }
                            });
                    mEditText.setText("");
                    atUser = null;
                    mAtId = null;
                }
            }
        });
        // Opens group settings for this topic, hiding the keyboard first.
        mTitleView.setSubtitleClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                AppUtils.hideKeyboard(mEditText);
                Bundle arguments = GroupSettingFragment.getBundle(mTopicId,
                        mTopicName,
                        3);
                mFragmentManager.startFragment(Router.getInstance()
                        .createIntent(GroupSettingFragment.class, arguments), 300L);

            }
        });
        // Tapping the title toggles the header. mIsShow records the choice, and onDetach saves it.
        mTitleView.setOnTitleClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                try {
                    if (mPostDetailTopView.getVisibility() == View.GONE) {
                        mPostDetailTopView.setVisibility(View.VISIBLE);
                        mTitleView.setCollapsed(false);
                        AppUtils.hideKeyboard(mEditText);
                        mIsShow = true;
                    } else {
                        mIsShow = false;
                        mPostDetailTopView.setVisibility(View.GONE);
                        mTitleView.setCollapsed(true);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * Request code 1 returns a picked image. Its path is resolved, the bitmap is scaled and saved
     * under the app's "image" subdirectory with the same file name, and that path is sent as file
     * content with the current mention. A path that cannot be resolved ends the method silently.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == Activity.RESULT_OK
                && data != null) {
            Uri selectedImage = data.getData();

            String filePath = AppUtils.queryImagePath(mMapActivity, selectedImage);
            if (filePath == null) {
                return;
            }

            File file = new File(filePath);
            String fileName = file.getName();
            Bitmap bitmap = BitmapUtils.loadScaledBitmap(filePath);

            AppUtils.saveBitmap(mMapActivity, bitmap, fileName);

            String content = AppUtils.getSubDirectory(mMapActivity,
                    "image")
                    + "/" + fileName;
            Map map = new HashMap();

            map.put(content, "file");
            mMessagesManager.sendMessage(null,
                    mTopicId,
                    null,
                    null,
                    content,
                    3,
                    map,
                    mBuildingId,
                    mAtId,
                    isHis,
                    new ResultCallback() {

                        @Override
                        public void onFailed(int errorCode, String errorInfo,
                                Exception e) {
                        }

                        @Override
                        public void onSuccess() {
                            if (getActivity() == null)
                                return;
                            if (!isHis) {
                                isHis = true;
                                mTitleView.showMemberMode();
                            }
                        }
                    });
        }
    }

    /**
     * Gets the managers and registers two content listeners. Each one reacts only while mIsActive
     * is true.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mBuildingManager = BuildingStateManager.getInstance();
        mNetReqManager = NetReqManager.getInstance();
        mTopicManager = TopicManager.getInstance();

        // On a leave-group update isOut is set before going back, so onDetach skips saving
        // settings and resetting unread state.
        registerOnContentUpdateListener(new ContentUpdateListener() {

            @Override
            public boolean isActive() {
                return mIsActive;
            }

            @Override
            public void onContentUpdated(List l) {
                isOut = true;
                mFragmentManager.back();
            }

            @Override
            public String getKey() {
                return "content_updated_type_out_group";
            }
        });
        // Handles a picked mention member. The list's first element is an Object[] whose first
        // element is a Bundle holding the member and the index of the trigger character.
        registerOnContentUpdateListener(new ContentUpdateListener() {

            @Override
            public boolean isActive() {
                return mIsActive;
            }

            @Override
            public void onContentUpdated(List l) {
                if (l != null) {
                    Object[] objs = (Object[]) l.get(0);
                    Bundle b = (Bundle) objs[0];
                    atUser = (GroupMember) b
                            .get("UserInfoPojo");
                    // A name already in atMap is not inserted again, but the keyboard is still
                    // shown.
                    if (!atMap.containsKey(atUser.getName())) {
                        int currentIndex = b.getInt("startIndex");
                        // Replaces the single trigger character with "@name ". For "hi @" with
                        // startIndex 3 and member Ann, the text becomes "hi @Ann ". A negative
                        // index changes nothing, so mAtId is not updated.
                        if (currentIndex >= 0) {
                            mEditText.getText().replace(currentIndex,
                                    currentIndex + 1,
                                    "@" + atUser.getName() + " ");
                            mAtId = atUser.getUserId();
                        }

                    }
                    AppUtils.focusAndShowKeyboardDelayed(mEditText);
                }
            }

            @Override
            public String getKey() {
                return "content_updated_type_at_back";
            }
        });
    }

    /**
     * Reads the values stored by getBundle; the name is shortened once here, and the query
     * arguments are built only when arguments exist.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mTopicId = getArguments().getString(
                    "topic_id");
            mTopicName = getArguments().getString(
                    "topic_name");
            if (!TextUtils.isEmpty(mTopicName)) {
                mTopicName = getFriendlyNameOfTopicName();
            }
            mBuildingId = getArguments()
                    .getString("building_id");
            mIsJoin = getArguments().getBoolean("is_join_group");
            mGroupMessageArgs = new String[] {
                    "3",
                    mTopicId,
                    "15" };
        }
    }

    /**
     * Ignores id and args; the query matches the managed cursor in initUI.
     */
    @Override
    public Loader onCreateLoader(int id, Bundle args) {

        return new CursorLoader(mApplication, MessageUri.messageUri,
                GroupMessageAdapter.PROJECTION,
                "message_type = ? AND topic_id = ? AND message_status <> ? ", mGroupMessageArgs,
                "message_sent_time");
    }

    /**
     * Unless the group was left, settings are reloaded and bit 2 is set or cleared from mIsShow.
     * For example, 5 becomes 7 when shown and 6 becomes 4 when hidden. The result is written with
     * a receiver uid of 0. Unread state is reset, message statuses are updated with 9 and 8, and
     * messages are reloaded without a callback. Mention state is always cleared.
     */
    @Override
    public void onDetach() {
        super.onDetach();

        if (!isOut) {
            mSetting = mMessagesManager.getMessageInfo(mTopicId,
                    3).settings;
            mSetting = mIsShow ? mSetting | 2
                    : mSetting
                            & ~2;

            ContentValues values = new ContentValues();
            values.put("settings", mSetting);
            values.put("message_receiver_uid", 0);
            mMessagesManager.updateMessageInfo(mTopicId, values,
                    3);
            mMessagesManager.resetUnread(mTopicId, 3);
            mMessagesManager.updateMessageStatus(mTopicId,
                    9, 8, 3);
            mMessagesManager.loadMessages(mTopicId, false,
                    3, null);
        }
        atUser = null;
        mAtId = null;
    }

    /**
     * Shared by onLoadFinished and the message load in startNetRequest: whichever finishes first
     * scrolls to the newest message and clears it.
     */
    boolean isFirst = true;

    /**
     * Non-null cursors are wrapped in CachingCursor before the swap; null is passed straight
     * through.
     */
    public void onLoadFinished(Loader loader, Cursor cursor) {

        if (cursor != null) {
            mGroupAdapter.swapCursor(new CachingCursor(cursor));
        } else {
            mGroupAdapter.swapCursor(cursor);
        }
        mLog.debug("GroupMessageFragment","onLoadFinished");
        if (isFirst) {
            int count = mGroupAdapter.getCount();
            if (count > 0) {
                mMessageListView.setSelection(count - 1);
            }
            isFirst = false;
        }
    }

    /**
     * Untyped loader callback that casts the result to Cursor and delegates.
     */
    @Override
    public void onLoadFinished(Loader arg0, Object arg1) {
        onLoadFinished(arg0, (Cursor) arg1);
    }

    /**
     * Releases the adapter's cursor when the loader resets.
     */
    @Override
    public void onLoaderReset(Loader loader) {
        mGroupAdapter.swapCursor(null);
    }

    /**
     * Set only by the leave-group listener; onDetach checks it.
     */
    boolean isOut = false;

    /**
     * Starts three independent requests: topic info for the header, group info for mention
     * candidates, and the message load. Each callback returns early once the fragment has no
     * activity.
     */
    @Override
    protected void startNetRequest() {
        mPostDetailTopView.setLoading(true);
        mTopicManager.getTopicInfo(mTopicId, new DataCallback() {

            @Override
            public void OnSuccess(final TopicInfo topicInfo) {
                if (getActivity() == null)
                    return;
                mPostDetailTopView.setLoading(false);

                // The small avatar shows mDefaultBitmap until the image loads, and tapping it
                // previews the large avatar.
                mBitmapManager.displayImage(mApplication,
                        mPostDetailTopView.getAvatarView(),
                        topicInfo.getAvatarUrl(),
                        mDefaultBitmap, true);
                mBitmapManager.bindImagePreview(mFragmentManager,
                        mPostDetailTopView.getAvatarView(),
                        topicInfo.getLargeAvatarUrl());

                mPostDetailTopView.setTitleAndSubtitle(topicInfo.getName(),
                        topicInfo.getSubtitle());
                mPostDetailTopView.setFooterVisible(topicInfo.isFooterVisible());
                mPostDetailTopView.setCountText(topicInfo.getCountText());
                mPostDetailTopView.setContentText(topicInfo.getContent());
                mPostDetailTopView.setImageUrls(topicInfo.getImageUrls());

                // The count view opens the map for the topic's building and sends a
                // building-selection update only if the switch succeeds. Without a building id it
                // shows a toast.
                mPostDetailTopView.getCountView().setOnClickListener(
                        new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                if (!TextUtils.isEmpty(topicInfo
                                        .getBuildingId())) {
                                    String buildingId = topicInfo.getBuildingId();
                                    Bundle bundle = new Bundle();
                                    bundle.putString("building_id",
                                            buildingId);
                                    if (mFragmentManager
                                            .switchFragment(mIntentHelper
                                                    .createAuthBuilder(true)
                                                    .addTarget(MapFragment.class,
                                                            bundle)
                                                    .getIntents())) {
                                        mContentsManager.notifyContentUpdated("content_updated_type_building_selection",
                                                buildingId);
                                    }

                                } else {
                                    AppUtils.showToastById(mApplication,
                                            R.string.no_associated_building,
                                            false);
                                }
                            }
                        });
                // The topic info names the title only when no name came from the arguments.
                if (TextUtils.isEmpty(mTopicName)) {
                    if (!TextUtils.isEmpty(topicInfo.getName())) {
                        mTopicName = topicInfo.getName();
                        mTitleView.setTitle(mApplication
                                .getString(
                                        R.string.group_message_title_text_chat,
                                        mTopicName));
                    }
                }
                // A building id from the topic info replaces the argument value, and later sends
                // use it.
                if (!TextUtils.isEmpty(topicInfo.getBuildingId())) {
                    mBuildingId = topicInfo.getBuildingId();
                }
            }

            @Override
            public void onFailed(int errorCode, String errorInfo, Exception e) {

            }
        });

        // The member list becomes the source for mention suggestions in the input and is kept in
        // mUsrList.
        mNetReqManager.getGroupInfo(mTopicId, new GroupInfoRequest(mTopicId,
                new ListDataCallback() {

                    @Override
                    public void onSuccess(List userInfos) {
                        if (getActivity() == null)
                            return;
                        setEditTextListener(
                                mApplication,
                                mEditText,
                                (ArrayList) userInfos);
                        mUsrList = userInfos;
                    }

                    @Override
                    public void onFailed(int errorCode, String errorInfo, Exception e) {
                    }
                }));

        // Loads messages with the flag true. It scrolls to the newest one after an upload or on
        // the first result, and it always stops the refresh indicator.
        mMessagesManager.loadMessages(mTopicId, true,
                3, new MessageCallback() {

                    @Override
                    public void onSuccess(final int totalCount,
                            boolean isUpload) {
                        if (getActivity() == null)
                            return;
                        if (isUpload || isFirst) {
                            mMessageListView
                                    .setSelection(totalCount - 1);
                            isFirst = false;
                        }
                        mRefreshLoadLayout.setRefreshing(false);
                        mRefreshLoadLayout.onRefreshFinished();
                    }

                    @Override
                    public void onFailed(int errorCode, String errorInfo,
                            Exception e) {
                        if (getActivity() == null)
                            return;
                        mRefreshLoadLayout.setRefreshing(false);
                        mRefreshLoadLayout.onRefreshFinished();
                    }
                });
    }
}
