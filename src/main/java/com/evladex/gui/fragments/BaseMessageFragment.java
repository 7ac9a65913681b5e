package com.evladex.gui.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.evladex.R;
import com.evladex.gui.widgets.PullToRefreshLayout;
import com.evladex.gui.widgets.PullToRefreshListener;
import com.evladex.messages.MessagesManager;
import com.evladex.model.group.GroupMember;
import com.evladex.util2.AppUtils;

import java.util.ArrayList;

/**
 * Base of the chat screens: a title slot on top, the message list in a pull-to-refresh layout and
 * the input bar below it. Pulling the list down calls OnLoadOnRefresh, the picture button asks
 * for an image with request code 1 (handled in the subclasses' onActivityResult), and touching
 * the input calls hideUnnecessaryItems. initUI runs at the end of onCreateView, when all these
 * views exist.
 */
public abstract class BaseMessageFragment extends BaseFragment {
	protected MessagesManager mMessagesManager;
	protected ListView mMessageListView;
	protected EditText mEditText;
	protected Button mSendButton;
	protected PullToRefreshLayout mRefreshLoadLayout;

	private FrameLayout mRootView;
	private ViewGroup mTitleContainer;
	private View mEmotionView;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mMessagesManager = MessagesManager.getInstance();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mTitleContainer = (ViewGroup) inflater.inflate(R.layout.message_base_titleview, null)
				.findViewById(R.id.message_base_titleview);
		View listLayout = inflater.inflate(R.layout.mypullrefreshlistview_solo, null);
		mMessageListView = (ListView) listLayout.findViewById(R.id.message_base_msglist);
		View inputView = inflater.inflate(R.layout.message_base_inputview, null);
		mEditText = (EditText) inputView.findViewById(R.id.message_base_edittext);
		mSendButton = (Button) inputView.findViewById(R.id.message_base_send_button);
		mEmotionView = inputView.findViewById(R.id.message_base_emotion_view);

		mRefreshLoadLayout = createRefLoadLayout(mTitleContainer, listLayout, inputView, mMessageListView);
		mRootView = new FrameLayout(mMapActivity);
		mRootView.addView(mRefreshLoadLayout, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		initUI();
		return mRootView;
	}

	/**
	 * Wires the parts every chat shares. Subclasses call this first and then set their title,
	 * adapter and send handler.
	 */
	protected void initUI() {
		mRefreshLoadLayout.setListener(new PullToRefreshListener() {

			@Override
			public void onRefresh() {
				OnLoadOnRefresh();
			}

			@Override
			public void onLoad() {
			}

			@Override
			public void onActionUp(int lastAction) {
			}

			@Override
			public void onMoveDown(float deltaY) {
			}

			@Override
			public void onMoveUp(float deltaY) {
			}
		});

		mEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					mEmotionView.setVisibility(View.GONE);
					hideUnnecessaryItems();
				}
			}
		});
		mEditText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mEmotionView.setVisibility(View.GONE);
				hideUnnecessaryItems();
			}
		});

		mRootView.findViewById(R.id.message_base_send_pic).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(intent, 1);
			}
		});

		// The emotion panel and the keyboard take turns: opening the panel hides the keyboard.
		mRootView.findViewById(R.id.message_base_send_emotion).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mEmotionView.getVisibility() == View.VISIBLE) {
					mEmotionView.setVisibility(View.GONE);
				} else {
					AppUtils.hideKeyboard(mEditText);
					mEmotionView.setVisibility(View.VISIBLE);
					hideUnnecessaryItems();
				}
			}
		});
	}

	/**
	 * Puts the subclass's title view into the title slot, replacing any earlier one.
	 */
	protected void setMessageBaseTitleView(View titleView) {
		mTitleContainer.removeAllViews();
		mTitleContainer.addView(titleView);
	}

	/**
	 * Lays a guidance view over the whole screen; the view hides itself when done.
	 */
	protected void setGuidanceView(View guidanceView) {
		mRootView.addView(guidanceView, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
	}

	/**
	 * Offers the members for a mention whenever an "@" is typed. The picked member goes out as the
	 * at-back update: a Bundle with the member under "UserInfoPojo" and the index of the "@" under
	 * "startIndex". The list is shown over the activity, whatever context is passed.
	 */
	protected void setEditTextListener(Context context, EditText editText, final ArrayList members) {
		editText.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, final int start, int before, int count) {
				if (count != 1 || s.charAt(start) != '@' || members == null || members.isEmpty()) {
					return;
				}
				String[] names = new String[members.size()];
				for (int i = 0; i < names.length; i++) {
					names[i] = ((GroupMember) members.get(i)).getName();
				}
				new AlertDialog.Builder(mMapActivity).setItems(names, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						Bundle bundle = new Bundle();
						bundle.putSerializable("UserInfoPojo", (GroupMember) members.get(which));
						bundle.putInt("startIndex", start);
						mContentsManager.notifyContentUpdated("content_updated_type_at_back", bundle);
					}
				}).show();
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	/**
	 * Called when the list is pulled down. Chats that load earlier messages override it; this one
	 * only ends the refresh.
	 */
	protected void OnLoadOnRefresh() {
		mRefreshLoadLayout.onRefreshFinished();
	}

	/**
	 * Called when the input is touched or the emotion panel opens, so a chat can hide what would
	 * take space from the keyboard.
	 */
	protected void hideUnnecessaryItems() {
	}

	/**
	 * Chats load their messages here; the base has nothing to load.
	 */
	@Override
	protected void startNetRequest() {
	}
}
