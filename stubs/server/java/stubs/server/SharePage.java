// Part of the stand-in replacement of the app's server: the public web page of a shared topic.
package stubs.server;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * GET share/topic-detail?postId=... : the landing page put into Weibo/WeChat/SMS shares. The app
 * sends the post id encrypted (com.evladex.crypto.Encryptor: AES/CBC/PKCS5 with its fixed key and
 * IV, URL-safe Base64 without padding); an id that does not decrypt is unknown. Only
 * live public topics are shown; the page carries the topic as held now (text, pictures, counts,
 * vote options, activity times).
 */
final class SharePage {

    /** GET agreement_wap.html: the user agreement shown from the About page. */
    static final String AGREEMENT = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>User agreement</title></head><body>"
            + "<h1>User agreement</h1><p>You keep what you post and let the service show it to the neighbours you choose.</p>"
            + "<p>Do not post what is unlawful, or another person's private data.</p>"
            + "<p>Your phone number is used to sign you in; your position only to find the buildings near you.</p></body></html>";

    private SharePage() {
    }

    /** The page, or null when the topic is unknown, deleted or not public. */
    static String topicDetail(Store s, String rawQuery) {
        String postId = null;
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                if (pair.startsWith("postId=")) {
                    postId = decrypt(URLDecoder.decode(pair.substring(7), StandardCharsets.UTF_8).trim());
                }
            }
        }
        Topics.Post p = s.topics.live(postId);
        if (p == null || p.publicStatus == 2) {
            return null;
        }
        Store.User creator = s.users.get(p.userId);
        Store.Place place = s.places.get(p.buildingId);
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String heading = p.title.isEmpty() ? (p.content.length() > 30 ? p.content.substring(0, 30) : p.content) : p.title;
        StringBuilder b = new StringBuilder();
        b.append("<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\">")
                .append("<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">")
                .append("<title>").append(esc(heading)).append("</title></head><body>\n");
        b.append("<h1>").append(esc(heading)).append("</h1>\n");
        b.append("<p class=\"by\">").append(esc(creator == null ? "" : creator.name));
        if (place != null) {
            b.append(" · ").append(esc(place.nickName != null ? place.nickName : place.name));
        }
        b.append(" · ").append(fmt.format(new Date(p.created))).append("</p>\n");
        if (!p.title.isEmpty()) {
            b.append("<p class=\"content\">").append(esc(p.content)).append("</p>\n");
        }
        for (String pic : p.pictures) {
            b.append("<img src=\"").append(esc(pic)).append("\" style=\"max-width:100%\">\n");
        }
        if (p.type >= 200 && p.type < 300) {
            b.append("<p class=\"activity\">").append(fmt.format(new Date(p.start))).append(" - ")
                    .append(fmt.format(new Date(p.end)));
            if (!p.address.isEmpty()) {
                b.append(" · ").append(esc(p.address));
            }
            b.append(" · ").append(p.joins.size()).append("/").append(p.peopleNum).append(" 人参加</p>\n");
        }
        if (p.type >= 300 && p.type < 400) {
            b.append("<ul class=\"vote\">\n");
            for (Topics.Option op : p.options) {
                b.append("<li>").append(esc(op.content)).append(" (").append(op.voters.size()).append(")</li>\n");
            }
            b.append("</ul>\n");
        }
        b.append("<p class=\"counts\">评论 ").append(s.topics.commentsOf(p.id).size())
                .append(" · 赞 ").append(p.lucky.size()).append("</p>\n");
        b.append("</body></html>\n");
        return b.toString();
    }

    static String decrypt(String encrypted) {
        try {
            Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
            c.init(Cipher.DECRYPT_MODE, new SecretKeySpec("Evl4dExK3y2O14Ab".getBytes(StandardCharsets.UTF_8), "AES"),
                    new IvParameterSpec("Evl4dExIv0000001".getBytes(StandardCharsets.UTF_8)));
            return new String(c.doFinal(Base64.getUrlDecoder().decode(encrypted)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    static String notFound() {
        return "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>内容不存在</title></head>"
                + "<body><p>该话题不存在或已删除</p></body></html>\n";
    }

    private static String esc(String t) {
        return t == null ? "" : t.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("\n", "<br>");
    }
}
