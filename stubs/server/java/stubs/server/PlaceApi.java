// Part of the stand-in replacement of the app's server: buildings, areas, search and map overlay
// endpoints (community/, building/, search/, map/, */image/list).
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Everything here is computed from the places, move-ins, uploads and topics the Store holds.
 * A building id sent by the client may be the place id or the id of its building on the map.
 * The host of a building is the earliest applicant still living there whose real-name
 * authentication was adopted. Areas (type A001) form a tree by adcode/parentAdcode; a parent
 * adcode that is no area itself stands as an area named after the city of its children.
 * Tile keys are slippy-map names "z_x_y"; a place lies in the tile that holds its coordinates.
 */
final class PlaceApi {

    private PlaceApi() {
    }

    static void register(AppServer s) {
        s.route("community/detail/{id}", PlaceApi::detail);
        s.route("community/{uid}/moveout/{bid}", PlaceApi::moveOut);
        s.route("community/users/list", PlaceApi::users);
        s.route("community/modifyNickName", PlaceApi::nickName);
        s.route("community/applybuildname", PlaceApi::proposeName);
        s.route("community/updateBuildingBackground", PlaceApi::background);
        s.route("community/image/list", r -> images(r, null, r.need("communityId")));
        s.route("user/image/list", r -> images(r, r.need("userId"), null));
        s.route("building/gentime/{bid}/{uid}/{ms}", PlaceApi::genTime);
        s.route("building/areas", PlaceApi::areas);
        s.route("building/arealist", PlaceApi::areaList);
        s.route("building/areaName", PlaceApi::areaName);
        s.route("building/monthrank", PlaceApi::monthRank);
        s.route("building/applyhost", PlaceApi::applyHost);
        s.route("search/poi", PlaceApi::searchPoi);
        s.route("search/nearby", PlaceApi::nearby);
        s.route("map/poi", PlaceApi::mapPoi);
        s.route("map/posts", PlaceApi::mapPosts);
    }

    // ---- places and residents ----

    /** The place with this id, else the place whose map building has this id, else null. */
    static Store.Place find(Store s, String id) {
        if (id == null) {
            return null;
        }
        Store.Place p = s.places.get(id);
        if (p == null) {
            for (Store.Place q : s.places.values()) {
                if (id.equals(q.buildingId)) {
                    return q;
                }
            }
        }
        return p;
    }

    static Store.Place place(Store s, String id) {
        Store.Place p = find(s, id);
        if (p == null) {
            throw new ApiError(1, "楼宇不存在");
        }
        return p;
    }

    static Store.MoveIn resident(Store s, Store.User u, Store.Place p) {
        Store.MoveIn m = s.moveIn(u.id, p.id);
        if (m == null) {
            throw new ApiError(1, "您还没有入住该楼宇");
        }
        return m;
    }

    /** Users moved into p, latest move first. */
    static List<Store.MoveIn> residents(Store s, Store.Place p) {
        List<Store.MoveIn> l = new ArrayList<>();
        for (Map<String, Store.MoveIn> m : s.moveIns.values()) {
            Store.MoveIn mi = m.get(p.id);
            if (mi != null && s.users.containsKey(mi.userId)) {
                l.add(mi);
            }
        }
        l.sort(Comparator.comparingLong((Store.MoveIn m) -> m.movedInTime).reversed());
        return l;
    }

    static String host(Store s, Store.Place p) {
        for (String uid : p.hostApplications.keySet()) {
            Store.User u = s.users.get(uid);
            if (u != null && u.auditState == 2 && s.moveIn(uid, p.id) != null) {
                return uid;
            }
        }
        return null;
    }

    /**
     * 0 not applied, 1 applied and real-name data still to give, 2 applied and real-name data under
     * review, 3 applied and real-name data rejected, 4 host, 5 another resident became host.
     */
    static int authState(Store s, Store.Place p, Store.User u) {
        String host = host(s, p);
        if (u.id.equals(host)) {
            return 4;
        }
        if (!p.hostApplications.containsKey(u.id)) {
            return 0;
        }
        if (host != null) {
            return 5;
        }
        return u.auditState == 0 ? 2 : u.auditState == 1 ? 3 : 1;
    }

    static String buildingId(Store.Place p) {
        return p.buildingId != null ? p.buildingId : p.id;
    }

    static int postCount(Store s, Store.Place p) {
        return s.topics.postCount(p.id);
    }

    /** result: CommunityDetail; the asking user is the session's, else userId. */
    static JsonObject detail(Req r) {
        Store s = r.store;
        Store.Place p = place(s, r.var("id"));
        Store.User me = r.sessionUser();
        if (me == null && r.opt("userId") != null) {
            me = s.users.get(r.opt("userId"));
        }
        Store.MoveIn m = me == null ? null : s.moveIn(me.id, p.id);
        JsonObject o = new JsonObject();
        JsonObject b = new JsonObject();
        b.addProperty("buildingId", buildingId(p));
        b.addProperty("buildingName", p.name);
        b.addProperty("latitude", String.valueOf(p.latitude));
        b.addProperty("longitude", String.valueOf(p.longitude));
        o.add("building", b);
        o.addProperty("communityId", p.id);
        o.addProperty("communityName", p.name);
        o.addProperty("publicName", p.name);
        o.addProperty("communityType", p.type);
        o.addProperty("latitude", String.valueOf(p.latitude));
        o.addProperty("longitude", String.valueOf(p.longitude));
        o.addProperty("boundary", p.boundary);
        o.addProperty("stayingMinutes", m == null ? 0 : m.stayingMs / 60000L);
        o.addProperty("movedInUserCount", s.movedInUserCount(p.id));
        o.addProperty("isMovedIn", m != null ? 1 : 0);
        o.addProperty("ranking", s.ranking(p.id));
        o.addProperty("postCount", postCount(s, p));
        o.addProperty("isPrivate", p.isPrivate);
        o.addProperty("isMy", m == null ? 0 : m.isMy);
        String nick = m != null && m.nickName != null ? m.nickName : p.nickName;
        if (nick != null) {
            o.addProperty("communityNickName", nick);
        }
        if (m != null && m.nickName != null) {
            o.addProperty("myName", m.nickName);
        }
        o.addProperty("isCommunityVisualizable", p.visualizable);
        String hostId = host(s, p);
        if (hostId != null) {
            Store.User h = s.users.get(hostId);
            int exp = s.experience(h.id, p.id);
            JsonObject a = new JsonObject();
            a.addProperty("userId", h.id);
            a.addProperty("userName", h.name);
            a.addProperty("userProfileUri", h.head);
            a.addProperty("experiences", exp);
            a.addProperty("level", Store.level(exp));
            o.add("admin", a);
        }
        JsonObject ns = new JsonObject();
        ns.addProperty("masterSwitch", m == null ? 1 : m.masterSwitch);
        o.add("notificationState", ns);
        if (p.background != null) {
            o.addProperty("buildingBackgroundUri", p.background);
        }
        JsonObject answer = Req.ok();
        answer.add("result", o);
        return answer;
    }

    /** Moves the user out; a host application for the place ends with it. The last one may go too. */
    static JsonObject moveOut(Req r) {
        Store.User u = r.self("uid");
        Store.Place p = place(r.store, r.var("bid"));
        resident(r.store, u, p);
        r.store.moveInsOf(u.id).remove(p.id);
        p.hostApplications.remove(u.id);
        return Req.ok();
    }

    /** result: residents of communityId, latest move first, sex filter when given, start/size window. */
    static JsonObject users(Req r) {
        Store s = r.store;
        r.user();
        Store.Place p = place(s, r.need("communityId"));
        String sex = r.opt("sex");
        List<JsonObject> all = new ArrayList<>();
        for (Store.MoveIn m : residents(s, p)) {
            Store.User u = s.users.get(m.userId);
            if (sex != null && !sex.trim().equals(String.valueOf(u.sex))) {
                continue;
            }
            JsonObject e = new JsonObject();
            e.addProperty("userId", u.id);
            e.addProperty("userName", u.name);
            e.addProperty("level", Store.level(s.experience(u.id, p.id)));
            e.addProperty("userProfileUri", u.head);
            e.addProperty("sex", u.sex);
            e.addProperty("constellation", u.constellation);
            e.addProperty("age", u.age);
            e.addProperty("chineseZodiac", u.chineseZodiac);
            all.add(e);
        }
        JsonObject o = Req.ok();
        o.add("result", page(r, all));
        return o;
    }

    static JsonArray page(Req r, List<JsonObject> all) {
        int start = Math.max(0, r.intParam("start", 0)), size = r.intParam("size", 0);
        JsonArray a = new JsonArray();
        for (int i = start; i < all.size() && (size <= 0 || i < start + size); i++) {
            a.add(all.get(i));
        }
        return a;
    }

    /** The user's own name for a building they live in. */
    static JsonObject nickName(Req r) {
        Store.User u = r.user();
        Store.MoveIn m = resident(r.store, u, place(r.store, r.need("buildingId")));
        m.nickName = r.need("name").trim();
        return Req.ok();
    }

    /** A resident proposes a name; the name proposed by most users becomes the place's nickname. */
    static JsonObject proposeName(Req r) {
        Store.User u = r.user();
        Store.Place p = place(r.store, r.need("buildingId"));
        resident(r.store, u, p);
        p.nameProposals.remove(u.id);
        p.nameProposals.put(u.id, r.need("name").trim());
        Map<String, Integer> votes = new LinkedHashMap<>();
        for (String n : p.nameProposals.values()) {
            votes.merge(n, 1, Integer::sum);
        }
        String best = null;
        for (Map.Entry<String, Integer> e : votes.entrySet()) {
            if (best == null || e.getValue() > votes.get(best)) {
                best = e.getKey();
            }
        }
        p.nickName = best;
        return Req.ok();
    }

    /** backgroundFile upload (kept for the image walls), else the preset named by defaultFileName. */
    static JsonObject background(Req r) {
        Store s = r.store;
        Store.User u = r.user();
        Store.Place p = place(s, r.need("buildingId"));
        resident(s, u, p);
        Req.Part f = r.file("backgroundFile");
        if (f != null && f.data.length > 0) {
            Store.Picture pic = new Store.Picture();
            pic.userId = u.id;
            pic.buildingId = p.id;
            pic.url = r.saveFile(f);
            pic.time = System.currentTimeMillis();
            s.pictures.add(pic);
            p.background = pic.url;
        } else {
            String preset = r.opt("defaultFileName");
            if (preset == null || !preset.startsWith("background_")) {
                throw new ApiError(2, "缺少背景图片");
            }
            p.background = preset;
        }
        JsonObject o = Req.ok();
        o.addProperty("background", p.background);
        return o;
    }

    /**
     * result: ImageWallItems, newest first: building backgrounds uploaded and pictures of live
     * topics, of one user (userId) or of one building (buildingId).
     */
    static JsonObject images(Req r, String userId, String buildingId) {
        Store s = r.store;
        Store.Place p = buildingId == null ? null : place(s, buildingId);
        List<Object[]> found = new ArrayList<>();   // {time, item}
        for (Store.Picture pic : s.pictures) {
            if ((userId == null || userId.equals(pic.userId)) && (p == null || p.id.equals(pic.buildingId))) {
                found.add(new Object[] {pic.time, wallItem(buildingId(s.places.get(pic.buildingId)), "", 0, pic.url)});
            }
        }
        for (Topics.Post t : s.topics.posts.values()) {
            if (t.deleted || (userId != null && !userId.equals(t.userId)) || (p != null && !t.range.contains(p.id)
                    && !p.id.equals(t.buildingId))) {
                continue;
            }
            for (String url : t.pictures) {
                Store.Place tp = s.places.get(t.buildingId);
                found.add(new Object[] {t.created,
                        wallItem(tp != null ? buildingId(tp) : t.buildingId, t.id, t.type, url)});
            }
        }
        found.sort((a, b) -> Long.compare((Long) b[0], (Long) a[0]));
        List<JsonObject> items = new ArrayList<>();
        for (Object[] f : found) {
            items.add((JsonObject) f[1]);
        }
        JsonObject o = Req.ok();
        o.add("result", page(r, items));
        return o;
    }

    static JsonObject wallItem(String buildingId, String postId, int topicType, String url) {
        JsonObject e = new JsonObject();
        e.addProperty("buildingId", buildingId);
        e.addProperty("postId", postId);
        if (topicType != 0) {
            e.addProperty("topicType", topicType);
        }
        e.addProperty("url", url);
        return e;
    }

    /** Adds the time reported (ms since the last report) to the user's stay in the building. */
    static JsonObject genTime(Req r) {
        Store.User u = r.self("uid");
        Store.Place p = place(r.store, r.var("bid"));
        Store.MoveIn m = resident(r.store, u, p);
        long ms;
        try {
            ms = Long.parseLong(r.var("ms"));
        } catch (NumberFormatException e) {
            throw new ApiError(2, "参数错误 elapsed");
        }
        if (ms > 0) {
            m.stayingMs += ms;
        }
        return Req.ok();
    }

    // ---- rank and host ----

    /** rankInfo: rank among the residents by experience, exp, exp to the next level, authState. */
    static JsonObject monthRank(Req r) {
        Store s = r.store;
        Store.User u = r.user();
        Store.Place p = place(s, r.need("buildingId"));
        int exp = s.experience(u.id, p.id), rank = 1;
        for (Store.MoveIn m : residents(s, p)) {
            if (!m.userId.equals(u.id) && s.experience(m.userId, p.id) > exp) {
                rank++;
            }
        }
        JsonObject info = new JsonObject();
        info.addProperty("rank", String.valueOf(rank));
        info.addProperty("exp", String.valueOf(exp));
        info.addProperty("gap", String.valueOf(Store.level(exp) * 100 - exp));
        info.addProperty("authState", authState(s, p, u));
        JsonObject o = Req.ok();
        o.add("rankInfo", info);
        return o;
    }

    /** A resident applies to be host; answers the state after applying. */
    static JsonObject applyHost(Req r) {
        Store s = r.store;
        Store.User u = r.user();
        Store.Place p = place(s, r.need("buildingId"));
        resident(s, u, p);
        p.hostApplications.putIfAbsent(u.id, System.currentTimeMillis());
        JsonObject o = Req.ok();
        o.addProperty("authState", String.valueOf(authState(s, p, u)));
        return o;
    }

    // ---- areas ----

    /** One node of the area tree: a place of type A001, or a parent adcode standing for a city. */
    private record Area(String id, String name, String parentId, double lat, double lon) {
    }

    static List<Area> areaTree(Store s) {
        Map<String, Area> nodes = new LinkedHashMap<>();
        for (Store.Place p : s.places.values()) {
            if ("A001".equals(p.type) && !p.adcode.isEmpty()) {
                nodes.put(p.adcode, new Area(p.adcode, p.name, p.parentAdcode.isEmpty() ? "0" : p.parentAdcode,
                        p.latitude, p.longitude));
            }
        }
        Map<String, List<Area>> orphans = new LinkedHashMap<>();
        for (Area a : nodes.values()) {
            if (!a.parentId().equals("0") && !nodes.containsKey(a.parentId())) {
                orphans.computeIfAbsent(a.parentId(), k -> new ArrayList<>()).add(a);
            }
        }
        for (Map.Entry<String, List<Area>> e : orphans.entrySet()) {
            double lat = 0, lon = 0;
            for (Area c : e.getValue()) {
                lat += c.lat();
                lon += c.lon();
            }
            Store.Place child = s.places.get("AREA_" + e.getValue().get(0).id());
            String name = child != null && !child.city.isEmpty() ? child.city : e.getKey();
            int n = e.getValue().size();
            nodes.put(e.getKey(), new Area(e.getKey(), name, "0", lat / n, lon / n));
        }
        return new ArrayList<>(nodes.values());
    }

    /**
     * arealist: the areas under adcode ("0" or none: the top level). islast is 1 for an area with
     * areas under it and 0 for one without: the client opens the building home of an area whose
     * islast is 0 and lists the areas under one whose islast is not 0 (entity/item/Place.isOpen).
     */
    static JsonObject areas(Req r) {
        String code = r.opt("adcode") == null ? "0" : r.opt("adcode");
        List<Area> tree = areaTree(r.store);
        JsonArray list = new JsonArray();
        for (Area a : tree) {
            if (a.parentId().equals(code)) {
                boolean hasChildren = tree.stream().anyMatch(c -> c.parentId().equals(a.id()));
                JsonObject e = new JsonObject();
                e.addProperty("id", a.id());
                e.addProperty("name", a.name());
                e.addProperty("parentId", a.parentId());
                e.addProperty("islast", hasChildren ? 1 : 0);
                list.add(e);
            }
        }
        JsonObject o = Req.ok();
        o.add("arealist", list);
        return o;
    }

    /** arealist: the areas (places of type A001) that are or lie within adcode, with their centres. */
    static JsonObject areaList(Req r) {
        String code = r.need("adcode");
        JsonArray list = new JsonArray();
        for (Store.Place p : r.store.places.values()) {
            if ("A001".equals(p.type) && !p.adcode.isEmpty() && within(p, code)) {
                JsonObject e = new JsonObject();
                e.addProperty("id", p.adcode);
                e.addProperty("latitude", p.latitude);
                e.addProperty("longitude", p.longitude);
                list.add(e);
            }
        }
        JsonObject o = Req.ok();
        o.add("arealist", list);
        return o;
    }

    /** Same adcode, direct parent, or inside a city (....00) or province (..0000) code. */
    static boolean within(Store.Place p, String code) {
        if (p.adcode.equals(code) || p.parentAdcode.equals(code)) {
            return true;
        }
        if (code.length() == 6 && code.endsWith("0000")) {
            return p.adcode.startsWith(code.substring(0, 2));
        }
        return code.length() == 6 && code.endsWith("00") && p.adcode.startsWith(code.substring(0, 4));
    }

    static JsonObject areaName(Req r) {
        String code = r.need("adcode");
        for (Area a : areaTree(r.store)) {
            if (a.id().equals(code)) {
                JsonObject o = Req.ok();
                o.addProperty("name", a.name());
                return o;
            }
        }
        throw new ApiError(1, "区域不存在");
    }

    // ---- search ----

    static JsonObject searchItem(Store.Place p) {
        JsonObject e = new JsonObject();
        e.addProperty("communityId", p.id);
        e.addProperty("communityName", p.name);
        e.addProperty("address", p.address);
        e.addProperty("latitude", String.valueOf(p.latitude));
        e.addProperty("longitude", String.valueOf(p.longitude));
        e.addProperty("province", p.province);
        e.addProperty("city", p.city);
        e.addProperty("district", p.district);
        e.addProperty("communityType", p.type);
        return e;
    }

    static boolean named(Store.Place p, String keyword) {
        String k = keyword.toLowerCase();
        return p.name.toLowerCase().contains(k) || (p.nickName != null && p.nickName.toLowerCase().contains(k));
    }

    /**
     * result: places whose name (or nickname) contains keyword, of type when given (areas only when
     * asked for), in city when it names one (a place of unknown city is kept); most residents first.
     */
    static JsonObject searchPoi(Req r) {
        Store s = r.store;
        String keyword = r.need("keyword").trim(), city = r.opt("city"), type = r.opt("type");
        List<Store.Place> found = new ArrayList<>();
        for (Store.Place p : s.places.values()) {
            if (type != null ? !type.equals(p.type) : "A001".equals(p.type)) {
                continue;
            }
            if (city != null && !p.city.isEmpty() && !p.city.contains(city) && !city.contains(p.city)
                    && !p.province.contains(city) && !p.district.contains(city) && !p.adcode.equals(city)) {
                continue;
            }
            if (named(p, keyword)) {
                found.add(p);
            }
        }
        found.sort(Comparator.comparingInt((Store.Place p) -> s.movedInUserCount(p.id)).reversed());
        JsonArray result = new JsonArray();
        found.forEach(p -> result.add(searchItem(p)));
        JsonObject o = Req.ok();
        o.add("result", result);
        return o;
    }

    /** Metres between two points on the earth. */
    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6371008.8 * Math.asin(Math.min(1, Math.sqrt(a)));
    }

    /** result: buildings (no areas) within extend metres of lat/lng, nearest first, keyword filter when given. */
    static JsonObject nearby(Req r) {
        double lat = r.doubleParam("lat", Double.NaN), lng = r.doubleParam("lng", Double.NaN);
        if (Double.isNaN(lat) || Double.isNaN(lng)) {
            throw new ApiError(2, "缺少参数 lat/lng");
        }
        double extend = r.doubleParam("extend", 1000);
        String keyword = r.opt("keyword") == null ? null : r.opt("keyword").trim();
        List<Object[]> found = new ArrayList<>();
        for (Store.Place p : r.store.places.values()) {
            double d = distance(lat, lng, p.latitude, p.longitude);
            if (!"A001".equals(p.type) && d <= extend && (keyword == null || keyword.isEmpty() || named(p, keyword))) {
                found.add(new Object[] {d, p});
            }
        }
        found.sort(Comparator.comparingDouble(f -> (Double) f[0]));
        JsonArray result = new JsonArray();
        for (Object[] f : found) {
            JsonObject e = searchItem((Store.Place) f[1]);
            e.addProperty("distance", Math.round((Double) f[0]));
            result.add(e);
        }
        JsonObject o = Req.ok();
        o.add("result", result);
        return o;
    }

    // ---- map overlay ----

    /** {z, x, y} of a "z_x_y" tile key, or null. */
    static int[] tile(String key) {
        String[] k = key.trim().split("_");
        if (k.length != 3) {
            return null;
        }
        try {
            int z = Integer.parseInt(k[0]), x = Integer.parseInt(k[1]), y = Integer.parseInt(k[2]);
            return z < 0 || z > 30 || x < 0 || y < 0 || x >= (1 << z) || y >= (1 << z) ? null : new int[] {z, x, y};
        } catch (NumberFormatException e) {
            return null;
        }
    }

    static boolean inTile(Store.Place p, int[] t) {
        double n = 1 << t[0];
        int x = (int) Math.floor((p.longitude + 180) / 360 * n);
        double lat = Math.toRadians(Math.max(-85.05112878, Math.min(85.05112878, p.latitude)));
        int y = (int) Math.floor((1 - Math.log(Math.tan(lat) + 1 / Math.cos(lat)) / Math.PI) / 2 * n);
        return x == t[1] && y == t[2];
    }

    /** The places lying in the tile of key, in the order held; empty for a bad key. */
    static List<Store.Place> placesIn(Store s, String key) {
        int[] t = tile(key);
        List<Store.Place> l = new ArrayList<>();
        if (t != null) {
            for (Store.Place p : s.places.values()) {
                if (inTile(p, t)) {
                    l.add(p);
                }
            }
        }
        return l;
    }

    static Set<String> keys(Req r) {
        Set<String> keys = new LinkedHashSet<>();
        for (String k : (r.opt("keys") == null ? "" : r.opt("keys")).split(",")) {
            if (!k.trim().isEmpty()) {
                keys.add(k.trim());
            }
        }
        return keys;
    }

    /**
     * result: the places in each tile {id, longitude, latitude, tile_key, name, landmark (areas)};
     * a tile holding none gets one entry with only tile_key, which the client keeps as "looked up".
     */
    static JsonObject mapPoi(Req r) {
        JsonArray result = new JsonArray();
        for (String key : keys(r)) {
            List<Store.Place> in = placesIn(r.store, key);
            for (Store.Place p : in) {
                JsonObject e = new JsonObject();
                e.addProperty("id", p.id);
                e.addProperty("longitude", String.valueOf(p.longitude));
                e.addProperty("latitude", String.valueOf(p.latitude));
                e.addProperty("tile_key", key);
                e.addProperty("name", p.nickName != null && p.name.isEmpty() ? p.nickName : p.name);
                e.addProperty("landmark", "A001".equals(p.type));
                result.add(e);
            }
            if (in.isEmpty()) {
                JsonObject e = new JsonObject();
                e.addProperty("tile_key", key);
                result.add(e);
            }
        }
        JsonObject o = Req.ok();
        o.add("result", result);
        return o;
    }

    /**
     * result: for each place in the tiles that has open public topics, {communityId, buildingId,
     * latitude, longitude, boundary, key, posts:[{postId, postType}]}, newest topic first.
     * startTimeStamp (the phone's clock) is not used: the two clocks need not agree.
     */
    static JsonObject mapPosts(Req r) {
        Store s = r.store;
        JsonArray result = new JsonArray();
        for (String key : keys(r)) {
            for (Store.Place p : placesIn(s, key)) {
                List<Topics.Post> posts = new ArrayList<>();
                for (Topics.Post t : s.topics.posts.values()) {
                    if (!t.deleted && t.status != Topics.CLOSED && t.publicStatus == 1
                            && (t.range.contains(p.id) || p.id.equals(t.buildingId))) {
                        posts.add(t);
                    }
                }
                if (posts.isEmpty()) {
                    continue;
                }
                posts.sort(Comparator.comparingLong((Topics.Post t) -> t.created).reversed());
                JsonArray pa = new JsonArray();
                for (Topics.Post t : posts) {
                    JsonObject pe = new JsonObject();
                    pe.addProperty("postId", t.id);
                    pe.addProperty("postType", String.valueOf(t.type));
                    pa.add(pe);
                }
                JsonObject e = new JsonObject();
                e.addProperty("communityId", p.id);
                e.addProperty("buildingId", buildingId(p));
                e.addProperty("latitude", String.valueOf(p.latitude));
                e.addProperty("longitude", String.valueOf(p.longitude));
                e.addProperty("boundary", p.boundary);
                e.addProperty("key", key);
                e.add("posts", pa);
                result.add(e);
            }
        }
        JsonObject o = Req.ok();
        o.add("result", result);
        return o;
    }
}
