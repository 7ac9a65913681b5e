/*
 * Receives the avatar url on success, or a bare failure notice with no error details.
 */
package com.evladex.account;

public interface UpdateAvatarListener {
    public void onSuccess(String url);
    public void onFailed();
}
