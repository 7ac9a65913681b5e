/*
 * Edits the text of a new default topic, restores any saved draft into the editor when the view is
 * built, and saves the text again as a draft on deactivation when mNeedsSavingDraft is set. Back,
 * from the key or the title button, first closes an open keyboard panel, then offers the save
 * dialog if the trimmed text is non-blank. Submitting checks the text and forwards it with the
 * picture list, building id and coordinates to PublishRangeFragment.
 */
package com.evladex.gui.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evladex.R;
import com.evladex.emotions.EmojiconEditText;
import com.evladex.gui.KeyBoardBarManager;
import com.evladex.gui.dialog.DialogUtils;
import com.evladex.gui.widgets.KeyBoardBar;
import com.evladex.gui.widgets.TitleView;
import com.evladex.bundle.PostItem;
import com.evladex.util2.AppUtils;

public class NewDefaultTopicFragment extends NewBaseTopicFragment {
	private TitleView mTitleView;
	private KeyBoardBar mKeyBroadBar;
	EmojiconEditText mEditTextContent;

	private void readDraft() {
		PostItem p = mTopicManager.getPublishing(mBuildingId, mTopicType);
		mEditTextContent.setText(p.getContent());
	}

	/**
	 * Returning true consumes the back press; the panel check runs first so one press only closes
	 * the panel and does not raise the save dialog.
	 */
	@Override
	public boolean interceptBackKey() {
		if (mKeyBroadBar.getPanel() != null && mKeyBoardBarManager.isPanelShown()) {
			mKeyBoardBarManager.hidePanel();
			return true;
		}
		if (!TextUtils.isEmpty(mEditTextContent.getText().toString().trim())) {
			DialogUtils.showSafely(mSaveDialog);
			return true;
		}
		return false;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = LayoutInflater.from(mApplication).inflate(R.layout.new_default_topic, null);
		mTitleView = (TitleView) view.findViewById(R.id.title_default_topic);
		mKeyBroadBar = (KeyBoardBar) view.findViewById(R.id.keyboard_bar);
		mEditTextContent = (EmojiconEditText) view.findViewById(R.id.edit_text_content);
		mTitleView.setClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!TextUtils.isEmpty(mEditTextContent.getText().toString().trim())) {
					mDialogFactory.showSafely(mSaveDialog);
				} else {
					AppUtils.hideKeyboard(mMapActivity);
					mFragmentManager.back();
				}
			}
		});

		mTitleView.setSubtitleClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String content = mEditTextContent.getText().toString();
				if (TextUtils.isEmpty(content)) {
					AppUtils.showToastById(mApplication, R.string.topic_could_not_be_empty, true);
				} else {
					// Length is measured on the untrimmed text: seven characters such as "abcdefg"
					// show the toast, while eight pass.
					if (content.length() < 8) {
						AppUtils.showToastById(mApplication, R.string.topic_content_not_satisfied, true);
						return;
					}

					AppUtils.hideKeyboard(mMapActivity);
					// The same picture list handed to the keyboard manager in onViewCreated
					// travels in the bundle, so the next fragment sees the pictures attached here.
					Bundle b = KeyBoardBarManager.createBundle(mBuildingId, mBuildingName, content, 400);
					b.putSerializable("bundle_topic_pictures", mImgPathList);
					b.putString("building_id", mBuildingId);
					b.putFloat("bundle_building_lat", mLat);
					b.putFloat("bundle_building_lon", mLon);
					mFragmentManager.startFragment(mIntentHelper.createIntent(PublishRangeFragment.class, b), 300L);
				}
			}
		});

		mEditTextContent.requestFocus();
		AppUtils.focusAndShowKeyboardDelayed(mEditTextContent);
		readDraft();
		return view;
	}

	@Override
	public void onFragmentDeactive() {
		super.onFragmentDeactive();
		// Only text is saved here; the other fields are passed as -1 and null.
		if (mNeedsSavingDraft) {
			mTopicManager.saveTopic(mBuildingId, 400, mEditTextContent.getText().toString(), -1,
				-1, null, null);
		}
	}

	/**
	 * Created here instead of onCreateView, so interceptBackKey depends on this having run before
	 * it uses the manager.
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mKeyBoardBarManager = new KeyBoardBarManager(mApplication, mMapActivity, mKeyBroadBar, mEditTextContent,
			mFragmentManager, mBitmapManager, mImgPathList, 6, view);
		mKeyBoardBarManager.init();
	}
}
