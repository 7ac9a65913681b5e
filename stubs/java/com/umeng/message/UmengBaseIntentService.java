// Stand-in for the Umeng push SDK's message service, so the app runs without it: an IntentService
// that hands each intent it is started with to onMessage. A push is delivered on this machine by
// starting the subclass with an intent whose extra "body" is the message JSON.
package com.umeng.message;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class UmengBaseIntentService extends IntentService {

    public UmengBaseIntentService() {
        super("UmengBaseIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            onMessage(this, intent);
        }
    }

    protected void onMessage(Context context, Intent intent) {
    }
}
