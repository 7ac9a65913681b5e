/*
 * Callback for the server's friend-state query. parseJsonObject turns the states array into
 * FriendInfo items, and onSuccess passes the resulting cursor to FriendStateUpdateTask on a new
 * thread. The original items, the processed items sent to the server and the source are kept so
 * each state can be mapped back by position.
 */
package com.evladex.share;

import com.evladex.callback.AbstractNetRequestCallback;
import com.evladex.model.friend.FriendInfo;
import com.evladex.model2.EntityCursor;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class FriendStateRequest extends AbstractNetRequestCallback {
	final FriendDiscoveryManager manager;
	
	/**
	 * Parallel to phoneNumbers: entry i of each array describes the same item.
	 */
	final String[] encryptedPhones;
	final String[] phoneNumbers;
	final int source;
	
	
	FriendStateRequest(FriendDiscoveryManager manager, String[] encryptedPhones, String[] phoneNumbers, int source) {
		this.manager = manager;
		
		this.encryptedPhones = encryptedPhones;
		this.phoneNumbers = phoneNumbers;
		this.source = source;
	}
	
	
    
    
    
	@Override
	public final void onSuccess(int requestId, final EntityCursor cursor, boolean isFromNetwork) {
		manager.newBackgroundThread(new FriendStateUpdateTask(this, cursor), "FriendState").start();
	}
    
    @Override
	public final void onCanceled(int requestId) {
		;
	}
   
	@Override
	public final void onError(int requestId, int errorCode, String errorHint, Exception ex) {
		// Errors are only logged; no rows are touched.
		manager.logger.debugFormat("DiscoveryFriendManager", "error, errorCode: %d", errorCode);
	}

	/**
	 * Each state object becomes one FriendInfo, with state in followState and the server uid in
	 * the group field. A missing key leaves that field at its default, but the entry is still
	 * added, so positions line up with the request arrays.
	 */
	@Override
	protected final EntityCursor parseJsonObject(JSONObject jsonObject, boolean isCachedJsonObject) throws JSONException {
		EntityCursor cursor = new EntityCursor();
		
		JSONArray statesArray = jsonObject.getJSONArray("states");
		List<FriendInfo> friendStateList = new ArrayList<FriendInfo>();
		for (int i=0; i<statesArray.length(); i++) {
            FriendInfo friendStatePojo = new FriendInfo();
            JSONObject statePojoObject = statesArray.getJSONObject(i);
            if (statePojoObject.has("state")) {
            	friendStatePojo.setFollowState(statePojoObject.getInt("state"));
            }
            if (statePojoObject.has("uid")) {
            	friendStatePojo.setGroup(statePojoObject.getString("uid"));
            }
            friendStateList.add(friendStatePojo);
		}
		cursor.addItems(friendStateList);
		
		return cursor;
	}


	@Override
	public final boolean isRequestRequireAuth() {
		return true;
	}

	

}
