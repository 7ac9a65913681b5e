/*
 * Receives the parsed list of moved-in users as UserInfoPojo objects.
 */
package com.evladex.building;

import java.util.List;

public interface MovedInUserListListener {
    public void onGetMovedInUserList(List userList);
}
