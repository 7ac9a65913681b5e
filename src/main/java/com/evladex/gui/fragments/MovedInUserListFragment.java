/*
 * Shows the users living in one building as a paged list that loads more on pull, with an optional
 * header card for a single user and a gender filter in the title bar. The building id comes from
 * the arguments in onCreate. onCreateView then builds the title popup, the list and its adapter,
 * and wraps them in a refresh layout driven by a RefreshLoadManager. Every page request, whether
 * from the manager's onLoading or from startNetRequest, goes to searchBuildings with the current
 * Gender value. Each answer reaches the shared listener, which appends users to the adapter.
 * Choosing a filter clears the adapter and reloads from offset zero.
 */
package com.evladex.gui.fragments;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.a.AppHelpers;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evladex.R;
import com.evladex.adapters.MessageListAdapter;
import com.evladex.building.BuildingStateManager;
import com.evladex.building.MovedInUserListListener;
import com.evladex.building.MovedInUserListener;
import com.evladex.gui.RefreshListener;
import com.evladex.gui.RefreshLoadManager;
import com.evladex.gui.widgets.MyPullToRefreshListView;
import com.evladex.gui.widgets.PullToRefreshLayout;
import com.evladex.gui.widgets.TitleView;
import com.evladex.image.ThumbnailManager;
import com.evladex.model.friend.UserInfoPojo;
import com.evladex.util2.HeaderListPopup;
import com.evladex.util2.PopupClickCallback;
import com.evladex.util2.Router;

import java.util.List;

/**
 * 同楼用户列表
 */
public class MovedInUserListFragment extends BaseFragment {
    private static final String LOG_TAG = "MovedInUserListFragment" ;

    private TitleView mTitleView;

    MyPullToRefreshListView mListView;
    private PullToRefreshLayout mRefreshLoadLayout;
    private View mRefView;
    private RefreshLoadManager mRefreshLoadManager;

    /**
     * mStart is the offset of the first page and goes back to 0 on every reload. mSize is the page
     * size of 10, given both to the load manager and to the first request.
     */
    private int mStart = 0, mSize = 10;

    /**
     * Shared by startNetRequest and the load manager's onLoading, so first pages and later pages
     * land in the same adapter.
     */
    MovedInUserListListener mOnGetMovedInUserListListener;

    MessageListAdapter mMovedInUserAdapter;

    String mBuildingId;

    BuildingStateManager mBuildingManager;

    /**
     * Kept with their bounds already set, so they can be placed next to the header name without
     * further sizing.
     */
    Drawable mBoyDrawable, mGrilDrawable;

    ThumbnailManager mThumbnailManager;

    public MovedInUserListFragment(){
        super();
        // Built in the constructor so the listener exists before any request that receives it can
        // be made.
        mOnGetMovedInUserListListener = new MovedInUserListListener() {
            @Override
            public void onGetMovedInUserList(List movedInUserList) {
                // An answer that arrives after the fragment has left its activity is dropped, so
                // no adapter update runs against a detached fragment.
                if (getActivity() == null) {
                    return;
                }

                mLog.debugFormat(LOG_TAG, "Fragment movedInUserList.size = %s",
                       movedInUserList.size());

                // Each answer only appends: earlier pages stay, and clearing is left to
                // startNetRequest. For example, a second page of 10 users after a first page of 10
                // leaves 20 items. Every element is cast to UserInfoPojo, so a list holding any
                // other type throws here.
                for (int i = 0; i < movedInUserList.size(); i++) {
                    UserInfoPojo user = (UserInfoPojo) movedInUserList.get(i);
                    mMovedInUserAdapter.addItem(user);
                }

                // A single notify after the loop redraws the list once per page rather than once
                // per user.
                mMovedInUserAdapter.notifyDataSetChanged();

            }
        };
    }

    @Override
    public void onAttach(Activity activity){
        super.onAttach(activity) ;
        // Both managers are fetched here, before onCreateView uses them to request users and load
        // images.
        mBuildingManager = BuildingStateManager.getInstance();
        mThumbnailManager = ThumbnailManager.getInstance();
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState) ;

        if(getArguments() != null){
            // Without arguments, mBuildingId stays null, and that null is what every later request
            // sends.
            mBuildingId = getArguments().getString("building_id");
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The title must exist before createRefLoadLayout receives it. initRefView must also run
        // first, since it sets mRefView, mListView and the adapter that the layout and the load
        // manager take.
        initTitleView() ;
        initRefView(inflater);

        mRefreshLoadLayout = super.createRefLoadLayout(mTitleView, mRefView,
                                                       null, mListView) ;

        mRefreshLoadManager = new RefreshLoadManager(mLog, mApplication,
                                                     mRefreshLoadLayout, new RefreshListener() {
            @Override
            public void onRefreshing(int refreshTime, int total) {
            }

            @Override
            public void onLoading(int start, int size) {
                // The manager supplies the offset and size of the next page. Gender is read at
                // call time, so later pages keep the filter chosen last.
                mBuildingManager.searchBuildings(mBuildingId, start, size, Gender, mOnGetMovedInUserListListener);
            }
        }, mMovedInUserAdapter);

        // Passes the same page size of 10 that startNetRequest uses.
        mRefreshLoadManager.init(false, false, mSize) ;

        return mRefreshLoadLayout ;
    }

    private void initRefView(final LayoutInflater inflater) {
        mRefView = inflater.inflate(R.layout.layout_listview_pull, null) ;
        mListView = (MyPullToRefreshListView) mRefView.findViewById(R.id.lv_data) ;

        mMovedInUserAdapter = new MessageListAdapter(mApplication,
                                                     mBitmapManager, mFragmentManager);

        // setBounds is needed because setCompoundDrawables, used on the header name, draws a
        // drawable at its own bounds; with none set, the drawable would take no space.
        mBoyDrawable = getResources().getDrawable(R.drawable.mine_male_icon) ;
        mBoyDrawable.setBounds(0, 0, mBoyDrawable.getMinimumWidth(),
                                       mBoyDrawable.getMinimumHeight()) ;

        mGrilDrawable = getResources().getDrawable(R.drawable.mine_female_icon) ;
        mGrilDrawable.setBounds(0, 0, mGrilDrawable.getMinimumWidth(),
                                      mGrilDrawable.getMinimumHeight()) ;

        // The header user is requested while the view is built, and the list gets its adapter only
        // when this request answers.
        mBuildingManager.requestMovedInUsers(mBuildingId,
                                             new MovedInUserListener() {
            @Override
            public void onSuccess(final UserInfoPojo userInfo) {
                if (getActivity() == null) {
                    return;
                }

                // A header card is built only for a non-null user whose level is above zero;
                // otherwise the list shows without a header.
                if(userInfo != null && userInfo.getUserLv() > 0){
                    View headerView = inflater.inflate(R.layout.layout_nearby_building_list_header,
                                                       null) ;
                    ImageView imgPhoto = (ImageView)
                            headerView.findViewById(R.id.nearby_building_list_header_image) ;
                    TextView tvAge = (TextView)
                            headerView.findViewById(R.id.nearby_building_list_header_tv_age) ;
                    TextView tvName = (TextView)
                            headerView.findViewById(R.id.nearby_building_list_header_tv_name) ;
                    TextView tvRole = (TextView)
                            headerView.findViewById(R.id.nearby_building_list_header_tv_role) ;
                    TextView tvIdentityInfo = (TextView)
                            headerView.findViewById(R.id.nearby_building_list_header_tv_info_identity) ;
                    TextView tv_talk = (TextView)
                            headerView.findViewById(R.id.nearby_building_list_header_tv_talk) ;
                    ImageView iv_message = (ImageView)
                            headerView.findViewById(R.id.nearby_building_list_header_iv_message) ;

                    // The default head bitmap is decoded from resources on each call and handed
                    // over as the fallback image.
                    mThumbnailManager.displayImage(mApplication, imgPhoto,
                            userInfo.getHead(),
                            BitmapFactory.decodeResource(getResources(),
                                    R.drawable.default_bg_head),
                            true);

                    tvName.setText(userInfo.getUserName()) ;
                    // Each of these rows hides itself through setIconVisibility when its text
                    // comes back empty or as the word null.
                    setIconVisibility(tvRole,
                                      AppHelpers.horoscopeName(mApplication, userInfo.getUserRole())) ;

                    setIconVisibility(tvAge,
                                      AppHelpers.ageRangeName(mApplication, userInfo.getUserAge())) ;

                    setIconVisibility(tv_talk, userInfo.getSignature()) ;

                    setIconVisibility(tvIdentityInfo,
                                      AppHelpers.zodiacName(mApplication,
                                                      userInfo.getVerifyState())) ;

                    // gender 1 is male
                    Drawable genderDrawable = userInfo.getUserSex() == 1
                            ? mBoyDrawable
                            : mGrilDrawable ;
                    tvName.setCompoundDrawables(null, null, genderDrawable,
                                                null);

                    mThumbnailManager.bindImageClick(mFragmentManager,
                                                   headerView,
                                                   userInfo.getId());

                    // The photo gets its own listener, which passes the head image address to
                    // showImage.
                    imgPhoto.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            mThumbnailManager.showImage(mFragmentManager, 0, null,
                                                        userInfo.getHead());
                        }
                    });

                    iv_message.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Opens a private chat seeded with this user's id, name and head
                            // image.
                            Bundle argus = PrivateMessageFragment.getBundle(userInfo.getId(),
                                    userInfo.getUserName(), userInfo.getHead());
                            mFragmentManager.startFragment(Router.getInstance()
                                    .createIntent(PrivateMessageFragment.class, argus), 300L) ;

                        }
                    });

                    // Added before setAdapter below, so the header is in place before the list
                    // gets its adapter.
                    mListView.addHeaderView(headerView) ;

                }

                // Runs whether or not a header was built, so the list always gets the adapter once
                // the header request answers.
                mListView.setAdapter(mMovedInUserAdapter) ;
            }
        }) ;
    }

    private void initTitleView() {

        // The title is built in code with a back action, and its visible view anchors the gender
        // filter popup.
        mTitleView = new TitleView(mApplication) ;
        mTitleView.setTipText(getString(R.string.general_back)) ;
        mTitleView.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mFragmentManager.back() ;
            }
        }) ;

        mTitleView.setTitle(R.string.same_building_member_title);
        mTitleView.setSubtitle(R.string.nearby_building_sort_tips) ;

        final View v = LayoutInflater.from(mApplication)
                                     .inflate(R.layout.popupwindow_nearby_building_sex_sort, null) ;
        final TextView allView = (TextView) v.findViewById(R.id.popup_nearby_building_tv_all) ;
        allView.setText(getString(R.string.general_all)) ;
        final TextView boyView = (TextView) v.findViewById(R.id.popup_nearby_building_tv_boy) ;
        boyView.setText(getString(R.string.general_he)) ;
        final TextView grilView = (TextView) v.findViewById(R.id.popup_nearby_building_tv_grill) ;
        // The her option is made visible explicitly, so all three choices show.
        grilView.setVisibility(View.VISIBLE);
        grilView.setText(getString(R.string.general_her)) ;
        HeaderListPopup.createPopup(mTitleView.getVisibleView(),
                                    v,
                                    ViewGroup.LayoutParams.WRAP_CONTENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT,
                                    new PopupClickCallback() {
                                        @Override
                                        public void onClicked(View v, final PopupWindow popupWindow) {
                                            // The three option listeners are attached only when
                                            // the popup callback fires. Each one sets Gender,
                                            // reloads from the start and closes the popup: all
                                            // sends an empty value, he sends 1 and her sends 2.
                                            allView.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    Gender = "";
                                                    startNetRequest();
                                                    popupWindow.dismiss();
                                                }
                                            });
                                            boyView.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    Gender = "1";
                                                    startNetRequest();
                                                    popupWindow.dismiss();
                                                }
                                            });
                                            grilView.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    Gender = "2";
                                                    startNetRequest();
                                                    popupWindow.dismiss();
                                                }
                                            });

                                            popupWindow.dismiss() ;
                                        }
                                    }) ;
    }

    final void setIconVisibility(TextView view, String iconValue){
        // The text "null" is treated like empty text, so a value turned into that string is hidden
        // too. For example, an empty age text gives GONE, while a signature of "hello" sets that
        // text and shows the row.
        if(TextUtils.isEmpty(iconValue) || "null".equals(iconValue)){
            view.setVisibility(View.GONE) ;
        }else{
            view.setText(iconValue) ;
            view.setVisibility(View.VISIBLE) ;
        }
    }

    @Override
    protected void startNetRequest() {
        // Items are cleared and the manager reset before the request because the listener only
        // appends; otherwise results for the new filter would follow the old ones.
        mMovedInUserAdapter.clearItems();
        mRefreshLoadManager.reset();
        mStart = 0;
        mBuildingManager.searchBuildings(mBuildingId,
                mStart, mSize, Gender, mOnGetMovedInUserListListener);
    }
    /**
     * Gender filter sent with every page request: empty for all, 1 for he, 2 for her.
     */
    String Gender = "";

}
