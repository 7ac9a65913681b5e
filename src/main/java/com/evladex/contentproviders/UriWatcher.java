/*
 * Contract for adding and removing URI registrations, taking any number of URIs per call.
 */
package com.evladex.contentproviders;

import android.net.Uri;

public interface UriWatcher {
	void registerUris(Uri... uris);

	void unregisterUris(Uri... uris);
}
