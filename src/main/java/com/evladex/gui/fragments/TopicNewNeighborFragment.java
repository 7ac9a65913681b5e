/*
 * Shows one topic of type 500 with a header card (author, relative date, tag, avatar, body text),
 * two tab bars and a footer, then refreshes it from the network. onCreate seeds mPostItem from the
 * topic manager's cache, and initView inflates the header and footer and fills them through
 * initTopicContent. startNetRequest's success callback replaces mPostItem and calls
 * initTopicContent again with the fresh data. The footer's first button toggles the locked flag
 * with an immediate UI change and a server call, and its second opens a new-comment fragment.
 */
package com.evladex.gui.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.a.AppHelpers;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evladex.R;
import com.evladex.bundle.PostItem;
import com.evladex.gui.widgets.CommentFootViewClickListener;
import com.evladex.gui.widgets.TopicCardTopView;
import com.evladex.gui.widgets.TopicCommentFootView;
import com.evladex.topic.LuckyCallback;
import com.evladex.topic.TopicDetailCallback;
import com.evladex.util2.AppUtils;
import com.evladex.util2.DateFormatter;

public class TopicNewNeighborFragment extends TopicBaseFragment {

    /**
     * Body text view inside the inflated header; it is assigned in initView and read by
     * initTopicContent, so initTopicContent must not run before initView.
     */
    private TextView content;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Set in onAttach so the topic type is in place before onCreate and before startNetRequest
        // passes it to loadTopicDetail.
        this.mTopicType = 500;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cached topic may be null on a first visit; the building id falls back to its summary
        // only when mBuildingId is still empty.
        this.mPostItem = mTopicManager.getTopic(mTopicId);
        if (this.mPostItem != null && TextUtils.isEmpty(mBuildingId)) {
            this.mBuildingId = mPostItem.getSummary();
        }
    }

    @Override
    protected void initView(View rootView, LayoutInflater inflater) {
        // initTopicContent runs at the end because it needs mCardView, content and mFootView
        // assigned here; with no cached item it does nothing and waits for the network result.
        this.mTitleContainer = (LinearLayout) inflater.inflate(
                R.layout.topic_new_neighbor_head, null);
        this.mCardView = (TopicCardTopView) mTitleContainer.findViewById(R.id.user_card_view);
        this.content = (TextView) mTitleContainer.findViewById(R.id.topic_detail_text_content);
        this.mFootView = (TopicCommentFootView) inflater.inflate(
                R.layout.topic_comment_new_neighbor_foot, null);
        this.mTitleView.setTitle(R.string.new_neighbor_title);
        initTopicContent();

    }

    final void initTopicContent() {
        // Does nothing while mPostItem is null; otherwise it rewrites each of these views from the
        // item, so calling it again after a refresh overwrites the old values.
        if (this.mPostItem != null) {
            this.mCardView.setTexts(mPostItem.getUserName(),
                    DateFormatter.formatRelativeDay(mApplication, mPostItem.getTimestamp()));
            this.mCardView.setTag(mPostItem.getTopicTitle());
            this.mCardView.setSubtitleVisible(mPostItem.isMovedIn());
            mThumbnailManager.displayImage(mApplication, mCardView.getAvatar(),
                    mPostItem.getUserHead(), null, true);
            mThumbnailManager.bindImageClick(mFragmentManager, mCardView.getAvatar(), mPostItem.getUserId());
            this.content.setText(mPostItem.getContent());
            // Both tab bars show the same rating count in their two tabs, formatted with different
            // string resources; mTabView and mTabViewBack are also updated together in the lock
            // callback.
            this.mTabViewBack.setFirstTabText(AppHelpers.countText(mApplication, this.mPostItem.getRating(), R.string.text_topic_card_welcome));
            this.mTabViewBack.setSecondText(AppHelpers.countText(mApplication, this.mPostItem.getRating(), R.string.text_topic_card_help_comment));
            this.mTabView.setFirstTabText(AppHelpers.countText(mApplication, this.mPostItem.getRating(), R.string.text_topic_card_welcome));
            this.mTabView.setSecondText(AppHelpers.countText(mApplication, this.mPostItem.getRating(), R.string.text_topic_card_help_comment));
            this.mFootView.setFirstSelected(mPostItem.getLocked());
            this.mFootView.setSecondSelected(this.mPostItem.getPinned());
        }
    }

    @Override
    protected void startNetRequest() {
        super.startNetRequest();
        mTopicManager.loadTopicDetail(mTopicId, mTopicType, mUserId, mBuildingId,
                new TopicDetailCallback() {
                    @Override
                    public void onFailed(int code, String message, Exception e) {
                        // Only failure code 1 is handled, by showing a toast and going back; other
                        // failures change nothing. The getActivity check skips the work once the
                        // fragment is detached.
                        if (getActivity() != null && code == 1) {
                            AppUtils.showToastById(mApplication, R.string.toast_message_no_topic);
                            mFragmentManager.back();
                        }
                    }

                    @Override
                    public void onSuccess(final PostItem result) {
                        if (getActivity() != null && result != null) {
                            // mPostItem is still null only when there was no cached topic, so the
                            // comment list adapter is built once, from the first fetched result.
                            if (mPostItem == null) {
                                //第一次拉取数据，需要刷新下
                                initCommentListAdapter(result);
                            }
                            mPostItem = result;
                            initTopicContent();
                            // Same fallback as in onCreate: a building id that is already set is
                            // kept; otherwise it comes from the fetched summary.
                            if(TextUtils.isEmpty(mBuildingId)) {
                                mBuildingId = result.getSummary();
                            }
                        }
                    }
                });
    }

    @Override
    protected void initViewOnClick() {
        super.initViewOnClick();
        this.mFootView.setListener(new CommentFootViewClickListener() {
            @Override
            public void onCommentFootViewClick(final View view, int buttonId) {
                // Clicks are ignored until a topic is loaded, since both branches read mPostItem.
                if (mPostItem == null) return;
                if (buttonId == 1) {
                    //加锁
                    mFootView.setFirstSelected(!mPostItem.getLocked());
                    view.setEnabled(false);
                    mTopicManager.loadTopicLikes(mTopicId, mBuildingId, mPostItem.getLocked(),
                            500, new LuckyCallback() {
                                @Override
                                public void onFailed(int code, String message, Exception e) {
                                    if (getActivity() != null) {
                                        // The footer is first reset to the stored flag. Codes 305
                                        // and 302 then force both the stored flag and the footer
                                        // to false and to true respectively. The button is
                                        // re-enabled on every failure while the fragment is
                                        // attached.
                                        mFootView.setFirstSelected(mPostItem.getLocked());
                                        if (code == 305) {
                                            mPostItem.setLocked(false);
                                            mFootView.setFirstSelected(false);
                                        } else if (code == 302) {
                                            mPostItem.setLocked(true);
                                            mFootView.setFirstSelected(true);
                                        }
                                        view.setEnabled(true);
                                    }
                                }

                                @Override
                                public void onSuccess(boolean result, int totalLucker) {
                                    if (getActivity() != null) {
                                        // On success, totalLucker replaces the welcome count on
                                        // both tab bars, and result becomes the stored locked
                                        // flag.
                                        mTabView.setFirstTabText(AppHelpers.countText(mApplication, totalLucker, R.string.text_topic_card_welcome));
                                        mTabViewBack.setFirstTabText(AppHelpers.countText(mApplication, totalLucker, R.string.text_topic_card_welcome));
                                        mPostItem.setLocked(result);
                                        view.setEnabled(true);
                                    }
                                }
                            });
                } else if (buttonId == 2) {
                    // The new-comment fragment receives the topic, building and author ids under
                    // these keys; 300L is passed to startFragment as given.
                    Bundle args = new Bundle();
                    args.putString("topic_id", mTopicId);
                    args.putString("building_id", mBuildingId);
                    args.putString("create_user_id", mPostItem.getUserId());
                    mFragmentManager.startFragment(
                            mIntentHelper.createIntent(NewCommentFragment.class, args),
                            300L);
                }

            }
        });
    }
}
