/*
 * Finds friends from two sources and stores them through the friends content provider: one page of
 * Weibo friends via startDiscovery, which authorizes first when no token is stored, and the
 * phone's contacts via discoverLocalContacts. Both paths end in queryFriendStates, whose reply
 * FriendStateUpdateTask writes back as follow states. The values buffer, the discovering flag and
 * the logger are shared with helper tasks that run on their own threads.
 */
package com.evladex.share;

import android.content.ContentValues;
import android.content.Context;
import android.provider.ContactsContract;

import com.evladex.log.Logger;
import com.evladex.net.NetReqManager;
import com.evladex.share.weibo.WeiboFriendsRequest;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;

public final class FriendDiscoveryManager {
	final Context context;
	private ShareManager shareManager;
	Oauth2AccessToken accessToken;

	/**
	 * One ContentValues reused by FriendListParseTask and LocalContactsTask; each clears it before
	 * filling a row.
	 */
	final ContentValues values = new ContentValues();
	/**
	 * Guards against overlapping Weibo discoveries. It is set in startDiscovery and cleared by the
	 * parse task, the auth callbacks or a Weibo error; volatile so a write on the parse thread is
	 * seen by the caller's thread.
	 */
	volatile boolean discovering = false;

	/**
	 * Order matters: LocalContactsTask reads these columns by the indexes in the trailing
	 * comments.
	 */
	static final String[] CONTACT_PROJECTION =  new String[] {
		ContactsContract.Contacts.DISPLAY_NAME,    //0
		ContactsContract.Contacts.PHOTO_THUMBNAIL_URI, //1    
		ContactsContract.Contacts._ID, //2
		ContactsContract.Contacts.HAS_PHONE_NUMBER //3
	};
	
	private NetReqManager friendRequester;
	Logger logger;
	
	public FriendDiscoveryManager(Logger logger, Context context, ShareManager shareManager, NetReqManager friendRequester) {
		this.logger = logger;
		this.context = context;
		this.shareManager = shareManager;
		// Captured once here, so startDiscovery needs ShareManager.setActivity to have run with an
		// activity first, or this is null.
		this.accessToken = shareManager.getAccessToken();
		this.friendRequester = friendRequester;
	}

	/** Creates a low-priority daemon thread with the given name. */
	Thread newBackgroundThread(Runnable runnable, String name) {
		Thread thread = new Thread(runnable);
		thread.setName(name);
		// Priority 2 is one step above Thread.MIN_PRIORITY; as a daemon the thread does not keep
		// the process alive.
		thread.setPriority(2);
		thread.setDaemon(true);
		return thread;
	}

	/**
	 * Requests one page of the given user's Weibo friends.
	 */
	final void discoverFriends(String appKey, Oauth2AccessToken accessToken, long uid, int maxSize, int cursor, DiscoveryCallback callback){
		logger.debugFormat("DiscoveryFriendManager", "discoveryFriendList, uid: %d, maxSize: %d, cursor: %d", uid, maxSize, cursor);
		// The listener hands the JSON reply to FriendListParseTask on a background thread.
		new WeiboFriendsRequest(context, appKey, accessToken).getFriends(uid, maxSize, cursor, true, new FriendListRequestListener(this, callback));
	}
	
	/**
	 * Asks the server for the friend states of the given items.
	 * @param source 0 means the items are phone numbers that are resolved through the phone table
	 */
	final void queryFriendStates(String[] phoneNumbers, String[] encryptedPhones, final int source){
		// FriendStateRequest keeps both arrays, so each returned state can be matched back to its
		// item by index.
		friendRequester.getThirdStates(encryptedPhones, source, new FriendStateRequest(this, encryptedPhones, phoneNumbers, source));
	}
	
	public final void discoverLocalContacts() {
		(new Thread(new LocalContactsTask(this))).start();
	}
	
    public final void startDiscovery(int cursor, DiscoveryCallback callback) {
    	// A call made while one is in flight is dropped, and that call's callback is never
    	// invoked.
    	if (discovering) {
    		logger.debug("DiscoveryFriendManager", "startDiscoveryFriend already under progress, ignore");
    	} else {
    		discovering = true;
    		
           	String token = accessToken.getToken();
            // No stored login means authorize first; DiscoveryAuthCallback then resumes with the
            // same cursor and callback.
            if (token != null && token.length() > 0) {
                long uid = Long.parseLong(accessToken.getUid());
                // Requests a page of 10 friends starting at cursor.
                discoverFriends("YOUR_WEIBO_APP_KEY", accessToken, uid, 10, cursor, callback);
            } else {
            	shareManager.authorize(new DiscoveryAuthCallback(this, cursor, callback));	
            }
    	}
    }
}
