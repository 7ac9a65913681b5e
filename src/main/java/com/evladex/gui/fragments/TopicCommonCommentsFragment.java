/*
 * Shows one topic in detail: a header card with the author, a relative date, emoji-sized text, a
 * picture grid and two counters, plus a footer with a toggle and a comment button. onAttach sets
 * the topic type, onCreate seeds mPostItem from the topic manager's copy, and initView builds the
 * header from that cached item. startNetRequest then fetches the topic and runs the same fill
 * methods again, so initTopicContent and initPicGridView must handle being called more than once.
 * mPostItem is the shared state that the footer, counters and requests all read; mBuildingId falls
 * back to the item's summary whenever it is empty.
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

import com.evladex.R;
import com.evladex.emotions.EmojiconTextView;
import com.evladex.gui.ItemViewHolder;
import com.evladex.gui.PictureAdapter;
import com.evladex.gui.widgets.CommentFootViewClickListener;
import com.evladex.gui.widgets.ItemClickListener;
import com.evladex.gui.widgets.NumberLimitedGridGroupView;
import com.evladex.gui.widgets.TopicCardTopView;
import com.evladex.gui.widgets.TopicCommentFootView;
import com.evladex.bundle.PostItem;
import com.evladex.topic.ListResultListener;
import com.evladex.topic.LuckyCallback;
import com.evladex.topic.TopicDetailCallback;
import com.evladex.util2.AppUtils;
import com.evladex.util2.DateFormatter;

import java.util.ArrayList;

public class TopicCommonCommentsFragment extends TopicBaseFragment {
    private NumberLimitedGridGroupView mPicGridView;
    private EmojiconTextView mContent;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Set here, before onCreate and startNetRequest, so the detail request receives 400 as its
        // type.
        mTopicType = 400;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cached item may be null; every later use checks for that until the network result
        // arrives.
        mPostItem = mTopicManager.getTopic(mTopicId);
        if (mPostItem != null && TextUtils.isEmpty(mBuildingId)) {
            mBuildingId = mPostItem.getSummary();
        }
    }

    @Override
    protected void initView(View rootView, final LayoutInflater inflater) {
        // The footer and title views are inflated without a parent; the base class is expected to
        // attach them, and initTopicContent writes to them, so they must exist before it runs.
        mFootView = (TopicCommentFootView) inflater.inflate(R.layout.topic_comment_foot_type_one, null);
        mTitleContainer = (LinearLayout) inflater.inflate(R.layout.topic_info_wrapper, null);
        mCardView = (TopicCardTopView) mTitleContainer.findViewById(R.id.topic_card_view);
        mContent = (EmojiconTextView) mTitleContainer.findViewById(R.id.content);
        // Emoji glyphs are sized at 24sp, converted to pixels so they match the text at any screen
        // density.
        mContent.setEmojiconSize(AppHelpers.spToPx(mApplication, 24f));
        mPicGridView = (NumberLimitedGridGroupView) mTitleContainer.findViewById(R.id.topic_picture_view);
        mTitleView.setTitle(R.string.topic_desc_title);
        // Both fill calls run with the cached item, which may be null; each then does nothing or
        // hides its views.
        initTopicContent();
        initPicGridView(mPostItem);
    }

    class PictureItemViewHodler extends ItemViewHolder {
        ImageView topicPicture;
    }

    /**
     * 初始化图片的布局
     */
    final void initPicGridView(final PostItem msg) {
        if (mPicGridView != null && msg != null && msg.getStatus() > 0) {
            mPicGridView.setVisibility(View.VISIBLE);
            final PictureAdapter pictureAdapter = new PictureAdapter<PictureItemViewHodler, String>(mApplication, mPicGridView, msg.getStatus()) {
                @Override
                protected PictureItemViewHodler bindViewHolder(View convertView) {
                    PictureItemViewHodler picHodler = new PictureItemViewHodler();
                    picHodler.topicPicture = (ImageView) convertView.findViewById(R.id.topic_picture);

                    return picHodler;
                }

                @Override
                protected void bindDataAndView(final PictureItemViewHodler viewHolder, String path) {
                    mThumbnailManager.displayImage(mApplication, viewHolder.topicPicture, path, null, false);
                }
            };
            // The picture paths come from a separate request keyed by topic and building id, so
            // the grid stays empty until OnSuccess fills it.
            mTopicManager.loadTopicPictures(mTopicId, mBuildingId, new ListResultListener() {
                @Override
                public void OnSuccess(final ArrayList list) {
                    pictureAdapter.createViews(list, R.layout.restaurant_picture_item, false, null, new ItemClickListener() {
                        @Override
                        public void onItemClick(View view, final int pos) {
                            mThumbnailManager.showImage(mFragmentManager, pos, list, null);
                        }
                    });
                }
            });
        } else {
            mPicGridView.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化帖子的内容部分
     */
    final void initTopicContent() {
        if (mPostItem != null) {
            mCardView.setTexts(mPostItem.getUserName(),
                    DateFormatter.formatRelativeDay(mApplication, mPostItem.getTimestamp()));
            mCardView.setSubtitleVisible(mPostItem.isMovedIn());
            mCardView.setTag(mPostItem.getTopicTitle());
            mThumbnailManager.displayImage(mApplication, mCardView.getAvatar(), mPostItem.getUserHead(), null, true);
            // Binding a click to the avatar with the user id lets the thumbnail manager open that
            // user's profile.
            mThumbnailManager.bindImageClick(mFragmentManager, mCardView.getAvatar(), mPostItem.getUserId());
            mContent.setText(mPostItem.getContent());
            // The same two counters go to both tab views so they always show the same numbers.
            mTabViewBack.setFirstTabText(AppHelpers.countText(mApplication, mPostItem.getDownCount(), R.string.text_topic_card_good));
            mTabViewBack.setSecondText(AppHelpers.countText(mApplication, mPostItem.getRating(), R.string.text_topic_card_help_comment));
            mTabView.setFirstTabText(AppHelpers.countText(mApplication, mPostItem.getDownCount(), R.string.text_topic_card_good));
            mTabView.setSecondText(AppHelpers.countText(mApplication, mPostItem.getRating(), R.string.text_topic_card_help_comment));
            mFootView.setFirstSelected(mPostItem.getLocked());
            mFootView.setSecondSelected(mPostItem.getPinned());
        }
    }

    @Override
    protected void initViewOnClick() {
        super.initViewOnClick();
        mFootView.setListener(new CommentFootViewClickListener() {
            @Override
            public void onCommentFootViewClick(final View view, int pos) {
                if (mPostItem == null) return;
                // Position 1 toggles the first footer button. The button is flipped at once and
                // disabled until the request answers, which stops a second tap from sending a
                // request before the first one has finished.
                if (pos == 1) {
                    mFootView.setFirstSelected(!mPostItem.getLocked());
                    view.setEnabled(false);
                    // The flag is sent as it was before the tap; mPostItem changes only once the
                    // server replies.
                    mTopicManager.loadTopicLikes(mTopicId, mBuildingId, mPostItem.getLocked(), 400, new LuckyCallback() {
                        @Override
                        public void onSuccess(boolean isLucky, int currentPics) {
                            // A detached fragment has no activity, so the reply is dropped to
                            // avoid touching views that are gone.
                            if (getActivity() == null) {
                                return;
                            }
                            mPostItem.setLocked(isLucky);
                            view.setEnabled(true);
                            mTabView.setFirstTabText(AppHelpers.countText(mApplication, currentPics, R.string.text_topic_card_good));
                            mTabViewBack.setFirstTabText(AppHelpers.countText(mApplication, currentPics, R.string.text_topic_card_good));
                        }

                        @Override
                        public void onFailed(int errorCode, String message, Exception e) {
                            if (getActivity() == null) {
                                return;
                            }
                            // Rolls the button back to the stored state. Codes 305 and 302 then
                            // force it off or on, so the model and the view agree with the
                            // server's state.
                            mFootView.setFirstSelected(mPostItem.getLocked());
                            if (errorCode == 305) {
                                mPostItem.setLocked(false);
                                mFootView.setFirstSelected(false);
                            } else if (errorCode == 302) {
                                mPostItem.setLocked(true);
                                mFootView.setFirstSelected(true);
                            }
                            view.setEnabled(true);
                        }
                    });
                } else if (pos == 2) {
                    Bundle data = new Bundle();
                    data.putString("topic_id", mTopicId);
                    data.putString("building_id", mBuildingId);
                    data.putString("create_user_id", mPostItem.getUserId());
                    mFragmentManager.startFragment(mIntentHelper.createIntent(NewCommentFragment.class, data), 300L);
                }
            }
        });
    }

    @Override
    protected void startNetRequest() {
        super.startNetRequest();
        // Fetches the topic using the current type, user and building id; the result replaces
        // mPostItem and refreshes the header.
        mTopicManager.loadTopicDetail(mTopicId, mTopicType, mUserId, mBuildingId, new TopicDetailCallback() {
            @Override
            public void onSuccess(PostItem msg) {
                if (getActivity() == null) {
                    return;
                }
                if (msg != null) {
                    // The comment list adapter is set up only on the first non-null result, when
                    // no cached item existed, so a refresh never builds it twice.
                    if (mPostItem == null) {
                        initCommentListAdapter(msg);
                    }
                    mPostItem = msg;
                    initTopicContent();
                    initPicGridView(msg);
                }
                // Filled after the refresh so later picture and like requests get a building id
                // even if none was passed in.
                if (msg != null && TextUtils.isEmpty(mBuildingId)) mBuildingId = msg.getSummary();
            }

            @Override
            public void onFailed(int errorCode, String message, Exception e) {
                if (getActivity() == null) {
                    return;
                }
                // Only error code 1 is handled: a toast is shown and the screen is closed; other
                // failures leave the current content shown.
                if (errorCode == 1) {
                    AppUtils.showToastById(mApplication, R.string.topic_not_exist);
                    mFragmentManager.back();
                }
            }
        });
    }
}
