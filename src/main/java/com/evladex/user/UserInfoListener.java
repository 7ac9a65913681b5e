package com.evladex.user;

import com.evladex.callback.ErrorListener;
import com.evladex.model.friend.UserInfoPojo;

/**
 * listener on getting user info
 * 
 * 
 */
public interface UserInfoListener extends ErrorListener {

	/**
	 * success callback
	 * 
	 * @param isImmediate
	 *            -- whether the user info was loaded from cache
	 * @param userInfo
	 *            -- new user info
	 */
	void onSuccess(boolean isImmediate, UserInfoPojo userInfo);

}
