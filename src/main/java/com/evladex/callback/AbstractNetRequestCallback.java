/*
 * Turns raw network results into success or error callbacks that subclasses implement.
 * onPostExecute parses the response as JSON and reads its "errno". A code of 0 passes the object
 * to parseJsonObject and posts a SuccessRunnable. Any other code posts an ErrorRunnable with that
 * code and the "msg". Timeout, I/O, server errors, empty results and cancellation instead call
 * onError or onCanceled directly on the calling thread. When a subclass turns onShowDialog on,
 * show and dismiss runnables go through the same main-looper handler, so a dismiss queued after a
 * result runs after it.
 */
package com.evladex.callback;

import android.os.Handler;
import android.os.Looper;

import com.evladex.log.DebugLogger;
import com.evladex.model2.EntityCursor;
import com.evladex.net.NetCallback;
import com.evladex.net.StatusMessage;
import com.evladex.net.StringResources;
import com.evladex.util2.Configurable;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class AbstractNetRequestCallback implements NetCallback,
        Configurable {

    private static final String LOG_TAG = "AbstractNetRequestCallback";
    /**
     * Same value as the literal 3 that ErrorRunnable checks before reporting an expired login.
     */
    private static final int ERROR_LOGGED_OUT = 3;
    /**
     * Negative codes are raised locally, while positive ones come from the server's errno;
     * isTransactionError relies on this split.
     */
    public static final int ERROR_NET_IO = -1;
    public static final int ERROR_NULL_RESULT = -2;
    public static final int ERROR_OTHER_EXCEPTION = -3;
    public static final int ERROR_NET_TIME_OUT = -4;
    public static final int ERROR_SERVER = -5;

    /**
     * Supplies the user-facing messages for the timeout, I/O and server-error paths, looked up by
     * local error code.
     */
    private StringResources mNetWorkErrorUtils;

    /**
     * One handler shared by all instances and bound to the main looper, so posted runnables run on
     * the UI thread in the order they were posted.
     */
    private static final Handler NET_CALLBACK_HANDLER = new Handler(
            Looper.getMainLooper());

    public AbstractNetRequestCallback() {
        mNetWorkErrorUtils = StringResources.getInstance();
    }

    /**
     * Runs on the thread that delivered the result, before anything is posted; a JSONException
     * thrown here ends up as an error with code 0.
     */
    protected abstract EntityCursor parseJsonObject(JSONObject jsonObject,
            boolean fromCache) throws JSONException;

    public abstract void onSuccess(int requestId, EntityCursor result,
            boolean fromCache);

    public abstract void onError(int requestId, int errorCode,
            String errorMessage, Exception exception);

    public abstract void onCanceled(int requestId);

    public abstract boolean isRequestRequireAuth();

    @Override
    public void onPostExecute(final int requestId, Object result,
            boolean fromCache) {
        // A null or empty result calls onError directly on the calling thread, without posting it.
        if (result == null || result.toString().length() == 0) {
            onError(requestId, ERROR_NULL_RESULT, null, null);
            if (onShowDialog()) {
                NET_CALLBACK_HANDLER.post(new DismissDialogRunnable(this));
            }
        } else {
            try {
                DebugLogger.getInstance().debugFormat(LOG_TAG, "result: %s",
                        result);
                // Text that is not JSON throws JSONException here, as does a missing or
                // non-integer "errno" below; both land in the catch.
                JSONObject jsonObject = new JSONObject(result.toString());
                StatusMessage responseBase = new StatusMessage();
                responseBase.setCode(jsonObject.getInt("errno"));
                if (jsonObject.has("msg")) {
                    responseBase.setMessage(jsonObject.getString("msg"));
                }

                // Example: {"errno":0,...} goes to parseJsonObject and then onSuccess;
                // {"errno":3,"msg":"x"} becomes an ErrorRunnable with code 3 and message "x",
                // which also triggers the expired-login notice.
                if (responseBase.getCode() == 0) {
                    NET_CALLBACK_HANDLER.post(new SuccessRunnable(this,
                            requestId, parseJsonObject(jsonObject, fromCache),
                            fromCache));
                } else {
                    NET_CALLBACK_HANDLER.post(new ErrorRunnable(this,
                            requestId, responseBase.getCode(), responseBase
                                    .getMessage(), new Exception(responseBase
                                    .getMessage())));
                    DebugLogger.getInstance().debugFormat(LOG_TAG,
                            "responseBase.Code: %d", responseBase.getCode());
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // Code 0 here marks a parse failure, not a server success; the message is null and
                // the exception carries the detail.
                NET_CALLBACK_HANDLER.post(new ErrorRunnable(this, requestId, 0,
                        null, e));
            }
            // Posted after the success or error runnable, so the dialog closes only once the
            // callback has run.
            if (onShowDialog()) {
                NET_CALLBACK_HANDLER.post(new DismissDialogRunnable(this));
            }
        }
    }

    @Override
    public void onProgressUpdate(int requestId, Integer[] progress) {
        // empty
    }

    public void onCancelled(int requestId) {
        onCanceled(requestId);
        if (onShowDialog()) {
            NET_CALLBACK_HANDLER.post(new DismissDialogRunnable(this));
        }
    }

    public String onSetDialogMessage() {
        return null;
    }

    public boolean onShowDialog() {
        return false;
    }

    public void onLoading(int requestId) {
        if (onShowDialog()) {
            NET_CALLBACK_HANDLER.post(new ShowDialogRunnable(this,
                    onSetDialogMessage()));
        }
    }

    @Override
    public void onLoad(int requestId) {
        onLoading(requestId);
    }

    @Override
    public void onNetTimeOut(int requestId) {
        onError(requestId, ERROR_NET_TIME_OUT,
                mNetWorkErrorUtils.getString(ERROR_NET_TIME_OUT), null);
        if (onShowDialog()) {
            NET_CALLBACK_HANDLER.post(new DismissDialogRunnable(this));
        }
    }

    @Override
    public void onNetError(int requestId) {
        onError(requestId, ERROR_NET_IO,
                mNetWorkErrorUtils.getString(ERROR_NET_IO), null);
        if (onShowDialog()) {
            NET_CALLBACK_HANDLER.post(new DismissDialogRunnable(this));
        }
    }

    @Override
    public void onServerError(int requestId, int statusCode) {
        // The statusCode passed in becomes the error code, while the message is always the generic
        // server-error text.
        onError(requestId, statusCode,
                mNetWorkErrorUtils.getString(ERROR_SERVER), null);
        if (onShowDialog()) {
            NET_CALLBACK_HANDLER.post(new DismissDialogRunnable(this));
        }
    }

    /**
     * True only for positive codes, which come from the server; every local ERROR_ constant is
     * negative, so ERROR_NET_TIME_OUT (-4) gives false and errno 3 gives true.
     */
    protected boolean isTransactionError(int id) {
        return id > 0;
    }
}
