package com.evladex.building;

import com.evladex.model.friend.UserInfoPojo;

/**
 * Receives one loaded user; the user may be null when nothing was found.
 */
public interface MovedInUserListener {
    public void onSuccess(UserInfoPojo userInfo);
}
