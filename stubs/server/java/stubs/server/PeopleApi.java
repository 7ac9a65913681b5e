// Part of the stand-in replacement of the app's server: people, relations and messages.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Profiles as others see them, follows and fans, blocking, friends (mutual follows), private and
 * group messages, and the group chat of a building: its members are the users moved into the
 * building whose id is the group id, the earliest mover still in the group being its owner.
 */
final class PeopleApi {

    private PeopleApi() {
    }

    static void register(AppServer s) {
        s.route("community/user/detail/{uid}", PeopleApi::detail);
        s.route("user/{pid}/followlist", r -> watchers(r, true));
        s.route("user/{pid}/fanslist", r -> watchers(r, false));
        s.route("community/{uid}/follow/{target}", r -> follow(r, true));
        s.route("community/{uid}/unfollow/{target}", r -> follow(r, false));
        s.route("user/{uid}/hate/{target}", PeopleApi::hate);
        s.route("user/{uid}/unblack/{target}", PeopleApi::unblack);
        s.route("user/{uid}/blacklist", PeopleApi::blacklist);
        s.route("user/{uid}/friendlist", PeopleApi::friendList);
        s.route("message/send", PeopleApi::send);
        s.route("message/list/{peer}", PeopleApi::list);
        s.route("group/{gid}/members", PeopleApi::members);
        s.route("group/{gid}/info", PeopleApi::members);
        s.route("group/{gid}/topic", PeopleApi::groupTopic);
        s.route("group/{gid}/quit", PeopleApi::quit);
        s.route("group/{gid}/dismiss", PeopleApi::dismiss);
        s.route("group/{gid}/remove/{member}", PeopleApi::remove);
        s.route("group/{gid}/remove", PeopleApi::remove);
        s.route("group/{gid}/mute", PeopleApi::mute);
    }

    // ---- users and relations ----

    static Store.User userOf(Store s, String id) {
        Store.User u = id == null ? null : s.users.get(id);
        if (u == null) {
            throw new ApiError(1, "用户不存在");
        }
        return u;
    }

    static boolean follows(Store s, String a, String b) {
        return s.follows.getOrDefault(a, Set.of()).contains(b);
    }

    static boolean blocked(Store s, String a, String b) {
        return s.blacklists.getOrDefault(a, Set.of()).contains(b);
    }

    static List<String> fansOf(Store s, String uid) {
        List<String> fans = new ArrayList<>();
        for (String id : s.users.keySet()) {
            if (follows(s, id, uid)) {
                fans.add(id);
            }
        }
        return fans;
    }

    private static JsonObject url(String u) {
        JsonObject o = new JsonObject();
        o.addProperty("url", u == null ? "" : u);
        return o;
    }

    /** targetId (absent: me) as seen by the session's user {uid}. */
    static JsonObject detail(Req r) {
        Store.User me = r.self("uid");
        Store s = r.store;
        Store.User t = userOf(s, r.opt("targetId") != null ? r.opt("targetId") : me.id);
        JsonObject i = new JsonObject();
        i.add("head", url(t.head));
        i.addProperty("watch", follows(s, me.id, t.id));
        i.addProperty("isWatched", follows(s, t.id, me.id));
        i.addProperty("black", blocked(s, me.id, t.id));
        i.addProperty("privateState", 0);
        i.addProperty("fansCount", fansOf(s, t.id).size());
        i.addProperty("id", t.id);
        i.addProperty("followingCount", s.follows.getOrDefault(t.id, Set.of()).size());
        i.addProperty("postCount", s.topics.postCountOf(t.id));
        i.addProperty("name", t.name);
        i.add("background", url(t.background));
        i.addProperty("intro", t.intro);
        i.addProperty("blog", t.blog);
        i.addProperty("email", t.email);
        i.addProperty("telPhone", t.telPhone);
        i.addProperty("sex", t.sex);
        i.addProperty("constellation", t.constellation);
        i.addProperty("age", t.age);
        i.addProperty("chineseZodiac", t.chineseZodiac);
        i.addProperty("career", t.career);
        i.addProperty("thanksCount", s.topics.thanksCountOf(t.id));
        i.addProperty("movedInBuildingCount", s.moveInsOf(t.id).size());
        i.addProperty("buildingCount", s.moveInsOf(t.id).size());
        JsonObject o = Req.ok();
        o.add("info", i);
        return o;
    }

    /** Page [start, start+size) of a list; size <= 0 takes the rest. */
    static <T> List<T> page(Req r, List<T> all) {
        int start = Math.max(0, r.intParam("start", 0)), size = r.intParam("size", 0);
        if (start >= all.size()) {
            return new ArrayList<>();
        }
        int end = size <= 0 ? all.size() : (int) Math.min(all.size(), (long) start + size);
        return new ArrayList<>(all.subList(start, end));
    }

    /** Whom {pid} follows (following) or who follows {pid}, newest first; ifWatch/ifWatched are for the asking user. */
    static JsonObject watchers(Req r, boolean following) {
        Store.User me = r.user();
        Store s = r.store;
        String pid = userOf(s, r.var("pid")).id;
        List<String> ids = following ? new ArrayList<>(s.follows.getOrDefault(pid, Set.of())) : fansOf(s, pid);
        ids.removeIf(id -> !s.users.containsKey(id));
        java.util.function.Function<String, Long> since = id -> s.followedAt.getOrDefault(following
                ? pid + ">" + id : id + ">" + pid, 0L);
        ids.sort(Comparator.comparing(since).reversed());
        JsonArray users = new JsonArray();
        for (String id : page(r, ids)) {
            Store.User u = s.users.get(id);
            JsonObject w = new JsonObject();
            w.addProperty("id", u.id);
            w.addProperty("name", u.name);
            w.addProperty("headUrl", u.head);
            w.addProperty("ifWatch", follows(s, me.id, u.id));
            w.addProperty("ifWatched", follows(s, u.id, me.id));
            w.addProperty("time_in_millis", since.apply(id));
            w.addProperty("sex", u.sex);
            w.addProperty("constellation", u.constellation);
            w.addProperty("age", u.age);
            w.addProperty("chineseZodiac", u.chineseZodiac);
            w.addProperty("career", u.career);
            users.add(w);
        }
        JsonObject o = Req.ok();
        o.addProperty("size", users.size());
        o.add("users", users);
        return o;
    }

    static JsonObject follow(Req r, boolean on) {
        Store.User me = r.self("uid");
        Store s = r.store;
        Store.User t = userOf(s, r.var("target"));
        if (on) {
            if (t.id.equals(me.id)) {
                throw new ApiError(1, "不能关注自己");
            }
            if (blocked(s, t.id, me.id)) {
                throw new ApiError(1, "对方已将你加入黑名单");
            }
            if (blocked(s, me.id, t.id)) {
                throw new ApiError(1, "请先将对方移出黑名单");
            }
            if (s.follows.computeIfAbsent(me.id, k -> new HashSet<>()).add(t.id)) {
                s.followedAt.put(me.id + ">" + t.id, System.currentTimeMillis());
            }
        } else {
            s.follows.getOrDefault(me.id, new HashSet<>()).remove(t.id);
            s.followedAt.remove(me.id + ">" + t.id);
        }
        return Req.ok();
    }

    /** Blocks target: follows either way end, and target can no longer follow or message me. */
    static JsonObject hate(Req r) {
        Store.User me = r.self("uid");
        Store s = r.store;
        Store.User t = userOf(s, r.var("target"));
        if (t.id.equals(me.id)) {
            throw new ApiError(1, "不能拉黑自己");
        }
        s.blacklists.computeIfAbsent(me.id, k -> new java.util.LinkedHashSet<>()).add(t.id);
        s.follows.getOrDefault(me.id, new HashSet<>()).remove(t.id);
        s.follows.getOrDefault(t.id, new HashSet<>()).remove(me.id);
        s.followedAt.remove(me.id + ">" + t.id);
        s.followedAt.remove(t.id + ">" + me.id);
        return Req.ok();
    }

    static JsonObject unblack(Req r) {
        Store.User me = r.self("uid");
        r.store.blacklists.getOrDefault(me.id, new HashSet<>()).remove(r.var("target"));
        return Req.ok();
    }

    /** size (of this page) + user [{id, name, head{url}}], in blocking order. */
    static JsonObject blacklist(Req r) {
        Store.User me = r.self("uid");
        Store s = r.store;
        List<String> ids = new ArrayList<>(s.blacklists.getOrDefault(me.id, Set.of()));
        ids.removeIf(id -> !s.users.containsKey(id));
        JsonArray users = new JsonArray();
        for (String id : page(r, ids)) {
            Store.User u = s.users.get(id);
            JsonObject e = new JsonObject();
            e.addProperty("id", u.id);
            e.addProperty("name", u.name);
            e.add("head", url(u.head));
            users.add(e);
        }
        JsonObject o = Req.ok();
        o.addProperty("size", users.size());
        o.add("user", users);
        return o;
    }

    /** Friends of {uid}: users who follow {uid} and whom {uid} follows. */
    static JsonObject friendList(Req r) {
        r.user();
        Store s = r.store;
        String uid = userOf(s, r.var("uid")).id;
        JsonArray friends = new JsonArray();
        for (String id : s.follows.getOrDefault(uid, Set.of())) {
            Store.User u = s.users.get(id);
            if (u != null && follows(s, id, uid)) {
                JsonObject f = new JsonObject();
                f.addProperty("id", u.id);
                f.addProperty("name", u.name);
                f.addProperty("head", u.head);
                friends.add(f);
            }
        }
        JsonObject o = Req.ok();
        o.add("friends", friends);
        return o;
    }

    // ---- messages ----

    /**
     * sender.id (me), receiver.id (a user, or the group id when messageType is 2 or 3), type 0 text /
     * 1 picture (multipart file), content; answers msg_id, url (the picture's URL, else "") and time.
     */
    static JsonObject send(Req r) {
        Store.User me = r.user();
        Store s = r.store;
        if (r.opt("sender.id") != null && !r.opt("sender.id").equals(me.id)) {
            throw new ApiError(1, "无权操作");
        }
        String to = r.need("receiver.id");
        int messageType = r.intParam("messageType", 1);
        if (messageType == 1) {
            Store.User t = userOf(s, to);
            if (blocked(s, t.id, me.id)) {
                throw new ApiError(1, "对方已将你加入黑名单");
            }
        } else {
            group(s, to);
            if (s.groupsLeft.getOrDefault(to, Set.of()).contains(me.id)) {
                throw new ApiError(1, "你已不在该群中");
            }
        }
        Store.Message m = new Store.Message();
        m.id = s.nextId();
        m.senderId = me.id;
        m.receiverId = to;
        m.messageType = messageType;
        m.type = r.intParam("type", 0);
        m.buildingId = r.opt("buildingId");
        m.atId = r.opt("atId");
        m.time = System.currentTimeMillis();
        String url = "";
        if (m.type == 1) {
            Req.Part f = r.file("file");
            if (f == null) {
                throw new ApiError(2, "缺少图片");
            }
            url = r.saveFile(f);
            m.content = url;
        } else {
            m.content = r.params.getOrDefault("content", "");
        }
        s.messages.add(m);
        JsonObject o = Req.ok();
        o.addProperty("msg_id", m.id);
        o.addProperty("url", url);
        o.addProperty("time", m.time);
        return o;
    }

    /**
     * A page of messages: of group {peer} (type 2/3), or between me and user {peer} (type 1).
     * isgt true with a time: the oldest `size` after it; otherwise the newest `size` before time
     * (time 0: the newest). Oldest first.
     */
    static JsonObject list(Req r) {
        Store.User me = r.user();
        Store s = r.store;
        String peer = r.var("peer");
        int type = r.intParam("type", 1), size = r.intParam("size", 20);
        long time;
        try {
            time = r.opt("time") == null ? 0 : Long.parseLong(r.opt("time").trim());
        } catch (NumberFormatException e) {
            throw new ApiError(2, "参数错误 time");
        }
        boolean after = "true".equals(r.opt("isgt")) && time > 0;
        if (type != 1) {
            group(s, peer);
        }
        List<Store.Message> found = new ArrayList<>();
        for (Store.Message m : s.messages) {
            boolean mine = type == 1
                    ? m.messageType == 1 && (m.senderId.equals(me.id) && m.receiverId.equals(peer)
                            || m.senderId.equals(peer) && m.receiverId.equals(me.id))
                    : m.messageType == type && m.receiverId.equals(peer);
            if (mine && (after ? m.time > time : time <= 0 || m.time < time)) {
                found.add(m);
            }
        }
        found.sort(Comparator.comparingLong(m -> m.time));
        if (size > 0 && found.size() > size) {
            found = after ? found.subList(0, size) : found.subList(found.size() - size, found.size());
        }
        JsonArray messages = new JsonArray();
        for (Store.Message m : found) {
            Store.User u = s.users.get(m.senderId);
            JsonObject e = new JsonObject();
            e.addProperty("msg_id", m.id);
            e.addProperty("time", m.time);
            e.addProperty("from_id", m.senderId);
            e.addProperty("from_name", u != null ? u.name : "");
            e.addProperty("from_head", u != null ? u.head : "");
            e.addProperty("message", m.content);
            e.addProperty("type", m.type);
            messages.add(e);
        }
        JsonObject o = Req.ok();
        o.add("messages", messages);
        return o;
    }

    // ---- group chat of a building ----

    /** The building of group gid; errno 1 when unknown or dismissed. */
    static Store.Place group(Store s, String gid) {
        Store.Place p = s.places.get(gid);
        if (p == null) {
            throw new ApiError(1, "群不存在");
        }
        if (s.dismissedGroups.contains(gid)) {
            throw new ApiError(1, "该群已解散");
        }
        return p;
    }

    /** Users moved into the building and still in its group, earliest mover (the owner) first. */
    static List<Store.User> memberList(Store s, String gid) {
        List<Store.MoveIn> moves = new ArrayList<>();
        for (java.util.Map<String, Store.MoveIn> m : s.moveIns.values()) {
            Store.MoveIn mi = m.get(gid);
            if (mi != null && !s.groupsLeft.getOrDefault(gid, Set.of()).contains(mi.userId)) {
                moves.add(mi);
            }
        }
        moves.sort(Comparator.comparingLong(m -> m.movedInTime));
        List<Store.User> users = new ArrayList<>();
        for (Store.MoveIn m : moves) {
            if (s.users.containsKey(m.userId)) {
                users.add(s.users.get(m.userId));
            }
        }
        return users;
    }

    static JsonObject members(Req r) {
        r.user();
        String gid = r.var("gid");
        group(r.store, gid);
        JsonArray members = new JsonArray();
        for (Store.User u : memberList(r.store, gid)) {
            JsonObject e = new JsonObject();
            e.addProperty("id", u.id);
            e.addProperty("name", u.name);
            e.addProperty("head", u.head);
            e.addProperty("headUrl", u.head);
            members.add(e);
        }
        JsonObject o = Req.ok();
        o.addProperty("size", members.size());
        o.add("members", members);
        return o;
    }

    /** The chat header: the building, its address, member count, latest text and pictures sent. */
    static JsonObject groupTopic(Req r) {
        r.user();
        Store s = r.store;
        String gid = r.var("gid");
        Store.Place p = group(s, gid);
        List<Store.User> members = memberList(s, gid);
        String latest = "";
        JsonArray pictures = new JsonArray();
        for (Store.Message m : s.messages) {
            if (m.messageType != 1 && m.receiverId.equals(gid)) {
                if (m.type == 1) {
                    pictures.add(m.content);
                } else {
                    latest = m.content;
                }
            }
        }
        JsonObject t = new JsonObject();
        t.addProperty("buildingId", p.buildingId != null ? p.buildingId : p.id);
        t.addProperty("name", p.nickName != null ? p.nickName : p.name);
        String avatar = p.background != null ? p.background : members.isEmpty() ? "" : members.get(0).head;
        t.addProperty("avatarUrl", avatar);
        t.addProperty("largeAvatarUrl", avatar);
        t.addProperty("subtitle", p.address);
        t.addProperty("countText", String.valueOf(members.size()));
        t.addProperty("content", latest);
        t.add("imageUrls", pictures);
        JsonObject o = Req.ok();
        o.add("result", t);
        return o;
    }

    static JsonObject quit(Req r) {
        Store.User me = r.user();
        group(r.store, r.var("gid"));
        r.store.groupsLeft.computeIfAbsent(r.var("gid"), k -> new HashSet<>()).add(me.id);
        return Req.ok();
    }

    /** The owner dismisses the group; anyone else leaves it (the app calls this for both). */
    static JsonObject dismiss(Req r) {
        Store.User me = r.user();
        String gid = r.var("gid");
        group(r.store, gid);
        List<Store.User> members = memberList(r.store, gid);
        if (!members.isEmpty() && members.get(0).id.equals(me.id)) {
            r.store.dismissedGroups.add(gid);
            return Req.ok();
        }
        return quit(r);
    }

    /** The owner removes a member (path {member}, else memberId or userId). */
    static JsonObject remove(Req r) {
        Store.User me = r.user();
        String gid = r.var("gid");
        String member = r.var("member") != null ? r.var("member")
                : r.opt("memberId") != null ? r.opt("memberId") : r.need("userId");
        group(r.store, gid);
        List<Store.User> members = memberList(r.store, gid);
        if (members.isEmpty() || !members.get(0).id.equals(me.id)) {
            throw new ApiError(1, "只有群主可以移除成员");
        }
        if (member.equals(me.id) || members.stream().noneMatch(u -> u.id.equals(member))) {
            throw new ApiError(1, "该用户不是群成员");
        }
        r.store.groupsLeft.computeIfAbsent(gid, k -> new HashSet<>()).add(member);
        return Req.ok();
    }

    /** type (2 corridor, 3 group), mute true/false. */
    static JsonObject mute(Req r) {
        Store.User me = r.user();
        group(r.store, r.var("gid"));
        String key = me.id + "/" + r.intParam("type", 3) + "/" + r.var("gid");
        if ("true".equals(r.opt("mute")) || "1".equals(r.opt("mute"))) {
            r.store.mutedGroups.add(key);
        } else {
            r.store.mutedGroups.remove(key);
        }
        return Req.ok();
    }
}
