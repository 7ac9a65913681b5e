/*
 * Settings screen for a corridor (type 2) or group (type 3) topic: a mute toggle, a leave or
 * dismiss button and, for groups, a member grid. onAttach fetches the manager singletons, onCreate
 * reads the topic and type from the arguments, and onCreateView inflates the layout and runs
 * initUI, which reads the stored mute setting. onClick handles the mute and leave buttons. Only
 * for type 3 does startNetRequest load the members; the first member counts as owner, which
 * relabels the leave button and is passed to QuitGroupRequest.
 */
package com.evladex.gui.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evladex.R;
import com.evladex.adapters.GroupUserListAdapter;
import com.evladex.building.ResultCallback;
import com.evladex.gui.widgets.TitleView;
import com.evladex.messages.MessagesManager;
import com.evladex.messages.callbacks.MuteCallback;
import com.evladex.messages.requests.GroupInfoRequest;
import com.evladex.messages.requests.ListDataCallback;
import com.evladex.messages.requests.QuitGroupRequest;
import com.evladex.messages.requests.RemoveMemberRequest;
import com.evladex.model.group.GroupMember;
import com.evladex.net.NetReqManager;

import java.util.List;

public class GroupSettingFragment extends BaseFragment implements View.OnClickListener{

	/**
	 * Per instance; set from the arguments in onCreate.
	 */
	private String mTopicName;
	
	/**
	 * Defaults to 2 but is overwritten in onCreate whenever arguments exist. Bundle.getInt returns
	 * 0 for a missing key, and 0 takes the non-3 branches.
	 */
	private int mGroupType = 2;
	String mTopicId;
	
	/**
	 * The raw mute setting read in initUI; it is passed back to setMute together with the new
	 * state.
	 */
	private int mSetting = 0;
	/**
	 * Static, so every instance shares it; each onAttach sets it again.
	 */
	private static MessagesManager mMessagesManager;
	NetReqManager mNetReqManager;
	
	RelativeLayout group_mute;
	Button group_out;
	GridView mGvUserList;
	GroupUserListAdapter mGroupUserListAdapter;
	
	ImageView group_set_mute;
	
	private TitleView titleView;
	boolean isMute = false;
	/**
	 * Set only after a type 3 member load succeeds; otherwise it stays false when the quit request
	 * is built.
	 */
	boolean isOwner = false;
	
	public GroupSettingFragment() {
		super();
	}

	/**
	 * The keys must match those read in onCreate; the group type is stored under "message_type".
	 */
	public static Bundle getBundle(String topic_id, String topic_name, int groupType)
	{
		Bundle bundle = new Bundle();
		bundle.putString("topic_id", topic_id);
		bundle.putString("topic_name", topic_name);
		bundle.putInt("message_type", groupType);
		return bundle;
	}

	protected void initUI(View rootView) {
		
		titleView = (TitleView)rootView.findViewById(R.id.title_layout);
		group_mute = (RelativeLayout) rootView.findViewById(R.id.group_set_mute);
		group_mute.setOnClickListener(this);
		group_set_mute = (ImageView) rootView.findViewById(R.id.group_set_mute_button);
		group_out = (Button) rootView.findViewById(R.id.group_set_out);
		group_out.setOnClickListener(this);
		
		// Type 2 reads the setting with type 2, and any other type reads it with type 3.
		if(mGroupType == 2)
		{
			mSetting = mMessagesManager.getMuteSetting(mTopicId, 2);
		}else
		{
			mSetting = mMessagesManager.getMuteSetting(mTopicId, 3);
		}
		
		isMute = android.support.v4.a.AppHelpers.isChatMuted(mSetting);
		
		titleView.setTipText(getString(R.string.back));
		titleView.setClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mFragmentManager.back();
			}
		});
		
		if(mGroupType == 3)
		{
			titleView.setTitle(mApplication.getString(R.string.group_name_text, mTopicName));
		}else
		{
			titleView.setTitle(mApplication.getString(R.string.out_corridor_text, mTopicName));
		}
		
		mGvUserList = (GridView)rootView.findViewById(R.id.group_set_gv_user);
		// The off image means muted.
		group_set_mute.setImageResource(isMute ? R.drawable.off : R.drawable.on);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mMessagesManager = MessagesManager.getInstance();
		mNetReqManager = NetReqManager.getInstance();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.group_set_mute:
			// The row stays unclickable until either callback returns. State and icon follow the
			// value reported by onSetMute, not the value requested.
			mMessagesManager.setMute(mTopicId, !isMute, mGroupType, mSetting, new MuteCallback() {
				
				@Override
				public void onSetMute(boolean isMute) {
					GroupSettingFragment.this.isMute = isMute;
					group_set_mute.setImageResource(GroupSettingFragment.this.isMute ? R.drawable.off : R.drawable.on);
					group_mute.setClickable(true);
				}
				
				@Override
				public void onFailed(int arg0, String msg, Exception e) {
					group_mute.setClickable(true);
				}
			});
			group_mute.setClickable(false);
			break;
		case R.id.group_set_out:
			group_out.setClickable(false);
			// Type 3 dismisses the group and other types quit it. On success the screen pops only
			// while it is still attached, and on failure the button is enabled again. Both
			// outcomes close the progress dialog that is shown after dispatch.
			QuitGroupRequest request = new QuitGroupRequest(mApplication, mContentsManager, mTopicId, mGroupType, mMessagesManager, isOwner, new ResultCallback()
			{
				@Override
				public void onSuccess()
				{
					if (getActivity() != null)
					{
						dismissDialog();
						mFragmentManager.back();
					}
				}
				
				@Override
				public void onFailed(int result, String resultStr, Exception e)
				{
					dismissDialog();
					group_out.setClickable(true);
				}
			});
			
			if(mGroupType == 3)
			{
				mNetReqManager.dismissGroup(mTopicId, request);
			}else
			{
				mNetReqManager.quitGroup(mTopicId, request);
			}
			displayProgressDialog(R.string.request_processing);
			break;
		}
	}

	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		if(getArguments()!= null){
			mGroupType = getArguments().getInt("message_type");
			mTopicId = getArguments().getString("topic_id");
			mTopicName = getArguments().getString("topic_name");
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.group_set, null);
		initUI(rootView);
		return rootView;
	}

	@Override
	protected void startNetRequest() {
		// Corridors get no member request, so their grid never receives an adapter.
		if(mGroupType == 3)
		{
			mNetReqManager.getGroupInfo(mTopicId, new GroupInfoRequest(mTopicId, new ListDataCallback() {
				
				@Override
				public void onSuccess(List members) {
					// Ignored when the fragment is detached or the list is null or empty.
					if(getActivity() == null || members == null || members.size() == 0)
						return;
					
					// The first entry is taken as the owner and compared with the current user id;
					// an owner sees the destroy label instead.
					GroupMember owner = (GroupMember) members.get(0);
					isOwner = mUserId.equals(owner.getUserId());
					if(isOwner)
					{
						group_out.setText(mMapActivity.getString(R.string.group_owner_destroy));
					}
					
					mGroupUserListAdapter = new GroupUserListAdapter(mApplication,mFragmentManager, mBitmapManager, isOwner);
					mGvUserList.setAdapter(mGroupUserListAdapter);
					
					mGvUserList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						
						@Override
						public void onItemClick(AdapterView<?> arg0, final View itemView, final int position,
								long arg3) {
							
							// A tap on a grid item only arms its remove icon. The member id is
							// read from the item's tag when the icon is clicked, and the position
							// captured here is removed from the adapter once the request succeeds.
							ImageView view = (ImageView) itemView.findViewById(R.id.group_remove);


							view.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									String memberId = (String) itemView.getTag(R.id.user_id);
									mNetReqManager.removeMember(mTopicId, memberId, new RemoveMemberRequest(new ResultCallback()
									{
										@Override
										public void onSuccess()
										{
											if (getActivity() != null)
											{
												dismissDialog();
												mGroupUserListAdapter.removeItem(position);
												mGroupUserListAdapter.notifyDataSetChanged();
											}
										}
										
										@Override
										public void onFailed(int result, String resultStr, Exception e)
										{
											dismissDialog();
										}
									}));
									displayProgressDialog(R.string.request_waiting);
								}
							});
						}
					});
					
					// Data is set after the adapter and listener exist, then the grid is
					// refreshed.
					mGroupUserListAdapter.setData(members);
					mGroupUserListAdapter.notifyDataSetChanged();
				}
				
				// Failure is ignored, so the grid keeps no data and isOwner stays false.
				@Override
				public void onFailed(int arg0, String arg1, Exception arg2) {
					
				}
			}));
		}
	}

}
