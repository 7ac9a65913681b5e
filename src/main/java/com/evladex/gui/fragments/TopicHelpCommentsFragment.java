/*
 * Shows the detail screen for a help topic: a header card with author, date, body text, picture
 * grid, optional helper row and label icon, plus two tab bars and a footer that drive liking,
 * commenting and a status change. onAttach sets a default topic type, onCreate takes a cached
 * PostItem and building id, initView inflates the header and fills it from that item, and
 * startNetRequest reloads the detail and redraws the header when the response comes. mPostItem is
 * the state that the render methods and click handlers read and update. Callbacks check
 * getActivity() before touching views, so a response that arrives after the fragment is detached
 * changes nothing.
 */
package com.evladex.gui.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.a.AppHelpers;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evladex.R;
import com.evladex.bundle.PostItem;
import com.evladex.emotions.EmojiconTextView;
import com.evladex.building.ResultCallback;
import com.evladex.topic.LuckyCallback;
import com.evladex.gui.PictureAdapter;
import com.evladex.gui.widgets.CommentFootViewClickListener;
import com.evladex.gui.widgets.ItemClickListener;
import com.evladex.gui.widgets.NumberLimitedGridGroupView;
import com.evladex.gui.widgets.TabClickListener;
import com.evladex.gui.widgets.TopicCardTopView;
import com.evladex.gui.widgets.TopicCommentFootView;
import com.evladex.gui.widgets.TopicTitleView;
import com.evladex.topic.ListResultListener;
import com.evladex.topic.TopicDetailCallback;
import com.evladex.topic.TopicStatusRequest;
import com.evladex.util2.AppUtils;
import com.evladex.util2.DateFormatter;

import java.util.ArrayList;

public class TopicHelpCommentsFragment extends TopicBaseFragment {

    /**
     * Picture grid inside the header, hidden or filled by initPicGridView.
     */
    private NumberLimitedGridGroupView mPicGridView;
    private TopicTitleView mTopicTitleView;
    /**
     * Post body text; its emoji size is set once in initView.
     */
    private EmojiconTextView mContent;

    /**
     * Helper avatar, name and their container row; the row is shown either by initTopicContent
     * when the post has a subject or by mListener's success callback.
     */
    ImageView mThanksHead;
    TextView mThanksName;
    RelativeLayout mThanksLayout;
    /**
     * Label icon; it is redrawn on every render and after a successful status change.
     */
    ImageView mLabelImage;

    /**
     * The item argument is not read; the title is the same fixed string resource for every post.
     */
    final void initTitleText(PostItem item) {
        mTitleView.setTitle(R.string.topic_title_help_comment);
    }

    /**
     * A null item leaves the grid as it was. Otherwise getStatus() acts as the picture count: for
     * example, status 0 hides the grid and loads nothing, while status 3 shows the grid, sizes the
     * adapter with 3 and then fetches the picture URLs.
     */
    final void initPicGridView(PostItem item) {
        if (item != null)
            if (mPicGridView == null || item == null || item.getStatus() <= 0)
                mPicGridView.setVisibility(View.GONE);
            else {
                mPicGridView.setVisibility(View.VISIBLE);

                // Each cell's holder keeps only the ImageView, and each URL is drawn into it
                // through the thumbnail manager.
                final PictureAdapter<PictureItemViewHodler, String> pictureManager = new PictureAdapter<PictureItemViewHodler, String>(
                        mApplication, mPicGridView, item.getStatus()) {

                    @Override
                    protected PictureItemViewHodler bindViewHolder(View view) {
                        PictureItemViewHodler holder = new PictureItemViewHodler();
                        holder.topicPicture = (ImageView) view
                                .findViewById(R.id.topic_item_comment_pic);
                        return holder;
                    }

                    @Override
                    protected void bindDataAndView(PictureItemViewHodler holder,
                            String url) {
                        mThumbnailManager.displayImage(mApplication,
                                holder.topicPicture, url, null, false);
                    }

                };

                // The grid is filled only after this asynchronous load returns; until then it is
                // visible but empty.
                mTopicManager.loadTopicPictures(mTopicId, mBuildingId,
                        new ListResultListener() {

                            @Override
                            public void OnSuccess(final ArrayList list) {

                                // The list is captured as final so that the click handler can open
                                // the image viewer over the whole list, starting at the tapped
                                // position.
                                pictureManager.createViews(list,
                                        R.layout.topic_detail_pic_item, false,
                                        null, new ItemClickListener() {

                                            @Override
                                            public void onItemClick(View view,
                                                    int position) {

                                                mThumbnailManager.showImage(mFragmentManager, position, list, null);
                                                        
                                            }

                                        });
                            }

                        });
            }
    }

    /**
     * Reads mPostItem rather than taking a parameter, so callers must assign mPostItem first; with
     * no item it leaves every view unchanged.
     */
    final void initTopicContent() {
        if (mPostItem != null) {

            mCardView.setTexts(
                    mPostItem.getUserName(),
                    DateFormatter.formatRelativeDay(mApplication,
                            mPostItem.getTimestamp()));

            // The card's tag holds the topic title.
            mCardView.setTag(mPostItem.getTopicTitle());
            
            // The subtitle is shown only when isMovedIn() is true.
            mCardView.setSubtitleVisible(mPostItem.isMovedIn());

            // 设置头像
            mThumbnailManager.displayImage(mApplication, mCardView.getAvatar(),
                    mPostItem.getUserHead(), null, true);

            // Tapping the avatar is tied to the author's user id.
            mThumbnailManager.bindImageClick(mFragmentManager, mCardView.getAvatar(), mPostItem.getUserId());

            // 卡片标题设置
            mTopicTitleView.setTitle(mPostItem.getImageUrl());
            // The title icon is picked from the topic type.
            mTopicTitleView.setIconResource(AppHelpers
                    .helpTopicIcon(mPostItem.getTopicType()));

            // TextUtils.isEmpty treats null and "" alike, so a post with no body hides the text
            // view.
            if (TextUtils.isEmpty(mPostItem.getContent()))
                mContent.setVisibility(View.GONE);
            else {
                mContent.setVisibility(View.VISIBLE);
                mContent.setText(mPostItem.getContent());
            }

            // Only the post's author gets the action button set on both tab bars. An up count of
            // exactly 12 shows the done text with the button disabled; any other count, such as 0
            // or 11, shows the choose text with the button enabled.
            if (mPostItem.getUserId().equals(mUserId)) {
                if (mPostItem.getUpCount() == 12) {
                    mTabView.setActionButton(
                            mApplication,
                            getString(R.string.topic_choose_lucky_done), false);
                    mTabViewBack.setActionButton(
                            mApplication,
                            getString(R.string.topic_choose_lucky_done), false);
                } else {
                    mTabView.setActionButton(
                            mApplication,
                            getString(R.string.topic_choose_lucky_btn), true);
                    mTabViewBack
                            .setActionButton(mApplication,
                                    getString(R.string.topic_choose_lucky_btn),
                                    true);
                }
            }

            // 如果是帮忙详情
            // 只有已经帮助的才会显示帮忙详情
            if (!TextUtils.isEmpty(mPostItem.getSubject())) {
                // The helper row is built from other PostItem fields: getSource() is the avatar
                // URL, getSubject() is the id bound to the avatar click, and getCategory() is the
                // name formatted into the help text.
                mThumbnailManager.displayImage(mApplication, mThanksHead,
                        mPostItem.getSource(), null, true);
                mThumbnailManager.bindImageClick(mFragmentManager, mThanksHead, mPostItem.getSubject());
                // 设置帮忙字符串
                String helpText = getString(R.string.topic_help_text,
                        mPostItem.getCategory());
                // Bolds the help text from index 2 to its end; for a 10-character string,
                // characters 2 through 9 are bold.
                AppHelpers.setBoldNameText(mApplication, mThanksName,
                        helpText, 2, helpText.length());
                mThanksLayout.setVisibility(View.VISIBLE);
            } else
                mThanksLayout.setVisibility(View.GONE);

            // 设置点赞按钮
            mTabView.setFirstTabText(AppHelpers.countText(mApplication, mPostItem.getRating(), R.string.text_topic_card_help_luck));
            mTabView.setSecondText(AppHelpers.countText(mApplication, mPostItem.getDownCount(), R.string.text_topic_card_help_comment));
            // The back tab bar gets the same two counts as the front one: rating on the first tab
            // and down count on the second.
            mTabViewBack.setFirstTabText(AppHelpers.countText(mApplication, mPostItem.getRating(), R.string.text_topic_card_help_luck));
            mTabViewBack.setSecondText(AppHelpers.countText(mApplication, mPostItem.getDownCount(), R.string.text_topic_card_help_comment));

            // The label depends on topic type, up count and whether the level equals 1. When the
            // helper returns -1, the old image stays in place.
            int resId = AppHelpers.topicLabelIcon(mPostItem.getTopicType(), mPostItem.getUpCount(), mPostItem.getLevel() == 1);
            // 设置标签
            if (resId != -1)
                mLabelImage.setImageResource(resId);

            // Footer selection reflects the stored locked and pinned flags; the click handler
            // below toggles the first one.
            mFootView.setFirstSelected(mPostItem.getLocked());
            mFootView.setSecondSelected(mPostItem.getPinned());
        }

    }

    /**
     * Inflates the footer and header with no parent, looks up each header view, then renders from
     * whatever mPostItem onCreate found. That item may be null, in which case the content stays
     * empty until startNetRequest fills it.
     */
    @Override
    protected void initView(View view, LayoutInflater inflater_r) {

        mFootView = (TopicCommentFootView) inflater_r.inflate(
                R.layout.topic_lost_comment_foot_layout, null);

        mTitleContainer = (LinearLayout) inflater_r.inflate(
                R.layout.topic_lost_title_layout, null);

        mTopicTitleView = (TopicTitleView) mTitleContainer
                .findViewById(R.id.topic_lost_title_text);

        mCardView = (TopicCardTopView) mTitleContainer
                .findViewById(R.id.topic_card_top_title);

        mContent = (EmojiconTextView) mTitleContainer.findViewById(R.id.content_text);
        // 24sp is converted to pixels for the current display before it is given to the emoji
        // view.
        mContent.setEmojiconSize(AppHelpers.spToPx(mApplication, 24.0F));

        mThanksHead = (ImageView) mTitleContainer
                .findViewById(R.id.topic_help_avatar);

        mThanksName = (TextView) mTitleContainer
                .findViewById(R.id.topic_help_name);

        mThanksLayout = (RelativeLayout) mTitleContainer
                .findViewById(R.id.thanks_help_layout);

        mPicGridView = (NumberLimitedGridGroupView) mTitleContainer
                .findViewById(R.id.topic_comment_pic_gridview);

        mLabelImage = (ImageView) mTitleContainer.findViewById(R.id.label_image);


        // These calls write into the views found above, so they must stay after every
        // findViewById.
        initTitleText(mPostItem);

        initTopicContent();

        // With a null mPostItem this call returns without touching the grid.
        initPicGridView(mPostItem);

        // mListener fills the helper row from the returned item's own user head, id and name,
        // unlike initTopicContent, which uses source, subject and category. On failure the row is
        // left unchanged.
        mListener = new TopicDetailCallback() {

            @Override
            public void onSuccess(PostItem item) {

                if (getActivity() != null) {
                    // 设置头像
                    mThumbnailManager.displayImage(mApplication,
                            mThanksHead, item.getUserHead(), null, true);

                    mThumbnailManager.bindImageClick(mFragmentManager, mThanksHead, item.getUserId());
                    // 设置帮忙字符串
                    String helpText = getString(R.string.topic_help_text,
                            item.getUserName());
                    AppHelpers.setBoldNameText(mApplication, mThanksName, helpText, 2,
                            helpText.length());
                    mThanksLayout.setVisibility(View.VISIBLE);
                    // Tells the item click listener that help is finished, right after the helper
                    // row is shown.
                    mItemClickListener.setHelpFinished(true);
                }
            }

            @Override
            public void onFailed(int errCode, String arg, Exception e) {

            }

        };
    }
    
    /**
     * Both tab bars share one scheme: state 4 sends the status request, and any other state
     * selects a list tab that is mirrored onto the other bar.
     */
    @Override
    protected void initViewOnClick(){
        mTabView
        .setListener(new TabClickListener() {

            @Override
            public void onTabViewClick(View view, int state) {

                if (state == 4) {
                    // The button stays disabled while the request runs and is re-enabled only on
                    // failure; on success it is replaced by the disabled done button, so a second
                    // request cannot start from this bar.
                    mTabView.setActionEnabled(false);
                    // Sends status 12, the same value initTopicContent compares with getUpCount().
                    // Setting the local up count to 12 on success keeps a later render showing the
                    // done state.
                    mNetReqManager.setPostStatus(mTopicId, 12, mUserId, mBuildingId,
                            new TopicStatusRequest(mApplication, mTopicId,
                                    new ResultCallback() {

                                        @Override
                                        public void onFailed(
                                                int errCode,
                                                String arg,
                                                Exception e) {
                                            if (getActivity() != null) {
                                                mTabView.setActionEnabled(true);
                                            }
                                        }

                                        @Override
                                        public void onSuccess() {
                                            if (getActivity() != null) {
                                                mTabView
                                                        .setActionButton(mApplication,
                                                                getString(R.string.topic_choose_lucky_done),
                                                                false);
                                                mTabViewBack.setActionButton(
                                                        mApplication,
                                                        getString(R.string.topic_choose_lucky_done),
                                                        false);

                                                if (mPostItem != null) {
                                                    mPostItem.setUpCount(12);
                                                    // The label is recomputed with up count 12 and the
                                                    // fragment's mTopicType; the back bar's handler uses
                                                    // the post's own topic type instead.
                                                    int resId = AppHelpers
                                                            .topicLabelIcon(mTopicType, 12,
                                                                    mPostItem.getLevel() == 1);
                                                    // 设置标签
                                                    if (resId != -1)
                                                        mLabelImage.setImageResource(resId);
                                                }
                                            }
                                        }

                                    }));
                } else {

                    // Tapping the tab that is already selected does nothing. Otherwise the new
                    // state is stored, copied to the back bar, and state 1 switches to the lucky
                    // list while any other state switches to the comment list.
                    if (mSelection != state) {
                        mSelection = state;
                        mTabViewBack.selectTab(mSelection);

                        if (mSelection == 1){
                            switchToLuckyCursor();
                        } else {
                            switchToCommentCursor();
                        }
                    }

                }

            }

        });

        mTabViewBack
                .setListener(new TabClickListener() {

                            @Override
                            public void onTabViewClick(View view, int state) {
                                if (state == 4) {
                                    // Same status flow as the front bar, but a failure re-enables
                                    // only this bar's button.
                                    mTabViewBack.setActionEnabled(false);
                                    mNetReqManager
                                            .setPostStatus(mTopicId,
                                                    12,
                                                    mUserId,
                                                    mBuildingId,
                                                    new TopicStatusRequest(
                                                            mApplication,
                                                            mTopicId,
                                                            new ResultCallback() {

                                                                @Override
                                                                public void onFailed(
                                                                        int errCode,
                                                                        String arg,
                                                                        Exception e) {
                                                                    if (getActivity() != null) {
                                                                        mTabViewBack.setActionEnabled(true);
                                                                    }
                                                                }

                                                                @Override
                                                                public void onSuccess() {
                                                                    if (getActivity() != null) {
                                                                        mTabView
                                                                                .setActionButton(mApplication,
                                                                                        getString(R.string.topic_choose_lucky_done),
                                                                                        false);
                                                                        mTabViewBack
                                                                                .setActionButton(mApplication,
                                                                                        getString(R.string.topic_choose_lucky_done),
                                                                                        false);

                                                                        if (mPostItem != null) {
                                                                            mPostItem.setUpCount(12);
                                                                            int resId = AppHelpers
                                                                                    .topicLabelIcon(mPostItem.getTopicType(),
                                                                                            mPostItem.getUpCount(),
                                                                                            mPostItem.getLevel() == 1);
                                                                            // 设置标签
                                                                            if (resId != -1)
                                                                                mLabelImage
                                                                                        .setImageResource(resId);

                                                                        }

                                                                    }
                                                                }

                                                            }));

                                } else {

                                    // Mirror of the front bar's tab switching, copying the
                                    // selection to the front bar.
                                    if (mSelection != state) {

                                        mSelection = state;

                                        mTabView.selectTab(mSelection);

                                        if (mSelection == 1) {
                                            switchToLuckyCursor();
                                        } else {
                                            switchToCommentCursor();
                                        }
                                    }

                                }
                            }
                        });
        
        // Clicks are ignored until a post is loaded. State 1 toggles the like and state 2 opens
        // the comment editor; other states do nothing.
        mFootView.setListener(new CommentFootViewClickListener() {

            @Override
            public void onCommentFootViewClick(final View view,
                    int state) {

                if (mPostItem == null) return;
                if (state == 1) {
                    // The footer flips at once, before any response. mPostItem still holds the old
                    // flag, so the request is sent with the state from before the tap.
                    mFootView.setFirstSelected(!mPostItem
                            .getLocked());
                    view.setEnabled(false);
                    mTopicManager
                            .loadTopicLikes(mTopicId, mBuildingId,
                                    mPostItem.getLocked(), 100,
                                    new LuckyCallback() {

                                        @Override
                                        public void onSuccess(
                                                boolean isLocked,
                                                int likeCount) {

                                            // On success the server's locked flag and like count
                                            // replace the local values, and both tab bars show the
                                            // new count.
                                            if (getActivity() != null) {
                                                mPostItem.setLocked(isLocked);
                                                view.setEnabled(true);

                                                mTabView.setFirstTabText(AppHelpers.countText(
                                                        mApplication, likeCount, R.string.text_topic_card_help_luck));
                                                mTabViewBack.setFirstTabText(AppHelpers.countText(
                                                        mApplication, likeCount, R.string.text_topic_card_help_luck));

                                            }

                                        }

                                        @Override
                                        public void onFailed(
                                                int errCode,
                                                String arg,
                                                Exception e) {
                                            if (getActivity() != null) {
                                                // The footer is first reset to the stored flag. For
                                                // example, if the stored flag is false and the error
                                                // code is 305, it stays false; code 302 sets both
                                                // the stored flag and the footer to true; any other
                                                // code just undoes the optimistic flip.
                                                mFootView.setFirstSelected(mPostItem
                                                        .getLocked());
                                                if (errCode == 305) {
                                                    mPostItem
                                                            .setLocked(false);
                                                    mFootView
                                                            .setFirstSelected(false);
                                                } else if (errCode == 302) {
                                                    mPostItem
                                                            .setLocked(true);
                                                    mFootView
                                                            .setFirstSelected(true);
                                                }

                                                view.setEnabled(true);
                                            }
                                        }

                                    });
                } else if (state == 2) {
                    // The comment editor gets the topic id, building id and the author's user id
                    // under fixed keys; 300L is passed to startFragment with the intent.
                    Bundle args = new Bundle();
                    args.putString("topic_id", mTopicId);
                    args.putString("building_id", mBuildingId);
                    args.putString("create_user_id", mPostItem.getUserId());
                    mFragmentManager
                            .startFragment(
                                    mIntentHelper.createIntent(NewCommentFragment.class, args),
                                    300L);

                }

            }
        });
        
    }

    /**
     * Topic type 100 is the default, used until onCreate or the detail response replaces it.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mTopicType = 100;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Takes a cached item for this topic id. When there is one, its type replaces the default,
        // and its brief becomes the building id only if none was already set.
        mPostItem = mTopicManager.getHelpThanksTopic(mTopicId);

        if (mPostItem != null) {
            mTopicType = mPostItem.getTopicType();
            if (TextUtils.isEmpty(mBuildingId))
                mBuildingId = mPostItem.getBrief();
        }
    }

    /**
     * Loads the detail using the current topic type and building id, which onCreate may have taken
     * from the cached item.
     */
    @Override
    protected void startNetRequest() {
        super.startNetRequest();

        mTopicManager.loadTopicDetail(mTopicId, mTopicType, mUserId, mBuildingId,
                new TopicDetailCallback() {

                    @Override
                    public void onSuccess(final PostItem item) {

                        if (getActivity() != null) {
                            if (item != null) {
                                mTopicType = item.getTopicType();
                                // The comment list adapter and title are set up here only when no
                                // item was held before this response, that is, when onCreate found
                                // nothing cached.
                                if (mPostItem == null) {
                                    initCommentListAdapter(item);
                                    initTitleText(item);
                                }
                                // mPostItem must be assigned before initTopicContent, which reads
                                // the field rather than the argument.
                                mPostItem = item;
                                initTopicContent();

                                initPicGridView(item);

                            }

                            // The building id is filled from the brief only while it is still
                            // empty, so a value that was already set is kept.
                            if (item != null && TextUtils.isEmpty(mBuildingId))
                                mBuildingId = item.getBrief();

                        }
                    }

                    @Override
                    public void onFailed(int errCode, String arg, Exception e) {
                        if (getActivity() != null) {
                            // Only error code 1 is handled: it shows a toast and leaves the
                            // screen. Other failures keep whatever is already shown.
                            if (errCode == 1) {
                                AppUtils.showToastById(mApplication,
                                        R.string.topic_op_invalid);
                                mFragmentManager.back();
                            }
                        }
                    }

                });
    }
}
