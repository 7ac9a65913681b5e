// Part of the stand-in replacement of the app's server: the Weibo open API, as the Weibo SDK
// stand-in (com.sina.weibo.sdk.net.AsyncWeiboRunner) reaches it under weibo/.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Everyone registered here has a Weibo account: the one bound with sys/bind, else one the app
 * does not know, with Weibo uid 9000000000 + the user id. Everyone follows everyone else on Weibo.
 * Answers are Weibo's own shapes, without errno.
 */
final class WeiboApi {

    private WeiboApi() {
    }

    static void register(AppServer s) {
        s.route("weibo/2/friendships/friends.json", WeiboApi::friends);
        s.route("weibo/2/statuses/update.json", WeiboApi::update);
    }

    static String weiboUid(Store.User u) {
        return u.weiboUid != null ? u.weiboUid : String.valueOf(9000000000L + Long.parseLong(u.id));
    }

    /** The friends of uid: count of them from cursor (1 = the first); next_cursor follows the page, 0 after the last. */
    static JsonObject friends(Req r) {
        String me = r.need("uid");
        List<Store.User> all = new ArrayList<>();
        for (Store.User u : r.store.users.values()) {
            if (!weiboUid(u).equals(me)) {
                all.add(u);
            }
        }
        int from = Math.min(Math.max(r.intParam("cursor", 0), 1) - 1, all.size());
        int to = Math.min(from + r.intParam("count", 50), all.size());
        JsonArray users = new JsonArray();
        for (Store.User u : all.subList(from, to)) {
            JsonObject w = new JsonObject();
            w.addProperty("id", Long.parseLong(weiboUid(u)));
            w.addProperty("idstr", weiboUid(u));
            w.addProperty("screen_name", u.name);
            w.addProperty("name", u.name);
            w.addProperty("profile_image_url", u.head);
            users.add(w);
        }
        JsonObject o = new JsonObject();
        o.add("users", users);
        o.addProperty("next_cursor", to < all.size() ? to + 1 : 0);
        o.addProperty("total_number", all.size());
        return o;
    }

    /** Posts a status: kept as {access_token, status, time}. */
    static JsonObject update(Req r) {
        String text = r.need("status");
        r.store.weiboStatuses.add(new String[] {r.need("access_token"), text, String.valueOf(System.currentTimeMillis())});
        JsonObject o = new JsonObject();
        o.addProperty("id", r.store.weiboStatuses.size());
        o.addProperty("text", text);
        return o;
    }
}
