package android.support.v4.a;

import com.evladex.callback.ErrorListener;

/**
 * Callback of a message or notification status update; callers only hear about failures.
 */
public interface NotificationStatusCallback extends ErrorListener {
}
