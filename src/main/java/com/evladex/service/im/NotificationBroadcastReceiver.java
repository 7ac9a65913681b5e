/*
 * Handles the "notification_cancelled" broadcast that NotificationMessageHandler sets as each
 * notification's delete intent. It parses the "intent_del_msg" extra as JSON into a UMessage and
 * reports the dismissal through UTrack.
 */
package com.evladex.service.im;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.umeng.message.UTrack;
import com.umeng.message.entity.UMessage;

import org.json.JSONObject;

public class NotificationBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
	    if (action.equals("notification_cancelled")) {
	    	com.evladex.log.DebugLogger.getInstance().debug("jdoe", "NotificationBroadcastReceiver onReceive");
	    	
	    	
	    	UMessage msg = null;
	    	try {
	    		// The extra holds whatever NotificationMessageHandler received as its tracking
	    		// argument.
	    		String umengTrack = intent.getStringExtra("intent_del_msg");
	    		msg = new UMessage(new JSONObject(umengTrack));
	    		UTrack.getInstance(context).trackMsgDismissed(msg);
	    	} catch (Exception e) {
	    		// A missing or non-JSON extra only prints a stack trace.
	    		e.printStackTrace();
			}
	    	
	    }
	}

}
