/*
 * Builds the screen for composing a help post: a theme, a body text, one of four category labels
 * and, in quick-help mode, a building chosen from nearby results. onAttach reads the mode and the
 * quick-help coordinates from the arguments. onCreateView wires the views and then either restores
 * a saved draft or asks NeighbourLocator for neighbouring buildings to fill a selection dialog.
 * onViewCreated then creates the keyboard bar manager that the touch and back-key handlers depend
 * on. The chosen label lives in mIsLabelSelected and becomes a numeric help tag through
 * getHelpTag; sending either publishes directly in quick-help mode or hands a bundle to
 * PublishRangeFragment.
 */
package com.evladex.gui.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evladex.R;
import com.evladex.building.NeighbourListener;
import com.evladex.building.NeighbourLocator;
import com.evladex.emotions.EmojiconEditText;
import com.evladex.bundle.PostItem;
import com.evladex.entity.item.Story;
import com.evladex.gui.KeyBoardBarManager;
import com.evladex.gui.dialog.DialogUtils;
import com.evladex.gui.widgets.DialogItemClickListener;
import com.evladex.gui.widgets.KeyBoardBar;
import com.evladex.gui.widgets.ListDialog;
import com.evladex.gui.widgets.TitleView;
import com.evladex.topic.SendTopicListener;
import com.evladex.util2.AppUtils;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.TreeMap;

/**
 * Help-post variant of the topic editor; building id, name, topic type, image paths and the shared
 * managers come from NewBaseTopicFragment.
 */
public class NewHelpTopicFragment extends NewBaseTopicFragment {

    private static final String LOG_TAG = "NewHelpTopicFragment";

    EmojiconEditText mEmojiconEditText;
    KeyBoardBar mKeyBroadBar;
    TitleView mTitleView;
    TextView mHelpAddress;
    private LinearLayout mAddressLayout;
    EditText mThemeEditText;
    private ImageView mLabelFind;
    private ImageView mLabelRequest;
    private ImageView mLabelBorrrow;
    private ImageView mLabelReplace;
    private boolean mIsSelectedFind;
    private boolean mIsSelectedRequest;
    private boolean mIsSelectedBorrow;
    private boolean mIsSelectedReplace;
    /**
     * After a successful neighbour lookup this is the very list object the locator returned,
     * sorted in place and possibly extended with the current building, so its indices line up with
     * the dialog items.
     */
    List mBuildingPojoList = null;
    /**
     * Stays null until a neighbour lookup succeeds, so tapping the address before then does
     * nothing.
     */
    ListDialog mMenu;
    private NeighbourLocator mNeighbouringBuildingManager;

    /**
     * True only when the arguments ask for a quick help post; it switches validation, the title
     * texts, the back behaviour and the send path.
     */
    boolean mIsQuickHelp = false;
    /**
     * Set when quick help opens with a building already known; nothing in this class reads it
     * afterwards.
     */
    boolean mIsInMap = false;
    String mBuildingType;
    /**
     * Raw coordinates from the arguments; 0.0 in either one skips the neighbour lookup.
     */
    double mQuickLat;
    double mQuickLon;

    /**
     * Built while the label fields are still null; onCreateView fills each slot with findViewById,
     * so the views are reached through this array and not through the fields.
     */
    private ImageView mLabels[] = {mLabelFind, mLabelRequest, mLabelBorrrow, mLabelReplace};
    /**
     * Index i here matches index i in mLabels and mIsLabelSelected: 0 find, 1 request, 2 borrow, 3
     * replace.
     */
    private int mLabelIds[] = {R.id.new_help_label_find, R.id.new_help_label_request,
            R.id.new_help_label_borrow, R.id.new_help_label_replace};
    /**
     * Copies the fields' initial false values, so from then on the selection state lives only in
     * this array.
     */
    private boolean mIsLabelSelected[] = {mIsSelectedFind, mIsSelectedRequest,
            mIsSelectedBorrow, mIsSelectedReplace};

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // getArguments() must be non-null here, otherwise the fragment fails as soon as it
        // attaches.
        mIsQuickHelp = getArguments().getBoolean("bundle_topic_quick_help");
        if (mIsQuickHelp) {
            mQuickLat = getArguments().getDouble("bundle_quick_help_lat");
            mQuickLon = getArguments().getDouble("bundle_quick_help_lon");

            // A building id that is already set at attach time means quick help was started for a
            // known building, so its type is taken from the arguments as well.
            if (!TextUtils.isEmpty(mBuildingId)) {
                mIsInMap = true;
                mBuildingType = getArguments().getString("building_type");
            }
        }

        mNeighbouringBuildingManager = NeighbourLocator.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The view is inflated and returned here; the base class call runs first for its own setup
        // only.
        View view = inflater.inflate(R.layout.fragment_new_help, null, true);

        initTitleView(view);

        mThemeEditText = (EditText) view.findViewById(R.id.new_help_theme);
        mHelpAddress = (TextView) view.findViewById(R.id.new_help_address);
        mEmojiconEditText = (EmojiconEditText) view.findViewById(R.id.new_help_edittext);
        mKeyBroadBar = (KeyBoardBar) view.findViewById(R.id.new_help_keybroad_bar);
        mAddressLayout = (LinearLayout) view.findViewById(R.id.address_layout);

        // Touching the theme field hides the emoji bar and its panel; returning false lets the
        // EditText still take focus and show the soft keyboard.
        mThemeEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideKeybroadBar();
                return false;
            }
        });

        mHelpAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mMenu != null) {
                    mMenu.show();
                }
            }
        });
        // In quick-help mode the address row is shown, but the address text stays hidden until a
        // building name is known.
        if (mIsQuickHelp) {
            if (TextUtils.isEmpty(mBuildingId) || TextUtils.isEmpty(mBuildingName)) {
                mHelpAddress.setVisibility(View.GONE);
            } else {
                mHelpAddress.setVisibility(View.VISIBLE);
                mHelpAddress.setText(mBuildingName);

            }
            mAddressLayout.setVisibility(View.VISIBLE);
        } else {
            mAddressLayout.setVisibility(View.GONE);
        }

        // Touching the body shows the keyboard bar and closes any open panel, so the soft keyboard
        // and the panel are not both on screen.
        mEmojiconEditText.setOnTouchListener(new View.OnTouchListener() {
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

        // j is a final copy of i so that each click listener keeps its own label index.
        for (int i = 0; i < mLabels.length; i++) {
            final int j = i;
            // Overwrites the null placeholder put there when the array was built.
            mLabels[i] = (ImageView) view.findViewById(mLabelIds[i]);
            mLabels[i].setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    setLabelState(j);
                }
            });
        }

        // A normal post restores the saved draft; quick help starts fresh with label 0 selected
        // instead.
        if (!mIsQuickHelp) {
            readDraft();
        } else {
            // Selecting label 0 also replaces the theme text with the plain help subtitle.
            setLabelState(0);

            // Bundle.getDouble returns 0.0 for a missing key, so quick help without coordinates
            // never starts a lookup.
            if (mQuickLat != 0.0 && mQuickLon != 0.0) {
                mNeighbouringBuildingManager.loadNeighbours(mApplication, null, (float) mQuickLat, (float) mQuickLon, new NeighbourListener() {

                    @Override
                    public void onGetNeighbouringBuildingError(int status, int errorCode, String detail, Exception exception) {
                        // The callbacks may arrive after the fragment has left its activity; the
                        // getActivity() check keeps them from touching views or showing toasts by
                        // then.
                        if (getActivity() != null) {
                            AppUtils.showToastById(mApplication, R.string.map_pick_failed);
                            if (TextUtils.isEmpty(mBuildingName)) {
                                mHelpAddress.setVisibility(View.GONE);
                            }
                        }
                    }

                    @Override
                    public void onGetNeighbouringBuildingSuccess(List buildingList) {
                        if ( getActivity() != null) {
                            if (buildingList != null && buildingList.size() != 0) {

                                mBuildingPojoList = buildingList;
                                // Orders buildings by their thumbnail strings read as floats, so
                                // "2.5" comes before "10", unlike plain string order. A pair where
                                // either value is empty or not parsable compares as equal.
                                Collections.sort(mBuildingPojoList, new Comparator<Story>() {

                                    @Override
                                    public int compare(Story lhs, Story rhs) {
                                        int ret = 0;
                                        try {
                                            if (!TextUtils.isEmpty(lhs.getThumbnail()) &&
                                                    !TextUtils.isEmpty(rhs.getThumbnail())) {
                                                ret = Float.compare(Float.parseFloat(lhs.getThumbnail()),
                                                        Float.parseFloat(rhs.getThumbnail()));
                                            }
                                        } catch (Exception e) {
                                            mLog.debug(LOG_TAG, " bug ");
                                        }
                                        return ret;
                                    }
                                });

                                // After sorting, this is the building with the smallest parsed
                                // thumbnail value; it supplies the default name, id and type
                                // below.
                                Story firstBuilding = (Story) buildingList.get(0);

                                // Keep the current building selectable when it is not among the neighbours
                                if (!TextUtils.isEmpty(mBuildingId) && !TextUtils.isEmpty(mBuildingName)) {
                                    boolean isMatched = false;
                                    // Matches on the display name, not on the id, so a neighbour
                                    // with the same name but another id still counts as a match.
                                    for (int i = 0; i < buildingList.size(); i++) {
                                        Story temp = (Story) buildingList.get(i);
                                        if (mBuildingName.equals(temp.getAlias())) {
                                            isMatched = true;
                                            break;
                                        }
                                    }
                                    if (!isMatched) {
                                        Story tmp = new Story();
                                        tmp.setIdentifier(mBuildingId);
                                        tmp.setAlias(mBuildingName);
                                        tmp.setCategory(mBuildingType);
                                        // Appended to the same list the dialog names are built
                                        // from below, so the current building shows as the last
                                        // choice.
                                        mBuildingPojoList.add(tmp);
                                    }
                                }

                                // The address is hidden only when neither the current name nor the
                                // first neighbour has a name.
                                if (TextUtils.isEmpty(mBuildingName) && TextUtils.isEmpty(firstBuilding.getAlias())) {
                                    mHelpAddress.setVisibility(View.GONE);
                                } else {
                                    mHelpAddress.setVisibility(View.VISIBLE);
                                }

                                // A building name already given in the arguments wins over the
                                // nearest neighbour's.
                                if (TextUtils.isEmpty(mBuildingName)) {
                                    mBuildingName = firstBuilding.getAlias();
                                    mHelpAddress.setText(mBuildingName);
                                }

                                // The type comes from the same building as the id, and is updated
                                // when another building is chosen through the dialog.
                                if (TextUtils.isEmpty(mBuildingId)) {
                                    mBuildingId = firstBuilding.getIdentifier();
                                    mBuildingType = firstBuilding.getCategory();
                                }

                                DialogItemClickListener itemClickListener = new DialogItemClickListener() {
                                    @Override
                                    public void onDialogItemClick(int which) {
                                        // which indexes mBuildingPojoList, whose order is the same
                                        // as the names array, so the tapped row maps to the
                                        // matching Story.
                                        if (mBuildingPojoList != null && mBuildingPojoList.get(which) != null) {
                                            Story buildingPojo = (Story) mBuildingPojoList.get(which);
                                            mHelpAddress.setText(buildingPojo.getAlias());
                                            mBuildingName = buildingPojo.getAlias();
                                            mBuildingId = buildingPojo.getIdentifier();
                                            mBuildingType = buildingPojo.getCategory();

                                        }
                                    }
                                };
                                ListDialog menu = null;
                                if (buildingList != null) {
                                    menu = new ListDialog(mMapActivity);
                                    // Names are read after the sort and after the possible append,
                                    // keeping them in step with mBuildingPojoList.
                                    String[] names = new String[buildingList.size()];
                                    for (int i = 0; i < buildingList.size(); i++) {
                                        names[i] = ((Story) buildingList.get(i)).getAlias();
                                    }
                                    menu.setItems(names, itemClickListener);
                                }
                                // Replaced on each successful lookup, so the address click always
                                // opens the newest list.
                                mMenu = menu;

                            } else {
                                AppUtils.showToastById(mApplication, R.string.map_pick_failed);
                            }
                        }
                    }

                    @Override
                    public void onLocationFailure() {
                        if (getActivity() != null) {
                            AppUtils.showToastById(mApplication, R.string.map_pick_failed);
                            if (TextUtils.isEmpty(mBuildingName)) {
                                mHelpAddress.setVisibility(View.GONE);
                            }
                        }
                    }


                });
            }
        }

        return view;
    }

    private void initTitleView(View view) {
        if (view != null) {
            mTitleView = (TitleView) view.findViewById(R.id.new_help_title_bar);
            mTitleView.setClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A normal post with any non-blank theme or body asks whether to save before
                    // leaving; quick help, or an empty form, closes straight away after hiding the
                    // keyboard.
                    if (!mIsQuickHelp &&
                            (!TextUtils.isEmpty(mThemeEditText.getText().toString().trim())
                                    || !TextUtils.isEmpty(mEmojiconEditText.getText().toString().trim()))) {
                        DialogUtils.showSafely(mSaveDialog);
                    } else {
                        AppUtils.hideKeyboard(mMapActivity);
                        mFragmentManager.back();
                    }
                }
            });

            // In quick-help mode the subtitle button reads as "next" and the title as quick send;
            // otherwise the layout's own texts stay.
            if (mIsQuickHelp) {
                mTitleView.setSubtitleText(getString(R.string.common_next));
                mTitleView.setTitleText(getString(R.string.send_quickly));
            }

            mTitleView.setSubtitleClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String topicTitle = mThemeEditText.getText().toString();
                    final String topicContent = mEmojiconEditText.getText().toString();
                    // The checks run in order: a missing title wins, then a missing building name
                    // or id. The third branch can only be reached once both already passed.
                    if (TextUtils.isEmpty(topicTitle)) {
                        AppUtils.showToastById(mApplication, R.string.title_can_not_be_empty);
                    } else if (TextUtils.isEmpty(mBuildingName) || TextUtils.isEmpty(mBuildingId)) {
                        AppUtils.showToastById(mApplication, R.string.map_pick_failed);
                    } else if (mIsQuickHelp && TextUtils.isEmpty(mBuildingName)) {
                        AppUtils.showToastById(mApplication, R.string.map_pick_failed);
                    } else {
                        AppUtils.hideKeyboard(mMapActivity);
                        int helpTag = getHelpTag();
                        mLog.debugFormat(LOG_TAG, "helpTag = %s", helpTag);
                        if (mIsQuickHelp) {
                            // Each selected image path is a key mapped to the part name "files";
                            // with no path list at all the map stays null.
                            TreeMap files = null;
                            if (mImgPathList != null) {
                                files = new TreeMap();
                                for (int i = 0; i < mImgPathList.size(); i++) {
                                    files.put(mImgPathList.get(i), "files");
                                }
                            }

                            mTopicManager.publishEvent(mApplication, topicContent, mBuildingId,
                                    files, true, mBuildingId,
                                    topicTitle, helpTag, new SendTopicListener() {
                                        @Override
                                        public void OnFailed() {
                                            // On failure the progress dialog closes and the send
                                            // button is enabled again so the user can retry.
                                            if (getActivity() != null) {
                                                dismissDialog();
                                                mTitleView.setEnabledState(true);
                                            }
                                        }

                                        @Override
                                        public void OnSuccess() {
                                            if (getActivity() != null) {
                                                dismissDialog();
                                                // The quick-help result carries the coordinates as
                                                // strings in the name and description fields of a
                                                // Story passed to content listeners.
                                                Story pojo = new Story();
                                                pojo.setIdentifier(mBuildingId);
                                                pojo.setAlias(mBuildingName);
                                                pojo.setName(Double.toString(mQuickLat));
                                                pojo.setDescription(Double.toString(mQuickLon));
                                                pojo.setCategory(mBuildingType);

                                                mContentsManager.notifyContentUpdated("content_updated_type_send_quick_help_success",
                                                        pojo);

                                                // The screen closes only on success; a failed send
                                                // leaves the user on the form.
                                                mFragmentManager.back();
                                            }
                                        }

                                    });

                            // The progress dialog opens and the send button is disabled right
                            // after the request is started; only OnFailed enables the button
                            // again.
                            displayProgressDialog(R.string.please_wait_for_sending_topic_loading);
                            mTitleView.setEnabledState(false);
                        } else {
                            // A normal help post does not publish here; everything entered,
                            // including tag and images, travels in the bundle to the publish-range
                            // screen.
                            Bundle b = KeyBoardBarManager.createBundle(mBuildingId, mBuildingName,
                                    topicContent, 100);
                            b.putString("bundle_topic_help_theme", topicTitle);
                            b.putBoolean("bundle_topic_help_priority", true);
                            b.putInt("bundle_topic_help_tag", helpTag);
                            b.putSerializable("bundle_topic_pictures", mImgPathList);
                            b.putFloat("bundle_building_lat", mLat);
                            b.putFloat("bundle_building_lon", mLon);
                            mFragmentManager.startFragment(mIntentHelper.createIntent(PublishRangeFragment.class, b) , 300L);
                        }
                    }
                }
            });
        }
    }


    /**
     * Hides the bar and its panel and clears the manager's shown flag, so the back key treats the
     * panel as closed.
     */
    final void hideKeybroadBar() {
        mKeyBroadBar.setVisibility(View.GONE);
        mKeyBroadBar.getPanel().setVisibility(View.GONE);
        mKeyBoardBarManager.resetPanelShown(false);
    }

    /**
     * Depends on getTopicPublishing returning a draft object; the theme is taken from the draft's
     * image URL field and the label from its topic type.
     */
    private void readDraft() {
        PostItem dBean = mTopicManager.getTopicPublishing(mBuildingId,
                mTopicType);
        mThemeEditText.setText(dBean.getImageUrl());
        mHelpAddress.setText(mBuildingName);
        mEmojiconEditText.setText(dBean.getContent());
        setLabelState(formatHelpTag(dBean.getTopicType()));
    }

    // Maps a help tag to the index of its label
    private int formatHelpTag(int topicType) {
        // Inverse of getHelpTag: 106 gives 1, 105 gives 2, 107 gives 3, and 100 or any other value
        // gives label 0.
        int tag = 0;
        if (topicType == 106) {
            tag = 1;
        } else if (topicType == 105) {
            tag = 2;
        } else if (topicType == 107) {
            tag = 3;
        }
        return tag;
    }

    @Override
    public boolean interceptBackKey() {
        // The first back press only closes an open emoji panel and is consumed by returning true.
        if (mKeyBroadBar.getPanel() != null && mKeyBoardBarManager.isPanelShown()) {
            mKeyBoardBarManager.hidePanel();
            return true;
        }
        if (mIsQuickHelp) {
            return false;
        } else {
            // In a normal post, back passes through when theme and body are blank; otherwise it
            // shows the save dialog and is consumed.
            if (TextUtils.isEmpty(mThemeEditText.getText().toString().trim())
                    && TextUtils.isEmpty(mEmojiconEditText.getText().toString().trim())) {
                return false;
            } else {
                DialogUtils.showSafely(mSaveDialog);
                return true;
            }
        }
    }

    @Override
    public void onFragmentDeactive() {
        super.onFragmentDeactive();

        // Stores body, theme and the current help tag, which readDraft later reads back through
        // formatHelpTag.
        if (mNeedsSavingDraft) {
            mTopicManager.saveTopicWithPriority(mBuildingId, mTopicType,
                    mEmojiconEditText.getText().toString(), -1, -1, null, null,
                    mThemeEditText.getText().toString(), 1, getHelpTag());
        }
    }

    /**
     * Returns the tag for the first selected label, for example 105 when index 2 is set; with no
     * label selected it returns 100.
     */
    final int getHelpTag() {
        for (int i = 0; i < mIsLabelSelected.length; i++) {
            if (mIsLabelSelected[i]) {
                switch (i) {
                    case 0:
                        return 100;
                    case 1:
                        return 106;
                    case 2:
                        return 105;
                    case 3:
                        return 107;
                }
            }
        }
        return 100;
    }

    final void setLabelState(int id) {
        // Acts only on a label that is not yet selected, so tapping the current label changes
        // nothing and one label stays selected once any has been set.
        if (!mIsLabelSelected[id]) {
            if (mIsLabelSelected[id]) {
                mLabels[id].setSelected(true);
                mIsLabelSelected[id] = false;
            } else {
                // Clears every view first, so exactly one label appears selected at a time.
                for (int i = 0; i < mLabels.length; i++) {
                    mLabels[i].setSelected(false);
                }
                mLabels[id].setSelected(true);
                // Choosing a label replaces whatever theme text was typed with that label's preset
                // subtitle.
                switch (id) {
                    case 0:
                        mThemeEditText.setText(getString(R.string.subtitle_help));
                        break;
                    case 1:
                        mThemeEditText.setText(getString(R.string.subtitle_find_bag));
                        break;
                    case 2:
                        mThemeEditText.setText(getString(R.string.subtitle_borrow));
                        break;
                    case 3:
                        mThemeEditText.setText(getString(R.string.subtitle_reserve));
                        break;
                }
                // The flags are reset and set in the same way as the views, keeping getHelpTag in
                // line with what the user sees.
                for (int i = 0; i < mIsLabelSelected.length; i++) {
                    mIsLabelSelected[i] = false;
                }
                mIsLabelSelected[id] = true;
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Created here rather than in onCreateView because it needs the inflated keyboard bar and
        // getView(); the touch handlers and interceptBackKey use it, so they assume this has
        // already run.
        mKeyBoardBarManager = new KeyBoardBarManager(mApplication, mMapActivity,
                mKeyBroadBar, mEmojiconEditText, mFragmentManager,
                mBitmapManager, mImgPathList,
                6, getView());
        mKeyBoardBarManager.init();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Closes any progress dialog still showing once the fragment leaves its activity.
        dismissDialog();
    }
}
