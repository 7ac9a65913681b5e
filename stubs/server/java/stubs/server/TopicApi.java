// Part of the stand-in replacement of the app's server: topic endpoints (topic/, post/, community/ feeds).
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Posting topics (plain, help, vote, activity, with pictures and a publish range), building feeds,
 * hot topics, detail, comments, lucky marks, joins and votes, favourites, thanks, close, delete,
 * report and share.
 *
 * Records the client parses with its TopicParser (whose source is absent) are all sent in one
 * shape: {commentId, contents, creationDate, userId, userName, userProfileUri, atId, atName,
 * pictureUri}; lists of them under "result", single ones (addcomment, agree/disagree,
 * join) as top-level fields of the answer.
 */
final class TopicApi {

    private static final long DAY_MS = 86400000L;

    private TopicApi() {
    }

    static void register(AppServer s) {
        s.route("topic/post-{kind}/{building}/{uid}/{type}", TopicApi::post);
        s.route("post/detail-topic", TopicApi::detail);
        s.route("community/posts", TopicApi::feed);
        s.route("community/hotposts", TopicApi::hot);
        s.route("community/list/byuser", TopicApi::byUser);
        s.route("community/list/bythanks", TopicApi::byThanks);
        s.route("community/list/bycollect", TopicApi::byCollect);
        s.route("community/unreadcount", TopicApi::unreadCount);
        s.route("community/addcomment", TopicApi::addComment);
        s.route("community/commentlist", r -> records(r, Topics.COMMENT, r.opt("id")));
        s.route("community/luckylist", r -> records(r, Topics.LUCKY, r.opt("id")));
        s.route("topic/{postId}/joinlist", r -> records(r, Topics.JOIN, r.opt("compId")));
        s.route("community/{uid}/agree/{postId}", TopicApi::lucky);
        s.route("community/disagree", TopicApi::unlucky);
        s.route("community/{uid}/collect/{postId}", TopicApi::collect);
        s.route("community/discollect", TopicApi::discollect);
        s.route("topic/{x}/join/{target}", TopicApi::join);
        s.route("post/setstatus", TopicApi::setStatus);
        s.route("post/thanksfor", TopicApi::thanks);
        s.route("post/delcomment", TopicApi::deleteComment);
        s.route("topic/delpost", TopicApi::deletePost);
        s.route("topic/report", TopicApi::report);
        s.route("topic/share", TopicApi::share);
    }

    // ---- posting ----

    /**
     * topic/post-{topic|help|vote|activity}/{buildingId}/{uid}/{type}: content, publicStatus,
     * rangeBuildings (comma list), pictures as repeated "files" parts, plus the type's own fields.
     */
    static JsonObject post(Req r) {
        Store.User u = r.user();
        String kind = r.var("kind");
        int base = switch (kind) {
            case "help" -> 100;
            case "activity" -> 200;
            case "vote" -> 300;
            case "topic" -> 400;
            default -> throw new ApiError(2, "未知话题类型 " + kind);
        };
        // the building is the path segment that is not the poster
        String building = r.var("building").equals(u.id) ? r.var("uid") : r.var("building");
        Topics.Post p = new Topics.Post();
        p.id = r.store.nextId();
        p.userId = u.id;
        p.buildingId = building;
        p.type = base;
        p.created = System.currentTimeMillis();
        p.content = r.opt("content") != null ? r.opt("content") : "";
        p.title = r.opt("title") != null ? r.opt("title") : "";
        p.address = r.opt("address") != null ? r.opt("address") : "";
        p.publicStatus = r.intParam("publicStatus", 1);
        p.range.add(building);
        if (r.opt("rangeBuildings") != null) {
            for (String b : r.opt("rangeBuildings").split(",")) {
                if (!b.trim().isEmpty() && !p.range.contains(b.trim())) {
                    p.range.add(b.trim());
                }
            }
        }
        int tag = r.intParam("statusTag", 0);
        p.tag = tag / 100 * 100 == base ? tag : base;
        switch (base) {
            case 100 -> p.priority = r.intParam("statusPriority", 0);
            case 200 -> {
                p.peopleNum = r.intParam("peopleNum", 0);
                p.start = longParam(r, "startTime");
                p.end = longParam(r, "endTime");
                p.costFlag = r.intParam("paymentFlag", 2);
                p.costType = r.intParam("paymentType", 0);
                p.cost = String.valueOf(p.costFlag == 1 ? r.intParam("payment", 0) : 0);
                p.collectiveMode = r.opt("collectiveMode") != null ? r.opt("collectiveMode") : "";
            }
            case 300 -> {
                p.chooseStatus = r.intParam("chooseStatus", 2);
                p.start = p.created;
                p.end = p.created + Math.max(1, r.intParam("validDate", 1)) * DAY_MS;
                String[] opts = r.need("voteContent").split(",");
                for (String o : opts) {
                    if (!o.trim().isEmpty()) {
                        Topics.Option op = new Topics.Option();
                        op.id = r.store.nextId();
                        op.content = o.trim();
                        op.sort = p.options.size() + 1;
                        p.options.add(op);
                    }
                }
                if (p.options.size() < 2) {
                    throw new ApiError(2, "投票至少需要两个选项");
                }
            }
            default -> {
            }
        }
        for (Req.Part f : r.files) {
            if ("files".equals(f.field)) {
                p.pictures.add(r.saveFile(f));
            }
        }
        if (p.content.isEmpty() && p.title.isEmpty() && p.pictures.isEmpty()) {
            throw new ApiError(2, "缺少参数 content");
        }
        r.store.topics.posts.put(p.id, p);
        r.store.bump(u.id, building, "post", 1);
        JsonObject o = Req.ok();
        o.addProperty("postId", p.id);
        return o;
    }

    private static long longParam(Req r, String name) {
        String v = r.opt(name);
        try {
            return v == null ? 0 : Long.parseLong(v.trim());
        } catch (NumberFormatException e) {
            throw new ApiError(2, "参数错误 " + name);
        }
    }

    // ---- reading ----

    /** The session's user, else the userId parameter's; may be null (then no per-user flags). */
    private static Store.User viewer(Req r) {
        Store.User u = r.sessionUser();
        return u != null ? u : r.opt("userId") == null ? null : r.store.users.get(r.opt("userId"));
    }

    /** Not deleted, not reported by the viewer, and public or the viewer's own or in a building the viewer lives in. */
    private static boolean visible(Store s, Topics.Post p, Store.User viewer) {
        if (p.deleted || (viewer != null && p.reporters.contains(viewer.id))) {
            return false;
        }
        if (p.publicStatus != 2 || (viewer != null && viewer.id.equals(p.userId))) {
            return true;
        }
        if (viewer != null) {
            for (String b : p.range) {
                if (s.moveIn(viewer.id, b) != null) {
                    return true;
                }
            }
        }
        return false;
    }

    private static int status(Topics.Post p) {
        return p.type == 300 && p.end > 0 && System.currentTimeMillis() > p.end ? Topics.CLOSED : p.status;
    }

    /** PostSummary: the fields of the client's post list parser. */
    static JsonObject summary(Store s, Topics.Post p, Store.User viewer) {
        String me = viewer == null ? "" : viewer.id;
        Store.User creator = s.users.get(p.userId);
        Store.Place place = s.places.get(p.buildingId);
        JsonObject o = new JsonObject();
        o.addProperty("postId", p.id);
        o.addProperty("creationCommunityId", p.buildingId);
        o.addProperty("creationCommunityName", place == null ? "" : place.nickName != null ? place.nickName : place.name);
        o.addProperty("title", p.title);
        o.addProperty("contents", p.content);
        o.addProperty("summary", p.content.length() > 60 ? p.content.substring(0, 60) : p.content);
        o.addProperty("userName", creator == null ? "" : creator.name);
        o.addProperty("userProfileUri", creator == null ? "" : creator.head);
        o.addProperty("postCreatorId", p.userId);
        o.addProperty("creationDate", p.created);
        List<Topics.Record> comments = s.topics.commentsOf(p.id);
        o.addProperty("commentsCount", comments.size());
        o.addProperty("luckyCount", p.lucky.size());
        o.addProperty("isCommented", comments.stream().anyMatch(c -> c.userId.equals(me)));
        o.addProperty("isLuckyPosted", p.lucky.containsKey(me));
        o.addProperty("isFavorited", s.topics.favourites.getOrDefault(me, Map.of()).containsKey(p.id));
        o.addProperty("isMovedIn", s.moveIn(p.userId, p.buildingId) != null);
        o.addProperty("postType", p.type);
        o.addProperty("postTypeTag", p.tag);
        o.addProperty("postStatus", status(p));
        o.addProperty("postPriority", p.priority);
        o.addProperty("address", p.address);
        o.addProperty("startDate", p.start);
        o.addProperty("endDate", p.end);
        o.addProperty("estimatedParticipantsCount", p.peopleNum);
        o.addProperty("costType", p.costType);
        o.addProperty("costFlag", p.costFlag);
        o.addProperty("joinCount", p.joins.size());
        JsonArray pics = new JsonArray();
        p.pictures.forEach(pics::add);
        o.add("pictures", pics);
        return o;
    }

    /** PostFull: the summary plus the detail parser's fields (creator as userId). */
    static JsonObject full(Store s, Topics.Post p, Store.User viewer) {
        String me = viewer == null ? "" : viewer.id;
        JsonObject o = summary(s, p, viewer);
        o.addProperty("userId", p.userId);
        o.addProperty("selectionOptions", p.chooseStatus);
        o.addProperty("cost", p.cost);
        o.addProperty("collectiveMode", p.collectiveMode);
        o.addProperty("isParticipated", p.joins.containsKey(me));
        Store.User thanked = p.thanksUserId == null ? null : s.users.get(p.thanksUserId);
        if (thanked != null) {
            o.addProperty("specialThanksUserId", thanked.id);
            o.addProperty("specialThanksUserName", thanked.name);
            o.addProperty("specialThanksUserProfileUri", thanked.head);
        }
        if (p.type == 300) {
            JsonArray votes = new JsonArray();
            for (Topics.Option op : p.options) {
                JsonObject v = new JsonObject();
                v.addProperty("id", op.id);
                v.addProperty("content", op.content);
                v.addProperty("count", op.voters.size());
                v.addProperty("sort", op.sort);
                v.addProperty("selected", op.voters.contains(me) ? 1 : 0);
                votes.add(v);
            }
            o.add("voteContents", votes);
        }
        return o;
    }

    /** postId (topicId, userId, communityId also sent); errno 1 when gone or not visible. */
    static JsonObject detail(Req r) {
        Store.User viewer = viewer(r);
        Topics.Post p = r.store.topics.live(r.need("postId"));
        if (p == null || !visible(r.store, p, viewer)) {
            throw new ApiError(1, "话题不存在或已删除");
        }
        JsonObject o = Req.ok();
        o.add("post", full(r.store, p, viewer));
        return o;
    }

    private static <T> List<T> page(List<T> all, Req r) {
        int start = Math.max(0, r.intParam("start", 0)), size = r.intParam("size", 0);
        if (start >= all.size()) {
            return List.of();
        }
        return all.subList(start, size <= 0 ? all.size() : Math.min(all.size(), start + size));
    }

    private static JsonArray summaries(Req r, List<Topics.Post> posts, Store.User viewer) {
        JsonArray a = new JsonArray();
        for (Topics.Post p : page(posts, r)) {
            a.add(summary(r.store, p, viewer));
        }
        return a;
    }

    private static final Comparator<Topics.Post> NEWEST = (a, b) -> Long.compare(Long.parseLong(b.id), Long.parseLong(a.id));

    /** A building's feed: communityId, start, size; result + currentServerTime. */
    static JsonObject feed(Req r) {
        Store.User viewer = viewer(r);
        String b = r.need("communityId");
        List<Topics.Post> l = new ArrayList<>();
        for (Topics.Post p : r.store.topics.posts.values()) {
            if (p.range.contains(b) && visible(r.store, p, viewer)) {
                l.add(p);
            }
        }
        l.sort(NEWEST);
        JsonObject o = Req.ok();
        o.add("result", summaries(r, l, viewer));
        o.addProperty("currentServerTime", System.currentTimeMillis());
        return o;
    }

    /** Public topics, most comments + lucky marks + joins first, then newest; ads: the adverts held, {url of the page, pic}. */
    static JsonObject hot(Req r) {
        Store.User viewer = viewer(r);
        List<Topics.Post> l = new ArrayList<>();
        for (Topics.Post p : r.store.topics.posts.values()) {
            if (p.publicStatus != 2 && visible(r.store, p, viewer)) {
                l.add(p);
            }
        }
        Store s = r.store;
        l.sort(Comparator.<Topics.Post>comparingInt(p -> -(s.topics.commentsOf(p.id).size() + p.lucky.size() + p.joins.size()))
                .thenComparing(NEWEST));
        JsonObject o = Req.ok();
        o.add("posts", summaries(r, l, viewer));
        JsonArray ads = new JsonArray();
        for (Store.Advert a : r.store.adverts) {
            JsonObject ad = new JsonObject();
            ad.addProperty("url", r.url("adverts/" + a.id));
            ad.addProperty("pic", r.url("adverts/" + a.id + ".png"));
            ads.add(ad);
        }
        o.add("ads", ads);
        return o;
    }

    /** targetId's topics (communityId, when given, limits to those showing in that building). */
    static JsonObject byUser(Req r) {
        Store.User viewer = viewer(r);
        String target = r.opt("targetId") != null ? r.opt("targetId") : viewer == null ? "" : viewer.id;
        String b = r.opt("communityId");
        List<Topics.Post> l = new ArrayList<>();
        for (Topics.Post p : r.store.topics.posts.values()) {
            if (p.userId.equals(target) && (b == null || p.range.contains(b)) && visible(r.store, p, viewer)) {
                l.add(p);
            }
        }
        l.sort(NEWEST);
        JsonObject o = Req.ok();
        o.add("posts", summaries(r, l, viewer));
        return o;
    }

    /** Help topics in which targetId got the special thanks. */
    static JsonObject byThanks(Req r) {
        Store.User viewer = viewer(r);
        String target = r.opt("targetId") != null ? r.opt("targetId") : viewer == null ? "" : viewer.id;
        List<Topics.Post> l = new ArrayList<>();
        for (Topics.Post p : r.store.topics.posts.values()) {
            if (target.equals(p.thanksUserId) && visible(r.store, p, viewer)) {
                l.add(p);
            }
        }
        l.sort(NEWEST);
        JsonObject o = Req.ok();
        o.add("posts", summaries(r, l, viewer));
        return o;
    }

    /** My favourites, last collected first. */
    static JsonObject byCollect(Req r) {
        Store.User me = r.user();
        List<Map.Entry<String, Long>> fav = new ArrayList<>(r.store.topics.favourites.getOrDefault(me.id, Map.of()).entrySet());
        fav.sort((a, b) -> Long.compare(b.getValue(), a.getValue()));
        List<Topics.Post> l = new ArrayList<>();
        for (Map.Entry<String, Long> e : fav) {
            Topics.Post p = r.store.topics.live(e.getKey());
            if (p != null && visible(r.store, p, me)) {
                l.add(p);
            }
        }
        JsonObject o = Req.ok();
        o.add("posts", summaries(r, l, me));
        return o;
    }

    /** buildingId, timestamp: others' topics in the feed and others' move-ins since then. */
    static JsonObject unreadCount(Req r) {
        Store.User me = r.sessionUser();  // asked logged out too: then none counts as the caller's own
        String mine = me == null ? "" : me.id;
        String b = r.need("buildingId");
        long since = longParam(r, "timestamp");
        int topics = 0, users = 0;
        for (Topics.Post p : r.store.topics.posts.values()) {
            if (p.created > since && !p.userId.equals(mine) && p.range.contains(b) && visible(r.store, p, me)) {
                topics++;
            }
        }
        for (Map<String, Store.MoveIn> m : r.store.moveIns.values()) {
            Store.MoveIn mi = m.get(b);
            if (mi != null && mi.movedInTime > since && !mi.userId.equals(mine)) {
                users++;
            }
        }
        JsonObject o = Req.ok();
        o.addProperty("unreadTopicCount", topics);
        o.addProperty("newMovedInUserCount", users);
        return o;
    }

    // ---- comments, lucky, joins ----

    static JsonObject record(Store s, Topics.Record c) {
        Store.User u = s.users.get(c.userId);
        Store.User at = c.atId == null ? null : s.users.get(c.atId);
        JsonObject o = new JsonObject();
        o.addProperty("commentId", c.id);
        o.addProperty("contents", c.content);
        o.addProperty("creationDate", c.time);
        o.addProperty("userId", c.userId);
        o.addProperty("userName", u == null ? "" : u.name);
        o.addProperty("userProfileUri", u == null ? "" : u.head);
        o.addProperty("atId", c.atId == null ? "" : c.atId);
        o.addProperty("atName", at == null ? "" : at.name);
        o.addProperty("pictureUri", c.pictureUri == null ? "" : c.pictureUri);
        return o;
    }

    private static JsonObject withRecord(Store s, Topics.Record c) {
        JsonObject o = Req.ok();
        record(s, c).entrySet().forEach(e -> o.add(e.getKey(), e.getValue()));
        return o;
    }

    private static Topics.Record newRecord(Store s, int kind, Topics.Post p, String uid, String buildingId) {
        Topics.Record c = new Topics.Record();
        c.id = s.nextId();
        c.kind = kind;
        c.postId = p.id;
        c.userId = uid;
        c.buildingId = buildingId != null ? buildingId : p.buildingId;
        c.time = System.currentTimeMillis();
        return c;
    }

    /** The live, visible post named by postId (or the path variable); errno 1 otherwise. */
    private static Topics.Post target(Req r, String postId, Store.User viewer) {
        Topics.Post p = r.store.topics.live(postId);
        if (p == null || !visible(r.store, p, viewer)) {
            throw new ApiError(1, "话题不存在或已删除");
        }
        return p;
    }

    /** communityId, postId, contents, atId (a user replied to), picture as "file" part. */
    static JsonObject addComment(Req r) {
        Store.User u = r.user();
        Topics.Post p = target(r, r.need("postId"), u);
        Topics.Record c = newRecord(r.store, Topics.COMMENT, p, u.id, r.opt("communityId"));
        c.content = r.opt("contents") != null ? r.opt("contents") : "";
        String at = r.opt("atId");
        c.atId = at != null && r.store.users.containsKey(at) ? at : null;
        Req.Part f = r.file("file");
        if (f != null) {
            c.pictureUri = r.saveFile(f);
        }
        if (c.content.isEmpty() && c.pictureUri == null) {
            throw new ApiError(2, "缺少参数 contents");
        }
        r.store.topics.comments.put(c.id, c);
        r.store.bump(u.id, c.buildingId, "comment", 1);
        return withRecord(r.store, c);
    }

    /** postId, id/compId = last record id of the previous page ("-1" first page), size; newest first. */
    static JsonObject records(Req r, int kind, String lastId) {
        Store.User viewer = viewer(r);
        String postId = kind == Topics.JOIN ? r.var("postId") : r.need("postId");
        Topics.Post p = target(r, postId, viewer);
        List<Topics.Record> l = new ArrayList<>(switch (kind) {
            case Topics.LUCKY -> p.lucky.values();
            case Topics.JOIN -> p.joins.values();
            default -> r.store.topics.commentsOf(p.id);
        });
        l.sort((a, b) -> Long.compare(Long.parseLong(b.id), Long.parseLong(a.id)));
        long last = -1;
        try {
            last = lastId == null ? -1 : Long.parseLong(lastId.trim());
        } catch (NumberFormatException e) {
            throw new ApiError(2, "参数错误 id");
        }
        int size = r.intParam("size", 10);
        JsonArray a = new JsonArray();
        for (Topics.Record c : l) {
            if ((last < 0 || Long.parseLong(c.id) < last) && (size <= 0 || a.size() < size)) {
                a.add(record(r.store, c));
            }
        }
        JsonObject o = Req.ok();
        o.add("result", a);
        return o;
    }

    /** community/{uid}/agree/{postId}: buildingId, topicId; errno 302 when already lucky. */
    static JsonObject lucky(Req r) {
        Store.User u = r.user();
        Topics.Post p = target(r, r.var("postId"), u);
        if (p.lucky.containsKey(u.id)) {
            throw new ApiError(302, "已经幸运过了");
        }
        Topics.Record c = newRecord(r.store, Topics.LUCKY, p, u.id, r.opt("buildingId"));
        p.lucky.put(u.id, c);
        return withRecord(r.store, c);
    }

    /** userId, postId, buildingId; errno 305 when not lucky. */
    static JsonObject unlucky(Req r) {
        Store.User u = r.user();
        Topics.Post p = target(r, r.need("postId"), u);
        Topics.Record c = p.lucky.remove(u.id);
        if (c == null) {
            throw new ApiError(305, "还没有幸运过");
        }
        return withRecord(r.store, c);
    }

    /** community/{uid}/collect/{postId}: buildingId. Collecting again changes nothing. */
    static JsonObject collect(Req r) {
        Store.User u = r.user();
        Topics.Post p = target(r, r.var("postId"), u);
        Map<String, Long> fav = r.store.topics.favourites.computeIfAbsent(u.id, k -> new java.util.LinkedHashMap<>());
        if (!fav.containsKey(p.id)) {
            fav.put(p.id, System.currentTimeMillis());
            r.store.bump(u.id, r.opt("buildingId") != null ? r.opt("buildingId") : p.buildingId, "collect", 1);
        }
        return Req.ok();
    }

    /** userId, postId, buildingId. Removing a post not collected changes nothing. */
    static JsonObject discollect(Req r) {
        Store.User u = r.user();
        String postId = r.need("postId");
        Map<String, Long> fav = r.store.topics.favourites.get(u.id);
        if (fav != null && fav.remove(postId) != null) {
            Topics.Post p = r.store.topics.posts.get(postId);
            String b = r.opt("buildingId") != null ? r.opt("buildingId") : p != null ? p.buildingId : "";
            r.store.bump(u.id, b, "collect", -1);
        }
        return Req.ok();
    }

    /**
     * topic/{x}/join/{target}: buildingId, postId, postUserId, topicId. An activity is joined
     * (target = the post id); a vote takes the option ids in target ("a,b"). errno 1 when closed,
     * past its end or already joined/voted; errno 2 for unknown options or several on a single-choice vote.
     */
    static JsonObject join(Req r) {
        Store.User u = r.user();
        String postId = r.opt("postId") != null ? r.opt("postId") : r.var("target");
        Topics.Post p = target(r, postId, u);
        long now = System.currentTimeMillis();
        if (p.type / 100 != 2 && p.type / 100 != 3) {
            throw new ApiError(1, "该话题不能参加");
        }
        if (status(p) == Topics.CLOSED || (p.end > 0 && now > p.end)) {
            throw new ApiError(1, p.type == 300 ? "投票已结束" : "活动已结束");
        }
        if (p.joins.containsKey(u.id)) {
            throw new ApiError(1, p.type == 300 ? "已经投过票了" : "已经参加了");
        }
        List<Topics.Option> chosen = new ArrayList<>();
        if (p.type == 300) {
            for (String id : r.var("target").split(",")) {
                Topics.Option op = p.options.stream().filter(x -> x.id.equals(id.trim())).findFirst().orElse(null);
                if (op == null) {
                    throw new ApiError(2, "投票选项不存在");
                }
                if (!chosen.contains(op)) {
                    chosen.add(op);
                }
            }
            if (chosen.isEmpty() || (p.chooseStatus == 2 && chosen.size() > 1)) {
                throw new ApiError(2, "只能选择一项");
            }
        }
        Topics.Record c = newRecord(r.store, Topics.JOIN, p, u.id, r.opt("buildingId"));
        chosen.forEach(op -> op.voters.add(u.id));
        p.joins.put(u.id, c);
        JsonObject o = withRecord(r.store, c);
        o.addProperty("createTime", c.time);
        return o;
    }

    // ---- creator's and reader's actions ----

    private static Topics.Post own(Req r, Store.User u) {
        Topics.Post p = r.store.topics.live(r.need("postId"));
        if (p == null) {
            throw new ApiError(1, "话题不存在或已删除");
        }
        if (!p.userId.equals(u.id)) {
            throw new ApiError(1, "无权操作");
        }
        return p;
    }

    /** postId, status (12 = close), userId, communityId; the creator only. */
    static JsonObject setStatus(Req r) {
        Topics.Post p = own(r, r.user());
        p.status = r.intParam("status", Topics.CLOSED);
        return Req.ok();
    }

    /** postId, fromUserId, fromUserName, toUserId, communityId: the creator names the one user thanked. */
    static JsonObject thanks(Req r) {
        Store.User u = r.user();
        Topics.Post p = own(r, u);
        String to = r.need("toUserId");
        if (!r.store.users.containsKey(to) || to.equals(u.id)) {
            throw new ApiError(1, "不能感谢该用户");
        }
        p.thanksUserId = to;
        return Req.ok();
    }

    /** userId, commentId: the comment's writer or the topic's creator. */
    static JsonObject deleteComment(Req r) {
        Store.User u = r.user();
        Topics.Record c = r.store.topics.comments.get(r.need("commentId"));
        if (c == null || c.deleted) {
            throw new ApiError(1, "评论不存在或已删除");
        }
        Topics.Post p = r.store.topics.posts.get(c.postId);
        if (!c.userId.equals(u.id) && (p == null || !p.userId.equals(u.id))) {
            throw new ApiError(1, "无权操作");
        }
        c.deleted = true;
        r.store.bump(c.userId, c.buildingId, "comment", -1);
        return Req.ok();
    }

    /** userId, postId: the creator only; the topic then answers errno 1 everywhere. */
    static JsonObject deletePost(Req r) {
        Topics.Post p = own(r, r.user());
        p.deleted = true;
        r.store.bump(p.userId, p.buildingId, "post", -1);
        return Req.ok();
    }

    /** type (1 topic), reporterId, businessId, reason; a reported topic no longer shows to its reporter. */
    static JsonObject report(Req r) {
        Store.User u = r.user();
        String id = r.need("businessId");
        int type = r.intParam("type", 1);
        if (type == 1) {
            Topics.Post p = r.store.topics.live(id);
            if (p == null) {
                throw new ApiError(1, "话题不存在或已删除");
            }
            p.reporters.add(u.id);
        }
        r.store.topics.reports.add(new String[] {u.id, String.valueOf(type), id,
                r.opt("reason") != null ? r.opt("reason") : "", String.valueOf(System.currentTimeMillis())});
        return Req.ok();
    }

    /** Multipart: file (share image), postId (sharing a topic), userId, buildingId, type (channel), classic. */
    static JsonObject share(Req r) {
        Store.User u = r.user();
        String postId = r.opt("postId");
        if (postId != null && r.store.topics.live(postId) == null) {
            throw new ApiError(1, "话题不存在或已删除");
        }
        Req.Part f = r.file("file");
        String url = f == null ? "" : r.saveFile(f);
        String b = r.opt("buildingId") != null ? r.opt("buildingId") : "";
        r.store.topics.shares.add(new String[] {u.id, postId == null ? "" : postId, b, String.valueOf(r.intParam("type", 0)),
                String.valueOf(r.intParam("classic", 1)), url, String.valueOf(System.currentTimeMillis())});
        r.store.bump(u.id, b, "share", 1);
        JsonObject o = Req.ok();
        o.addProperty("url", url);
        return o;
    }
}
