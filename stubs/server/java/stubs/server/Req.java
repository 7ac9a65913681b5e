// Part of the stand-in replacement of the app's server: one incoming request, parsed.
package stubs.server;

import com.google.gson.JsonObject;

import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Path variables, parameters (query string, form body and multipart text parts together), file
 * parts and the session, with the small helpers the handlers use.
 */
public final class Req {

    /** One multipart file part. */
    public static final class Part {
        public String field, filename, contentType;
        public byte[] data;
    }

    public final Store store;
    public final String method, path;
    public final Map<String, String> vars = new HashMap<>();
    public final Map<String, String> params = new LinkedHashMap<>();
    public final List<Part> files = new ArrayList<>();
    private final String base;

    Req(Store store, String method, String path, String base, String rawQuery, String contentType, byte[] body) {
        this.store = store;
        this.method = method;
        this.path = path;
        this.base = base;
        parseForm(rawQuery);
        if (contentType != null && contentType.startsWith("multipart/form-data")) {
            parseMultipart(contentType, body);
        } else if (body.length > 0) {
            parseForm(new String(body, StandardCharsets.UTF_8));
        }
    }

    private void parseForm(String s) {
        if (s == null) {
            return;
        }
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private void parseMultipart(String contentType, byte[] body) {
        String boundary = contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "").trim();
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break; // closing boundary
            }
            start += 2; // CRLF after the boundary
            int next = indexOf(body, delim, start);
            if (next < 0) {
                break;
            }
            int end = next;
            // content ends before the CRLF that precedes the next boundary
            if (end >= 2 && body[end - 2] == '\r' && body[end - 1] == '\n') {
                end -= 2;
            }
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headerEnd < 0 || headerEnd > end) {
                break;
            }
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            int dataStart = headerEnd + 4;
            String name = headerValue(headers, "name"), filename = headerValue(headers, "filename");
            byte[] data = java.util.Arrays.copyOfRange(body, dataStart, Math.max(dataStart, end));
            if (filename != null) {
                Part p = new Part();
                p.field = name;
                p.filename = filename;
                p.contentType = contentTypeOf(headers, filename);
                p.data = data;
                files.add(p);
            } else if (name != null) {
                params.put(name, new String(data, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static String headerValue(String headers, String key) {
        String k = " " + key + "=\"";
        int i = headers.indexOf(k);
        if (i < 0) {
            k = ";" + key + "=\"";
            i = headers.indexOf(k);
        }
        if (i < 0) {
            return null;
        }
        int s = i + k.length(), e = headers.indexOf('"', s);
        return e < 0 ? null : headers.substring(s, e);
    }

    private static String contentTypeOf(String headers, String filename) {
        for (String line : headers.split("\r\n")) {
            if (line.toLowerCase().startsWith("content-type:")) {
                String t = line.substring(13).trim();
                if (!t.isEmpty() && !t.equals("null")) {
                    return t;
                }
            }
        }
        String guess = URLConnection.guessContentTypeFromName(filename);
        return guess != null ? guess : "application/octet-stream";
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    // ---- helpers for handlers ----

    public String var(String name) {
        return vars.get(name);
    }

    /** The parameter, or null when absent, empty or the text "null" (the client sends null Strings so). */
    public String opt(String name) {
        String v = params.get(name);
        return v == null || v.isEmpty() || v.equals("null") ? null : v;
    }

    public String need(String name) {
        String v = opt(name);
        if (v == null) {
            throw new ApiError(2, "缺少参数 " + name);
        }
        return v;
    }

    /** Integer parameter; absent gives def; surrounding spaces are allowed ("validDate= 3"). */
    public int intParam(String name, int def) {
        String v = opt(name);
        if (v == null || v.trim().isEmpty()) {
            return def;
        }
        try {
            return Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            throw new ApiError(2, "参数错误 " + name);
        }
    }

    public double doubleParam(String name, double def) {
        String v = opt(name);
        if (v == null || v.trim().isEmpty()) {
            return def;
        }
        try {
            return Double.parseDouble(v.trim());
        } catch (NumberFormatException e) {
            throw new ApiError(2, "参数错误 " + name);
        }
    }

    /** The user of the ?sessionid= query parameter, or null. */
    public Store.User sessionUser() {
        String sid = params.get("sessionid");
        String uid = sid == null ? null : store.sessions.get(sid);
        return uid == null ? null : store.users.get(uid);
    }

    /** The session's user; errno 3 when there is no valid session. */
    public Store.User user() {
        Store.User u = sessionUser();
        if (u == null) {
            throw new ApiError(3, "登录已过期，请重新登录");
        }
        return u;
    }

    /** The session's user, who must be the user named by path variable uidVar. */
    public Store.User self(String uidVar) {
        Store.User u = user();
        if (!u.id.equals(var(uidVar))) {
            throw new ApiError(1, "无权操作");
        }
        return u;
    }

    public Part file(String field) {
        for (Part p : files) {
            if (field.equals(p.field)) {
                return p;
            }
        }
        return null;
    }

    /** Keeps an uploaded file and returns its http URL on this server. */
    public String saveFile(Part p) {
        Store.Upload u = new Store.Upload();
        u.name = store.nextId() + "-" + p.filename.replaceAll("[^A-Za-z0-9._-]", "_");
        u.contentType = p.contentType;
        u.data = p.data;
        store.files.put(u.name, u);
        return url("files/" + u.name);
    }

    /** An absolute URL under /appservice/ as the client reached this server. */
    public String url(String relative) {
        return base + relative;
    }

    public static JsonObject ok() {
        JsonObject o = new JsonObject();
        o.addProperty("errno", 0);
        return o;
    }
}
