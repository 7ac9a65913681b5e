/*
 * Shows a vote topic: a header with the author card, content, pictures, countdown and one bar per
 * option sits above a comment list whose tabs switch between three cursors. Topic data comes first
 * from a cached PostItem read in onCreate, then from loadTopicDetail in startNetRequest. Each time
 * topic data arrives, initTopicContent runs before initOptions, because initOptions reads mIsOver
 * and mSelectionOptions, which initTopicContent sets. Option taps fill selectMap, and the submit
 * button sends its keys to voteTopic. On success the counts in the shared PostItem are bumped
 * locally and the bars rebuilt. A cursor loader with id 3 feeds mJoinCursor and is destroyed in
 * onDetach.
 */
package com.evladex.gui.fragments;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Typeface;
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
import com.evladex.building.ResultCallback;
import com.evladex.contentproviders.CommentContract;
import com.evladex.bundle.PostItem;
import com.evladex.bundle.PostStats;
import com.evladex.gui.PictureAdapter;
import com.evladex.gui.widgets.CommentFootViewClickListener;
import com.evladex.gui.widgets.ItemClickListener;
import com.evladex.gui.widgets.NumberLimitedGridGroupView;
import com.evladex.gui.widgets.TabClickListener;
import com.evladex.gui.widgets.TopicCardTopView;
import com.evladex.gui.widgets.TopicCommentFootView;
import com.evladex.gui.widgets.TopicTitleView;
import com.evladex.gui.widgets.TopicVoteBarView;
import com.evladex.topic.ListResultListener;
import com.evladex.topic.LuckyCallback;
import com.evladex.topic.TopicDetailCallback;
import com.evladex.util2.AppUtils;
import com.evladex.util2.DateFormatter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Relies on fields shared with TopicBaseFragment, such as mTopicId, mBuildingId, mPostItem,
 * mTabView, mTabViewBack and mFootView, which this class fills or reads.
 */
public class TopicVoteCommentsFragment extends TopicBaseFragment {

    TextView mJoinCountView;

    Button mSubmit;

    // for vote topic
    private LinearLayout mVoteOptions;

    private TopicTitleView mTopicTitleView;

    private ImageView mLabelImage;

    /**
     * Set to true by initTopicContent when the topic's up count is 12. Once true, initOptions
     * ranks the options, option taps stop changing the selection, and the submit button stays
     * hidden.
     */
    boolean mIsOver = false;

    /**
     * Computed by TopicVoteBarView.computeScale over all options on each initOptions call, then
     * passed to every bar's layoutBar so all bars share one scale.
     */
    private float coefficient; // the coefficient of every box

    private TextView mEndTimeView;

    /**
     * Copied from PostItem.getCount(). The value 2 makes option taps behave as a single choice;
     * any other value makes them multiple choice.
     */
    int mSelectionOptions;

    private NumberLimitedGridGroupView mPicGridView;

    private TextView mContentTextView;
    
    /**
     * Seeded from isInTopic in onCreate and startNetRequest, and set to true after a successful
     * vote. While true, option taps are ignored, and the submit button and countdown are hidden.
     */
    boolean mIsVoted = false;

    /**
     * Maps each selected option's badge to its bar view; its keys become the vote ids on submit.
     * initOptions clears it whenever it rebuilds the bars.
     */
    Map selectMap = new HashMap(); // save selected options

    /**
     * After the base adapter setup, starts loader 3 over this topic's comments whose type column
     * is "3", newest first. The result is only stored in mJoinCursor, and it is shown only if
     * mCurrentCursor is already 3, so a finished load never replaces the list of another tab.
     */
    @Override
    protected void initCommentListAdapter(PostItem postItem) {

        super.initCommentListAdapter(postItem);

        getLoaderManager().initLoader(3, null, new LoaderManager.LoaderCallbacks<Cursor>() {

            @Override
            public Loader<Cursor> onCreateLoader(int id, Bundle args) {
                return new CursorLoader(mApplication, CommentContract.COMMENT_URI,
                        TopicCommentAdapter.commentColumns,
                        "topic_id = ? AND comment_comment_type = ? ",
                        new String[] {
                                mTopicId,
                                "3"
                        }, "comment_time DESC ");
            }

            @Override
            public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
                mJoinCursor = cursor;
                if (mCurrentCursor == 3) {
                    switchToJoinCursor();
                }
            }

            @Override
            public void onLoaderReset(Loader<Cursor> loader) {
                // The stale cursor is dropped, and if the join list is on screen,
                // switchToJoinCursor is called again with the null value.
                mJoinCursor = null;
                if (mCurrentCursor == 3) {
                    switchToJoinCursor();
                }
            }

        });
    }

    /**
     * Inflates the footer and the vote header, looks up the header's child views, then fills them
     * from mPostItem. On a first visit with no cached topic, initTopicContent does nothing and
     * initPicGridView returns early, so both are left to startNetRequest.
     */
    @Override
    protected void initView(View view, LayoutInflater inflater) {

        mFootView = (TopicCommentFootView) inflater.inflate(
                R.layout.topic_comment_foot_view, null);

        mTitleContainer = (LinearLayout) inflater.inflate(
                R.layout.vote_topic_comment_header, null);

        mVoteOptions = (LinearLayout) mTitleContainer
                .findViewById(R.id.options_container);

        mLabelImage = (ImageView) mTitleContainer
                .findViewById(R.id.topic_label_image);

        mCardView = (TopicCardTopView) mTitleContainer
                .findViewById(R.id.topic_card_top_view);

        mEndTimeView = (TextView) mTitleContainer
                .findViewById(R.id.topic_end_time);

        mJoinCountView = (TextView) mTitleContainer
                .findViewById(R.id.topic_join_options_number);

        mContentTextView = (TextView) mTitleContainer.findViewById(R.id.topic_content);

        mSubmit = (Button) mTitleContainer.findViewById(R.id.topic_vote_submit);

        mTopicTitleView = (TopicTitleView) mTitleContainer.findViewById(R.id.topic_title_view);

        mTitleView.setTitle(R.string.no_body_joined);

        mPicGridView = (NumberLimitedGridGroupView) mTitleContainer.findViewById(R.id.topic_vote_gridview);

        initTopicContent();

        initPicGridView(mPostItem);
    }

    @Override
    public void onAttach(Activity activity) {

        super.onAttach(activity);

        // Fixed topic type for vote topics. It is set during attach, before onCreate, and later
        // passed to loadTopicDetail and getJoinList.
        mTopicType = 300;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cached vote topic lets the header be drawn before the network answers. The building
        // id and voted flag are taken from it only when no building id was supplied.
        mPostItem = mTopicManager.getVoteTopic(mTopicId);
        if (mPostItem != null && TextUtils.isEmpty(mBuildingId)) {
            mBuildingId = mPostItem.getSummary();
            mIsVoted = mPostItem.isInTopic();
        }
    }

    /**
     * The two tab strips mirror each other: a click on one selects the same tab on the other, so
     * both show the same selection.
     */
    @Override
    protected void initViewOnClick() {

        mTabViewBack.setListener(new TabClickListener() {

            @Override
            public void onTabViewClick(View view, int position) {

                // Position 4 and a repeated tap on the current tab are ignored. Position 1 shows
                // the lucky cursor, 2 the comment cursor, and every other position the join
                // cursor.
                if (position != 4 && mSelection != position) {

                    mSelection = position;
                    mTabView.selectTab(mSelection);

                    if (mSelection == 1) {
                        switchToLuckyCursor();
                    } else if (mSelection == 2) {
                        switchToCommentCursor();
                    } else {
                        switchToJoinCursor();
                    }
                }

            }
        });

        mTabView.setListener(new TabClickListener() {

            @Override
            public void onTabViewClick(View view, int position) {

                if (position != 4 && mSelection != position) {
                    mSelection = position;
                    mTabViewBack.selectTab(mSelection);

                    if (mSelection == 1) {
                        switchToLuckyCursor();
                    } else if (mSelection == 2) {
                        switchToCommentCursor();
                    } else {
                        switchToJoinCursor();
                    }
                }
            }
        });

        mFootView.setListener(new CommentFootViewClickListener() {

            @Override
            public void onCommentFootViewClick(final View view, int position) {
                // Footer taps do nothing until a topic is loaded, since both actions read
                // mPostItem.
                if (mPostItem == null) return;
                if (position == 1) {
                    
                    // The first footer button is flipped before the request is sent. The tapped
                    // view is disabled until a callback re-enables it, so a second tap cannot
                    // start an overlapping request.
                    mFootView.setFirstSelected(
                            mPostItem.getLocked() ? false : true); // make a change
                    view.setEnabled(false);
                    mTopicManager.loadTopicLikes(mTopicId, mBuildingId,
                            mPostItem.getLocked(),
                            300,
                            new LuckyCallback() {

                                @Override
                                public void onFailed(int code, String msg,
                                        Exception e) {
                                    // On failure the button returns to the stored locked state.
                                    // Codes 305 and 302 instead force both the stored state and
                                    // the button to false and true respectively. The view is
                                    // re-enabled only while the fragment is still attached.
                                    if (getActivity() != null) {
                                        mFootView.setFirstSelected(mPostItem.getLocked());

                                        if (code == 305) {
                                            mPostItem.setLocked(false);
                                            mFootView.setFirstSelected(false);
                                        }else if (code == 302) {
                                            mPostItem.setLocked(true);
                                            mFootView.setFirstSelected(true);
                                        }
                                        
                                        view.setEnabled(true);
                                    }

                                }

                                @Override
                                public void onSuccess(boolean isLocked,
                                        int countLocked) {
                                    // Both tab strips show the returned count, and the stored
                                    // locked flag takes the returned value, so the next tap sends
                                    // the new state to loadTopicLikes.
                                    if (getActivity() != null) {
                                        mTabView.setSecondText(AppHelpers.countText(
                                                mApplication, countLocked,
                                                R.string.people_locked_the_topic));
                                        mTabViewBack.setSecondText(AppHelpers.countText(
                                                mApplication, countLocked,
                                                R.string.people_locked_the_topic));
                                        mPostItem.setLocked(isLocked);
                                        view.setEnabled(true);
                                    }

                                }

                            });
                } else if (position == 2) {

                    // Opens the comment editor with the topic, building and author ids.
                    Bundle bundle = new Bundle();

                    bundle.putString("topic_id", mTopicId);
                    bundle.putString("building_id",
                            mBuildingId);
                    bundle.putString("create_user_id",
                            mPostItem.getUserId());
                    mFragmentManager.startFragment(mIntentHelper.createIntent(
                            NewCommentFragment.class, bundle), 300L);
                }
            }
        });

        mSubmit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // With no option chosen, only a toast is shown and nothing is sent.
                if (selectMap.isEmpty()) {
                    AppUtils.showToastById(mApplication, R.string.please_choose_one_option);
                } else {
                    displayProgressDialog(R.string.committing);
                    // Joins the selected badges with commas and then drops the final comma. For
                    // keys a and b the buffer is "a,b," and postIds becomes "a,b". A non-empty
                    // selectMap guarantees at least one comma, and the order follows HashMap
                    // iteration, not the order of the taps.
                    StringBuffer buffer = new StringBuffer();
                    for(Object options: selectMap.entrySet()){
                        buffer.append(((Map.Entry<String, TopicVoteBarView>)options).getKey() + ",");
                    }
                    
                    String ids = buffer.toString();
                    // ignore the last ','
                    final String postIds = ids.substring(0, ids.length() - 1);
                    
                    mCommentManager.voteTopic(mConfigManager.getPreferenceStore(),
                            mTopicId, mUserId, postIds, mBuildingId,
                            mPostItem.getUserId(), mPostItem.getOrder(),new
                            ResultCallback() {
    
                                @Override
                                public void onFailed(int code,String msg, Exception e) {
                                    if(getActivity() != null){
                                        dismissDialog();
                                    }
                                }
    
                                @Override
                                public void onSuccess() {
                                    // On success the local copy is updated instead of reloaded:
                                    // the joiner order is raised by one and shown in both tab
                                    // strips, and the submit button is hidden.
                                    mIsVoted = true;
                                    dismissDialog();
                                    mPostItem.setOrder(mPostItem.getOrder()+1);
                                    mTabView.setFirstTabText(AppHelpers.countText(
                                                mApplication,
                                                mPostItem.getOrder(),
                                                R.string.people_preferred),
                                                mApplication.getResources().getColor(R.color.yellow));
                                    mTabViewBack.setFirstTabText(AppHelpers.countText(
                                                mApplication,
                                                mPostItem.getOrder(),
                                                R.string.people_preferred),
                                                mApplication.getResources().getColor(R.color.yellow));

                                    mSubmit.setVisibility(View.GONE);
                                    String orderString = mApplication.getResources().getString(
                                            R.string.order_of_joiner,mPostItem.getOrder());
                                     // Rebuilds the same join-count line as initTopicContent with
                                     // the new order, highlighting its last four characters.
                                     mSelectionOptions = mPostItem.getCount();
                                     String optionString = "";
                                     if (mSelectionOptions == 2) {
                                          optionString = mApplication.getResources().getString(
                                                  R.string.chooseone_title, orderString);                                        
                                     } else {
                                         optionString = mApplication.getResources().getString(
                                                 R.string.up_to_choose, orderString);                                        
                                     }
                                     AppHelpers.setHighlightedText(mApplication, mJoinCountView,
                                             optionString, optionString.length() - 4, optionString.length());   
                                    
                                    // Each selected option gets one more like and has views set to
                                    // 1, which initOptions reads as the selected mark. This loop
                                    // must run before initOptions, because initOptions clears
                                    // selectMap.
                                    for(Object options: selectMap.entrySet()){
                                        int position = ((Map.Entry<String, TopicVoteBarView>)options).getValue().getPosition();
                                        PostStats postStats = (PostStats)mPostItem.getTags().get(
                                                position);
                                        postStats.setLikes(postStats.getLikes() + 1);
                                        postStats.setViews(1);                    
                                    }
                                    
                                    initOptions(mPostItem.getTags());
                                }
    
                            });
                    
                }
            }
        });
    }

    /**
     * Requests the topic details, then calls getJoinList with the vote topic type. Both detail
     * callbacks check getActivity first, so nothing is drawn once the fragment has left its
     * activity.
     */
    @Override
    protected void startNetRequest() {

        super.startNetRequest();

        mTopicManager.loadTopicDetail(mTopicId,
                mTopicType, mUserId, mBuildingId,
                new TopicDetailCallback() {

                    @Override
                    public void onFailed(int code, String msg, Exception e) {

                        if (getActivity() != null) {
                            // Code 1 shows a deleted-building toast and goes back. On any failure,
                            // a cached topic still gets its option bars drawn.
                            if (code == 1) {
                                AppUtils.showToastById(mApplication,
                                        R.string.building_deleted);
                                mFragmentManager.back();
                            }

                            // fall back to the cached topic
                            if (mPostItem != null) {
                                initOptions(mPostItem.getTags());
                            }

                        }

                    }

                    @Override
                    public void onSuccess(PostItem postItem) {

                        if (getActivity() != null) {
                            if (postItem != null) {
                                mIsVoted = postItem.isInTopic();
                                // Without a cached topic, the comment adapter and picture grid
                                // were never set up, so they are built once from the first server
                                // topic. Later loads only refresh the header and the bars.
                                if (mPostItem == null) {
                                    mPostItem = postItem;
                                    initCommentListAdapter(postItem);
                                    initPicGridView(postItem);
                                }
                                mPostItem = postItem;
                                // initTopicContent must run before initOptions, because it sets
                                // mIsOver and mSelectionOptions, which decide ranking and tap
                                // behaviour there. mIsVoted is set even earlier, since both
                                // methods read it.
                                initTopicContent();
                                initOptions(postItem.getTags());

                                // The building id is filled in only when none was given, so a
                                // supplied id is kept.
                                if (TextUtils.isEmpty(mBuildingId)) {
                                    mBuildingId = postItem.getSummary();
                                }
                            }
                        }

                    }

                });

        getJoinList(mTopicType);

    }

    /**
     * Fills the options container with one bar per vote option.
     * 
     */
    synchronized final void initOptions(List tags) {

        // A null or empty list leaves the current bars untouched, so a failed refresh does not
        // wipe what is shown.
        if (tags == null || tags.size() == 0) {
            return;
        }

        // Each call rebuilds every bar from scratch and discards the pending selection in
        // selectMap.
        mVoteOptions.removeAllViews();
        coefficient = TopicVoteBarView.computeScale(tags);
        selectMap.clear();
        // For a finished topic, options get competition ranks by likes. tmp groups option indices
        // by like count, likes is sorted ascending and walked from the top, and each new count
        // gets rank length minus its index. For likes 5, 3, 3, 1 the sorted array is 1, 3, 3, 5:
        // the 5 gets rank 1, both 3s rank 2, and the 1 rank 4.
        if (mIsOver) {
            Map tmp = new HashMap<Integer, List>();
            int likes[] = new int[tags.size()];
            for (int i = 0; i < tags.size(); i++) {
                PostStats postStats = (PostStats)tags.get(i);
                likes[i] = postStats.getLikes();
                if (tmp.containsKey(postStats.getLikes())) {
                    ((List)tmp.get(postStats.getLikes())).add(i);
                } else {
                    List index = new ArrayList<Integer>();
                    index.add(i);
                    tmp.put(postStats.getLikes(), index);
                }
            }
            
            Arrays.sort(likes);
            
            for(int j=likes.length-1; j>=0; j--){
                if (j<likes.length-1) {
                    if (likes[j] != likes[j+1]) {
                        // options with equal counts already got their rank
                        for(Integer options: (List<Integer>)tmp.get(likes[j])){
                            ((PostStats)tags.get(options)).setRank(likes.length-j);
                        }                        
                    }
                }else {
                    for(Integer options: (List<Integer>)tmp.get(likes[j])){
                        ((PostStats)tags.get(options)).setRank(likes.length-j);
                    }
                }
            }
        }
        for (int i = 0; i < tags.size(); i++) {
            final PostStats postStats = (PostStats) tags.get(i);
            
            // Passed to each bar as isClickable: true for a finished topic, otherwise the voted
            // flag.
            boolean isClickable = (mIsOver == true) ? true : mIsVoted;
            
            final TopicVoteBarView mOptionView = new TopicVoteBarView(
                    mApplication, isClickable);
            
            mOptionView.setPosition(i);
            mOptionView.setBottomText(String.valueOf(postStats.getLikes()));
            
            mOptionView.setTitle(postStats.getLabel());
            
            // A finished topic shows each option's rank. An open topic marks as selected each
            // option whose views equal 1.
            if (mIsOver == true) {
                mOptionView.showCount(postStats.getRank());                
            }else {
                mOptionView.setOptionSelected(postStats.getViews() == 1 ? true
                        : false);                
            }
            
            mOptionView.layoutBar(mApplication, postStats.getLikes(),
                    coefficient);
            
            mVoteOptions.addView(mOptionView);

            mOptionView.setClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Taps change the selection only while the topic is open and the user has not
                    // voted.
                    if (!mIsOver && !mIsVoted) {
                        // In single-choice mode, tapping an unselected option unmarks and
                        // re-enables the previous choice, then records and disables the new one so
                        // it cannot be tapped again. Tapping the already selected option changes
                        // nothing.
                        if (mSelectionOptions == 2) {
                            // select radio
                            if (!selectMap.containsKey(postStats.getBadge())) {
                                for(Object options: selectMap.entrySet()){
                                    TopicVoteBarView tVoteBar = ((Map.Entry<String, TopicVoteBarView>)options).getValue();
                                    tVoteBar.setOptionSelected(false);
                                    tVoteBar.setEnabled(true);
                                }
                                
                                selectMap.clear();
                                
                                selectMap.put(postStats.getBadge(), mOptionView);
                                mOptionView.setOptionSelected(true);
                                mOptionView.setEnabled(false);
                            }
                        }else {
                            // select check
                            if (selectMap.containsKey(postStats.getBadge())) {
                                // In multiple-choice mode, a second tap on a chosen option removes
                                // it from the selection.
                                selectMap.remove(postStats.getBadge());
                                mOptionView.setOptionSelected(false);
                            }else {
                                selectMap.put(postStats.getBadge(), mOptionView);
                                mOptionView.setOptionSelected(true);
                            }
                        }
                    }
                }
            });

        }

        // The submit button is shown only while the topic is open and the user has not voted.
        if (mIsVoted == true || mIsOver == true) {
            mSubmit.setVisibility(View.GONE);                        
        }else {
            mSubmit.setVisibility(View.VISIBLE);            
        }           
    }

    /**
     * init the card view of top
     */
    final void initTopicContent() {

        // Does nothing without a topic. Otherwise it fills the card, content, title, countdown,
        // join-count line, tab counts, footer state and label from mPostItem, and sets mIsOver and
        // mSelectionOptions for initOptions.
        if (mPostItem != null) {
            mCardView.setTexts(mPostItem.getUserName(),
                    DateFormatter.formatRelativeDay(mApplication, mPostItem
                            .getTimestamp()));
            mCardView.setTag(mPostItem.getTopicTitle());
            mCardView.setSubtitleVisible(mPostItem.isMovedIn());

            mThumbnailManager.displayImage(mApplication, mCardView.getAvatar(),
                    mPostItem.getUserHead(), null, true);

            mThumbnailManager.bindImageClick(mFragmentManager, mCardView
                    .getAvatar(), mPostItem.getUserId());

            // Empty content hides the content view. Otherwise the formatted content is applied
            // through setLabelValueText with a normal typeface.
            if (!TextUtils.isEmpty(mPostItem.getContent())) {
                AppHelpers.setLabelValueText(mApplication, mContentTextView, mApplication.
                        getString(R.string.topic_content, 
                                mPostItem.getContent()),Typeface.NORMAL,3);
            } else {
                mContentTextView.setVisibility(View.GONE);
            }

            mTopicTitleView.setTitle(mPostItem.getImageUrl());

            // This only ever sets mIsOver to true, so a later load never reopens a topic already
            // marked over.
            if (mPostItem.getUpCount() == 12) {
                mIsOver = true; //关闭
            }

            // show count down only if the topic is not voted

            if (mIsVoted != true) {
                String time = DateFormatter.formatCountdown(mApplication,
                        mPostItem.getEndTime());

                // An empty countdown string hides the end-time view.
                if (TextUtils.isEmpty(time)) {
                    mEndTimeView.setVisibility(View.GONE);
                } else {
                    mEndTimeView.setVisibility(View.VISIBLE);
                    mEndTimeView.setText(time);
                }
            } else {
                mEndTimeView.setVisibility(View.GONE);
            }
                      
            String orderString = mApplication.getResources().getString(
                    R.string.order_of_joiner, mPostItem.getOrder());
            
            // A count of 2 picks the single-choice wording, any other count the up-to wording.
            // Both embed the joiner order, and the last four characters of the result are
            // highlighted.
            mSelectionOptions = mPostItem.getCount();
            String optionString = "";
            if (mSelectionOptions == 2) {
                 optionString = mApplication.getResources().getString(
                         R.string.chooseone_title, orderString);                                        
            } else {
                optionString = mApplication.getResources().getString(
                        R.string.up_to_choose, orderString);                                        
            }
            AppHelpers.setHighlightedText(mApplication, mJoinCountView,
                    optionString, optionString.length() - 4, optionString.length()); 

            // Both tab strips get the same three counts so they stay identical: order under the
            // preferred text, rank under the viewed text, and rating under the love text.
            mTabViewBack.setFirstTabText(AppHelpers.countText(mApplication, mPostItem
                     .getOrder(), R.string.people_preferred), mApplication.
                     getResources().getColor(R.color.yellow));

            mTabViewBack.setSecondText(AppHelpers.countText(mApplication, mPostItem.getRank(),
                    R.string.people_viewed_the_topic));
            mTabViewBack.setThirdTabText(AppHelpers.countText(mApplication, mPostItem
                    .getRating(), R.string.people_love_the_topic));
            
            mTabView.setFirstTabText(AppHelpers.countText(mApplication, mPostItem
                    .getOrder(), R.string.people_preferred), mApplication.
                    getResources().getColor(R.color.yellow));
           mTabView.setSecondText(AppHelpers.countText(mApplication, mPostItem.getRank(),
                   R.string.people_viewed_the_topic));
           mTabView.setThirdTabText(AppHelpers.countText(mApplication, mPostItem
                   .getRating(), R.string.people_love_the_topic));
            
            mFootView.setFirstSelected(mPostItem.getLocked());
            mFootView.setSecondSelected(mPostItem.getPinned());

            // A result of -1 leaves the label image as it was.
            int resId = AppHelpers.topicLabelIcon(
                    mPostItem.getTopicType(), mPostItem.getUpCount(),
                    false);
            if (resId != -1) {
                mLabelImage.setImageResource(resId);
            }
        }

    }
    
    /**
     * A null topic leaves the grid untouched. Otherwise the grid is shown when the topic's status
     * is above zero, with that value passed as the adapter's third argument, and hidden when it is
     * not.
     */
    final void initPicGridView(final PostItem postItem) {
        if(postItem != null){
            if (mPicGridView != null && postItem != null && postItem.getStatus() >0) {
                mPicGridView.setVisibility(View.VISIBLE);
                // Each cell gets a holder for its single image view, and each picture URL is drawn
                // into that view by the thumbnail manager.
                final PictureAdapter<PictureItemViewHodler, String> adapter = new PictureAdapter<PictureItemViewHodler, String>(mApplication, mPicGridView ,postItem.getStatus()) {
                    @Override
                    protected void bindDataAndView(PictureItemViewHodler viewHolder, String data) {
                        mThumbnailManager.displayImage(mApplication, viewHolder.topicPicture, 
                                data, null, false);
                    }
    
                    @Override
                    protected PictureItemViewHodler bindViewHolder(View view) {
                        PictureItemViewHodler viewHolder = new PictureItemViewHodler();
                        viewHolder.topicPicture = (ImageView)view.findViewById(R.id.topic_single_pic);
                        return viewHolder;
                    }
                };
                
                // Pictures are loaded by topic and building id. On success the grid cells are
                // created from the returned list, and tapping a cell opens the image viewer at
                // that position over the whole list.
                mTopicManager.loadTopicPictures(mTopicId,
                                 mBuildingId, new ListResultListener() {
                                    
                                     @Override
                                     public void OnSuccess(final ArrayList list) {
                                         adapter.createViews(list, R.layout.single_topic_pic_vote , false, null, new ItemClickListener() {
                                             @Override
                                             public void onItemClick(View view, int position) {
                                                 mThumbnailManager.showImage(mFragmentManager, position,list, null);
                                             }                                      });
                                     }
                                });
            }else {
                mPicGridView.setVisibility(View.GONE);
            }            
        }
    }
    
    @Override
    public void onDetach() {

        super.onDetach();
        // Destroys the loader started with the same id 3 in initCommentListAdapter.
        getLoaderManager().destroyLoader(3);
    }
}
