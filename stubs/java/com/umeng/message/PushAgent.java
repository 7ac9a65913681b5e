// Stand-in for the Umeng push SDK: keeps the settings the app makes so the app runs without it.
// No push server is contacted; a push is delivered by starting the intent service class set here
// with an intent whose extra "body" holds the message JSON (see UmengBaseIntentService).
package com.umeng.message;

import android.content.Context;

public class PushAgent {

    private static PushAgent instance;

    private boolean debugMode;
    private boolean enabled;
    private Class<? extends UmengBaseIntentService> pushIntentServiceClass;

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        return instance;
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    public void onAppStart() {
    }

    public void enable() {
        enabled = true;
    }

    public void setPushIntentServiceClass(Class<? extends UmengBaseIntentService> serviceClass) {
        pushIntentServiceClass = serviceClass;
    }
}
