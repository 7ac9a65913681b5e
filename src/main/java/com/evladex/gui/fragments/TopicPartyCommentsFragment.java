package com.evladex.gui.fragments;

import android.os.Bundle;
import android.support.v4.a.AppHelpers;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evladex.R;
import com.evladex.bundle.PostItem;
import com.evladex.gui.PictureAdapter;
import com.evladex.gui.widgets.NumberLimitedGridGroupView;
import com.evladex.gui.widgets.TopicCardTopView;
import com.evladex.gui.widgets.TopicCommentFootView;
import com.evladex.gui.widgets.TopicTitleView;
import com.evladex.util2.DateFormatter;

/**
 * Detail screen for a party topic. The header shows party time, head count, payment, remarks,
 * cost, pictures and a join button. Below it is a list that switches between the lucky, comment
 * and join cursors.
 */
public class TopicPartyCommentsFragment extends TopicBaseFragment {
	/**
	 * Package-private because the join listener classes read and update it directly.
	 */
	Button mJoinButton;
	
	//view
	private TopicTitleView mTopicTitleView;
	private TextView mPartyTime;
	private TextView mEstimateCount;
	private TextView mPartyPay;
	private TextView mCostValue;
	private TextView mRemarks;
	private NumberLimitedGridGroupView mPicGridView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Start with type 200 so startNetRequest always has a type when no cached post exists; a
		// cached post replaces it below.
		mTopicType = 200;
		// May be null; the detail callback then runs the one-time init steps once data arrives.
		mPostItem = mTopicManager.getPartyTopic(mTopicId);
		if (null != mPostItem) {
			mTopicType = mPostItem.getTopicType();
			// A building id that was passed in wins; the post summary is only a fallback when none
			// was given.
			if (TextUtils.isEmpty(mBuildingId)) {
				mBuildingId = mPostItem.getSummary();
			}
		}
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		// Loader 3 is the join-list loader started in initCommentListAdapter; destroying it here
		// ends its callbacks into this fragment.
		getLoaderManager().destroyLoader(3);
	}
	
	@Override
	protected void initView(View root, LayoutInflater inflater) {
		mFootView = (TopicCommentFootView) inflater.inflate(R.layout.topic_comments_foot, null);
		mTitleContainer = (LinearLayout) inflater.inflate(R.layout.topic_party_comments_title, null);
		mCardView = (TopicCardTopView) mTitleContainer.findViewById(R.id.title_card);
		mTopicTitleView = (TopicTitleView) mTitleContainer.findViewById(R.id.title);
		mPartyTime = (TextView) mTitleContainer.findViewById(R.id.party_time);
		mEstimateCount = (TextView) mTitleContainer.findViewById(R.id.estimate_count);
		mPartyPay = (TextView) mTitleContainer.findViewById(R.id.party_pay);
		mRemarks = (TextView) mTitleContainer.findViewById(R.id.remarks);
		mCostValue = (TextView) mTitleContainer.findViewById(R.id.cost_value);
		mJoinButton = (Button) mTitleContainer.findViewById(R.id.join);
		mPicGridView = (NumberLimitedGridGroupView) mTitleContainer.findViewById(R.id.pic_group);
		// All three steps accept a null post, which happens when nothing was cached at create
		// time.
		initTitleText(mPostItem);
		initTopicContent(mPostItem);
		initPicGridView(mPostItem);
	}
	
	@Override
	protected void initViewOnClick() {
		mJoinButton.setOnClickListener(new TopicPartyCommentsFragment$1(this));
		mFootView.setListener(new TopicPartyCommentsFragment$2(this));
		mTabView.setListener(new TopicPartyCommentsFragment$3(this));
		mTabViewBack.setListener(new TopicPartyCommentsFragment$4(this));
	}
	
	/**
	 * Types 201 to 203 format one shared title resource with a per-type argument. Any other type
	 * shows the app name, and so does a null post.
	 */
	final void initTitleText(PostItem postItem) {
		if (postItem == null) {
			mTitleView.setTitle(R.string.app_name);
		} else {
			String title;
			switch (postItem.getTopicType()) {
				case 201:
					title = mApplication.getString(R.string.topic_party_title_text, mApplication.getString(R.string.topic_party_dinner));
					break;
				case 202:
					title = mApplication.getString(R.string.topic_party_title_text, mApplication.getString(R.string.topic_party_sports));
					break;
				case 203:
					title = mApplication.getString(R.string.topic_party_title_text, mApplication.getString(R.string.topic_party_movie));
					break;
				default:
					title = mApplication.getString(R.string.app_name);
					break;
			}
			mTitleView.setTitleText(title);
		}
	}
	
	/**
	 * Does nothing for a null post. Some rows read mPostItem rather than the argument, so
	 * mPostItem should already hold the same post.
	 */
	final void initTopicContent(PostItem postItem) {
		if (postItem != null) {
			mCardView.setTexts(postItem.getUserName(), DateFormatter.formatRelativeDay(mApplication, postItem.getTimestamp()));
			mCardView.setSubtitleVisible(postItem.isMovedIn());
			mCardView.setTag(postItem.getTopicTitle());
			mThumbnailManager.displayImage(mApplication, mCardView.getAvatar(), postItem.getUserHead(), null, true);
			mThumbnailManager.bindImageClick(mFragmentManager, mCardView.getAvatar(), postItem.getUserId());
			mTopicTitleView.setTitle(AppHelpers.activityTitle(mApplication, postItem.getTopicType(), postItem.getImageUrl()));
			mTopicTitleView.setIconResource(AppHelpers.activityTopicIcon(postItem.getTopicType()));
			String timeText = DateFormatter.formatDateRange(mApplication, postItem.getStartTime(), postItem.getEndTime());
			AppHelpers.setLabelValueText(mApplication, mPartyTime, mApplication.getString(R.string.party_time, timeText), 0, 5);
			AppHelpers.setLabelValueText(mApplication, mEstimateCount, mApplication.getString(R.string.estimate_count, mPostItem.getWidth()), 0, 5);
            AppHelpers.setLabelValueText(mApplication, mPartyPay, mApplication.getString(R.string.party_pay_info, AppHelpers.paymentText(mApplication, mPostItem.getRadius(), mPostItem.getRank())), 0, 5);
            // Null and empty content both hide the remarks row.
            if (!TextUtils.isEmpty(postItem.getContent())) {
            	AppHelpers.setLabelValueText(mApplication, mRemarks, mApplication.getString(R.string.party_remarks, mPostItem.getContent()), 0, 3);
            } else {
            	mRemarks.setVisibility(View.GONE);
            }
            // The cost row is shown only for rank 1.
            if (postItem.getRank() == 1) {
            	AppHelpers.setLabelValueText(mApplication, mCostValue, mApplication.getString(R.string.cost_value, String.valueOf(mPostItem.getHeight())), 0, 5);
            } else {
            	mCostValue.setVisibility(View.GONE);
            }
            mJoinButton.setVisibility(View.VISIBLE);
            AppHelpers.showJoinButton(mApplication, mJoinButton, postItem.getUserId().equals(mUserId), postItem.getUpCount(), postItem.isInTopic());
            mFootView.setFirstSelected(postItem.getLocked());
            mFootView.setSecondSelected(postItem.getPinned());
            // The front and back tab bars get identical texts so they stay in step; the second tab
            // also takes the topic_in colour.
            mTabView.setFirstTabText(AppHelpers.countText(mApplication, postItem.getDownCount(), R.plurals.topic_lucky));
            mTabView.setSecondTabText(AppHelpers.countText(mApplication, postItem.getOrder(), R.plurals.topic_in), mApplication.getResources().getColor(R.color.topic_in_color));
            mTabView.setThirdTabText(AppHelpers.countText(mApplication, postItem.getRating(), R.plurals.topic_comment));
            mTabViewBack.setFirstTabText(AppHelpers.countText(mApplication, postItem.getDownCount(), R.plurals.topic_lucky));
            mTabViewBack.setSecondTabText(AppHelpers.countText(mApplication, postItem.getOrder(), R.plurals.topic_in), mApplication.getResources().getColor(R.color.topic_in_color));
            mTabViewBack.setThirdTabText(AppHelpers.countText(mApplication, postItem.getRating(), R.plurals.topic_comment));
            // The delete action is offered only to the topic owner. Up count 12 means the topic is
            // already deleted, so the label shows the deleted status and is disabled. The delete
            // request sends the same 12.
            if (postItem.getUserId().equals(mUserId)) {
        		if (postItem.getUpCount() == 12) {
        			mTabView.setActionButton(mApplication, getString(R.string.deleted_status), false);
        			mTabViewBack.setActionButton(mApplication, getString(R.string.deleted_status), false);
        		} else {
        			mTabView.setActionButton(mApplication, getString(R.string.delete_topic_label), true);
        			mTabViewBack.setActionButton(mApplication, getString(R.string.delete_topic_label), true);
        		}
        	}
		}
	}
	
	/**
	 * A null post leaves the grid untouched. A status above 0 shows it and loads pictures
	 * asynchronously; otherwise it is hidden.
	 */
	final void initPicGridView(PostItem postItem) {
		if (null != postItem) {
			if (mPicGridView != null && postItem != null && postItem.getStatus() > 0) {
				mPicGridView.setVisibility(View.VISIBLE);
				PictureAdapter pictureManager = new TopicPartyCommentsFragment$5(this, mApplication, mPicGridView, postItem.getStatus());
				mTopicManager.loadTopicPictures(mTopicId, mBuildingId, new TopicPartyCommentsFragment$6(this, pictureManager));
			} else {
				mPicGridView.setVisibility(View.GONE);
			}
		}
	}

	@Override
	protected void startNetRequest() {
		super.startNetRequest();
		// Fetched even when a cached post exists; the callback refreshes the header with the fresh
		// data.
		mTopicManager.loadTopicDetail(mTopicId, mTopicType, mUserId, mBuildingId, new TopicPartyCommentsFragment$8(this));	
		// Uses the type known so far: 200, or the cached post's type.
		getJoinList(mTopicType);
	}
	
	@Override
	protected void initCommentListAdapter(PostItem postItem) {
		super.initCommentListAdapter(postItem);
		// This id must match the destroyLoader(3) in onDetach.
		getLoaderManager().initLoader(3, null, new TopicPartyCommentsFragment$7(this));
	}
}
