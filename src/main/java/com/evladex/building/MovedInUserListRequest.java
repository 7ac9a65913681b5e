/*
 * Turns a building's moved-in user list response into UserInfoPojo objects. parseJsonObject reads
 * the "result" array, copies each entry's fields into a new UserInfoPojo and returns them in an
 * EntityCursor. onSuccess hands the items to the listener. Errors and cancellations are not
 * reported.
 */
package com.evladex.building;

import android.content.Context;

import com.evladex.callback.AbstractNetRequestCallback;
import com.evladex.log.Logger;
import com.evladex.model2.EntityCursor;
import com.evladex.model.friend.UserInfoPojo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class MovedInUserListRequest extends AbstractNetRequestCallback {

    private MovedInUserListListener listener;
    private Logger logger;

    public MovedInUserListRequest(final Context context,
                                  final Logger logger,
                                  final MovedInUserListListener listener) {
        super();
        this.logger = logger;
        this.listener = listener;
    }

    @Override
    public void onError(int what, int errorno, String error, Exception exception) {
    }

    @Override
    public void onSuccess(int what, EntityCursor result, boolean isFromCache) {
        if (listener != null) {
            // The items are the UserInfoPojo list built in parseJsonObject.
            listener.onGetMovedInUserList(result.getItems());
        }
    }

    @Override
    public void onCanceled(int what) {
    }

    @Override
    public boolean isRequestRequireAuth() {
        return true;
    }

    @Override
    protected EntityCursor parseJsonObject(JSONObject jsonObject,
            boolean isFromCache) throws JSONException {

        logger.debugFormat("OnMovedInUserListCallback", "building moved in user list = %s", jsonObject);

        EntityCursor cursor = new EntityCursor();
        List userList = new ArrayList();

        // The org.json getters throw JSONException when "result" or any per-user key is missing or
        // of the wrong type, so one malformed entry fails the whole parse.
        JSONArray jsonArray = jsonObject.getJSONArray("result");
        for ( int i = 0; i < jsonArray.length(); i++ ) {
            JSONObject jsonUser = jsonArray.getJSONObject(i);
            String userId = jsonUser.getString("userId");
            String userName = jsonUser.getString("userName");
            int level = jsonUser.getInt("level");
            String userProfileUri = jsonUser.getString("userProfileUri");
            int userSex = jsonUser.getInt("sex");
            // The constellation value is stored as the user role and chineseZodiac as the verify
            // state, exactly as mapped below.
            int userRole = jsonUser.getInt("constellation");
            int userAge = jsonUser.getInt("age");
            int verifyState = jsonUser.getInt("chineseZodiac");
            final UserInfoPojo user = new UserInfoPojo();
            user.setId(userId);
            user.setVerifyState(verifyState);
            user.setUserName(userName);
            user.setUserLv(level);
            user.setHead(userProfileUri);
            user.setUserSex(userSex);
            user.setUserAge(userAge);
            user.setUserRole(userRole);
            userList.add(user);
        }
        // The list keeps the server order; an empty array gives an empty list.
        cursor.addItems(userList);

        return cursor;
    }
}
