/*
 * Requests the friend list with authentication. The response JSON is parsed into an EntityCursor
 * of friends, whose items reach the listener on the main thread, while any error is shown as a
 * toast.
 */
package com.evladex.callback;

import android.content.Context;

import com.evladex.model2.EntityCursor;
import com.evladex.net.ApiResponseParser;
import com.evladex.util2.AppUtils;

import java.util.List;

import org.json.JSONObject;

public final class LinkMenNetRequestCallback extends
        AbstractNetRequestCallback {

    private final Context context;
    private LinkMenListener listener;

    public LinkMenNetRequestCallback(Context context, LinkMenListener listener) {
        super();
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected EntityCursor parseJsonObject(JSONObject jsonObject,
            boolean fromCache) {
        List friends = ApiResponseParser.parseFriends(jsonObject);
        EntityCursor entityCursor = new EntityCursor();
        entityCursor.addItems(friends);
        return entityCursor;
    }

    @Override
    public void onSuccess(int requestId, EntityCursor result, boolean fromCache) {
        listener.onGetLinkMenList(result.getItems());
    }

    @Override
    public void onError(int requestId, int errorCode, String errorMessage,
            Exception exception) {
        // errorMessage is null for empty or unparseable responses and for server errors that carry
        // no "msg" field.
        AppUtils.showToast(context, errorMessage);
    }

    @Override
    public void onCanceled(int requestId) {
    }

    @Override
    public boolean isRequestRequireAuth() {
        // Marks this request as needing a logged-in session.
        return true;
    }
}
