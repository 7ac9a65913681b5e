/*
 * Push service that receives incoming messages in onMessage and hands each one to
 * NotificationMessageHandler first. Only messages the handler reports as unhandled go further: to
 * bound clients through IMServerImpl.broadcastMessage, or to a system notification through relay.
 * The bound flag, set by onBind and cleared by onUnbind, chooses between those paths and is passed
 * to the handler as its foreground flag.
 */
package com.evladex.service.im;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.umeng.message.UmengBaseIntentService;

import org.json.JSONException;
import org.json.JSONObject;

public class IMService extends UmengBaseIntentService {
    private IMServerImpl server = null;
	/**
	 * True between onBind and onUnbind; read once per incoming message.
	 */
	private boolean bound = false;

    private PushMessageManager pusher;
    private NotificationMessageHandler notificationHandler;

    @Override
	public IBinder onBind(Intent intent) {
		bound = true;
		// Every bind receives the same IMServerImpl created in onCreate.
		return server;
	}
	
	@Override
	public boolean onUnbind(Intent intent) {
		bound = false;
		return super.onUnbind(intent);
	}
	
	@Override
	public void onCreate() {
		// Created before super.onCreate, so the binder and both singletons are set before the base
		// class's setup runs.
		server = new IMServerImpl(this);
        pusher = PushMessageManager.getInstance();
        notificationHandler = NotificationMessageHandler.getInstance();
		
		super.onCreate();
	}

    private static String extractCustomMessage(String message) {

        // The message's "body" object may carry a "custom" field; it is returned,
        // or null when it is absent or the message cannot be parsed.

        String extractedCustomMessage = null;

        try {
            JSONObject messageJSON = new JSONObject(message);
            // isNull is true both for a missing key and for a JSON null, and either case skips the
            // lookup.
            if (!messageJSON.isNull("body")) {
                // Throws JSONException when body is not an object, which the catch turns into a
                // null result.
                JSONObject bodyJSON = messageJSON.getJSONObject("body");

                if (!bodyJSON.isNull("custom")) {
                    String custom = bodyJSON.getString("custom");
                    extractedCustomMessage = custom;
                }
            }
        } catch (JSONException e) {
            // do nothing.
        }

        return extractedCustomMessage;
    }

    @Override
    protected void onMessage(Context context, Intent intent) {
        Log.d("IMService", "onMessage.called");

        try {
            String message = intent.getStringExtra("body");
            // The whole body and the extracted custom text both go to the handler; it parses its
            // second argument and only forwards its first as tracking data.
            String extractedCustomMessage = extractCustomMessage(message);

            Log.d("IMService", "onMessage.called, extractedCustomMessage:" + extractedCustomMessage
                    + "\nmessage:" + message);

            // A false result means unhandled. The message then goes to bound observers, or to a
            // plain notification when nothing is bound.
            if (!notificationHandler.handleNotificationMessage(message, extractedCustomMessage, bound)) {
                if (bound) {
                    server.broadcastMessage(message);
                } else {
                    relay(message);
                }
            }
        } catch (Exception ex) {
            // Any failure is only printed, so super.onMessage still runs for every message.
            ex.printStackTrace();
        }

        super.onMessage(context, intent);
    }

    /**
     * Shared by the unbound path in onMessage and by IMServerImpl.sendMessage.
     */
    public final void relay(String message) {
		pusher.showNotification(this, message);
	}
}
