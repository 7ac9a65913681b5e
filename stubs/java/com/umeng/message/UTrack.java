// Stand-in for the Umeng push SDK's message tracking: clicks and dismissals are kept in memory (for
// a look from tests) and not reported anywhere, so the app runs without it.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UTrack {

    private static UTrack instance;

    public static synchronized UTrack getInstance(Context context) {
        if (instance == null) {
            instance = new UTrack();
        }
        return instance;
    }

    public final java.util.List<UMessage> clicked = new java.util.ArrayList<>();

    public final java.util.List<UMessage> dismissed = new java.util.ArrayList<>();

    public void trackMsgClick(UMessage message) {
        clicked.add(message);
    }

    public void trackMsgDismissed(UMessage message) {
        dismissed.add(message);
    }
}
