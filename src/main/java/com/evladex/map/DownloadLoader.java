/*
 * Downloads a theme request's payload from the configured download URL with the request key
 * appended. It reads the whole response into memory and returns the bytes in a Bundle along with
 * the request's index.
 */
package com.evladex.map;

import android.os.Bundle;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

final class DownloadLoader implements DataLoader {
    private final Logger owner;

    public DownloadLoader(Logger logger) {
        owner = logger;
    }

    @Override
    public final Bundle load(LoadRequest item) throws IOException {
        Bundle bundle = null;
        // Only ThemeRequest items can be passed; any other LoadRequest throws ClassCastException
        // here.
        ThemeRequest mapItem = (ThemeRequest) item;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        InputStream in = null;
        try {
            URL url = new URL(new StringBuffer().append(MapUtils.downloadUrl).append(mapItem.key).toString());
            URLConnection conn = url.openConnection();
            in = conn.getInputStream();
            byte[] data = new byte[1024];
            int n;
            // The content length is only logged. The loop reads until end of stream, so an unknown
            // length of -1 does no harm.
            int contentLength = conn.getContentLength();
            owner.debug("MapThemeDownloadProcessor", "contentLength: %dbytes", contentLength);
            while ((n = in.read(data, 0, data.length)) != -1) {
                out.write(data, 0, n);
            }
            out.flush();
            // An empty body returns a null Bundle, not an empty payload.
            if (out.size() > 0) {
                bundle = new Bundle();
                bundle.putInt("index", mapItem.index);
                bundle.putByteArray("dat", out.toByteArray());
            }
        } finally {
            // Close failures are swallowed so they cannot replace an IOException from the read.
            // The in-memory output stream needs no closing.
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
        return bundle;
    }
}
