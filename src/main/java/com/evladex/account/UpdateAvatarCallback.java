/*
 * Finishes an avatar change. While the reply is parsed it writes the new url into the
 * user_profile_uri column of the signed-in user's row in the user content provider; onSuccess then
 * hands the same url back to the listener. Its listener does not extend ErrorListener, so an error
 * arrives without a code, message or exception.
 */
package com.evladex.account;

import android.content.ContentValues;
import android.content.Context;

import com.evladex.callback.AbstractNetRequestCallback;
import com.evladex.contentproviders.UserContract;
import com.evladex.model2.EntityCursor;

import org.json.JSONObject;

public final class UpdateAvatarCallback extends AbstractNetRequestCallback {
    private Context context;
    private UpdateAvatarListener listener;
    private String avatarUri;

    public UpdateAvatarCallback(final Context context,final String avatarUri, final UpdateAvatarListener listener) {
        this.context = context;
        this.avatarUri = avatarUri;
        this.listener = listener;
    }

    public final boolean isRequestRequireAuth() {
        return true;
    }

    public final void onCanceled(final int requestId) {
    }

    public final void onError(final int requestId, final int errorCode, final String error_msg,
                        final Exception exception) {
        if (this.listener != null) {
            this.listener.onFailed();
        }
    }

    public final void onSuccess(final int requestId, final EntityCursor result, final boolean fromCache) {
        if (this.listener != null) {
            // The url passed in at construction, not one read from the server reply.
            this.listener.onSuccess(avatarUri);
        }
    }

    protected final EntityCursor parseJsonObject(final JSONObject json, final boolean fromCache) {
        final ContentValues localContentValues = new ContentValues();
        localContentValues.put("user_profile_uri", avatarUri);
        // The row is chosen by the id AuthStateManager holds when the reply is parsed, not when
        // the request was made.
        context.getContentResolver().update(UserContract.userUri, localContentValues, "user_id = ?", new String[]{AuthStateManager.getInstance()
                .getUserId()});
        return null;
    }
}
