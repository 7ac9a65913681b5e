/*
 * Shows the details screen for one building and lets the user change its settings. onCreate reads
 * the building id, type and initial notification flag from the arguments. onCreateView builds a
 * title bar plus a pull-to-refresh layout whose content comes from initRefView, which finds the
 * views and wires their click handlers. startNetRequest then asks BuildingStateManager for the
 * building's details and a page of its photo wall, and fills those views when the callbacks
 * arrive. Edits, the notification switch and moving out go back through the same manager, while a
 * new background arrives later through the content update listener registered in onAttach.
 */
package com.evladex.gui.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.a.AppHelpers;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evladex.R;
import com.evladex.api.AuthStateCallback;
import com.evladex.building.BuildingDetailsListener;
import com.evladex.building.BuildingStateManager;
import com.evladex.building.BuildingUtils;
import com.evladex.building.PhotoWallListener;
import com.evladex.building.ResultCallback;
import com.evladex.buildinglight.BuildingMapManager;
import com.evladex.content.ContentUpdateListener;
import com.evladex.entity.item.ImageWallItem;
import com.evladex.entity.item.Story;
import com.evladex.gui.ItemViewHolder;
import com.evladex.gui.PictureAdapter;
import com.evladex.gui.dialog.DialogUtils;
import com.evladex.gui.dialog.EditListener;
import com.evladex.gui.widgets.ItemClickListener;
import com.evladex.gui.widgets.NumberLimitedGridGroupView;
import com.evladex.gui.widgets.OnSelectionClickListener;
import com.evladex.gui.widgets.PullToRefreshLayout;
import com.evladex.gui.widgets.SelectionView;
import com.evladex.gui.widgets.TitleView;
import com.evladex.map.MapController;
import com.evladex.util2.AppUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/**
 * Most fields are view references that initRefView assigns and the asynchronous callbacks read, so
 * each callback sees whatever the views and flags hold at the moment it fires.
 */
public class BuildingDetailInfoFragment extends BaseFragment {
    /**
     * Offset and page size passed to fetchBuildingsByRange. With start 0 and size 10, the photo
     * wall asks for the first ten items; neither value changes anywhere in this class.
     */
    private int start = 0;
    private int size = 10;
    private static final String LOG_TAG = "BuildingDetailInfoFragment";
    String mBuildingId;
    String mBuildingType;
    /**
     * Starts from the arguments in onCreate and is replaced by story.getCount() > 0 once details
     * load. After that it changes only when a notification request succeeds, so it holds the last
     * confirmed state rather than the icon currently drawn.
     */
    boolean mIsNotificationOn;
    /**
     * Set to true when the loaded story has a non-empty identifier and never reset; its value is
     * sent with the move-out request.
     */
    boolean isCommunity;
    BuildingStateManager mBuildingManager;
    MapController mMapControl;
    /**
     * Adapter created in initRefView that turns the photo wall items into grid cells.
     */
    PictureAdapter<PhotoWallViewHolder, ImageWallItem> mGridGroupViewManager;
    /**
     * Move-out confirmation dialog, built in initRefView and shown by the move-out button.
     */
    Dialog mDialog;
    SelectionView mSelectionViewBuildingName;
    SelectionView mSelectionViewBuildingNickname;
    ImageView mSelectionViewNotice;
    SelectionView mSelectionViewMember;
    TextView mTextViewLevel;
    TextView mTextViewBuildingName;
    private NumberLimitedGridGroupView mGridGroupView;
    private TextView mTextViewNotification;
    private View mMoveOut;
    private SelectionView mSelectionViewHostPower;
    private PullToRefreshLayout mRefreshLoadLayout;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Both singletons are fetched here, before onCreate and startNetRequest use them.
        mBuildingManager = BuildingStateManager.getInstance();
        mMapControl = BuildingMapManager.getInstance().getMapView();
        // The key ties this listener to the background chosen through ChooseBackgroundFragment;
        // each delivered array carries the chosen background string in its first slot.
        registerOnContentUpdateListener(new ContentUpdateListener() {
            @Override
            public String getKey() {
                return "content_updated_type_choose_building_background";
            }

            @Override
            public boolean isActive() {
                // Reports the fragment's mIsActive flag, so delivery depends on whether this
                // screen is currently active.
                return mIsActive;
            }

            @SuppressWarnings("unchecked")
            @Override
            public void onContentUpdated(List<Object[]> values) {
                mLog.debugFormat(LOG_TAG, "onContentUpdated: %s", values);
                // Anything other than a non-empty list whose first array begins with a String is
                // ignored. This toast appears before the settings request is even sent.
                if (values != null && values.size() > 0 && values.get(0)[0] instanceof String) {
                    AppUtils.showToastById(mApplication, R.string.building_set_background_successfully, false);
                    String buildingBackground = (String) values.get(0)[0];
                    mLog.debugFormat(LOG_TAG, "buildingBackground: %s", buildingBackground);
                    if (!TextUtils.isEmpty(buildingBackground)) {
                        // Built-in backgrounds are sent by name, anything else as a background file
                        TreeMap<String, String> fileIdToTypeMap = new TreeMap<String, String>();
                        String selectedBkgName = "";
                        // Example: a value beginning with "background_" is sent as selectedBkgName
                        // with a null map. Any other value, such as a file id, is sent as the
                        // single map entry id -> "backgroundFile" with an empty name.
                        if (buildingBackground.startsWith("background_")) {
                            fileIdToTypeMap = null;
                            selectedBkgName = buildingBackground;
                        } else {
                            fileIdToTypeMap.put(buildingBackground, "backgroundFile");
                        }
                        // On success the screen pops back; on failure it stays open and shows the
                        // server message if there is one.
                        mBuildingManager.updateBuildingSettings(mBuildingId, fileIdToTypeMap, selectedBkgName, new ResultCallback() {
                            @Override
                            public void onFailed(int errCode, String errMessage, Exception e) {
                                if (!TextUtils.isEmpty(errMessage)) {
                                    AppUtils.showToast(mApplication, errMessage);
                                }
                            }

                            @Override
                            public void onSuccess() {
                                AppUtils.showToastById(mApplication, R.string.set_building_title_img_successful, false);
                                mFragmentManager.back();
                            }
                        });
                    }
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mBuildingId = getArguments().getString("building_id");
            mBuildingType = getArguments().getString("building_type");
            // Any nonzero int counts as on, and a missing key defaults to 0, meaning off. Without
            // arguments mBuildingId stays null.
            mIsNotificationOn = getArguments().getInt("user_building_settings", 0) != 0;
        }

    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Reads views that initRefView assigns, so it must run only after onCreateView. It starts two
     * requests, for the details and for the first photo page, whose callbacks do not depend on
     * each other.
     */
    @Override
    protected void startNetRequest() {
        mBuildingManager.loadBuildingDetails(mBuildingId, true, new BuildingDetailsListener() {

            @Override
            public void onGetBuildingDetails(Story story, boolean fromCache) {
                Activity act = getActivity();
                // The callback can arrive after the fragment has been detached. getString and
                // getResources would then throw, so it returns without touching anything.
                if (act == null) {
                    return;
                }
                if (!TextUtils.isEmpty(story.getIdentifier())) {
                    isCommunity = true;
                }
                mTextViewBuildingName.setText(story.getDisplayName());
                SelectionView memberView = mSelectionViewMember;
                String memberTitle = getString(R.string.building_details_member_title, story.getRank());
                int color = getResources().getColor(R.color.default_text_grey_color);
                // The member title is greyed from index 5 to its end. setSpan needs the formatted
                // title to be at least five characters long, otherwise it throws.
                int length = getString(R.string.building_details_member_title, story.getRank()).length();
                SpannableStringBuilder builder = new SpannableStringBuilder(memberTitle);
                builder.setSpan(new ForegroundColorSpan(color), 5, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                memberView.setTitleText(builder);
                mTextViewLevel.setText(getString(R.string.building_details_level_title, story.getLevel()));
                mSelectionViewBuildingName.setValueText(story.getAlias());
                mSelectionViewBuildingNickname.setValueText(story.getDisplayName());
                // The loaded server state overrides the flag taken from the arguments.
                mIsNotificationOn = story.getCount() > 0;
                mSelectionViewNotice.setImageResource(mIsNotificationOn ? R.drawable.building_list_activated : R.drawable.u_layout_ic_general_switch_on);
                mSelectionViewNotice.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Optimistic toggle: the icon flips at once and mIsNotificationOn changes
                        // only on success. On failure the icon is redrawn from the unchanged flag.
                        // Example: with the flag false, a tap shows the activated icon and sends
                        // 1; a failure redraws the switch icon for off.
                        final boolean requestNotification = !mIsNotificationOn;
                        mSelectionViewNotice.setImageResource(requestNotification ? R.drawable.building_list_activated : R.drawable.u_layout_ic_general_switch_on);
                        mBuildingManager.loadBuildingMembers(mBuildingId, requestNotification ? 1 : 0, new AuthStateCallback() {

                            @Override
                            public void onSuccess(int userGrade) {
                                mSelectionViewNotice.setEnabled(true);

                                mIsNotificationOn = requestNotification;
                            }

                            @Override
                            public void onFailed(int errCode, String errMessage, Exception e) {
                                mSelectionViewNotice.setEnabled(true);
                                mSelectionViewNotice.setImageResource(mIsNotificationOn ? R.drawable.building_list_activated : R.drawable.u_layout_ic_general_switch_on);
                            }
                        });
                        // Blocks further taps until one of the callbacks re-enables the switch.
                        mSelectionViewNotice.setEnabled(false);
                    }
                });
            }

            @Override
            public void onFailed(String errCode) {
                mLog.debugFormat(LOG_TAG, "buidlingDetail onGetBuildingDetails , failed!!! msg = %s ", errCode);
            }
        });
        // Requests the page at offset start holding up to size items.
        mBuildingManager.fetchBuildingsByRange(mBuildingId, start, size, new PhotoWallListener() {
            @Override
            public void onSuccess(int type, int count, final List values) {
                Activity act = getActivity();
                if (act != null) {
                    mLog.debugFormat(LOG_TAG, "values.size() = %s", values.size());
                    mGridGroupViewManager.createViews(values, R.layout.grid_item_photo_wall, false, null, new ItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            Bundle bundle = new Bundle();
                            bundle.putString("image_wall_item_description", getString(R.string.building_detail_img_wall_title));
                            // The raw list goes into the bundle as an ArrayList, so the listener
                            // must deliver an ArrayList of ImageWallItem. The tapped position
                            // becomes the index of the first image shown.
                            bundle.putSerializable("image_wall_list", (ArrayList<ImageWallItem>) values);
                            bundle.putInt("image_index", position);
                            mFragmentManager.startFragment(mIntentHelper.createIntent(ViewImageFragment.class, bundle), 300L);
                        }
                    });
                }

            }

            // A failed photo request leaves the grid as it was.
            @Override
            public void onFailed(int errCode, String errMessage, Exception e) {

            }
        });

    }

    /**
     * 初始化刷新布局里的view列表，并返回一个初始化view
     */
    private View initRefView(LayoutInflater inflater) {
        // Decides further down whether the alias, nickname, background, level and move-out views
        // are shown at all.
        boolean isUserRelatedBuilding = mBuildingManager.isMovedInto(mBuildingId);

        View view = inflater.inflate(R.layout.fragment_building_details, null);
        mTextViewBuildingName = (TextView) view.findViewById(R.id.fragment_building_details_tv_building_name);
        mTextViewLevel = (TextView) view.findViewById(R.id.fragment_building_details_tv_detailLevel);
        mSelectionViewMember = (SelectionView) view.findViewById(R.id.fragment_building_details_sv_member);
        mSelectionViewMember.setTitleTextSize(18);
        mSelectionViewMember.setSelectionListener(new OnSelectionClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("building_id", mBuildingId);
                mFragmentManager.startFragment(mIntentHelper.createIntent(MovedInUserListFragment.class, bundle), 300L);
            }
        });
        mSelectionViewBuildingName = (SelectionView) view.findViewById(R.id.fragment_building_details_sv_building_name_setting);
        mSelectionViewBuildingName.setTitleTextSize(18);
        mSelectionViewBuildingName.setSelectionListener(new OnSelectionClickListener() {

            @Override
            public void onClick(View v) {
                DialogUtils.getInstance().showEditDialog(mMapActivity, getString(R.string.building_details_edit_building_alias), new EditListener() {
                    @Override
                    public void onCancel() {
                        AppUtils.hideKeyboard(mMapActivity);
                    }

                    @Override
                    public void onEdit(String editString) {
                        // The entered alias goes to the manager. Only a successful result hides
                        // the keyboard.
                        mBuildingManager.fetchBuildingStats(mBuildingId, editString, new ResultCallback() {

                            @Override
                            public void onFailed(int errorCode, String errorMessage, Exception exception) {
                            }

                            @Override
                            public void onSuccess() {
                                AppUtils.hideKeyboard(mMapActivity);
                            }
                        });
                    }
                });
            }
        });
        mSelectionViewBuildingNickname = (SelectionView) view.findViewById(R.id.fragment_building_details_sv_building_nickname_setting);
        mSelectionViewBuildingNickname.setTitleTextSize(18);
        mSelectionViewBuildingNickname.setSelectionListener(new OnSelectionClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtils.getInstance().showEditDialog(mMapActivity, getString(R.string.building_details_edit_building_nickname), new EditListener() {
                    @Override
                    public void onCancel() {
                        AppUtils.hideKeyboard(mMapActivity);
                    }

                    @Override
                    public void onEdit(final String editString) {
                        // editString is final so the success callback can both display it and
                        // broadcast it.
                        mBuildingManager.fetchBuildingForUser(mBuildingId, editString, new ResultCallback() {

                            @Override
                            public void onFailed(int errorCode, String errorMessage, Exception exception) {
                            }

                            @Override
                            public void onSuccess() {
                                AppUtils.hideKeyboard(mMapActivity);
                                mSelectionViewBuildingNickname.setValueText(editString);
                                // Listeners registered for this key elsewhere receive the new
                                // nickname.
                                mContentsManager.notifyContentUpdated("content_updated_type_modify_building_nick_name", editString);
                            }
                        });
                    }
                });
            }
        });
        mSelectionViewNotice = (ImageView) view.findViewById(R.id.fragment_building_details_sv_notice);
        mTextViewNotification = (TextView) view.findViewById(R.id.fragment_building_details_tv_notice);
        mTextViewNotification.setTextSize(18);
        // Initial icon from the argument flag; startNetRequest redraws it from the loaded story.
        mSelectionViewNotice.setImageResource(mIsNotificationOn ? R.drawable.icon_switch_on : R.drawable.icon_switch_off);

        mSelectionViewHostPower = (SelectionView) view.findViewById(R.id.fragment_building_details_sv_host_power);
        mSelectionViewHostPower.setTitleTextSize(18);
        mSelectionViewHostPower.setSelectionListener(new OnSelectionClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // ChooseBackgroundFragment passes the background type on to the clip screen. Its chosen
                // background returns through the content update listener registered in onAttach.
                bundle.putInt("bundle_choose_picture_type", 2);
                bundle.putInt("bundle_choose_building_background_type", 2);
                bundle.putString("building_type", mBuildingType);
                mFragmentManager.startFragment(mIntentHelper.createIntent(ChooseBackgroundFragment.class, bundle), 300L);
            }
        });
        mTextViewLevel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("building_id", mBuildingId);
                mFragmentManager.startFragment(mIntentHelper.createIntent(UserLevelFragment.class, bundle), 300L);
            }
        });

        mMoveOut = view.findViewById(R.id.fragment_building_details_sv_move_out_btn);

        // Built once each time the view is created and reused each time the move-out button is
        // pressed.
        mDialog = DialogUtils.createTwoButtonDialog(mMapActivity, getString(R.string.building_quite_confirm), getString(R.string.building_quite_confirm_ok),
                new OnClickListener() {  //点了“确定”按钮后Listener
                    @Override
                    public void onClick(View v) {
                        // The confirm dialog closes first, then the request starts, and a progress
                        // dialog covers the wait. Both result paths call dismissDialog, except a
                        // success that arrives after detachment.
                        mDialogFactory.dismissSafely(mDialog);
                        // Sends isCommunity as last set from the loaded details, which is false if
                        // they have not arrived yet.
                        mBuildingManager.setCommunityVisualizable(
                                mBuildingId,
                                isCommunity, new ResultCallback() {
                                    @Override
                                    public void onFailed(int errCode, String errMessage, Exception e) {
                                        if (!TextUtils.isEmpty(errMessage)) {
                                            AppUtils.showToast(mApplication, errMessage);
                                        }
                                        dismissDialog();
                                    }

                                    @Override
                                    public void onSuccess() {
                                        Activity act = getActivity();
                                        if (act != null) {
                                            if (mMapControl != null) {
                                                BuildingUtils.isAreaId(mBuildingId);
                                            }
                                            AppUtils.showToastById(mApplication, R.string.building_quite_successful_hint, false);
                                            mFragmentManager.back();
                                            dismissDialog();
                                        }
                                    }
                                }
                        );
                        displayProgressDialog(R.string.loading);
                    }
                },
                new OnClickListener() {  //点了“取消”按钮后Listener
                    @Override
                    public void onClick(View v) {
                        mDialogFactory.dismissSafely(mDialog);
                    }
                });

        //注册Listener
        mMoveOut.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialogFactory.showSafely(mDialog);
            }
        });
        // For a building the user has not moved into, this hides the alias, nickname, background
        // and level rows, the move-out button and four divider lines. The name, member row, notice
        // switch and photo grid stay visible.
        if (!isUserRelatedBuilding) {
            view.findViewById(R.id.fragment_building_details_sv_bottom_line).setVisibility(View.GONE);
            view.findViewById(R.id.fragment_building_details_sv_notice_line).setVisibility(View.GONE);
            view.findViewById(R.id.fragment_building_details_sv_host_power_line).setVisibility(View.GONE);
            view.findViewById(R.id.fragment_building_details_sv_move_out_line).setVisibility(View.GONE);
            mSelectionViewBuildingName.setVisibility(View.GONE);
            mSelectionViewBuildingNickname.setVisibility(View.GONE);
            mSelectionViewHostPower.setVisibility(View.GONE);
            mTextViewLevel.setVisibility(View.GONE);
            mMoveOut.setVisibility(View.GONE);
        }

        // Computed once and captured by bindDataAndView, so every thumbnail is requested at this
        // same width and height.
        final int bitmapWidth = AppHelpers.gridImageSize(mApplication, 3);
        mGridGroupView = (NumberLimitedGridGroupView) view.findViewById(R.id.fragment_building_details_gg_pictures);
        mGridGroupView.setTitleLeftMargin(1);
        mGridGroupView.setTitleTextSize(18);
        mGridGroupView.enableSquareItems(true);
        // The adapter pairs each grid item view with a holder through bindViewHolder, then loads
        // the item's URL into that holder through bindDataAndView.
        mGridGroupViewManager = new PictureAdapter<PhotoWallViewHolder, ImageWallItem>(mApplication, mGridGroupView) {
            @Override
            protected void bindDataAndView(PhotoWallViewHolder holder, ImageWallItem value) {

                mBitmapManager.getImageLoader(mApplication).display(holder.miImageViewPhotoImage,
                        value.getUrl(),
                        mBitmapManager.getDisplayOptions(mApplication, bitmapWidth, bitmapWidth));
            }

            @Override
            protected PhotoWallViewHolder bindViewHolder(View findViewById) {
                PhotoWallViewHolder holder = new PhotoWallViewHolder();
                holder.miImageViewPhotoImage = (ImageView) findViewById;
                return holder;
            }
        };

        // The grid's action button opens the full image wall for this building.
        mGridGroupView.setActionClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("building_id", mBuildingId);
                mFragmentManager.startFragment(mIntentHelper
                        .createIntent(ImageWallFragment.class, bundle), 300L);
            }
        });

        return view;
    }

    /**
     * Builds the header with a red tip beside the title; tapping it pops this fragment.
     */
    private TitleView initTitleView() {
        TitleView title = new TitleView(mMapActivity);
        title.setTitle(R.string.title_building_details);
        title.setTipWithColor(getString(R.string.building_title_need_confirm), getResources().getColor(R.color.building_red));
        title.setClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mFragmentManager.back();
            }
        });
        return title;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initTitleView and initRefView both run here, so every view field is set once this method
        // returns.
        mRefreshLoadLayout = createRefLoadLayout(initTitleView(), initRefView(inflater), null, null );
        return mRefreshLoadLayout;
    }

    /**
     * Holds the single image view of a photo wall cell, filled by bindViewHolder.
     */
    static class PhotoWallViewHolder extends ItemViewHolder {

        ImageView miImageViewPhotoImage;

    }
}
