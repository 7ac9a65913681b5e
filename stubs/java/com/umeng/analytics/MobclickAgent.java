// Stand-in for the Umeng analytics SDK: keeps the app's event ids in memory (for a look from tests)
// and sends nothing, so the app runs without it.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    public static final java.util.List<String> EVENTS = new java.util.concurrent.CopyOnWriteArrayList<>();

    public static void onEvent(Context context, String eventId) {
        EVENTS.add(eventId);
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void updateOnlineConfig(Context context) {
    }
}
