/*
 * The constructor reads the response's locale, its status code, protocol version and reason
 * phrase, and the entity's length, type and encoding. It skips whichever of response, status line
 * or entity is null, and stores nothing.
 */
package com.evladex.contentproviders;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;

public class HttpResponseDump {
	public HttpResponseDump(HttpResponse response, Object args, boolean isCore) {
		if (response != null) {
			response.getLocale();
			StatusLine status = response.getStatusLine();
			if (status != null) {
				status.getStatusCode();
				status.getProtocolVersion();
				status.getReasonPhrase();
			}
			HttpEntity entity = response.getEntity();
			if (entity != null) {
				entity.getContentLength();
				entity.getContentType();
				entity.getContentEncoding();
			}
		}
	}
}
