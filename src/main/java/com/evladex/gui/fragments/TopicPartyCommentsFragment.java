/*
 * Shows one party topic: a header with the organizer card, time, expected headcount, payment,
 * remarks, cost, a picture grid and a join button, above tabbed lists of lucky marks, comments and
 * joiners. onCreate seeds mPostItem from the topic manager's party topic, and initView fills the
 * header from it, leaving views at their defaults when it is null. startNetRequest then fetches
 * the full detail, and its callback fills any views still unset and refreshes the header. Clicks
 * go to static nested listener classes that hold the fragment, and every network callback checks
 * getActivity() before touching views. The joiner list comes from a CursorLoader with id 3 over
 * stored comments, which onDetach destroys.
 */
package com.evladex.gui.fragments;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.a.AppHelpers;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evladex.R;
import com.evladex.adapters.TopicCommentAdapter;
import com.evladex.api.AuthStateCallback;
import com.evladex.building.ResultCallback;
import com.evladex.bundle.PostItem;
import com.evladex.contentproviders.CommentContract;
import com.evladex.gui.ItemViewHolder;
import com.evladex.gui.PictureAdapter;
import com.evladex.gui.widgets.CommentFootViewClickListener;
import com.evladex.gui.widgets.ItemClickListener;
import com.evladex.gui.widgets.NumberLimitedGridGroupView;
import com.evladex.gui.widgets.TabClickListener;
import com.evladex.gui.widgets.TopicCardTopView;
import com.evladex.gui.widgets.TopicCommentFootView;
import com.evladex.gui.widgets.TopicTitleView;
import com.evladex.topic.ListResultListener;
import com.evladex.topic.LuckyCallback;
import com.evladex.topic.TopicDetailCallback;
import com.evladex.topic.TopicStatusRequest;
import com.evladex.util2.AppUtils;
import com.evladex.util2.DateFormatter;

import java.util.ArrayList;

/**
 * Party-specific screen built on TopicBaseFragment, which supplies mPostItem, mTopicId, mUserId,
 * mBuildingId, the two tab views, the foot view and the managers used throughout.
 */
public class TopicPartyCommentsFragment extends TopicBaseFragment {
	/**
	 * Its look is normally set by AppHelpers.showJoinButton from ownership, up count and
	 * membership, and it is temporarily overridden while a join request is pending.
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
		// Default type used until a PostItem is known; startNetRequest passes mTopicType to
		// loadTopicDetail, so this value is sent when no PostItem is found.
		mTopicType = 200;
		mPostItem = mTopicManager.getPartyTopic(mTopicId);
		if (null != mPostItem) {
			mTopicType = mPostItem.getTopicType();
			// A building id supplied earlier is kept; the summary is used only when none is set.
			if (TextUtils.isEmpty(mBuildingId)) {
				mBuildingId = mPostItem.getSummary();
			}
		}
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		// Tears down the joiner loader that initCommentListAdapter started under the same id 3.
		getLoaderManager().destroyLoader(3);
	}
	
	@Override
	protected void initView(View root, LayoutInflater inflater) {
		// Views are inflated without a parent, and every header widget is looked up inside
		// mTitleContainer, so the title layout must contain all these ids.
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
		// mPostItem may still be null here; each init method then leaves its views alone (the
		// title falls back to the app name), and TopicDetailResultCallback runs them again once
		// the detail arrives.
		initTitleText(mPostItem);
		initTopicContent(mPostItem);
		initPicGridView(mPostItem);
	}
	
	@Override
	protected void initViewOnClick() {
		// Each listener keeps a reference to this fragment instead of being an anonymous class,
		// and reads fragment state when it fires.
		mJoinButton.setOnClickListener(new JoinClickListener(this));
		mFootView.setListener(new FootViewClickListener(this));
		mTabView.setListener(new FrontTabClickListener(this));
		mTabViewBack.setListener(new BackTabClickListener(this));
	}
	
	/**
	 * Types 201, 202 and 203 format the dinner, sports or movie word into topic_party_title_text;
	 * any other type, including the default 200, shows the app name, as does a null item.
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
	 * Fills the organizer card, party details, join button, foot toggles and the counts on both
	 * tab bars; with a null item nothing changes.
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
            // TextUtils.isEmpty treats null and "" alike, so the remarks row is hidden in either
            // case.
            if (!TextUtils.isEmpty(postItem.getContent())) {
            	AppHelpers.setLabelValueText(mApplication, mRemarks, mApplication.getString(R.string.party_remarks, mPostItem.getContent()), 0, 3);
            } else {
            	mRemarks.setVisibility(View.GONE);
            }
            // The cost row appears only when getRank() is exactly 1; the same rank also feeds the
            // payment text above.
            if (postItem.getRank() == 1) {
            	AppHelpers.setLabelValueText(mApplication, mCostValue, mApplication.getString(R.string.cost_value, String.valueOf(mPostItem.getHeight())), 0, 5);
            } else {
            	mCostValue.setVisibility(View.GONE);
            }
            // The button is made visible first; showJoinButton then sets its final state from
            // whether the viewer is the author, the up count and whether they already joined.
            mJoinButton.setVisibility(View.VISIBLE);
            AppHelpers.showJoinButton(mApplication, mJoinButton, postItem.getUserId().equals(mUserId), postItem.getUpCount(), postItem.isInTopic());
            mFootView.setFirstSelected(postItem.getLocked());
            mFootView.setSecondSelected(postItem.getPinned());
            // The front and back tab bars get identical texts so either copy shows the same
            // counts.
            mTabView.setFirstTabText(AppHelpers.countText(mApplication, postItem.getDownCount(), R.plurals.topic_lucky));
            mTabView.setSecondTabText(AppHelpers.countText(mApplication, postItem.getOrder(), R.plurals.topic_in), mApplication.getResources().getColor(R.color.topic_in_color));
            mTabView.setThirdTabText(AppHelpers.countText(mApplication, postItem.getRating(), R.plurals.topic_comment));
            mTabViewBack.setFirstTabText(AppHelpers.countText(mApplication, postItem.getDownCount(), R.plurals.topic_lucky));
            mTabViewBack.setSecondTabText(AppHelpers.countText(mApplication, postItem.getOrder(), R.plurals.topic_in), mApplication.getResources().getColor(R.color.topic_in_color));
            mTabViewBack.setThirdTabText(AppHelpers.countText(mApplication, postItem.getRating(), R.plurals.topic_comment));
            // Only the author gets the action button. An up count of 12, the same value the delete
            // action sends through setPostStatus, shows the deleted label disabled; otherwise the
            // delete label is shown enabled.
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
	 * The grid is shown only when getStatus() is positive, and that status is handed to the
	 * adapter; the picture list loads asynchronously and PictureListListener builds the cells when
	 * it returns.
	 */
	final void initPicGridView(PostItem postItem) {
		if (null != postItem) {
			if (mPicGridView != null && postItem != null && postItem.getStatus() > 0) {
				mPicGridView.setVisibility(View.VISIBLE);
				PictureAdapter pictureManager = new TopicPictureAdapter(this, mApplication, mPicGridView, postItem.getStatus());
				mTopicManager.loadTopicPictures(mTopicId, mBuildingId, new PictureListListener(this, pictureManager));
			} else {
				mPicGridView.setVisibility(View.GONE);
			}
		}
	}

	@Override
	protected void startNetRequest() {
		super.startNetRequest();
		// Detail and joiner requests go out together; the detail callback may later replace
		// mPostItem and mTopicType.
		mTopicManager.loadTopicDetail(mTopicId, mTopicType, mUserId, mBuildingId, new TopicDetailResultCallback(this));	
		getJoinList(mTopicType);
	}
	
	@Override
	protected void initCommentListAdapter(PostItem postItem) {
		super.initCommentListAdapter(postItem);
		// Runs after the base adapter setup, so the joiner loader starts only once the comment
		// list exists.
		getLoaderManager().initLoader(3, null, new JoinListLoaderCallbacks(this));
	}

	static class JoinClickListener implements View.OnClickListener {
		final TopicPartyCommentsFragment fragment;

		JoinClickListener(TopicPartyCommentsFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onClick(View view) {
			// Optimistic update: the button is shown as joined and disabled before the request,
			// and JoinPartyCallback.onFailed re-enables it and restores it from mPostItem.
			fragment.mJoinButton.setEnabled(false);
			Button b = fragment.mJoinButton;
			b.setBackgroundResource(R.drawable.btn_bg_topic_joined);
			b.setText(R.string.has_joined);
			b.setTextColor(fragment.mApplication.getResources().getColor(R.color.topic_joined_text));
			fragment.displayProgressDialog(R.string.join_party_request);
			fragment.mCommentManager.joinParty(fragment.mTopicId, fragment.mUserId, 
					fragment.mBuildingId, fragment.mPostItem.getUserId(),
							new JoinPartyCallback(this));
		}
	}

	static class JoinPartyCallback implements AuthStateCallback {
		final JoinClickListener outer;

		JoinPartyCallback(JoinClickListener o) {
			outer = o;
		}

		@Override
		public void onFailed(int i, String s, Exception e) {
			// mPostItem was not changed on the click, so recomputing from it restores the button's
			// look from before the click.
			if (outer.fragment.getActivity() != null) {
				outer.fragment.mJoinButton.setEnabled(true);
				AppHelpers.showJoinButton(outer.fragment.mApplication, 
						outer.fragment.mJoinButton, 
						outer.fragment.mPostItem.getUserId().equals(outer.fragment.mUserId),
								outer.fragment.mPostItem.getUpCount(), 
								outer.fragment.mPostItem.isInTopic());
						outer.fragment.dismissDialog();
			} 
		}

		@Override
		public void onSuccess(int i) {
			if (outer.fragment.getActivity() != null) {
				// inTopic is set before showJoinButton runs, so the button reflects membership; i
				// is the new joined count shown on both second tabs.
				outer.fragment.mPostItem.setInTopic(true);
				outer.fragment.mTabViewBack.setSecondTabText(AppHelpers.countText(outer.fragment.mApplication, 
								i, R.plurals.topic_in), 
								outer.fragment.mApplication.getResources().getColor(R.color.topic_in_color));
						outer.fragment.mTabView.setSecondTabText(AppHelpers.countText(outer.fragment.mApplication, 
										i, R.plurals.topic_in), 
										outer.fragment.mApplication.getResources().getColor(R.color.topic_in_color));
						AppHelpers.showJoinButton(outer.fragment.mApplication, 
								outer.fragment.mJoinButton, 
								outer.fragment.mPostItem.getUserId().equals(outer.fragment.mUserId),
										outer.fragment.mPostItem.getUpCount(), 
										outer.fragment.mPostItem.isInTopic());
								outer.fragment.dismissDialog();
			} 
		}
	}

	static class FootViewClickListener implements CommentFootViewClickListener {
		final TopicPartyCommentsFragment fragment;

		FootViewClickListener(TopicPartyCommentsFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onCommentFootViewClick(View view, int i) {
			// Button 1 toggles the lock state and button 2 opens the comment composer; other
			// values are ignored.
			if(fragment.mPostItem == null) return;
			if(i == 1) {
				// The selection flips at once while the view stays disabled; the request is sent
				// with the old locked state, because mPostItem is only changed in the callback.
				fragment.mFootView.setFirstSelected(!fragment.mPostItem.getLocked());
				view.setEnabled(false);
				fragment.mTopicManager.loadTopicLikes(fragment.mTopicId, fragment.mBuildingId, 
						fragment.mPostItem.getLocked(), 200,
								new LockToggleCallback(this, view));
			} else if(i == 2) {
				// NewCommentFragment receives the topic, building and author ids under these keys.
				Bundle bundle = new Bundle();
				bundle.putString("topic_id", fragment.mTopicId);
				bundle.putString("building_id", fragment.mBuildingId);
				bundle.putString("create_user_id", fragment.mPostItem.getUserId());
				fragment.mFragmentManager.startFragment(fragment.mIntentHelper.createIntent(NewCommentFragment.class, bundle), 
						300L);
			} 
		}
	}

	static class LockToggleCallback implements LuckyCallback {
		final FootViewClickListener outer;
		final View view;

		LockToggleCallback(FootViewClickListener o, View view) {
			outer = o;
			this.view = view;
		}

		@Override
		public void onFailed(int i, String s, Exception e) {
			if (outer.fragment.getActivity() != null) {
				// The toggle first reverts to the stored state; codes 305 and 302 then force it to
				// unlocked or locked, writing that into mPostItem as well.
				outer.fragment.mFootView.setFirstSelected(outer.fragment.mPostItem.getLocked());
				if(i == 305) {
					outer.fragment.mPostItem.setLocked(false);
					outer.fragment.mFootView.setFirstSelected(false);
				} else if(i == 302) {
					outer.fragment.mPostItem.setLocked(true);
					outer.fragment.mFootView.setFirstSelected(true);
				}
				// Re-enabled on every failure path, so another tap is possible.
				view.setEnabled(true);
			} 
		}

		@Override
		public void onSuccess(boolean flag, int i) {
			if (outer.fragment.getActivity() != null) {
				// The server's flag becomes the stored state, and i is the new count written to
				// the lucky tab on both bars.
				outer.fragment.mPostItem.setLocked(flag);
				view.setEnabled(true);
				outer.fragment.mTabView.setFirstTabText(AppHelpers.countText(outer.fragment.mApplication, 
								i, R.plurals.topic_lucky));
						outer.fragment.mTabViewBack.setFirstTabText(AppHelpers.countText(outer.fragment.mApplication, 
										i, R.plurals.topic_lucky));
			} 
		}
	}

	static class FrontTabClickListener implements TabClickListener {
		final TopicPartyCommentsFragment fragment;

		FrontTabClickListener(TopicPartyCommentsFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onTabViewClick(View view, int i) {
			// Index 4 is the author's action button and sends status 12 for this topic; any other
			// index is a tab selection, acted on only when it differs from the current one.
			if(i == 4) {
				fragment.mTabView.setActionEnabled(false);
				fragment.mNetReqManager.setPostStatus(fragment.mTopicId, 12, fragment.mUserId, 
						fragment.mBuildingId,
								new TopicStatusRequest(fragment.mApplication, fragment.mTopicId,
										new FrontTabDeleteCallback(this)));
			} else if(fragment.mSelection != i) {
				fragment.mSelection = i;
				// The back bar is kept in step, so both bars show the same tab. For example,
				// tapping 3 while on 2 sets mSelection to 3, selects 3 on the back bar and shows
				// the joiner cursor.
				fragment.mTabViewBack.selectTab(fragment.mSelection);
				if(fragment.mSelection == 1) {
					fragment.switchToLuckyCursor();
				} else if(fragment.mSelection == 2) {
					fragment.switchToCommentCursor();
				} else {
					fragment.switchToJoinCursor();
				}
			} 
		}
	}

	static class FrontTabDeleteCallback implements ResultCallback {
		final FrontTabClickListener outer;

		FrontTabDeleteCallback(FrontTabClickListener o) {
			outer = o;
		}

		@Override
		public void onFailed(int i, String s, Exception e) {
			if (outer.fragment.getActivity() != null) {
				// Only the front action is re-enabled, because only the front bar disabled it.
				outer.fragment.mTabView.setActionEnabled(true);
			}
		}

		@Override
		public void onSuccess() {
			if (outer.fragment.getActivity() != null) {
				// On success both bars show the deleted label disabled, the same state
				// initTopicContent gives when the up count is 12.
				outer.fragment.mTabView.setActionButton(outer.fragment.mApplication, 
						outer.fragment.getString(R.string.deleted_status), false);
				outer.fragment.mTabViewBack.setActionButton(outer.fragment.mApplication, 
						outer.fragment.getString(R.string.deleted_status), false);
			} 
		}
	}

	/**
	 * Mirror of FrontTabClickListener with the two bars swapped: it disables its own action and
	 * keeps the front bar's selection in step.
	 */
	static class BackTabClickListener implements TabClickListener {
		final TopicPartyCommentsFragment fragment;

		BackTabClickListener(TopicPartyCommentsFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onTabViewClick(View view, int i) {
			if(i == 4) {
				fragment.mTabViewBack.setActionEnabled(false);
				fragment.mNetReqManager.setPostStatus(fragment.mTopicId, 12, fragment.mUserId, 
						fragment.mBuildingId,
								new TopicStatusRequest(fragment.mApplication, fragment.mTopicId,
										new BackTabDeleteCallback(this)));
			} else if(fragment.mSelection != i) {
				fragment.mSelection = i;
				fragment.mTabView.selectTab(fragment.mSelection);
				if(fragment.mSelection == 1) {
					fragment.switchToLuckyCursor();
				} else if(fragment.mSelection == 2) {
					fragment.switchToCommentCursor();
				} else {
					fragment.switchToJoinCursor();
				}
			} 
		}
	}

	static class BackTabDeleteCallback implements ResultCallback {
		final BackTabClickListener outer;

		BackTabDeleteCallback(BackTabClickListener o) {
			outer = o;
		}

		@Override
		public void onFailed(int i, String s, Exception e) {
			if (outer.fragment.getActivity() != null) {
				// Only the back action is re-enabled, matching the one the back listener disabled.
				outer.fragment.mTabViewBack.setActionEnabled(true);
			}
		}

		@Override
		public void onSuccess() {
			if (outer.fragment.getActivity() != null) {
				outer.fragment.mTabView.setActionButton(outer.fragment.mApplication, 
						outer.fragment.getString(R.string.deleted_status), false);
				outer.fragment.mTabViewBack.setActionButton(outer.fragment.mApplication, 
						outer.fragment.getString(R.string.deleted_status), false);
			} 
		}
	}

	/**
	 * Binds picture URLs into grid cells through the fragment's thumbnail manager.
	 */
	static class TopicPictureAdapter extends PictureAdapter {
		final TopicPartyCommentsFragment fragment;

		TopicPictureAdapter(TopicPartyCommentsFragment fragment, Context context, 
				NumberLimitedGridGroupView numberlimitedgridgroupview, int i) {
			super(context, numberlimitedgridgroupview, i);

			this.fragment = fragment;
		}

		protected void bindDataAndView(TopicBaseFragment.PictureItemViewHodler pictureitemviewhodler, 
				String s) {
			fragment.mThumbnailManager.displayImage(fragment.mApplication, pictureitemviewhodler.topicPicture, 
					s, null, false);
		}

		@Override
		protected void bindDataAndView(ItemViewHolder holder, Object o) {
			// The generic hook casts its arguments, so every list item must be a String URL and
			// every holder must come from bindViewHolder below.
			bindDataAndView((TopicBaseFragment.PictureItemViewHodler) holder, (String) o);
		}

		@Override
		protected TopicBaseFragment.PictureItemViewHodler bindViewHolder(View view) {
			// PictureItemViewHodler is an inner class of TopicBaseFragment, so it needs the
			// fragment as its enclosing instance.
			TopicBaseFragment.PictureItemViewHodler hodler = fragment.new PictureItemViewHodler();
			hodler.topicPicture = ((ImageView)view.findViewById(R.id.picture_icon));
			return hodler;
		}
	}

	static class PictureListListener implements ListResultListener {
		final TopicPartyCommentsFragment fragment;
		final PictureAdapter pictureManager;

		PictureListListener(TopicPartyCommentsFragment fragment, PictureAdapter pictureManager) {
			this.fragment = fragment;
			this.pictureManager = pictureManager;
		}

		@Override
		public void OnSuccess(ArrayList arraylist) {
			// The click listener keeps the same list, so tapping cell i opens the viewer at index
			// i of exactly the URLs shown.
			pictureManager.createViews(arraylist, R.layout.circle_picture_item, false, null,
					new PictureItemClickListener(this, arraylist));
		}
	}

	static class PictureItemClickListener implements ItemClickListener {
		final PictureListListener outer;
		final ArrayList list;

		PictureItemClickListener(PictureListListener o, ArrayList list) {
			outer = o;
			this.list = list;
		}

		@Override
		public void onItemClick(View view, int i) {
			outer.fragment.mThumbnailManager.showImage(outer.fragment.mFragmentManager, 
					i, list, null);
		}
	}

	static class JoinListLoaderCallbacks implements LoaderManager.LoaderCallbacks<Cursor> {
		final TopicPartyCommentsFragment fragment;

		JoinListLoaderCallbacks(TopicPartyCommentsFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
			// Selects this topic's comments whose type column equals "3", newest first; mTopicId
			// is read when the loader is created.
			return new CursorLoader(fragment.mApplication, 
					CommentContract.COMMENT_URI, 
					TopicCommentAdapter.commentColumns, 
					"topic_id = ? AND comment_comment_type = ? ",
							new String[] {
								fragment.mTopicId, "3"
							}, 
							"comment_time DESC ");
		}

		@Override
		public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
			// The cursor is always stored, but it reaches the list only when the joiner tab is
			// current (mCurrentCursor 3); otherwise it waits for a later switchToJoinCursor.
			fragment.mJoinCursor = cursor;
			if(fragment.mCurrentCursor == 3) {
				fragment.switchToJoinCursor();
			}
		}

		@Override
		public void onLoaderReset(Loader<Cursor> loader) {
			// The reference is dropped when the loader resets, and a visible joiner list is
			// switched to the null cursor.
			fragment.mJoinCursor = null;
			if(fragment.mCurrentCursor == 3) {
				fragment.switchToJoinCursor();
			}
		}
	}

	static class TopicDetailResultCallback implements TopicDetailCallback {
		final TopicPartyCommentsFragment fragment;

		TopicDetailResultCallback(TopicPartyCommentsFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onFailed(int i, String s, Exception e) {
			// Only failure code 1 shows the topic-deleted toast and leaves the screen; other
			// failures are ignored.
			if(fragment.getActivity() != null && i == 1) {
				AppUtils.showToastById(fragment.mApplication, R.string.topic_has_deleted);
				fragment.mFragmentManager.back();
			}
		}

		@Override
		public void onSuccess(PostItem postitem) {
			if(fragment.getActivity() != null && postitem != null) {
				fragment.mTopicType = postitem.getTopicType();
				// With no PostItem yet, the one-time setup (title, comment adapter with its
				// loader, picture grid) runs here; later refreshes only update the content.
				if(fragment.mPostItem == null) {
					fragment.initTitleText(postitem);
					fragment.initCommentListAdapter(postitem);
					fragment.initPicGridView(postitem);
				}
				// Assigned before initTopicContent because that method reads several fields from
				// mPostItem instead of its argument.
				fragment.mPostItem = postitem;
				fragment.initTopicContent(postitem);
				// Same fallback as in onCreate: the summary fills the building id only if it is
				// still empty.
				if(TextUtils.isEmpty(fragment.mBuildingId)) {
					fragment.mBuildingId = postitem.getSummary();
				}
			}
		}
	}
}
