// Part of the stand-in replacement of the app's server: the web pages of the Discovery banner's adverts.
package stubs.server;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

/**
 * GET adverts/{id}: the advert's page, opened by the app in its web view with "sessionid=" added
 * (the page greets the user of that session). Its links hand their action to the app through the
 * object the app registers as "Client": Client.passParams("2,C100001"). GET adverts/{id}.png: the
 * banner picture, a patch of the advert's colour.
 */
final class AdvertPage {

    private AdvertPage() {
    }

    /** The page or picture, or null when no advert has this id. */
    static byte[] serve(Store s, String id, String rawQuery) {
        boolean picture = id.endsWith(".png");
        String name = picture ? id.substring(0, id.length() - 4) : id;
        Store.Advert a = s.adverts.stream().filter(x -> x.id.equals(name)).findFirst().orElse(null);
        if (a == null) {
            return null;
        }
        if (picture) {
            try {
                return MapData.png(a.colour);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        Store.User u = null;
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                if (pair.startsWith("sessionid=")) {
                    String uid = s.sessions.get(URLDecoder.decode(pair.substring(10), StandardCharsets.UTF_8));
                    u = uid == null ? null : s.users.get(uid);
                }
            }
        }
        StringBuilder b = new StringBuilder();
        b.append("<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\">")
                .append("<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">")
                .append("<title>").append(esc(a.title)).append("</title></head><body>\n");
        if (u != null) {
            b.append("<p class=\"hello\">Hello, ").append(esc(u.name)).append("</p>\n");
        }
        b.append("<h1>").append(esc(a.title)).append("</h1>\n");
        b.append("<p>").append(esc(a.text)).append("</p>\n<ul>\n");
        for (String[] l : a.links) {
            b.append("<li><a href=\"#\" onclick=\"Client.passParams('").append(esc(l[1])).append("'); return false;\">")
                    .append(esc(l[0])).append("</a></li>\n");
        }
        b.append("</ul>\n</body></html>\n");
        return b.toString().getBytes(StandardCharsets.UTF_8);
    }

    private static String esc(String t) {
        return t == null ? "" : t.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&#39;");
    }
}
