/*
 * DataLoader that fetches tile data over HTTP with Apache HttpClient. It posts a form with fixed
 * version, cp and type fields and the request key as "tiles". It copies the body of a 200 response
 * into a Bundle under "dat", with the key under "key", which TileResponseCallback later reads. Any
 * failure is rethrown unchanged, and the client's connections are shut down in every case.
 */
package com.evladex.map;

import android.os.Bundle;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

final class MapDataDownloader implements DataLoader {

	private final Logger logger;

	public MapDataDownloader(final Logger logger) {
		this.logger = logger;
	}

	@Override
	public final Bundle load(final LoadRequest request) {
		HttpClient httpClient = null;
		try {
			// A request that is not a KeyedLoadRequest fails this cast, and sneakyThrow rethrows
			// the ClassCastException.
			final KeyedLoadRequest lr = (KeyedLoadRequest) request;
			final String getUrl = lr.getPath();
			final String key = lr.getKey();
			final Bundle bundle;
			Bundle temp;
		
			final HttpParams httpParameters = new BasicHttpParams();
			// Set the timeout in milliseconds until a connection is established.
			final int timeoutConnection = 15000;
			// Connecting and waiting for data each time out after 15000 ms, which is 15 seconds,
			// so a stalled server fails the load.
			HttpConnectionParams.setConnectionTimeout(httpParameters,
					timeoutConnection);
			// Set the default socket timeout (SO_TIMEOUT)
			// in milliseconds which is the timeout for waiting for data.
			final int timeoutSocket = 15000;
			HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

			httpClient = new DefaultHttpClient(httpParameters);
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			NameValuePair version = new BasicNameValuePair("version", "1.0.0");
			NameValuePair src = new BasicNameValuePair("cp", "2");
			NameValuePair type = new BasicNameValuePair("type", "1");
			// The request key is sent as the "tiles" form value.
			NameValuePair tiles = new BasicNameValuePair("tiles", key);

			nameValuePairs.add(version);
			nameValuePairs.add(src);
			nameValuePairs.add(type);
			nameValuePairs.add(tiles);

			HttpPost httppost = new HttpPost(getUrl);
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

			HttpResponse response = httpClient.execute(httppost);
			logger.debug("MapDataDownloadProcessor", "getUrl= %s", getUrl);
			logger.debug("MapDataDownloadProcessor",
					"response.getStatusLine().getStatusCode() %d", response
							.getStatusLine().getStatusCode());

			byte[] data = null;
			// Any status other than 200 leaves data null, but a Bundle is still returned;
			// TileResponseCallback then ignores it.
			if (null != response && 200 == response.getStatusLine().getStatusCode()) {
				InputStream is = response.getEntity().getContent();
				try {
					ByteArrayOutputStream b = new ByteArrayOutputStream();
					// Copies the body one byte at a time until read returns -1 at the end of the
					// stream.
					int ch = is.read();
					while (ch != -1) {
						b.write(ch);
						ch = is.read();
					}
					data = b.toByteArray();
					logger.debug("MapDataDownloadProcessor",
							"downloaded dataSize: %dbytes", data.length);
					b.close();
				} finally {
					// The stream is closed even when copying fails partway.
					is.close();
				}
			}

			// Both keys are put into the Bundle for every request that reaches this point,
			// including one whose "dat" is null.
			temp = new Bundle();
			temp.putByteArray("dat", data);
			temp.putString("key", lr.getKey());

			bundle = temp;
			
			return bundle;
		} catch (final Throwable t) {
			// Any Throwable, checked or not, propagates unchanged, because load cannot declare
			// checked exceptions.
			throw sneakyThrow(t);
		} finally {
			if (httpClient != null) {
				// Runs on success and on failure, so each load releases its client's connections.
				httpClient.getConnectionManager().shutdown();
			}
		}
	}

	// rethrows checked exceptions without declaring them
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable t) throws T {
		// The cast to T is erased at runtime, so the original throwable is thrown as is; the
		// RuntimeException return type only lets callers write throw.
		throw (T) t;
	}
}
