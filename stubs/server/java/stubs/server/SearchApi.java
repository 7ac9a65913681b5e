// Part of the stand-in replacement of the app's server: search (hot/).
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Users, topics, buildings and places whose text holds the keywords (case-insensitive), paged by
 * start (offset) and size. Answers carry {"SearchResult":[...]} as JSON text under result (builds
 * for hot/searchbuild), which the client parses again.
 */
final class SearchApi {

    private SearchApi() {
    }

    static void register(AppServer s) {
        s.route("hot/search/1", SearchApi::users);
        s.route("hot/search/2", SearchApi::posts);
        s.route("hot/search/3", SearchApi::buildings);
        s.route("hot/search/5", SearchApi::places);
        s.route("hot/searchbuild/{type}", SearchApi::myBuildings);
    }

    /** The keywords, lower-cased; null when absent or blank (nothing matches). */
    private static String keywords(Req r) {
        String k = r.opt("keywords");
        return k == null || k.trim().isEmpty() ? null : k.trim().toLowerCase(Locale.ROOT);
    }

    private static boolean matches(String k, String... texts) {
        if (k == null) {
            return false;
        }
        for (String t : texts) {
            if (t != null && t.toLowerCase(Locale.ROOT).contains(k)) {
                return true;
            }
        }
        return false;
    }

    private static JsonObject answer(Req r, String key, List<JsonObject> found) {
        JsonArray items = new JsonArray();
        PeopleApi.page(r, found).forEach(items::add);
        JsonObject result = new JsonObject();
        result.add("SearchResult", items);
        JsonObject o = Req.ok();
        o.addProperty(key, result.toString());
        return o;
    }

    /** Users by name; a user who turned off "findable by name" is not found. */
    static JsonObject users(Req r) {
        String k = keywords(r);
        List<JsonObject> found = new ArrayList<>();
        for (Store.User u : r.store.users.values()) {
            if (u.priPerson != 0 && matches(k, u.name)) {
                JsonObject e = new JsonObject();
                e.addProperty("id", u.id);
                e.addProperty("name", u.name);
                e.addProperty("head_pircture_url", u.head);
                found.add(e);
            }
        }
        return answer(r, "result", found);
    }

    /** Live topics by title or text, newest first: public ones, others to their creator and residents; not ones I reported. */
    static JsonObject posts(Req r) {
        String k = keywords(r);
        Store.User me = r.sessionUser();
        List<Topics.Post> hits = new ArrayList<>();
        for (Topics.Post p : r.store.topics.posts.values()) {
            if (!p.deleted && visible(r.store, p, me) && matches(k, p.title, p.content)) {
                hits.add(p);
            }
        }
        hits.sort((a, b) -> Long.compare(b.created, a.created));
        List<JsonObject> found = new ArrayList<>();
        for (Topics.Post p : hits) {
            JsonObject e = new JsonObject();
            e.addProperty("id", p.id);
            String text = p.title.isEmpty() ? p.content : p.title;
            e.addProperty("abstract", text.length() > 60 ? text.substring(0, 60) : text);
            e.addProperty("building_id", p.buildingId);
            e.addProperty("poster_id", p.userId);
            found.add(e);
        }
        return answer(r, "result", found);
    }

    static boolean visible(Store s, Topics.Post p, Store.User me) {
        if (me != null && p.reporters.contains(me.id)) {
            return false;
        }
        if (p.publicStatus != 2) {
            return true;
        }
        if (me == null) {
            return false;
        }
        if (me.id.equals(p.userId)) {
            return true;
        }
        for (String b : p.range) {
            if (s.moveIn(me.id, b) != null) {
                return true;
            }
        }
        return false;
    }

    private static JsonObject building(Store.Place p) {
        JsonObject e = new JsonObject();
        e.addProperty("id", p.id);
        e.addProperty("name", p.nickName != null ? p.nickName : p.name);
        return e;
    }

    /** Buildings (not areas) by name or nickname; a private building only for its residents. */
    static JsonObject buildings(Req r) {
        String k = keywords(r);
        Store.User me = r.sessionUser();
        List<JsonObject> found = new ArrayList<>();
        for (Store.Place p : r.store.places.values()) {
            if (!"A001".equals(p.type) && matches(k, p.name, p.nickName)
                    && (!p.isPrivate || me != null && r.store.moveIn(me.id, p.id) != null)) {
                found.add(building(p));
            }
        }
        return answer(r, "result", found);
    }

    /** Areas and buildings by name, address or district, with their codes and position. */
    static JsonObject places(Req r) {
        String k = keywords(r);
        List<JsonObject> found = new ArrayList<>();
        for (Store.Place p : r.store.places.values()) {
            if (p.isPrivate || !matches(k, p.name, p.nickName, p.address, p.district)) {
                continue;
            }
            StringBuilder full = new StringBuilder();
            for (String part : new String[] {p.province, p.city, p.district, p.name}) {
                if (part != null && !part.isEmpty() && full.indexOf(part) < 0) {
                    full.append(part);
                }
            }
            boolean area = "A001".equals(p.type);
            JsonObject e = new JsonObject();
            e.addProperty("id", p.id);
            e.addProperty("fullname", full.toString());
            e.addProperty("parentCode", area ? p.parentAdcode : p.adcode);
            e.addProperty("cityCode", p.adcode.length() == 6 ? p.adcode.substring(0, 4) + "00" : p.adcode);
            e.addProperty("latitude", p.latitude);
            e.addProperty("longitude", p.longitude);
            found.add(e);
        }
        return answer(r, "result", found);
    }

    /** Buildings of {type} the session's user moved into whose name or nickname holds the keywords, oldest move first. */
    static JsonObject myBuildings(Req r) {
        String uid = r.user().id;
        String k = keywords(r);
        List<Store.MoveIn> moves = new ArrayList<>(r.store.moveInsOf(uid).values());
        moves.sort((a, b) -> Long.compare(a.movedInTime, b.movedInTime));
        List<JsonObject> found = new ArrayList<>();
        for (Store.MoveIn m : moves) {
            Store.Place p = r.store.places.get(m.communityId);
            if (p != null && p.type.equals(r.var("type")) && matches(k, p.name, p.nickName)) {
                found.add(building(p));
            }
        }
        return answer(r, "builds", found);
    }
}
