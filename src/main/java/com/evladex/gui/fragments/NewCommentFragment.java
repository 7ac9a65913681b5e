/*
 * Lets the user write a comment on a topic, or an @-reply when an "at" user id is supplied, and
 * send it together with attached pictures. The ids come from the fragment arguments in onCreate,
 * and the listener registered in onAttach hands picked picture paths to the KeyBoardBarManager.
 * The picture path list is shared: the manager receives it, and the send handler reads it to
 * decide emptiness and to build the upload map. Sending builds a local CommentItem and passes it,
 * with the request fields, to NetReqManager.addComment, whose callback closes the screen on
 * success or re-enables the send button on failure.
 */
package com.evladex.gui.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evladex.R;
import com.evladex.account.AuthStateManager;
import com.evladex.building.ResultCallback;
import com.evladex.config.PreferenceStore;
import com.evladex.content.ContentUpdateListener;
import com.evladex.emotions.EmojiconEditText;
import com.evladex.gui.KeyBoardBarManager;
import com.evladex.gui.widgets.KeyBoardBar;
import com.evladex.gui.widgets.TitleView;
import com.evladex.net.NetReqManager;
import com.evladex.topic.CommentItem;
import com.evladex.topic.SendCommentRequest;
import com.evladex.util2.AppUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class NewCommentFragment extends BaseFragment {

	ArrayList<String> mImgPathList = new ArrayList<String>();// 返回的图片路径
	EmojiconEditText mEmojiconEditText;
	String mBuildingId;
	String mTopicId;
	PreferenceStore mSettingService;
	KeyBoardBarManager mKeyBoardBarManager;
	String mCreateUserId;
	String mAtId;
	String mAtName;
	TitleView mTitleView;
	private AuthStateManager mAuthStateManager;
	private KeyBoardBar mKeyBoardBar;

	/**
	 * Subscribes to picture-added updates; the listener only acts while the fragment is active, as
	 * reported through mIsActive.
	 */
	private void register() {
		registerOnContentUpdateListener(new ContentUpdateListener() {
			@Override
			public String getKey() {
				return "content_updated_type_add_topic_picture";
			}

			@Override
			public boolean isActive() {
				return mIsActive;
			}

			@SuppressWarnings("rawtypes")
			@Override
			public void onContentUpdated(List result) {
				// Expects the first element to be an Object[] whose first entry is a String path;
				// any other entry type is ignored without a toast, while a null or empty result
				// shows the failure toast.
				if (result != null && result.size() > 0) {
					Object[] resultPiece = (Object[]) result.get(0);
					if (resultPiece[0] instanceof String) {
						String path = (String) resultPiece[0];
						mKeyBoardBarManager.addPicture(path);
					}
				} else {
					AppUtils.showToastById(mApplication, R.string.add_topic_pic_failed, true);
				}
			}
		});
	}

	@Override
	protected void startNetRequest() {
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mAuthStateManager = AuthStateManager.getInstance();
		mSettingService = mConfigManager.getPreferenceStore();
		register();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requires an arguments bundle; a missing key just leaves the field null, and a null or
		// empty at_id selects the plain comment title below.
		mBuildingId = getArguments().getString("building_id");
		mTopicId = getArguments().getString("topic_id");
		mCreateUserId = getArguments().getString("create_user_id");
		mAtId = getArguments().getString("at_id");
		mAtName = getArguments().getString("at_name");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = null;
		view = inflater.inflate(R.layout.new_replies, null);
		mTitleView = (TitleView) view.findViewById(R.id.title_replies);
		mTitleView.setClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppUtils.hideKeyboard(mEmojiconEditText);
				mFragmentManager.back();
			}
		});
		mTitleView.setSubtitleText(getString(R.string.btn_complete));

		if (TextUtils.isEmpty(mAtId)) {
			mTitleView.setTitleText(getString(R.string.comment));
		} else {
			mTitleView.setTitleText(getString(R.string.at_somebody));
		}

		mTitleView.setSubtitleClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String content = mEmojiconEditText.getText().toString();
				// Only text and images both absent counts as empty, so a comment with pictures but
				// no text is still sent.
				if (TextUtils.isEmpty(content) && mImgPathList.size() == 0) {
					AppUtils.showToastById(mApplication, R.string.topic_could_not_be_empty, true);
				} else {
					// Disabling the button blocks a second send while the request is pending; it
					// is re-enabled only in onFailed, because success leaves the screen.
					mTitleView.setEnabledState(false);
					displayProgressDialog(R.string.on_reply_topic);
					// Keyed by path, so a path added twice yields one upload entry, and entries
					// iterate in sorted path order; every value is the same "file" marker.
					TreeMap<String, String> files = new TreeMap<String, String>();
					for (String path : mImgPathList) {
						files.put(path, "file");
					}

					// Builds the local copy of the comment from the stored user name and head,
					// which SendCommentRequest receives along with the content manager.
					CommentItem com = new CommentItem();
					com.setContent(content);
					com.setTopicId(mTopicId);
					com.setSenderUid(mUserId);
					com.setSenderName(mSettingService.getUserName());
					com.setSenderProfileUri(mSettingService.getUserHead());
					com.markAsReplied(2);
					com.setAtId(mAtId);
					com.setAtName(mAtName);

					NetReqManager.getInstance().addComment(mBuildingId, mUserId, mTopicId, content, mCreateUserId, mAtId,
						files, new SendCommentRequest(mApplication, com, mContentsManager, new ResultCallback() {
							@Override
							public void onFailed(int errorCode, String errorMsg, Exception exception) {
								AppUtils.showToastById(mApplication, R.string.reply_topic_failed, true);
								dismissDialog();
								mTitleView.setEnabledState(true);
							}

							@Override
							public void onSuccess() {
								AppUtils.hideKeyboard(mEmojiconEditText);
								mFragmentManager.back();
								dismissDialog();
							}
						}));
				}
			}
		});
		// The editor and keyboard bar must be looked up before the manager below is built, since
		// it takes both.
		mEmojiconEditText = (EmojiconEditText) view.findViewById(R.id.editor);
		mEmojiconEditText.requestFocus();
		AppUtils.focusAndShowKeyboardDelayed(mEmojiconEditText);
		mKeyBoardBar = (KeyBoardBar) view.findViewById(R.id.keyboard);

		mKeyBoardBarManager = new KeyBoardBarManager(mApplication, mMapActivity, mKeyBoardBar, mEmojiconEditText,
			mFragmentManager, mBitmapManager, mImgPathList, 1, view);
		mKeyBoardBarManager.init();
		return view;
	}
}
