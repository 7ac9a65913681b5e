/*
 * Parses one page of Weibo friends on a background thread, upserts each friend into the friends
 * provider and asks the server for their states. It then clears the discovery guard and reports
 * the next cursor and page size to the DiscoveryCallback.
 */
package com.evladex.share;

import com.evladex.contentproviders.FriendColumns;
import com.evladex.model.friend.FriendInfo;
import com.evladex.net.ApiResponseParser;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

final class FriendListParseTask implements Runnable {
	private FriendListRequestListener listener;
	private String json;
	
    FriendListParseTask(FriendListRequestListener listener, String json) {
		this.listener = listener;
		this.json = json;
	}

    @Override
	public final void run() {
		try {
			JSONObject jsonObject = new JSONObject(json);
			List<FriendInfo> friendInfoPojos = ApiResponseParser.parseUserList(jsonObject, 1);
			// Stays -1 when the reply has no next_cursor; onComplete passes it on as the next
			// start position.
			int nextCursor = -1;
            if (jsonObject.has("next_cursor")) {
                nextCursor = jsonObject.getInt("next_cursor");
            }

            FriendDiscoveryManager manager = listener.manager;
            if (friendInfoPojos.size() > 0) {
                manager.logger.debugFormat("DiscoveryFriendManager", "friendInfoPojos.len: %d", friendInfoPojos.size());
                for (FriendInfo info:friendInfoPojos) {
                    // Cleared per friend so no column from the previous row leaks into this one.
                    manager.values.clear();
                    manager.values.put("_uid", info.getUid());
                    manager.values.put("_display_name", info.getScreenName());
                    manager.values.put("_user_name", info.getName());
                    manager.values.put("_profile_link", info.getRemark());
                    manager.values.put("_friend_source", info.getFriendSource());
                    // Upsert: update the row matching uid and friend source, and insert only when
                    // no row was updated.
                    if (manager.context.getContentResolver().update(FriendColumns.CONTENT_URI, manager.values, "_uid= ? AND _friend_source= ? ", new String[] {String.valueOf(info.getUid()), String.valueOf(info.getFriendSource())}) == 0) {
                    	manager.context.getContentResolver().insert(FriendColumns.CONTENT_URI, manager.values);
                    }
                }
                
                String[] uidArray = new String[friendInfoPojos.size()];
                for (int i=0; i<friendInfoPojos.size(); i++) {
                    uidArray[i] = String.valueOf(friendInfoPojos.get(i).getUid());
                }

                // The uids go in as both the original and the processed array with source 1, so
                // FriendStateUpdateTask updates rows by uid directly.
                manager.queryFriendStates(uidArray, uidArray, 1);
            }
            manager.logger.debug("DiscoveryFriendManager", "update/insert complete");
            // Released before the state query answers; that query completes on its own and does
            // not touch this flag.
            manager.discovering = false;
            if (listener.callback != null) {
            	listener.callback.onComplete(nextCursor, friendInfoPojos.size(), 10);
            }
		} catch (JSONException e) {
			// On malformed JSON the caller still hears back, with cursor -1 and zero friends, and
			// the guard is released.
			e.printStackTrace();
			listener.manager.discovering = false;
			if (listener.callback != null) {
				listener.callback.onComplete(-1, 0, 10);
			}
		}
	}
}
