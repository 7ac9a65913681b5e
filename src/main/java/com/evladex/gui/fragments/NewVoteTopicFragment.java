/*
 * Composes a vote topic from a title, optional emoji-capable content, a deadline in days, a
 * multiple-choice toggle and an editable list of vote items that starts with two blank entries.
 * onCreateView wires the views and listeners and then restores any saved draft. onViewCreated
 * builds the keyboard-bar manager that the touch listeners and the back handling use. Leaving
 * through the back key or the title button asks to save unless the form is still untouched, and on
 * deactivation the fields are written back as a draft when mNeedsSavingDraft is set. The subtitle
 * button validates the form and hands every field to PublishRangeFragment in a Bundle.
 */
package com.evladex.gui.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evladex.R;
import com.evladex.adapters.TagEditAdapter;
import com.evladex.emotions.EmojiconEditText;
import com.evladex.gui.KeyBoardBarManager;
import com.evladex.gui.dialog.DialogUtils;
import com.evladex.gui.widgets.KeyBoardBar;
import com.evladex.gui.widgets.MotionlessListView;
import com.evladex.gui.widgets.TitleView;
import com.evladex.gui.widgets.VoteTopicDeadlineView;
import com.evladex.bundle.PostItem;
import com.evladex.util2.AppUtils;
import com.evladex.util2.CityCoordinates;

public class NewVoteTopicFragment extends NewBaseTopicFragment implements CityCoordinates{
	
	private static final String LOG_TAG = "NewVoteTopicFragment";
	
    private MotionlessListView mListView;
    
	private TitleView mTitleView;
	EditText mTitleEditText;
	EmojiconEditText mContentEditText;
	
	VoteTopicDeadlineView mVoteTopicDeadlineView;
	ImageView mImageViewMultiple;
	TextView mTextViewMultiple;
	/**
	 * True when voters may pick more than one item; drafts store it as 1 for true and 2 for false,
	 * and readDraft reads it back as true only for type code 1.
	 */
	boolean mIsMultiple;
	
	TagEditAdapter mVoteItemAdapter;
	
	
	KeyBoardBar mKeyBroadBar;
	View view;
	
	/**
	 * Restores the form from the stored vote draft for this building and topic type. It needs the
	 * views and the vote-item adapter to exist, which is why onCreateView calls it last. The title
	 * is filled from the draft's getImageUrl value and the deadline from getEndTime narrowed to
	 * int, and setTags swaps in the draft's vote items.
	 */
	private void readDraft() {
		PostItem draftInfo = mTopicManager.getVotePublish(mBuildingId, mTopicType);
		mTitleEditText.setText(draftInfo.getImageUrl());
		mVoteTopicDeadlineView.setDays((int)draftInfo.getEndTime());
		mIsMultiple = (draftInfo.getTypeCode() == 1);
		mTextViewMultiple.setVisibility(mIsMultiple ? View.VISIBLE : View.GONE);
		mImageViewMultiple.setImageResource(mIsMultiple ? R.drawable.sl_checkbox_choosed : R.drawable.sl_checkbox);
		mContentEditText.setText(draftInfo.getContent());
		mVoteItemAdapter.setTags(draftInfo.getVoteContent());
	}
    
    /**
     * Returns true to consume the back press. A shown keyboard-bar panel is closed first;
     * otherwise the save dialog is shown unless the form is untouched, and false lets the normal
     * back navigation happen.
     */
    @Override
    public boolean interceptBackKey() {
    	if (mKeyBroadBar.getPanel() != null && mKeyBoardBarManager.isPanelShown()) {
    		mKeyBoardBarManager.hidePanel();
			return true;
		}
    	// The form counts as untouched when title, joined vote items and content are all blank and
    	// the deadline is 0, 7, 30 or 90 days. For example, an empty form with 30 days lets the
    	// back press through, while any typed title brings up the save dialog.
    	if(TextUtils.isEmpty(mTitleEditText.getText().toString().trim()) &&
    		TextUtils.isEmpty(mVoteItemAdapter.joinTags()) &&
    		TextUtils.isEmpty(mContentEditText.getText().toString().trim()) &&
    		(mVoteTopicDeadlineView.getDays() == 0 ||
    			mVoteTopicDeadlineView.getDays() == 7 ||
    			mVoteTopicDeadlineView.getDays() == 30 ||
    			mVoteTopicDeadlineView.getDays() == 90)
		) {
		}
		else {
			DialogUtils.showSafely(mSaveDialog);
			return true;
		}
    	return false;
    }
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
		super.onCreateView(inflater, viewGroup, savedInstanceState);
		
		
		view = inflater.inflate(R.layout.fragment_new_topic_vote, null);
		mTitleView = (TitleView)view.findViewById(R.id.nfvt_titleview);
		mTitleEditText = (EditText)view.findViewById(R.id.nfvt_edittext_title);
		mContentEditText = (EmojiconEditText)view.findViewById(R.id.nfvt_edittext_content);
		
		mVoteTopicDeadlineView = (VoteTopicDeadlineView)view.findViewById(R.id.nfvt_votetopicdeadlineview);
		mListView = (MotionlessListView)view.findViewById(R.id.nfvt_vote_item_listview);

		// Two empty items are seeded so the list opens with room for the two entries a vote needs;
		// readDraft may replace them.
		mVoteItemAdapter = new TagEditAdapter(this.mApplication);
		mListView.setAdapter(mVoteItemAdapter);
		mVoteItemAdapter.addTag("");
		mVoteItemAdapter.addTag("");
		
		mImageViewMultiple = (ImageView)view.findViewById(R.id.nfvt_imageview_multiple);
		mTextViewMultiple = (TextView)view.findViewById(R.id.nfvt_textview_multiple);
		
		mKeyBroadBar = (KeyBoardBar)view.findViewById(R.id.keyboardbarview);
		
		// Touching the content field shows the keyboard bar and collapses its panel if it is open.
		// Returning false lets the EditText still handle the touch, so focus and cursor placement
		// work as usual.
		mContentEditText.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				mKeyBroadBar.setVisibility(View.VISIBLE);
				if (mKeyBoardBarManager.isPanelShown()) {
					mKeyBroadBar.getPanel().setVisibility(View.GONE);
					mKeyBoardBarManager.resetPanelShown(false);
				}
				return false;
			}
		});
		
		// The title and deadline inputs do not use the keyboard bar, so touching either one hides
		// the bar and its panel.
		mTitleEditText.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideKeybroadBar();
                return false;
            }
        });
		
		mVoteTopicDeadlineView.getDaysInput().setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideKeybroadBar();
                return false;
            }
        });
		
		// Flips multiple choice and keeps the hint text and checkbox image in step with the flag,
		// the same way readDraft sets them.
		mImageViewMultiple.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v) {
            	mIsMultiple = !mIsMultiple;
            	mTextViewMultiple.setVisibility(mIsMultiple ? View.VISIBLE : View.GONE);
            	mImageViewMultiple.setImageResource(mIsMultiple ? R.drawable.sl_checkbox_choosed : R.drawable.sl_checkbox);
			}});
		
		
		mTitleView.setClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				// Uses the same untouched-form test as interceptBackKey; an untouched form closes
				// at once after hiding the soft keyboard.
				if(TextUtils.isEmpty(mTitleEditText.getText().toString().trim()) &&
					TextUtils.isEmpty(mVoteItemAdapter.joinTags()) &&
					TextUtils.isEmpty(mContentEditText.getText().toString().trim()) &&
					(mVoteTopicDeadlineView.getDays() == 0 ||
							mVoteTopicDeadlineView.getDays() == 7 || 
							mVoteTopicDeadlineView.getDays() == 30 || 
							mVoteTopicDeadlineView.getDays() == 90)
		    		) {
					AppUtils.hideKeyboard(mMapActivity);
					mFragmentManager.back();
				} else {
					DialogUtils.showSafely(mSaveDialog);
				}
			}});
		
		mTitleView.setSubtitleClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
			    String content = mContentEditText.getText().toString().trim();
				String title = mTitleEditText.getText().toString().trim();
				int days = mVoteTopicDeadlineView.getDays();
				String voteItem = mVoteItemAdapter.joinTags();
				
				mLog.debugFormat(LOG_TAG,"voteItem = %s",voteItem);
				
				// Checks run in the order title, deadline, item count, and only the first failure
				// is shown as a toast. A deadline of 0 means none was chosen. The item check
				// passes only when the joined string contains a comma, so a joined value of Yes
				// fails while Yes,No passes.
				if (TextUtils.isEmpty(title)) {
					AppUtils.showToastById(mApplication, R.string.tips_need_title);
					return;
				} else if (days == 0) {
					AppUtils.showToastById(mApplication, R.string.tips_select_lifetime);
					return;
				} else if(!voteItem.contains(",")) {
					AppUtils.showToastById(mApplication, R.string.tips_two_vote_item);
					return;
				}
				
				AppUtils.hideKeyboard(mMapActivity);
				
				// The bundle starts from KeyBoardBarManager.createBundle with the building and the
				// content text. It then gets the vote fields, the shared image path list and the
				// building coordinates.
				Bundle args = KeyBoardBarManager.createBundle(mBuildingId, mBuildingName, content, 300);
				args.putString("bundle_topic_vote_title", title);
				args.putBoolean("bundle_topic_vote_is_multiple", mIsMultiple);
				args.putInt("bundle_topic_vote_valid_date", days);
				args.putString("bundle_topic_vote_vote_item", voteItem);
				args.putSerializable("bundle_topic_pictures", mImgPathList);
				args.putString("building_id", mBuildingId);
				args.putFloat("bundle_building_lat", mLat);
				args.putFloat("bundle_building_lon", mLon);
				mFragmentManager.startFragment(mIntentHelper.createIntent(PublishRangeFragment.class, args), 300L);
			}});
		
		readDraft();
		return view;
	}
	
	@Override
	public void onFragmentDeactive() {
		super.onFragmentDeactive();
		// Stores the raw, untrimmed title and content along with the days, the 1-or-2 multiple
		// code and the joined vote items, matching what readDraft reads back.
		if (mNeedsSavingDraft) {
			mTopicManager.saveVoteTopic(mBuildingId, mTopicType, mContentEditText.getText().toString(), -1, -1, null, null, mTitleEditText.getText().toString(), mVoteTopicDeadlineView.getDays(), mIsMultiple?1:2, mVoteItemAdapter.joinTags());
		}
	}
	
	/**
	 * Also clears the manager's shown flag, so a later back press is not consumed trying to close
	 * a panel that is already hidden.
	 */
	final void hideKeybroadBar() {
	    mKeyBroadBar.setVisibility(View.GONE);
        mKeyBroadBar.getPanel().setVisibility(View.GONE);
        mKeyBoardBarManager.resetPanelShown(false);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The manager is built here so that getView() already returns the inflated layout. It
		// shares mImgPathList, the same list the subtitle button later puts into the publish
		// bundle.
		mKeyBoardBarManager = new KeyBoardBarManager(mApplication, mMapActivity, mKeyBroadBar, mContentEditText, mFragmentManager, mBitmapManager, mImgPathList, 6, getView());
		mKeyBoardBarManager.init();
	}

}
