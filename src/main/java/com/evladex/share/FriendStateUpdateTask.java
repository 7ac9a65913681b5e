/*
 * Writes each returned friend state into the friends provider, pairing the i-th result with the
 * i-th request item. For source 1 the item is already a friend uid. For source 0 it is a phone
 * number that is resolved to contact uids through the phone table.
 */
package com.evladex.share;

import android.content.ContentValues;
import android.database.Cursor;

import com.evladex.contentproviders.FriendColumns;
import com.evladex.contentproviders.PhoneColumns;
import com.evladex.model.friend.FriendInfo;
import com.evladex.model2.EntityCursor;

final class FriendStateUpdateTask implements Runnable {
	private FriendStateRequest request;
	private EntityCursor result;

	FriendStateUpdateTask(FriendStateRequest request,
			EntityCursor result) {
		this.request = request;
		this.result = result;
	}

	@Override
	public final void run() {
		// Matching is by position, so a size mismatch skips the whole batch.
		if (result.size() != request.encryptedPhones.length) {
			request.manager.logger.errorFormat("DiscoveryFriendManager", "return array size is not equal uidArray size, statesArray.len: %d,originalArray.len: %d", result.size(), request.phoneNumbers.length);
		} else {
			int index = 0;
			while(result.hasNext()) {
			    // Built fresh for each item rather than reusing the manager's shared buffer.
			    ContentValues values = new ContentValues();
			    FriendInfo statePojo = (FriendInfo)result.nextItem();
			    int followState = statePojo.getFollowState();
			    String loloUid = statePojo.getGroup();
			    request.manager.logger.debugFormat("DiscoveryFriendManager", "state: %d, loloUid: %s, originalPhoneNumber: %s, encryptedPhoneNumber: %s", followState , loloUid, request.phoneNumbers[index], request.encryptedPhones[index]);
			    values.put("_friend_status", followState);
			    // The group field carries the server uid parsed by FriendStateRequest.
			    values.put("_lolo_uid", loloUid);
			    switch (request.source) {
				case 1:
					// If no row is updated, only a warning is logged; nothing is inserted here.
					if (request.manager.context.getContentResolver().update(FriendColumns.CONTENT_URI, values, "_uid= ? AND _friend_source= ? ", new String[] {request.phoneNumbers[index], String.valueOf(request.source)}) <= 0) {
						request.manager.logger.warnFormat("DiscoveryFriendManager", "Can't update the state of uid: processedItem: %s, originalItem: %s", request.encryptedPhones[index], request.phoneNumbers[index]);
					}
					break;
				case 0:
					{
					    // One phone number stored for two contacts yields two uids, and both
					    // friend rows get the same state.
					    Cursor c = request.manager.context.getContentResolver().query(PhoneColumns.CONTENT_URI, new String[]{"_uid"}, "_phone_number= ? AND _friend_source= ?", new String[] {request.phoneNumbers[index], "0"}, null);
						if(c!=null && c.getCount() > 0) {
							while(c.moveToNext()) {
							    if (request.manager.context.getContentResolver().update(FriendColumns.CONTENT_URI, values, "_uid= ? AND _friend_source= ? ", new String[] {c.getString(0), String.valueOf(request.source)}) <= 0) {
									request.manager.logger.warnFormat("DiscoveryFriendManager", "Can't update the state of uid: processedItem: %s, originalItem: %s", request.encryptedPhones[index], request.phoneNumbers[index]);
								}
							}
						}
						// Closed after the loop; a null cursor is skipped.
						if(c!=null) c.close();
					}
					break;
			    }
			    // Advances in step with the result cursor to keep the request arrays aligned.
			    index++;
			}
		}
	}
	
}
