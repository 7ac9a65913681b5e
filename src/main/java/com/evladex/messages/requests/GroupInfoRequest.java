/*
 * Turns the server's member list into GroupMember entities and hands them to the listener. Members
 * are added in response order, which keeps the owner first. With no "members" array the listener
 * gets an empty list.
 */
package com.evladex.messages.requests;

import com.evladex.callback.AbstractNetRequestCallback;
import com.evladex.model.group.GroupMember;
import com.evladex.model2.EntityCursor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses a group's member list, owner first: {"members": [{"id", "name", "head"}]}. The
 * group id is already in the request path. Requires auth.
 */
public final class GroupInfoRequest extends AbstractNetRequestCallback {
    private final ListDataCallback listener;

    /**
     * groupId is not stored; the request path already carries it.
     */
    public GroupInfoRequest(String groupId, ListDataCallback listener) {
        this.listener = listener;
    }

    @Override
    protected final EntityCursor parseJsonObject(JSONObject json, boolean fromCache) throws JSONException {
        EntityCursor cursor = new EntityCursor();
        JSONArray members = json.optJSONArray("members");
        // Parsing always returns a new cursor, even when empty, so onSuccess can call getItems on
        // it.
        if (members != null) {
            for (int i = 0; i < members.length(); i++) {
                JSONObject item = members.getJSONObject(i);
                GroupMember member = new GroupMember();
                // A member without "id" throws and fails the whole response; name and head become
                // null when absent.
                member.setUserId(item.getString("id"));
                member.setName(item.optString("name", null));
                member.setHeadUrl(item.optString("head", null));
                cursor.addItem(member);
            }
        }
        return cursor;
    }

    @Override
    public final void onSuccess(int requestId, EntityCursor result, boolean fromCache) {
        if (listener != null) {
            listener.onSuccess(result.getItems());
        }
    }

    @Override
    public final void onError(int requestId, int errorCode, String errorMessage, Exception exception) {
        if (listener != null) {
            listener.onFailed(errorCode, errorMessage, exception);
        }
    }

    @Override
    public final void onCanceled(int requestId) {
    }

    @Override
    public final boolean isRequestRequireAuth() {
        return true;
    }
}
