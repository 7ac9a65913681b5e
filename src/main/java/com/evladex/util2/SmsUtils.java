/*
 * Checks the sent-messages store for recent activity. hasRecentSms walks the sent rows, logging
 * each one, and returns true at the first whose date is within five minutes of now in either
 * direction. The cursor is closed on every exit path.
 */
package com.evladex.util2;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.evladex.log.DebugLogger;

public final class SmsUtils {
	private final Context context;

	public SmsUtils(Context context) {
		this.context = context;
	}

	private static final Uri SENT_URI = Uri.parse("content://sms/sent");

	public final boolean hasRecentSms(String phoneNumber) {
		Cursor cursor = context.getContentResolver().query(SENT_URI,
				new String[] { "date", "address", "person" }, null, null, null);
		try {
			if (cursor != null && cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					long date = cursor.getLong(0);
					String address = cursor.getString(1);
					String person = cursor.getString(2);
					DebugLogger.getInstance().debugFormat(
							"SmsUtils",
							"phoneNumber: %s, date: %d, address: %s, person: %s",
							phoneNumber, date, address, person);
					// abs lets future-dated rows count too. 5 * 60 * 1000 is five minutes in
					// milliseconds, so a row 299999 ms old qualifies and one 300000 ms old does
					// not.
					long elapsed = Math.abs(System.currentTimeMillis() - date);
					if (elapsed < 5 * 60 * 1000) {
						return true;
					}
				}
			} else {
				DebugLogger.getInstance().debugFormat("SmsUtils",
						"phoneNumber: %s, cursor: %s", phoneNumber, cursor);
			}
			return false;
		} finally {
			if (cursor != null)
				cursor.close();
		}
	}
}
