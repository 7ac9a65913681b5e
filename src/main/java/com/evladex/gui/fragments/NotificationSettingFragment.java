/*
 * Shows the notification settings for the topic, neighbor, comment, lucky, activity and vote
 * categories. onAttach fetches the preference store and the message and notification-config
 * managers, and onCreate then loads the current NotifySettings. onCreateView turns each category
 * into consecutive Reminder rows shown by a ListItemAdapter. Tapping a row copies its priority as
 * the level onto nearby option rows of its group and refreshes the list. The title button
 * navigates back and passes the config to loadMessages, whose callback reports the outcome and
 * reloads the config on failure.
 */
package com.evladex.gui.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.evladex.R;
import com.evladex.adapters.ListItemAdapter;
import com.evladex.building.ResultCallback;
import com.evladex.config.PreferenceStore;
import com.evladex.gui.widgets.TitleView;
import com.evladex.messages.MessagesManager;
import com.evladex.model.NotificationConfigManager;
import com.evladex.model2.Reminder;
import com.evladex.post.type.ActivityType;
import com.evladex.post.type.CommentType;
import com.evladex.post.type.GroupNotifySetting;
import com.evladex.post.type.LuckyType;
import com.evladex.post.type.NeighborType;
import com.evladex.post.type.NotifySetting;
import com.evladex.post.type.NotifySettings;
import com.evladex.post.type.TopicType;
import com.evladex.post.type.VoteType;
import com.evladex.util2.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class NotificationSettingFragment extends BaseFragment {
	/**
	 * Untyped flat list of Reminder rows for every category in display order; the click handler
	 * finds related rows only by their position in it.
	 */
	List list = new ArrayList();
	ListItemAdapter mAdapter;
	private ListView mListView;
	private TitleView mTitleView;
	private PreferenceStore mSettingService;
	MessagesManager mMessageManager;
	NotifySettings mSystemSettingsConfig;
	NotificationConfigManager mNotificationConfigManager;
	
	
	/**
	 * Maps a priority onto a plain setting: 0 and any unknown value mark it accepting, 1 marks it
	 * closed. The item is then added to the loaded config.
	 */
	private void addSettingItems(NotifySetting settingItem, int priority) {
		switch (priority) {
		case 0:
			settingItem.setAccepting(true);
			break;
		case 1:
			settingItem.setClosed(true);
			break;

		default:
			settingItem.setAccepting(true);
			break;
		}
		mSystemSettingsConfig.add(settingItem);
	}
	
	/**
	 * Group variant with three states: 0 sets neighbors, 1 accepting and 2 closed, with any other
	 * value falling back to accepting. The item is then added to the config.
	 */
	private void addSettingItems(GroupNotifySetting settingItem, int priority) {
		switch (priority) {
		case 0:
			settingItem.setNeighbors(true);
			break;
		case 1:
			settingItem.setAccepting(true);
			break;
		case 2:
			settingItem.setClosed(true);
			break;
		default:
			settingItem.setAccepting(true);
			break;
		}
		mSystemSettingsConfig.add(settingItem);
	}
	
	/**
	 * Builds the rows group by group. Each group reads its current level from an int preference
	 * and fetches its setting object from the config by type code: topic 1, neighbor 2, lucky 3,
	 * comment 4, vote 5, activity 6. Every row in a group gets that same level, pref key and
	 * setting object. The first row of a group passes 1 in the int after its texts and later rows
	 * pass 0; the next int is the option's priority.
	 */
	private void initListData() {
		int reminder = mSettingService.getIntPref("notification_topic");
		TopicType topicItem = (TopicType) mSystemSettingsConfig.findByType(1);
		list.add(new Reminder(mApplication.getString(R.string.notificationSetting_all_accept),mApplication.getString(R.string.notificationSetting_topic_all_accept_hint),1, reminder, 0, "notification_topic", topicItem));
		list.add(new Reminder(mApplication.getString(R.string.notificationSetting_no_encluse_private),mApplication.getString(R.string.notificationSetting_no_private_encluse_topic_hint),0, reminder, 0, "notification_topic", topicItem));
		list.add(new Reminder(mApplication.getString(R.string.notificationSetting_no_enclude_topic_neighbor),mApplication.getString(R.string.notificationSetting_topic_no_enclude_neighbor_hint),0, reminder, 1, "notification_topic", topicItem));
		list.add(new Reminder(mApplication.getString(R.string.notificationSetting_close),mApplication.getString(R.string.notificationSetting_topic_close_hint),0, reminder,2, "notification_topic", topicItem));
		
		// The neighbor group has three rows with priorities 0, 0, 1, while every other group has
		// four rows with priorities 0, 0, 1, 2. That gives 23 rows in all, with neighbors at
		// positions 4 to 6.
		reminder = mSettingService.getIntPref("notification_neighbor");
		NeighborType neighborItem = (NeighborType) mSystemSettingsConfig.findByType(2);
		list.add(new Reminder(mApplication.getString(R.string.notification_group_new_neighbors),mApplication.getString(R.string.notificationSetting_neighbor_all_accept_hint),1, reminder, 0, "notification_neighbor", neighborItem));
		list.add(new Reminder(mApplication.getString(R.string.notificationSetting_no_new),0, reminder, 0, "notification_neighbor", neighborItem));
		list.add(new Reminder(mApplication.getString(R.string.notificationSetting_close),0, reminder, 1, "notification_neighbor", neighborItem));
		
		reminder = mSettingService.getIntPref("notification_comment");
		CommentType commentItem = (CommentType) mSystemSettingsConfig.findByType(4);
		list.add(new Reminder(mApplication.getString(R.string.notificationSetting_all_all_accept),1, reminder, 0, "notification_comment", commentItem));
		list.add(new Reminder(mApplication.getString(R.string.notificationSetting_no_encluse_private),0, reminder, 0, "notification_comment", commentItem));
		list.add(new Reminder(mApplication.getString(R.string.notificationSetting_no_enclude_topic_neighbor),0, reminder, 1, "notification_comment", commentItem));
		list.add(new Reminder(mApplication.getString(R.string.notificationSetting_close),0, reminder, 2, "notification_comment", commentItem));
		
		reminder = mSettingService.getIntPref("notification_lucky");
		LuckyType luckyItem = (LuckyType) mSystemSettingsConfig.findByType(3);
		list.add(new Reminder(mApplication.getString(R.string.notification_group_new_wishes),mApplication.getString(R.string.notificationSetting_lucky_all_accept_hint),1, reminder, 0, "notification_lucky", luckyItem));
		list.add(new Reminder(mApplication.getString(R.string.notificationSetting_no_encluse_private),0, reminder, 0, "notification_lucky", luckyItem));
		list.add(new Reminder(mApplication.getString(R.string.notificationSetting_no_enclude_topic_neighbor),0, reminder, 1, "notification_lucky", luckyItem));
		list.add(new Reminder(mApplication.getString(R.string.notificationSetting_close),0, reminder, 2, "notification_lucky", luckyItem));
		
		reminder = mSettingService.getIntPref("notification_activity");
		ActivityType activityItem = (ActivityType) mSystemSettingsConfig.findByType(6);
		list.add(new Reminder(mApplication.getString(R.string.notificationSetting_join_activity),1, reminder, 0, "notification_activity", activityItem));
		list.add(new Reminder(mApplication.getString(R.string.notificationSetting_no_encluse_private),0, reminder, 0, "notification_activity", activityItem));
		list.add(new Reminder(mApplication.getString(R.string.notificationSetting_no_enclude_topic_neighbor),0, reminder, 1, "notification_activity", activityItem));
		list.add(new Reminder(mApplication.getString(R.string.notificationSetting_close),0, reminder, 2, "notification_activity", activityItem));
		
		reminder = mSettingService.getIntPref("notification_vote");
		VoteType voteItem = (VoteType) mSystemSettingsConfig.findByType(5);
		list.add(new Reminder(mApplication.getString(R.string.notificationSetting_join_vote),1, reminder, 0, "notification_vote", voteItem));
		list.add(new Reminder(mApplication.getString(R.string.notificationSetting_no_encluse_private),0, reminder, 0, "notification_vote", voteItem));
		list.add(new Reminder(mApplication.getString(R.string.notificationSetting_no_enclude_topic_neighbor),0, reminder, 1, "notification_vote", voteItem));
		list.add(new Reminder(mApplication.getString(R.string.notificationSetting_close),0, reminder, 2, "notification_vote", voteItem));
	}
	
	@Override
	public void onAttach(Activity activity) {
		// Runs before onCreate, so mNotificationConfigManager is set by the time onCreate asks it
		// for the config.
		super.onAttach(activity);
		mSettingService = mConfigManager.getPreferenceStore();
		mMessageManager = MessagesManager.getInstance();
        mNotificationConfigManager = NotificationConfigManager.getInstance();
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initListData reads this config through findByType, so it must be loaded here before
        // onCreateView runs; the failure callback later replaces it with getConfig(true).
        mSystemSettingsConfig = mNotificationConfigManager.getConfig(false);
    }


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_notification_setting, null);
		mTitleView = (TitleView)view.findViewById(R.id.notificationsetting_titleview);
		
		mTitleView.setClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				// Navigates back first and then passes the edited config to loadMessages.
				// enableNotifications runs once loadMessages returns, and each callback calls
				// disableNotifications. On failure, a non-empty errorMessage is shown and the
				// config is reloaded.
				mFragmentManager.back();
				mMessageManager.loadMessages(mSystemSettingsConfig, new ResultCallback() {
                    @Override
                    public void onSuccess() {
                        AppUtils.showToastById(mApplication, R.string.notificationSetting_success);
                        mNotificationConfigManager.registerSettings();
                        mNotificationConfigManager.disableNotifications();
                    }
                    
                    @Override
                    public void onFailed(int errorCode, String errorMessage, Exception e) {
                        if (!TextUtils.isEmpty(errorMessage)) {
                            AppUtils.showToast(mApplication, errorMessage);
                        }
                        mNotificationConfigManager.disableNotifications();
                        mSystemSettingsConfig = mNotificationConfigManager.getConfig(true);
                    }
                });
				mNotificationConfigManager.enableNotifications();
			}});

		mListView = (ListView)view.findViewById(R.id.notificationsetting_setting_listview);
		// Must run before the adapter is built from list.
		initListData();
		
		mAdapter = new ListItemAdapter(mApplication, list);
		mListView.setAdapter(mAdapter);
		
		//List Item Click Listener
		mListView.setOnItemClickListener(new OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView parent, View view, int position,
					long id) {
				// A tap does nothing when the row already holds that level. Otherwise its priority
				// becomes the level of the row itself and of up to two rows before or after it,
				// but a nearby row is changed only when its getCount() is 0. For example, in the
				// topic rows at positions 0 to 3 with priorities 0, 0, 1, 2, tapping position 3
				// sets positions 2, 1 and 3 to level 2.
				Reminder reminder = (Reminder) list.get(position);
					if (reminder.getLevel() != reminder.getPriority()) {
						if (reminder.getPriority() == 0) {
							if (position+1<list.size()) {
								Reminder reminder1 = (Reminder) list.get(position+1);
								if (reminder1.getCount()==0) {
									reminder1.setLevel(0);
								}
							}
							if (position+2<list.size()) {
								Reminder reminder1 = (Reminder) list.get(position+2);
								if (reminder1.getCount()==0) {
									reminder1.setLevel(0);
								}
							}
							
							reminder.setLevel(0);
						}
						
						// A middle option updates one row on each side; position-1 must be above
						// 0, so position 0 is never changed here.
						if (reminder.getPriority() == 1) {
							if (position+1<list.size()) {
								Reminder reminder1 = (Reminder) list.get(position+1);
								if (reminder1.getCount()==0) {
									reminder1.setLevel(1);
								}
							}
							if (position-1>0) {
								Reminder reminder1 = (Reminder) list.get(position-1);
								if (reminder1.getCount()==0) {
									reminder1.setLevel(1);
								}
							}
							
							reminder.setLevel(1);
						}
						
						// A last option looks back two rows, for example tapping position 10 in
						// the comment group checks positions 9 and 8.
						if (reminder.getPriority() == 2) {
							if (position-1>0) {
								Reminder reminder1 = (Reminder) list.get(position-1);
								if (reminder1.getCount()==0) {
									reminder1.setLevel(2);
								}
							}
							if (position-2>0) {
								Reminder reminder1 = (Reminder) list.get(position-2);
								if (reminder1.getCount()==0) {
									reminder1.setLevel(2);
								}
							}
							
							reminder.setLevel(2);
						}
						// Only the levels of existing rows changed, so notifying the adapter
						// redraws the same list.
						mAdapter.notifyDataSetChanged();
					}
				
			}});

		return view;
	}

	@Override
	protected void startNetRequest() {
	    
	}
	
}
