/*
 * Drives a topic detail screen whose single list shows one of three comment feeds, chosen through
 * two tab bars kept in step: one scrolls as a list header, and the other is shown in the layout
 * once the header scrolls away. The lucky and comment feeds are read from the comment content
 * provider through loaders whose ids equal the tab constants, and the cursor for the current tab
 * is swapped into one shared adapter. Network calls page each feed by its own min id, and the
 * refresh layout is told after each page whether that feed has more. Subclasses build the header
 * content in initView, which runs during view creation before the adapter is built. Content update
 * listeners registered on attach keep the post's pinned state, favourite state and comment count
 * text current.
 */
package com.evladex.gui.fragments;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.a.AppHelpers;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evladex.R;
import com.evladex.account.AuthStateManager;
import com.evladex.adapters.TopicCommentAdapter;
import com.evladex.api.AuthStateCallback;
import com.evladex.contentproviders.CommentContract;
import com.evladex.bundle.PostItem;
import com.evladex.content.ContentUpdateListener;
import com.evladex.gui.ItemViewHolder;
import com.evladex.gui.RefreshListener;
import com.evladex.gui.RefreshLoadManager;
import com.evladex.gui.widgets.MyPullToRefreshListView;
import com.evladex.gui.widgets.PullToRefreshLayout;
import com.evladex.gui.widgets.TabCommentTitleView;
import com.evladex.gui.widgets.TabClickListener;
import com.evladex.gui.widgets.TitleView;
import com.evladex.gui.widgets.TopicCardTopView;
import com.evladex.gui.widgets.TopicCommentFootView;
import com.evladex.image.ThumbnailManager;
import com.evladex.messages.MessagesManager;
import com.evladex.net.NetReqManager;
import com.evladex.topic.CommentPopupMenu;
import com.evladex.topic.CommentsCallback;
import com.evladex.topic.TopicDetailCallback;
import com.evladex.topic.TopicManager;
import com.evladex.topic.TopicStore;

import java.util.List;

public abstract class TopicBaseFragment extends BaseFragment {

    protected String mTopicId;
    protected String mBuildingId;
    /**
     * Tab that opens first, read from the arguments: 0 opens the lucky tab, 2 the join tab, and
     * any other value leaves the comment tab.
     */
    private int mCommentType = 1;
    
    protected int mTopicType;

    protected TopicCardTopView mCardView;
 
    
    PullToRefreshLayout mRefreshLoadLayout;
    /**
     * Paging cursors, one per feed: each starts at "-1" and is replaced by the min id returned
     * with each successful page, so the next request passes the id returned by the last one.
     */
    protected String mMinIdComment = "-1";
    protected String mMinIdLucky = "-1";
    protected String mMinIdJoin = "-1";
    protected RefreshLoadManager mRefreshLoadManager;
    /**
     * Page size: a page with fewer items than this marks its feed as fully loaded. For example, 7
     * items against 10 sets the flag, while 10 items leaves it clear.
     */
    int mSize = 10;
    /**
     * Feed whose cursor is in the adapter. It is set by the switchTo methods and checked by the
     * loader callbacks before they swap.
     */
    protected int mCurrentCursor = CURSOR_COMMENT;
    /**
     * End-of-feed flags, one per feed, replayed to the refresh layout when that feed's tab is
     * selected again.
     */
    boolean isLoadLuckyOver = false;
    boolean isLoadCommentOver = false;
    boolean isLoadJoinOver = false;

    protected TopicStore mTopicManager;

    protected MessagesManager mMessagesManager;

    /**
     * Feed ids that also serve as tab indices for selectTab and the tab listeners, and as loader
     * ids, so each value must mean the same feed in all three uses.
     */
    protected static final int CURSOR_LUCKY = 1;
    protected static final int CURSOR_COMMENT = 2;
    protected static final int CURSOR_JOIN = 3;

    /**
     * Tab chosen by the user; the load-more handler dispatches on this value.
     */
    protected int mSelection = CURSOR_COMMENT;
    /**
     * Cursor for each feed, swapped into the adapter when its tab is selected. The loaders below
     * fill the lucky and comment cursors and set them to null on reset.
     */
    protected volatile Cursor mLuckyCursor;
    protected volatile Cursor mCommentCursor;
    protected volatile Cursor mJoinCursor;

    protected NetReqManager mNetReqManager;
    protected ThumbnailManager mThumbnailManager;
    protected TopicManager mCommentManager;
    protected AuthStateManager mAuthStateManager;

    protected MyPullToRefreshListView mListView;
    
    protected TopicCommentAdapter mCommentAdapter;
    protected TabCommentTitleView mTabView;
    protected TabCommentTitleView mTabViewBack;
    protected TopicCommentFootView mFootView;
    protected LinearLayout mTitleContainer;
    protected TitleView mTitleView;
    
    /**
     * Menu handed to the adapter for list items; it is marked ready only while the comment feed is
     * shown.
     */
    protected CommentPopupMenu mItemClickListener;
    protected TopicDetailCallback mListener = null;
    /**
     * Callback handed to the popup menu. On success, its int is stored as the post's rating and
     * shown as the count text on both tab bars.
     */
    protected AuthStateCallback mRemoveCommentListener = null;
    
    protected PostItem mPostItem;


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // onAttach runs before onCreate, so mMessagesManager is already set when onCreate uses it.
        mThumbnailManager = ThumbnailManager.getInstance();
        mCommentManager = TopicManager.getInstance();
        mTopicManager = TopicStore.getInstance();
        mAuthStateManager = AuthStateManager.getInstance();
        mNetReqManager = NetReqManager.getInstance();
        mMessagesManager = MessagesManager.getInstance();
        // Listener for the send-comment key. The first element of objs is expected to be an
        // Object[] whose first entry is the Integer count shown on the tabs.
        registerOnContentUpdateListener(new ContentUpdateListener() {
            @Override
            public String getKey() {
                return "content_updated_type_send_comment_suc";
            }
            @Override
            public boolean isActive() {
                return mIsActive;
            }
            @Override
            public void onContentUpdated(List objs) {
                if (getActivity() != null) {
                    // The pinned check keeps the foot view from being reselected on every later
                    // update.
                    if (!mPostItem.getPinned()) {
                        mPostItem.setPinned(true);
                        mFootView.setSecondSelected(true);
                    }
                    if (objs != null && objs.size() > 0) {
                        Object[] obj = (Object[]) objs.get(0);
                        int rating = (Integer) obj[0];
                        // Both tab bars get the same text so the scrolling header and its fixed
                        // copy agree.
                        mTabView.setSecondText(AppHelpers.countText(mApplication, rating, R.string.text_topic_card_help_comment));
                        mTabViewBack.setSecondText(AppHelpers.countText(mApplication, rating, R.string.text_topic_card_help_comment));
                    }
                }
            }
        });
        registerOnContentUpdateListener(new ContentUpdateListener() {
            @Override
            public String getKey() {
                return "content_updated_type_updated_favourite_state";
            }
            @Override
            public boolean isActive() {
                return mIsActive;
            }
            @Override
            public void onContentUpdated(List objs) {
                // Any nonzero status marks the post as a favourite and zero clears it; updates
                // that arrive while mPostItem is null are ignored.
                if (objs != null && objs.size() > 0 && mPostItem != null) {
                    Object[] obj = (Object[]) objs.get(0);
                    int status = (Integer) obj[0];
                    if (status != 0) {
                        mPostItem.setFavorite(true);
                    } else {
                        mPostItem.setFavorite(false);
                    }
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must be non-null here. A missing comment_type falls back to 1, which
        // keeps the comment tab.
        mTopicId = getArguments().getString("topic_id");
        mBuildingId = getArguments().getString("building_id");
        mCommentType = getArguments().getInt("comment_type", 1);
        // Notifications are updated only when a topic id was passed.
        if (!TextUtils.isEmpty(mTopicId)) {
            mMessagesManager.updateNotificationsByTopic(mTopicId, 2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The solo tab bar is inflated without a parent because it becomes a list header below;
        // tabview_back is its copy inside the fragment layout.
        mTabView = (TabCommentTitleView) inflater.inflate(R.layout.tab_comment_title_view_solo, null);
        View view = inflater.inflate(R.layout.fragment_topic_comments, null);
        mListView = (MyPullToRefreshListView) view.findViewById(R.id.comment_list_pull_refresh_list);
        mTabViewBack = (TabCommentTitleView) view.findViewById(R.id.tabview_back);
        mTitleView = new TitleView(mApplication);
        // initView runs before the headers are added, the adapter is built and the refresh layout
        // is created. Those steps use mTitleContainer, mPostItem and mFootView as they stand after
        // it returns.
        initTitleView();
        initView(view, inflater);
        initViewOnClick();

        // Header order puts the title container at position 0 and the tab bar at 1, which the
        // scroll listener relies on.
        mListView.addHeaderView(mTitleContainer);
        mListView.addHeaderView(mTabView);

        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Once the title container at position 0 is no longer the first visible row, the
                // fixed tab bar is shown in place of the scrolled header. Scrolling back to the
                // top hides it again.
                if (firstVisibleItem > 0) {
                    mTabViewBack.setVisibility(View.VISIBLE);
                } else {
                    mTabViewBack.setVisibility(View.GONE);
                }
            }
        });

        // If mPostItem is still null, no adapter is created and the switch methods below skip the
        // cursor swap.
        initCommentListAdapter(mPostItem);
        
        mRefreshLoadLayout = createRefLoadLayout(mTitleView, view, mFootView, mListView);
        mRefreshLoadManager = new RefreshLoadManager(mLog, mApplication, mRefreshLoadLayout, new RefreshListener() {
            @Override
            public void onRefreshing(int page, int pageSize) {
            }

            // Load-more dispatches on mSelection, so each tab pages only its own feed;
            // pull-to-refresh does nothing here.
            @Override
            public void onLoading(int page, int pageSize) {
                switch (mSelection) {
                case CURSOR_COMMENT:
                    getCommentList();
                    break;
                case CURSOR_LUCKY:
                    getLuckyList();
                    break;
                case CURSOR_JOIN:
                    getJoinList(mTopicType);
                    break;
                }

            }
        }, null);
        // Opening on the lucky or join tab selects it on both bars and swaps its cursor before the
        // refresh manager is initialised. The comment tab is the default and needs no switch.
        if (mCommentType == 0) {
            mSelection = CURSOR_LUCKY;
            mTabView.selectTab(mSelection);
            mTabViewBack.selectTab(mSelection);
            switchToLuckyCursor();
        } else if (mCommentType == 2) {
            mSelection = CURSOR_JOIN;
            mTabView.selectTab(mSelection);
            mTabViewBack.selectTab(mSelection);
            switchToJoinCursor();
        }
        // The refresh manager gets mSize, the same threshold that sets the end-of-feed flags.
        mRefreshLoadManager.init(false, false, mSize);
        return mRefreshLoadLayout;
    }

    private void initTitleView() {
        mTitleView.setTipText(getString(R.string.back));
        mTitleView.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFragmentManager.back();
            }
        });
        mTitleView.setSubtitleText(getString(R.string.more));
        mTitleView.setSubtitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The subtitle opens the detail dialog for the current post.
                mDialogFactory.showDetailDialog(mMapActivity, mFragmentManager, mAuthStateManager,
                        mDialogFactory, mTopicManager, 2, mPostItem);
            }
        });
    }

    /**
     * View holder with one image view; as a non-static inner class, each instance keeps a
     * reference to its fragment.
     */
    public class PictureItemViewHodler extends ItemViewHolder {
        ImageView topicPicture;

        protected PictureItemViewHodler() {
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Loaders are destroyed by the same ids used to create them in initCommentListAdapter.
        getLoaderManager().destroyLoader(CURSOR_LUCKY);
        getLoaderManager().destroyLoader(CURSOR_COMMENT);
    }

    protected void initViewOnClick() {
    	// A click on either bar updates mSelection, selects the same tab on the other bar and
    	// swaps the feed. Clicking the tab already selected does nothing.
    	mTabViewBack.setListener(new TabClickListener() {
    		@Override
    		public void onTabViewClick(View view, int index) {
    			// index 4 is a click on the tab view itself, not on a tab
    			if (index != 4 && mSelection != index) {
    				mSelection = index;
    				mTabView.selectTab(mSelection);
    				if (mSelection == CURSOR_LUCKY) {
    					switchToLuckyCursor();
    				} else if (mSelection == CURSOR_JOIN) {
    					switchToJoinCursor();
    				} else {
    					switchToCommentCursor();
    				}
    			}
    		}
    	});
        mTabView.setListener(new TabClickListener() {
            @Override
            public void onTabViewClick(View view, int index) {
                if (index != 4 && mSelection != index) {
                    mSelection = index;
                    mTabViewBack.selectTab(mSelection);
                    if (mSelection == CURSOR_LUCKY) {
                        switchToLuckyCursor();
                    } else if (mSelection == CURSOR_JOIN) {
                        switchToJoinCursor();
                    } else {
                        switchToCommentCursor();
                    }
                }
            }
        });
    }

    @Override
    protected void startNetRequest() {
        // Requests the first pages of the lucky and comment feeds. Within this class, the join
        // feed is fetched only from the load-more handler.
        getLuckyList();
        getCommentList();
    }

    // 获取列表数据
    final void getLuckyList() {
        // Sends the current min id. On success it stores the returned min id and the end flag; on
        // failure it keeps the old min id, so a retry asks for the same page, and tells the layout
        // more may remain. Results that arrive once the fragment has no activity are dropped.
        mCommentManager.refreshComments(mTopicId, mMinIdLucky, new CommentsCallback() {
            @Override
            public void onSuccess(String minId, int size) {
                if (getActivity() != null) {
                    mMinIdLucky = minId;
                    isLoadLuckyOver = size < mSize;
                    mRefreshLoadLayout.onRefreshComplete(isLoadLuckyOver);
                }
            }

            @Override
            public void onFailed(int errorCode, String response, Exception ex) {
                if (getActivity() != null) {
                    mRefreshLoadLayout.onRefreshComplete(false);
                }
            }
        });
    }
    
    final void getCommentList() {
        // Same paging as the lucky list, but through loadComments with the comment min id and
        // flag.
        mCommentManager.loadComments(mTopicId, mMinIdComment, new CommentsCallback() {
            @Override
            public void onSuccess(String minId, int size) {
                if (getActivity() != null) {
                    mMinIdComment = minId;
                    isLoadCommentOver = size < mSize;
                    mRefreshLoadLayout.onRefreshComplete(isLoadCommentOver);
                }
            }

            @Override
            public void onFailed(int errorCode, String response, Exception ex) {
                if (getActivity() != null) {
                    mRefreshLoadLayout.onRefreshComplete(false);
                }
            }
        });
    }

    protected void getJoinList(int type) {
        // Pages the join feed for the type passed in, which onLoading takes from mTopicType, using
        // the join min id and flag.
        mCommentManager.loadPosts(mTopicId, type, mMinIdJoin, new CommentsCallback() {
            @Override
            public void onSuccess(String minId, int size) {
                mMinIdJoin = minId;
                isLoadJoinOver = size < mSize;
                mRefreshLoadLayout.onRefreshComplete(isLoadJoinOver);
            }

            @Override
            public void onFailed(int errorCode, String response, Exception ex) {
                mRefreshLoadLayout.onRefreshComplete(false);
            }
        });
    }
    
    protected void switchToLuckyCursor() {
        // The item menu is disabled on the lucky and join tabs and enabled only on the comment
        // tab.
        if (mItemClickListener != null) {
            mItemClickListener.setReady(false);
        }
        mCurrentCursor = CURSOR_LUCKY;
        // The layout gets this feed's own end flag, so switching tabs restores whether that feed
        // can load more. Without an adapter, only mCurrentCursor changes.
        if (mCommentAdapter != null) {
            mCommentAdapter.swapCursor(mLuckyCursor);
            mRefreshLoadLayout.onRefreshComplete(isLoadLuckyOver);
        }
    }

    protected void switchToCommentCursor() {
        if (mItemClickListener != null) {
            mItemClickListener.setReady(true);
        }
        mCurrentCursor = CURSOR_COMMENT;
        if (mCommentAdapter != null) {
            mCommentAdapter.swapCursor(mCommentCursor);
            mRefreshLoadLayout.onRefreshComplete(isLoadCommentOver);
        }
    }
    
    protected void switchToJoinCursor() {
        if (mItemClickListener != null) {
            mItemClickListener.setReady(false);
        }
        mCurrentCursor = CURSOR_JOIN;
        if (mCommentAdapter != null) {
            mCommentAdapter.swapCursor(mJoinCursor);
            mRefreshLoadLayout.onRefreshComplete(isLoadJoinOver);
        }
    }

    protected void initCommentListAdapter(PostItem item) {
        // Does nothing when item is null, leaving the adapter, menu, callback and loaders unset.
        if (item != null) {
        	mRemoveCommentListener = new AuthStateCallback() {
				
				@Override
				public void onSuccess(int position) {
					// -1 leaves the count untouched. Any other value is stored as the post's
					// rating and formatted as the comment count on both tab bars.
					if (position != -1) {
						mPostItem.setRating(position);
						if (mTabView != null) {
							mTabView.setSecondText(AppHelpers.countText(mApplication, position, R.string.text_topic_card_help_comment));
    					}
						if (mTabViewBack != null) {
							mTabViewBack.setSecondText(AppHelpers.countText(mApplication, position, R.string.text_topic_card_help_comment));
						}
					}
				}

				@Override
				public void onFailed(int errorCode, String response, Exception ex) {
				}
			};
            mItemClickListener = new CommentPopupMenu(mLog, mFragmentManager, mMapActivity, mConfigManager.getPreferenceStore().getUserId(), mIntentHelper, mNetReqManager, item.getUserId(), mTopicId, mBuildingId, mContentsManager, mRemoveCommentListener, mListener);
            if (!TextUtils.isEmpty(item.getSubject())) {
                mItemClickListener.markReplied(true);
            }
            // The adapter starts on an activity-managed query for type "2", the comment feed,
            // ordered newest first. This lets the default tab show stored comments before the
            // comment loader delivers.
            mCommentAdapter = new TopicCommentAdapter(mMapActivity, mFragmentManager, mThumbnailManager, mTopicType, mItemClickListener, getActivity().managedQuery(CommentContract.COMMENT_URI,
                    TopicCommentAdapter.commentColumns, "topic_id = ? AND comment_comment_type = ? ", new String [] {mTopicId, "2"},
                    "comment_time DESC "), false);
            mListView.setAdapter(mCommentAdapter);
            // initLoader reuses a live loader with this id if one exists and otherwise calls
            // onCreateLoader. Rows of type "1" form the lucky feed.
            getLoaderManager().initLoader(CURSOR_LUCKY, null, new LoaderManager.LoaderCallbacks<Cursor>() {

                @Override
                public Loader<Cursor> onCreateLoader(int id, Bundle args) {
                    return new CursorLoader(mApplication, CommentContract.COMMENT_URI,
                            TopicCommentAdapter.commentColumns, "topic_id = ? AND comment_comment_type = ? ", new String [] {mTopicId, "1"},
                            "comment_time DESC ");
                }

                @Override
                public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
                    // The new cursor is stored whichever tab is shown, but swapped in only if the
                    // lucky tab is current.
                    mLuckyCursor = data;
                    if (mCurrentCursor == CURSOR_LUCKY) {
                        switchToLuckyCursor();
                    }

                }

                @Override
                public void onLoaderReset(Loader<Cursor> loader) {
                    // On reset, the cursor is dropped and, if its tab is current, null is swapped
                    // in so the adapter stops using it.
                    mLuckyCursor = null;
                    if (mCurrentCursor == CURSOR_LUCKY) {
                        switchToLuckyCursor();
                    }
                }

            });
            // Same pattern for the comment feed, which is built from rows of type "2".
            getLoaderManager().initLoader(CURSOR_COMMENT, null, new LoaderManager.LoaderCallbacks<Cursor>() {

                @Override
                public Loader<Cursor> onCreateLoader(int id, Bundle args) {
                    return new CursorLoader(mApplication, CommentContract.COMMENT_URI,
                            TopicCommentAdapter.commentColumns, "topic_id = ? AND comment_comment_type = ? ",
                            new String[] { mTopicId, "2" },
                            "comment_time DESC ");
                }

                @Override
                public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
                    mCommentCursor = data;
                    if (mCurrentCursor == CURSOR_COMMENT) {
                        switchToCommentCursor();
                    }
                }

                @Override
                public void onLoaderReset(Loader<Cursor> loader) {
                    mCommentCursor = null;
                    if (mCurrentCursor == CURSOR_COMMENT) {
                        switchToCommentCursor();
                    }
                }

            });
        }
    }

    /**
     * Called from onCreateView after the title view is set up and before the headers are added;
     * subclasses build their views from the inflated layout here.
     */
    protected abstract void initView(View view, LayoutInflater inflater);

}
