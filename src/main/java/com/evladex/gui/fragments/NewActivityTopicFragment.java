/*
 * Runs the form for composing an activity topic: a topic choice, a participant count, start and
 * end times, cost settings and a content text with a keyboard bar for emoji and pictures.
 * onCreateView binds the views, wires their listeners and then fills them from the stored draft.
 * The subtitle click checks the fields in a fixed order and hands them in a Bundle to
 * PublishRangeFragment. Back or a title click asks whether to save a draft when anything was
 * entered, and onFragmentDeactive writes the draft while mNeedsSavingDraft is set. The two
 * timestamps are shared state where 0 means not chosen yet.
 */
package com.evladex.gui.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.evladex.R;
import com.evladex.bundle.PostItem;
import com.evladex.emotions.EmojiconEditText;
import com.evladex.gui.KeyBoardBarManager;
import com.evladex.gui.dialog.DialogUtils;
import com.evladex.gui.dialog.ItemClickListener;
import com.evladex.gui.widgets.ActivityTopicCostView;
import com.evladex.gui.widgets.ActivityTopicSelectView;
import com.evladex.gui.widgets.KeyBoardBar;
import com.evladex.gui.widgets.TitleView;
import com.evladex.util2.AppUtils;
import com.evladex.util2.CityCoordinates;
import com.evladex.util2.DateFormatter;

public class NewActivityTopicFragment extends NewBaseTopicFragment implements CityCoordinates {

    /**
     * View references are bound in onCreateView and used by every listener and by the draft load
     * and save.
     */
    EmojiconEditText mEditTextContent;
    EditText mEditTextCount;
    TextView mTextViewStartTime;
    TextView mTextViewEndTime;
    ActivityTopicSelectView mActivityTopicSelectView;
    KeyBoardBar mKeyBroadBar;
    ActivityTopicCostView mActivityTopicCostView;
    private TitleView mTitleView;
    /**
     * A value of 0 means no time was picked. Submit validation, the unsaved-input check and the
     * draft all read it that way.
     */
    long mStartTimeStamp = 0;
    long mEndTimeStamp = 0;

    /**
     * Hides both the bar and its panel and resets the manager's flag, so a later isPanelShown()
     * reads false and interceptBackKey does not try to close a panel that is already hidden.
     */
    final void hideKeybroadBar() {
        mKeyBroadBar.setVisibility(View.GONE);
        mKeyBroadBar.getPanel().setVisibility(View.GONE);
        mKeyBoardBarManager.resetPanelShown(false);
    }

    /**
     * Loads the draft stored for this building and topic type. Zero values in the draft leave the
     * count and time views at their layout default. For example, an order of 0 keeps the count
     * field empty, so the unsaved-input check is not triggered by the draft alone.
     */
    private void readDraft() {
        PostItem postItem = mTopicManager.getPartyPublish(this.mBuildingId, this.mTopicType);
        mActivityTopicSelectView.setTopic(postItem.getTopicType(),
                postItem.getImageUrl());
        int orderNumber = postItem.getOrder();
        mStartTimeStamp = postItem.getStartTime();
        mEndTimeStamp = postItem.getEndTime();
        if (orderNumber != 0) {
            mEditTextCount.setText(String.valueOf(orderNumber));
        }

        if (mStartTimeStamp != 0) {
            mTextViewStartTime.setText(DateFormatter
                    .formatChineseTime(mStartTimeStamp));
        }

        if (mEndTimeStamp != 0) {
            mTextViewEndTime.setText(DateFormatter
                    .formatChineseTime(mEndTimeStamp));

        }
        // The cost checkbox is restored as checked only when the rank is 1. This matches
        // onFragmentDeactive, which stores 1 for checked and 2 otherwise.
        mActivityTopicCostView.loadState(mApplication,
                postItem.getRank() == 1, postItem.getHeight(),
                postItem.getRadius());

        mEditTextContent.setText(postItem.getContent());
    }

    /**
     * Back handling happens in steps: an open emoji panel is closed first. Otherwise, any entered
     * input opens the save dialog. Returning false only when nothing was entered lets the back
     * press go through. Returning true consumes it. The title text counts as input only when the
     * topic code is 204.
     */
    @Override
    public boolean interceptBackKey() {
        if (mKeyBroadBar.getPanel() != null && mKeyBoardBarManager.isPanelShown()) {
            mKeyBoardBarManager.hidePanel();
        } else if ((mActivityTopicSelectView.getTopicCode() == 204 && !TextUtils
                .isEmpty(mActivityTopicSelectView.getTopicText().trim()))
                || !TextUtils.isEmpty(mEditTextCount.getText().toString())
                || mStartTimeStamp != 0 || mEndTimeStamp != 0
                || mActivityTopicCostView.isChecked()
                || !TextUtils.isEmpty(mEditTextContent.getText().toString().trim())) {
            DialogUtils.showSafely(mSaveDialog);
        } else {
            return false;
        }
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The super call creates mSaveDialog and mImgPathList. The listeners below and
        // onViewCreated depend on both.
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.layout_activity_topic_new, null);
        mTitleView = (TitleView) view.findViewById(R.id.view_title);

        mEditTextCount = (EditText) view
                .findViewById(R.id.editText_topic_count);
        mEditTextContent = (EmojiconEditText) view
                .findViewById(R.id.editText_topic_content);

        mActivityTopicSelectView = (ActivityTopicSelectView) view
                .findViewById(R.id.view_topic_select);
        mTextViewStartTime = (TextView) view
                .findViewById(R.id.textView_topic_start_time);
        mTextViewEndTime = (TextView) view
                .findViewById(R.id.textView_topic_end_time);
        mActivityTopicCostView = (ActivityTopicCostView) view
                .findViewById(R.id.view_topic_cost_way);
        mKeyBroadBar = (KeyBoardBar) view
                .findViewById(R.id.key_broad_bar_topic);
        // Uses the same unsaved-input test as interceptBackKey. With nothing entered, it hides the
        // soft keyboard and leaves without asking.
        mTitleView.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ((mActivityTopicSelectView.getTopicCode() == 204 && !TextUtils
                        .isEmpty(mActivityTopicSelectView.getTopicText().trim()))
                        || !TextUtils.isEmpty(mEditTextCount.getText()
                                .toString())
                        || mStartTimeStamp != 0
                        || mEndTimeStamp != 0
                        || mActivityTopicCostView.isChecked()
                        || !TextUtils.isEmpty(mEditTextContent.getText().toString().trim())) {
                    mDialogFactory.showSafely(mSaveDialog);
                } else {
                    AppUtils.hideKeyboard(mMapActivity);
                    mFragmentManager.back();
                }
            }
        });

        // Touching the content shows the keyboard bar and closes an open emoji panel, so the panel
        // and the soft keyboard are not shown together. Returning false lets the EditText still
        // take focus and place the cursor.
        mEditTextContent.setOnTouchListener(new View.OnTouchListener() {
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

        // The count and cost inputs do not use the emoji bar, so touching them hides the bar and
        // its panel.
        mEditTextCount.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideKeybroadBar();
                return false;
            }
        });

        mActivityTopicCostView.getInput().setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideKeybroadBar();
                return false;
            }
        });

        // Submit checks fields in order and stops at the first failure with a toast. The order is:
        // title (only for code 204), count present and non-zero, start set, end set, then start
        // before end. For example, a count of "0" stops at the count check. A start of 1000 with
        // an end of 1000 fails the last check, because equal times are rejected.
        mTitleView.setSubtitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int topicTag = mActivityTopicSelectView.getTopicCode();
                String title = mActivityTopicSelectView.getTopicText();
                String topicCount = mEditTextCount.getText().toString();
                long startTimeStamp = mStartTimeStamp;
                long endTimeStamp = mEndTimeStamp;
                boolean isNeedCost = mActivityTopicCostView.isChecked();
                int costWay = mActivityTopicCostView.getSelectedType();
                int cost = mActivityTopicCostView.getCost();
                String content = mEditTextContent.getText().toString().trim();

                if ((topicTag == 204) && TextUtils.isEmpty(title.trim())) {
                    AppUtils.showToastById(mApplication, R.string.topic_warn_title_cant_be_empty);
                } else if (TextUtils.isEmpty(topicCount)
                        || Integer.valueOf(topicCount) == 0) {
                    AppUtils.showToastById(mApplication, R.string.topic_warn_count_cant_be_empty);
                } else {
                    int count = Integer.valueOf(topicCount);
                    if (startTimeStamp == 0) {
                        AppUtils.showToastById(mApplication,
                                R.string.topic_warn_start_time_cant_be_empty);
                    } else if (endTimeStamp == 0) {
                        AppUtils.showToastById(mApplication,
                                R.string.topic_warn_end_time_cant_be_empty);
                    } else if (startTimeStamp >= endTimeStamp) {
                        AppUtils.showToastById(mApplication,
                                R.string.topic_warn_end_time_be_after_start_time);
                    } else {
                        AppUtils.hideKeyboard(mMapActivity);
                        // The shared bundle is built from building id, name, content and 200. The
                        // activity-specific fields are then added on top, and "building_id" is
                        // written again under the same key.
                        Bundle bundle = KeyBoardBarManager.createBundle(
                                mBuildingId, mBuildingName,
                                content, 200);

                        bundle.putInt("bundle_topic_activity_tag",
                                topicTag);
                        bundle.putInt(
                                "bundle_topic_activity_people_count",
                                count);
                        bundle.putLong(
                                "bundle_topic_activity_start_time",
                                startTimeStamp);
                        bundle.putLong(
                                "bundle_topic_activity_end_time",
                                endTimeStamp);
                        bundle.putString(
                                "bundle_topic_activity_title", title);
                        bundle.putBoolean(
                                "bundle_topic_activity_need_cost",
                                isNeedCost);
                        bundle.putInt(
                                "bundle_topic_activity_cost", cost);
                        bundle.putInt(
                                "bundle_topic_activity_cost_way",
                                costWay);
                        bundle.putString(
                                "building_id", mBuildingId);
                        // Passes the same picture list instance that the keyboard bar manager
                        // fills.
                        bundle.putSerializable(
                                "bundle_topic_pictures",
                                mImgPathList);
                        bundle.putFloat(
                                "bundle_building_lat", mLat);
                        bundle.putFloat(
                                "bundle_building_lon", mLon);

                        mFragmentManager.startFragment(mIntentHelper
                                .createIntent(PublishRangeFragment.class, bundle), 300L);
                    }

                }
            }
        });
        // The picker opens at the chosen start time, or at the current time when none is set yet.
        mTextViewStartTime.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                long initDate = mStartTimeStamp == 0 ? System
                        .currentTimeMillis() : mStartTimeStamp;
                mDialogFactory.showItemPicker(mMapActivity, initDate,
                        new ItemClickListener() {

                            @Override
                            public void onClick(long time) {
                                mStartTimeStamp = time;
                                mTextViewStartTime
                                        .setText(DateFormatter
                                                .formatChineseTime(mStartTimeStamp));
                            }
                        });
            }
        });
        mTextViewEndTime.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The end picker opens at the existing end time. If there is none, it opens one
                // minute after the start: a start of 10:00 opens it at 10:01. With neither set, it
                // opens at 0.
                long initDate = 0;
                if (mEndTimeStamp != 0) {
                    initDate = mEndTimeStamp;
                } else if (mStartTimeStamp != 0) {
                    initDate = mStartTimeStamp + DateUtils.MINUTE_IN_MILLIS;
                }
                mDialogFactory.showItemPicker(mMapActivity, initDate,
                        new ItemClickListener() {
                            @Override
                            public void onClick(long time) {
                                // A pick at or before the start is refused with a toast and the
                                // old end stays. While the start is 0, any positive time is
                                // accepted.
                                if (time <= mStartTimeStamp) {
                                    AppUtils.showToastById(mApplication, R.string.topic_warn_end_time_be_after_start_time, true);
                                } else {
                                    mEndTimeStamp = time;
                                    mTextViewEndTime.setText(DateFormatter
                                            .formatChineseTime(mEndTimeStamp));
                                }
                            }
                        });
            }
        });

        // The draft is loaded last so that every view is bound before its text is set.
        readDraft();
        return view;
    }

    @Override
    public void onFragmentDeactive() {
        super.onFragmentDeactive();
        // An empty count is saved as 1. Non-empty text is parsed as an integer.
        String stringCount = mEditTextCount.getText().toString();
        int count = 1;
        if (!TextUtils.isEmpty(stringCount))
            count = Integer.valueOf(stringCount);
        // The flag is false only after the dialog's discard button. That button has already
        // deleted the stored topic, so nothing is written back.
        if (mNeedsSavingDraft) {
            // The -1, -1, null, null arguments fill slots this form does not use. The cost
            // checkbox is stored as 1 when checked and 2 otherwise, matching readDraft.
            mTopicManager.savePartyTopic(this.mBuildingId,
                    this.mTopicType,
                    mEditTextContent.getText().toString(),
                    -1, -1, null, null,
                    mActivityTopicSelectView.getTopicCode(),
                    mActivityTopicSelectView.getTopicText(),
                    count, mStartTimeStamp, mEndTimeStamp, mActivityTopicCostView
                            .isChecked() ? 1 : 2, mActivityTopicCostView
                            .getCost(), mActivityTopicCostView
                            .getSelectedType());
        }
    }

    /**
     * The keyboard bar manager needs the bound bar and content views, so it is built here, after
     * onCreateView. It is given the picture list shared with the submit bundle and a limit
     * argument of 6. init() must run before the panel methods used by the listeners.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mKeyBoardBarManager = new KeyBoardBarManager(mApplication,
                mMapActivity, mKeyBroadBar, mEditTextContent,
                mFragmentManager, mBitmapManager, mImgPathList,
                6,
                getView());
        mKeyBoardBarManager.init();
    }
}
