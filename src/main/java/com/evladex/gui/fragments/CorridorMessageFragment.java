/*
 * Shows one corridor topic's messages (type 2) and lets the user send text, resend failed messages
 * and send a picked image. onAttach gets the building manager and a content-update listener, and
 * onCreate reads the topic from the arguments. initUI then builds the title, the send button and
 * an adapter over a managed query, and it starts a CursorLoader with the same selection and
 * arguments. Loader results are wrapped and swapped into that adapter in onLoadFinished. Network
 * loads go through mMessagesManager.loadMessages. isFirst is shared by the loader and network
 * callbacks so the list jumps to its last row once, and isOut makes onDetach skip its unread
 * reset.
 */
package com.evladex.gui.fragments;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.evladex.R;
import com.evladex.adapters.GroupMessageAdapter;
import com.evladex.adapters.PageClickListener;
import com.evladex.building.BuildingStateManager;
import com.evladex.contentproviders.CachingCursor;
import com.evladex.contentproviders.MessageUri;
import com.evladex.gui.widgets.SendingMessageStateView;
import com.evladex.gui.widgets.TitleView;
import com.evladex.image.BitmapUtils;
import com.evladex.content.ContentUpdateListener;
import com.evladex.messages.callbacks.MessageCallback;
import com.evladex.util2.AppUtils;
import com.evladex.util2.Router;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public class CorridorMessageFragment extends BaseMessageFragment implements LoaderManager.LoaderCallbacks<Cursor>
{
	private static final String LOG_TAG = "PanelCorridor";
	
	private TitleView mTitleView;
	
	String mTopicId;
	String mTopicName;
	String mTopicUrl;
	
	private BuildingStateManager mBuildingManager;
	
	private GroupMessageAdapter mGroupAdapter;
	/**
	 * Binds the three placeholders of the message query: type "2", the topic id, and the excluded
	 * status "15". It stays null when the fragment has no arguments, and both the managed query
	 * and the loader use it.
	 */
	private String[] mGroupMessageArgs;
	
	/**
	 * Set only by the content-update listener, just before leaving the screen, so onDetach can
	 * tell that exit from a normal one.
	 */
	boolean isOut = false;
	/**
	 * Cleared by whichever comes first, the first onLoadFinished or a successful startNetRequest,
	 * so the auto-scroll to the newest row happens once.
	 */
	boolean isFirst = true;
	
	public CorridorMessageFragment()
	{
		super();
	}
	
	/**
	 * The keys must match those read in onCreate; topic_profile_uri ends up in mTopicUrl.
	 */
	public static Bundle getBundle(String topic_id, String topic_name, String topic_profile_uri)
	{
		Bundle bundle = new Bundle();
		bundle.putString("topic_id", topic_id);
		bundle.putString("topic_name", topic_name);
		bundle.putString("topic_profile_uri", topic_profile_uri);
		return bundle;
	}
	
	@Override
	protected void OnLoadOnRefresh()
	{
		// A pull-to-refresh load, with false as the second argument where startNetRequest passes
		// true. On success it selects row count - 1, so a count of 20 selects row 19. A count of 0
		// skips the selection. Both outcomes stop the refresh indicator, but only while the
		// fragment is still attached to an activity.
		mMessagesManager.loadMessages(mTopicId, false, 2, new MessageCallback()
		{
			
			@Override
			public void onSuccess(int count, boolean isEnd)
			{
				if (getActivity() != null)
				{
					if (count > 0)
					{
						mMessageListView.setSelection(count - 1);
					}
					
					mRefreshLoadLayout.setLoading(false);
					mRefreshLoadLayout.onRefreshFinished();
				}
			}
			
			@Override
			public void onFailed(int errorCode, String msg, Exception e)
			{
				if (getActivity() != null)
				{
					mRefreshLoadLayout.setLoading(false);
					mRefreshLoadLayout.onRefreshFinished();
				}
			}
		});
		
	}
	
	@Override
	protected void initUI()
	{
		super.initUI();
		
		// Results arrive in onLoadFinished, which swaps them into mGroupAdapter.
		getLoaderManager().initLoader(0, null, this);
		
		// The guidance overlay is shown until it is tapped once; the tap stores false so it is not
		// inflated again.
		if (mConfigManager.getPreferenceStore().isShowGuidance())
		{
			final View lay = LayoutInflater.from(mApplication).inflate(R.layout.guidance, null);
			lay.setOnClickListener(new View.OnClickListener()
			{
				
				@Override
				public void onClick(View v)
				{
					mConfigManager.getPreferenceStore().setShowGuidance(false);
					lay.setVisibility(View.GONE);
				}
			});
			setGuidanceView(lay);
		}
		mTitleView = (TitleView) LayoutInflater.from(mMapActivity).inflate(R.layout.topic_title, null);
		setMessageBaseTitleView(mTitleView);
		mTitleView.setTipText(getString(R.string.back));
		
		mTitleView.setClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View view)
			{
				AppUtils.hideKeyboard(mEditText);
				mFragmentManager.back();
			}
		});
		mTitleView.setTitle(mApplication.getString(R.string.out_corridor_text, mTopicName));
		
		mSendButton.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View view)
			{
				String messageContent = mEditText.getText().toString().trim();
				// Text is trimmed first. Anything over 1000 characters is refused with a toast,
				// empty text is ignored, and the field is cleared only after sendMessage has been
				// called.
				if (messageContent.length() > 1000)
				{
					AppUtils.showToast(mMapActivity, mApplication.getString(R.string.text_message_max_text));
					return;
				}
				
				if (messageContent.length() != 0)
				{
					mMessagesManager.sendMessage(null, mTopicId, mTopicName, mTopicUrl, messageContent,
							2, null, mTopicId, null, true, null);
					mEditText.setText("");
				}
			}
		});
		
		mTitleView.setSubtitle(getString(R.string.out_corridor));
		mTitleView.setSubtitleClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				AppUtils.hideKeyboard(mEditText);
				Bundle bundle = GroupSettingFragment.getBundle(mTopicId, mTopicName, 2);
				mFragmentManager.startFragment(Router.getInstance().createIntent(GroupSettingFragment.class,
						bundle), 300L);
			}
		});

		// The adapter receives the negation, so true means the user has not moved into this topic.
		boolean isJoin = mBuildingManager.isMovedInto(mTopicId);
		// The managed query uses the same selection, arguments and order as the loader, so the
		// list has rows before the loader's first result replaces the cursor.
		mGroupAdapter = new GroupMessageAdapter(mLog, mApplication, mFragmentManager, mConfigManager.getPreferenceStore(),
				mBitmapManager, mMessagesManager, mTopicId, !isJoin, getActivity().managedQuery(
						MessageUri.messageUri, GroupMessageAdapter.PROJECTION,
						"message_type = ? AND topic_id = ? AND message_status <> ? ", mGroupMessageArgs,
						"message_sent_time"), false);
		
		mMessageListView.setAdapter(mGroupAdapter);
		
		mMessageListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView adapterView, View view, int position, long id)
			{
				if (view != null)
				{
					
					SendingMessageStateView mSendingMessageStateView = (SendingMessageStateView) view
							.findViewById(R.id.group_msg_send_error);
					
					if (mSendingMessageStateView != null)
					{
						Object status = view.getTag(R.id.send_state);
						// status 3: the message failed to send, offer a resend
						if (status != null && ((Integer) status == 3))
						{
							// These values are read back from tags on the row view. Type 1 means
							// the content is a file path, which is resent with a "file" entry in
							// the paths map. The original messageId is reused so the same message
							// is sent again.
							final int contentType = (Integer) view.getTag(R.id.content_type);
							final String content = (String) view.getTag(R.id.content_text);
							final String messageId = (String) view.getTag(R.id.message_id);
							
							// Tapping the row only arms the retry listener; the resend happens
							// when the error view itself is clicked afterwards.
							mSendingMessageStateView.setRetryListener(new PageClickListener()
							{
								
								@Override
								public void onClick(View view)
								{
									HashMap<String, String> paths = null;
									if (contentType == 1)
									{
										paths = new HashMap<String, String>();
										paths.put(content, "file");
									}
									
									mMessagesManager.sendMessage(messageId, mTopicId, null, null, content,
											2, paths, mTopicId, null, true, null);
								}
							});
						}
					}
				}
			}
		});
		
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		// Only request code 1 with an OK result and data is handled. A path that cannot be
		// resolved sends nothing.
		if (requestCode == 1 && resultCode == Activity.RESULT_OK && data != null)
		{
			Uri uri = data.getData();

			String mPath = AppUtils.queryImagePath(mMapActivity, uri);
			if (mPath == null)
			{
				return;
			}
			File temp = new File(mPath);
			String fileName = temp.getName();

			// The image is scaled and saved under its original file name. The path that is sent is
			// then rebuilt from the "image" subdirectory and that same name, so photo.jpg is sent
			// as the image directory plus "/photo.jpg".
			Bitmap bitmap = BitmapUtils.loadScaledBitmap(mPath);
			AppUtils.saveBitmap(mMapActivity, bitmap, fileName);
			
			String cacheFileDir = AppUtils.getSubDirectory(mMapActivity, "image");
			mPath = cacheFileDir + "/" + fileName;
			
			HashMap<String, String> paths = new HashMap();
			paths.put(mPath, "file");
			mMessagesManager.sendMessage(null, mTopicId, mTopicName, mTopicUrl, mPath,
					2, paths, null, null, true, null);
		}
	}
	
	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		mBuildingManager = BuildingStateManager.getInstance();
		// When content with this key is updated, the fragment marks isOut and pops itself, so
		// onDetach then skips its cleanup.
		registerOnContentUpdateListener(new ContentUpdateListener() {
			
			@Override
			public String getKey() {
				return "content_updated_type_out_corridor";
			}
			
			@Override
			public boolean isActive() {
				return true;
			}
			
			@Override
			public void onContentUpdated(List intentList) {
				isOut = true;
				mFragmentManager.back();
			}
		});
	}
	
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// Without arguments the topic fields and query arguments stay null.
		if (getArguments() != null)
		{
			mTopicId = getArguments().getString("topic_id");
			mTopicName = getArguments().getString("topic_name");
			mTopicUrl = getArguments().getString("topic_profile_uri");
			mGroupMessageArgs = new String[]
			{ "2", mTopicId, "15" };
		}
	}
	
	@Override
	public Loader<Cursor> onCreateLoader(int arg0, Bundle arg1)
	{
		// load the visible messages of this topic from the db
		return new CursorLoader(mApplication, MessageUri.messageUri, GroupMessageAdapter.PROJECTION,
				"message_type = ? AND topic_id = ? AND message_status <> ? ", mGroupMessageArgs, "message_sent_time");
	}
	
	@Override
	public void onDetach()
	{
		super.onDetach();
		// On a normal exit this resets the unread count, updates the topic's message statuses with
		// 9 and 8, and reloads messages with no callback. All of it is skipped when the
		// content-update listener caused the exit.
		if (!isOut)
		{
			mMessagesManager.resetUnread(mTopicId, 2);
			mMessagesManager.updateMessageStatus(mTopicId, 9, 8, 2);
			mMessagesManager.loadMessages(mTopicId, false, 2, null);
		}
	}
	
	@Override
	public void onLoadFinished(Loader<Cursor> arg0, Cursor cursor)
	{
		// A non-null cursor is wrapped in CachingCursor, while a null one is passed through
		// unchanged to clear the adapter.
		if(cursor != null)
		{
			mGroupAdapter.swapCursor(new CachingCursor(cursor));
		}else
		{
			mGroupAdapter.swapCursor(cursor);
		}
		mLog.debug(LOG_TAG, "onLoadFinished");
		// Only the first result scrolls. With 12 rows it selects row 11, and with 0 rows there is
		// no selection, but isFirst is still cleared.
		if(isFirst)
		{
			int length = mGroupAdapter.getCount();
			if(length > 0)
			{
				mMessageListView.setSelection(length - 1);
			}
			isFirst = false;
		}
		
	}
	
	@Override
	public void onLoaderReset(Loader<Cursor> arg0)
	{
		
	}
	
	@Override
	protected void startNetRequest()
	{
		mMessagesManager.loadMessages(mTopicId, true, 2, new MessageCallback() {
			
			@Override
			public void onSuccess(int count, boolean isEnd) {
				if(getActivity() != null)
				{
					// The list jumps to row count - 1 when the server reports the end of the data
					// or when nothing has scrolled yet; isFirst is cleared here too.
					if(isEnd || isFirst)
					{
						mMessageListView.setSelection(count - 1);
						isFirst = false;
					}
					
					mRefreshLoadLayout.setLoading(false);
					mRefreshLoadLayout.onRefreshFinished();
				}
			}
			
			@Override
			public void onFailed(int errorCode, String msg, Exception e) {
				if(getActivity() != null)
				{
					mRefreshLoadLayout.setLoading(false);
					mRefreshLoadLayout.onRefreshFinished();
				}
			}
		});
	}
}
