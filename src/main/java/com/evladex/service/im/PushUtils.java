package com.evladex.service.im;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpRequestBase;

import com.evladex.config.PreferenceStore;

public class PushUtils {

	// 0 when both settings are off, else 1, 2 or 3 depending on which are on
	static int computeMuteState(PreferenceStore prefs, int muteState, int msg_type) {

		// Both flags on gives 1, only isShake gives 2, and only isVoice gives 3. Every msg_type
		// takes the same branch.
		int state = 0;
		boolean mutedSound = prefs.isShake();
		boolean mutedVibrate = prefs.isVoice();
		if (mutedVibrate || mutedSound) {
			switch (msg_type) {
			case 11:
			default:
				state = mutedVibrate && !mutedSound ? 3
						: !mutedVibrate && mutedSound ? 2
								: 1;
				break;
			}
		}
		return state;
	}

	/**
	 * Builds a GET request for the location header of the given response,
	 * copying a Set-Cookie header over as a Cookie header.
	 * 
	 * @param resp
	 *            response to a supposed request
	 * @return a GET request for the given location, with the appropriate
	 *         cookies copied, or null if the response has no location header
	 */
	public HttpRequestBase resolveRedirect(HttpResponse resp) {
		Header locationHeader;
		// Only the first Location header and the first Set-Cookie header are used. With no
		// Location header the result is null.
		if (resp.containsHeader("Location")) {
			String redirectTo;
			HttpGet reget;
			locationHeader = resp.getFirstHeader("Location");
			redirectTo = locationHeader.getValue();
			reget = new HttpGet(redirectTo);
			// copy over cookies
			if (resp.containsHeader("Set-Cookie")) {
				Header cookies = resp.getFirstHeader("Set-Cookie");
				reget.addHeader("Cookie", cookies.getValue());
			}
			return reget;
		} else {
			return null;
		}
	}
}
