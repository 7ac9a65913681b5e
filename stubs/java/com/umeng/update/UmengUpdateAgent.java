// Stand-in for the Umeng update SDK: no update server is asked, so there is never an update to offer; the app runs without it.
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {

    public static void setUpdateAutoPopup(boolean autoPopup) {
    }

    public static void update(Context context) {
    }

    public static void silentUpdate(Context context) {
    }

    public static void forceUpdate(Context context) {
    }
}
