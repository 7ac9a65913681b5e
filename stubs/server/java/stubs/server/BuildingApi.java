// Part of the stand-in replacement of the app's server: building endpoints (community/, building/).
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * Moving in and the list of a user's moved-in buildings. Places come from data/places.json; a move
 * into an id the server does not know yet adds that place from the request's name, type and fix.
 */
final class BuildingApi {

    private BuildingApi() {
    }

    static void register(AppServer s) {
        s.route("community/movein", BuildingApi::moveIn);
        s.route("community/{uid}/movedIn/list", BuildingApi::movedInList);
    }

    /** communityId (the building), publicName, longitude, latitude, type, userId, isMy; answers movedInTime. */
    static JsonObject moveIn(Req r) {
        Store.User u = r.user();
        String id = r.need("communityId");
        Store.Place p = r.store.places.get(id);
        if (p == null) {
            p = new Store.Place();
            p.id = id;
            p.name = r.opt("publicName") != null ? r.opt("publicName") : "";
            p.type = r.opt("type") != null ? r.opt("type") : "C001";
            p.longitude = r.doubleParam("longitude", 0);
            p.latitude = r.doubleParam("latitude", 0);
            r.store.places.put(id, p);
        }
        Store.MoveIn m = r.store.moveIn(u.id, id);
        if (m == null) {
            m = new Store.MoveIn();
            m.userId = u.id;
            m.communityId = id;
            m.movedInTime = System.currentTimeMillis();
            r.store.moveInsOf(u.id).put(id, m);
        }
        m.isMy = r.intParam("isMy", m.isMy);
        JsonObject o = Req.ok();
        o.addProperty("movedInTime", m.movedInTime);
        return o;
    }

    /** result: the buildings user {uid} lives in, oldest move first; isMovedIn is for the asking user. */
    static JsonObject movedInList(Req r) {
        Store.User me = r.user();
        String uid = r.var("uid");
        if (!r.store.users.containsKey(uid)) {
            throw new ApiError(1, "用户不存在");
        }
        JsonArray result = new JsonArray();
        r.store.moveInsOf(uid).values().stream()
                .sorted((a, b) -> Long.compare(a.movedInTime, b.movedInTime))
                .forEach(m -> result.add(entry(r.store, m, me.id)));
        JsonObject o = Req.ok();
        o.add("result", result);
        return o;
    }

    static JsonObject entry(Store s, Store.MoveIn m, String viewerId) {
        Store.Place p = s.places.get(m.communityId);
        JsonObject e = new JsonObject();
        JsonObject ns = new JsonObject();
        ns.addProperty("masterSwitch", m.masterSwitch);
        e.add("notificationState", ns);
        e.addProperty("movedInUserCount", s.movedInUserCount(p.id));
        e.addProperty("experiences", s.experience(m.userId, p.id));
        e.addProperty("communityType", p.type);
        e.addProperty("isMovedIn", s.moveIn(viewerId, p.id) != null ? 1 : 0);
        e.addProperty("boundary", p.boundary);
        if (p.background != null) {
            e.addProperty("buildingBackgroundUri", p.background);
        }
        e.addProperty("isPrivate", p.isPrivate);
        e.addProperty("isMy", m.isMy);
        e.addProperty("longitude", String.valueOf(p.longitude));
        e.addProperty("latitude", String.valueOf(p.latitude));
        e.addProperty("communityName", p.name);
        if (m.nickName != null || p.nickName != null) {
            e.addProperty("communityNickName", m.nickName != null ? m.nickName : p.nickName);
        }
        e.addProperty("ranking", s.ranking(p.id));
        e.addProperty("stayingMinutes", m.stayingMs / 60000L);
        e.addProperty("communityId", p.id);
        e.addProperty("buildingId", p.buildingId != null ? p.buildingId : p.id);
        e.addProperty("isCommunityVisualizable", p.visualizable);
        e.addProperty("movedInTime", m.movedInTime);
        return e;
    }
}
