/*
 * Static network and storage helpers: free space on a file's volume, a string's encoded byte
 * length, the caller frame that Logger uses for tags, filename and charset extraction from HTTP
 * headers, and installing a default HTTPS socket factory. Failures are logged through Logger and
 * turned into -1 or null, except in getByteLength, which throws UnsupportedEncodingException.
 */
package com.net.util;

import android.os.StatFs;
import android.text.TextUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpRequestBase;

public class NetUtils {

    /**
     * Built once and reused by later initTrustAllSsl calls.
     */
    private static SSLSocketFactory sslSocketFactory;

    public static long getAvailableBytes(File destDir) {
        // Stays -1 if StatFs fails, for example on a path that does not exist.
        long res = -1;
        try {
            StatFs fs = new StatFs(destDir.getPath());
            long bsz = fs.getBlockSize();
            long bcnt = fs.getAvailableBlocks();
            // Available blocks times block size, computed in long; 1000 blocks of 4096 bytes gives
            // 4096000.
            res = bcnt * bsz;
        } catch (Throwable t) {
            Logger.logError(t.getMessage(), t);
        }
        return res;
    }

    public static long getByteLength(String content, String charset) throws UnsupportedEncodingException {
        if (TextUtils.isEmpty(content)) {
            return 0;
        }

        long len = 0;
        // Strings of 100 chars or more are encoded in chunks of 100, and shorter ones are encoded
        // in one pass.
        final int parStrLen = 100;
        int totalLen = content.length();
        if (totalLen >= parStrLen) {
            int i = 0;
            while (i < totalLen) {
                int j = i + parStrLen;
                // If a chunk would end on a high surrogate, it is extended by one char so the pair
                // is encoded together; for 150 chars with a high surrogate at index 99, the chunks
                // are 0–101 and 101–150.
                if (j < totalLen && Character.isHighSurrogate(content.charAt(j - 1))) {
                    j++;
                }
                len += new String(content.substring(i, j >= totalLen ? totalLen : j)).getBytes(charset).length;
                i = j;
            }
        } else {
            len = content.getBytes(charset).length;
        }
        return len;
    }

    public static StackTraceElement getCallerStackTrace() {
        // Index 4 counts from the top of the current thread's trace, so the result is the frame a
        // fixed number of calls above this method.
        return Thread.currentThread().getStackTrace()[4];
    }

    public static String getFileNameFromHeader(HttpResponse response) {
        String filename = null;
        if (response != null) {
            Header header = response.getFirstHeader("Content-Disposition");
            if (header != null) {
                for (HeaderElement element : header.getElements()) {
                    NameValuePair parameter = element.getParameterByName("filename");
                    if (parameter != null) {
                        String value = parameter.getValue();
                        // Only the first element carrying a filename parameter is used, decoded as
                        // UTF-8.
                        filename = EncodingUtils.decodeValue(value, "UTF-8", value.length());
                        break;
                    }
                }
            }
        }

        return filename;
    }

    /**
     * @return the charset from specified headers, return null if the charset is not supported
     */
    public static Charset getResponseCharset(HttpRequestBase request) {
        String charset = null;
        if (request != null) {
            Header header = request.getFirstHeader("Content-Type");
            if (header != null) {
                for (HeaderElement element : header.getElements()) {
                    NameValuePair parameter = element.getParameterByName("charset");
                    if (parameter != null) {
                        charset = parameter.getValue();
                        break;
                    }
                }
            }
        }

        // A missing or empty charset gives null, and so does a name that isSupported rejects or
        // throws on; "text/html; charset=utf-8" gives UTF-8.
        boolean charsetSupported = !TextUtils.isEmpty(charset);
        if (charsetSupported) {
            try {
                charsetSupported = Charset.isSupported(charset);
            } catch (Throwable e) {
                charsetSupported = false;
            }
        }

        return charsetSupported ? Charset.forName(charset) : null;
    }

    public static void initTrustAllSsl() {
        if (sslSocketFactory == null) {
            try {
                SSLContext sslContext = SSLContext.getInstance("TLS");
                // With all three arguments null, the context uses the default key managers, trust
                // managers and random source.
                sslContext.init(null, null, null);
                sslSocketFactory = sslContext.getSocketFactory();
            } catch (Throwable t) {
                Logger.logError(t.getMessage(), t);
            }
        }

        // The factory becomes the default for HttpsURLConnection instances created afterwards; if
        // building it failed, the existing default stays.
        if (sslSocketFactory != null) {
            HttpsURLConnection.setDefaultSSLSocketFactory(sslSocketFactory);
        }
    }
}
