// Part of the stand-in replacement of the app's server: everything the server holds, in memory.
package stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * All state of the server. Handlers run one at a time under the store's lock (see AppServer), so
 * the plain collections here need no locking of their own.
 */
public final class Store {

    public static final class User {
        public String id, phone, password, name;
        public String head = "", background = "", intro = "", career = "";
        public String blog = "", email = "", telPhone = "";
        public int age, sex, constellation, chineseZodiac;
        public String deviceToken;
        public String weiboUid;
        // login "config": notices on, findable by phone and by name
        public int ntcMessage = 1, ntcComment = 1, priPhone = 1, priPerson = 1;
        // notification settings as "<type>.<flag>" -> 0/1, e.g. "topic.everyone"
        public final Map<String, Integer> notify = new LinkedHashMap<>();
        // real-name authentication: auditState -1 none, 0 reviewing, 1 rejected, 2 adopted
        public String realName = "", authPhone = "", address = "", auditOpinion = "";
        public int auditState = -1;
        public long createdAt = System.currentTimeMillis();

        public User() {
            for (String t : new String[] {"topic", "lucky", "activity", "vote", "comment"}) {
                notify.put(t + ".close", 0);
                notify.put(t + ".everyone", 1);
                notify.put(t + ".neighbors", 0);
            }
            notify.put("neighbor.close", 0);
            notify.put("neighbor.accept", 1);
        }
    }

    /** A building, community or area (type C001 home, O001 office, S001 school, A001 area). */
    public static final class Place {
        public String id, name, type, adcode = "", parentAdcode = "", boundary = "";
        public String address = "", province = "", city = "", district = "";
        public double longitude, latitude;
        public String buildingId;   // the building on the map; null = the place itself
        public String nickName;     // name given by users to an unnamed building
        public String background;   // building background uri
        public boolean isPrivate;
        public boolean visualizable = true;
        public final Map<String, String> nameProposals = new LinkedHashMap<>(); // user id -> name proposed
        public final Map<String, Long> hostApplications = new LinkedHashMap<>(); // user id -> applied at
    }

    /** An advert of the Discovery banner; links are {text, action handed to the app}. */
    public static final class Advert {
        public String id, title, text, colour;
        public final List<String[]> links = new ArrayList<>();
    }

    /** Who lives where: one user moved into one place. */
    public static final class MoveIn {
        public String userId, communityId;
        public int isMy;
        public long movedInTime;
        public int masterSwitch = 1;   // building notifications on/off
        public long stayingMs;         // time spent in the building
        public String nickName;        // the user's own name for the building
    }

    /** A building background uploaded by a user, for the image walls. */
    public static final class Picture {
        public String userId, buildingId, url;
        public long time;
    }

    /** An uploaded file, served back at {base}files/{name}. */
    public static final class Upload {
        public String name, contentType;
        public byte[] data;
    }

    /** A chat message: private (messageType 1, receiverId a user) or to a corridor/group (2/3, receiverId the group id). */
    public static final class Message {
        public String id, senderId, receiverId, content, buildingId, atId;
        public int type, messageType = 1;   // type 0 text, 1 picture (content is then its URL)
        public long time;
    }

    public final Map<String, User> users = new LinkedHashMap<>();
    public final Map<String, String> sessions = new HashMap<>();          // session id -> user id
    public final Map<String, String> smsCodes = new HashMap<>();          // phone -> code sent
    public final Set<String> verifiedPhones = new HashSet<>();            // phones whose code was checked
    public final Map<String, Place> places = new LinkedHashMap<>();
    public final List<Advert> adverts = new ArrayList<>();
    public final Map<String, Map<String, MoveIn>> moveIns = new HashMap<>(); // user id -> place id -> move-in
    public final Map<String, Set<String>> follows = new HashMap<>();      // user id -> followed user ids
    public final Map<String, Set<String>> invites = new HashMap<>();      // user id -> "type:uid" invited
    public final List<String[]> weiboStatuses = new ArrayList<>();        // {access_token, status, time} (WeiboApi)
    public final Map<String, Integer> counters = new HashMap<>();         // "uid/buildingId|*/kind" -> count
    public final List<String[]> opinions = new ArrayList<>();             // {userId, type, content, time}
    public final Map<String, Upload> files = new HashMap<>();
    public final Topics topics = new Topics();                            // posts, comments, favourites (TopicApi)
    public final List<Picture> pictures = new ArrayList<>();              // building backgrounds uploaded
    public final List<Message> messages = new ArrayList<>();
    public final Map<String, Long> followedAt = new HashMap<>();          // "uid>followed uid" -> when
    public final Map<String, Set<String>> blacklists = new HashMap<>();   // user id -> blocked user ids
    public final Map<String, Set<String>> groupsLeft = new HashMap<>();   // group id -> users who quit or were removed
    public final Set<String> dismissedGroups = new HashSet<>();
    public final Set<String> mutedGroups = new HashSet<>();               // "uid/type/groupId" muted

    private final SecureRandom random = new SecureRandom();
    private long lastId = 100000;

    public String nextId() {
        return String.valueOf(++lastId);
    }

    public String newSession(String uid) {
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder sid = new StringBuilder();
        for (byte x : b) {
            sid.append(String.format("%02x", x));
        }
        sessions.put(sid.toString(), uid);
        return sid.toString();
    }

    public String newSmsCode() {
        return String.format("%06d", random.nextInt(1000000));
    }

    public User userByPhone(String phone) {
        for (User u : users.values()) {
            if (u.phone.equals(phone)) {
                return u;
            }
        }
        return null;
    }

    public User userByName(String name) {
        for (User u : users.values()) {
            if (u.name.equals(name)) {
                return u;
            }
        }
        return null;
    }

    public User userByWeibo(String weiboUid) {
        for (User u : users.values()) {
            if (weiboUid.equals(u.weiboUid)) {
                return u;
            }
        }
        return null;
    }

    public Map<String, MoveIn> moveInsOf(String uid) {
        return moveIns.computeIfAbsent(uid, k -> new LinkedHashMap<>());
    }

    public MoveIn moveIn(String uid, String placeId) {
        Map<String, MoveIn> m = moveIns.get(uid);
        return m == null ? null : m.get(placeId);
    }

    public int movedInUserCount(String placeId) {
        int n = 0;
        for (Map<String, MoveIn> m : moveIns.values()) {
            if (m.containsKey(placeId)) {
                n++;
            }
        }
        return n;
    }

    /** 1 + the number of places with more residents. */
    public int ranking(String placeId) {
        int mine = movedInUserCount(placeId), rank = 1;
        for (String id : places.keySet()) {
            if (movedInUserCount(id) > mine) {
                rank++;
            }
        }
        return rank;
    }

    /** Counts a user's activity (post, comment, anonyMsg, collect, share) in a building and overall. */
    public void bump(String uid, String buildingId, String kind, int delta) {
        counters.merge(uid + "/" + buildingId + "/" + kind, delta, Integer::sum);
        counters.merge(uid + "/*/" + kind, delta, Integer::sum);
    }

    /** buildingId null = all buildings. */
    public int count(String uid, String buildingId, String kind) {
        return counters.getOrDefault(uid + "/" + (buildingId == null ? "*" : buildingId) + "/" + kind, 0);
    }

    public long stayingMs(String uid, String buildingId) {
        long ms = 0;
        for (MoveIn m : moveInsOf(uid).values()) {
            if (buildingId == null || m.communityId.equals(buildingId)) {
                ms += m.stayingMs;
            }
        }
        return ms;
    }

    /** Experience: 5 a post, 2 a comment, 1 a collect, 3 a share, 1 an hour spent in the building. */
    public int experience(String uid, String buildingId) {
        return 5 * count(uid, buildingId, "post") + 2 * count(uid, buildingId, "comment")
                + count(uid, buildingId, "collect") + 3 * count(uid, buildingId, "share")
                + (int) (stayingMs(uid, buildingId) / 3600000L);
    }

    public static int level(int experience) {
        return 1 + experience / 100;
    }

    /** Reads {"places":[{id, name, type, longitude, latitude, adcode, boundary, ...}]}. */
    public void loadPlaces(Path file) throws IOException {
        try (Reader in = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            for (JsonElement e : JsonParser.parseReader(in).getAsJsonObject().getAsJsonArray("places")) {
                JsonObject o = e.getAsJsonObject();
                Place p = new Place();
                p.id = o.get("id").getAsString();
                p.name = o.get("name").getAsString();
                p.type = o.get("type").getAsString();
                p.longitude = o.get("longitude").getAsDouble();
                p.latitude = o.get("latitude").getAsDouble();
                p.adcode = str(o, "adcode");
                p.parentAdcode = str(o, "parentAdcode");
                p.boundary = str(o, "boundary");
                p.address = str(o, "address");
                p.province = str(o, "province");
                p.city = str(o, "city");
                p.district = str(o, "district");
                p.buildingId = o.has("buildingId") ? o.get("buildingId").getAsString() : null;
                places.put(p.id, p);
            }
        }
    }

    /** Reads {"adverts":[{id, title, text, colour, links:[{text, action}]}]}. */
    public void loadAdverts(Path file) throws IOException {
        try (Reader in = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            for (JsonElement e : JsonParser.parseReader(in).getAsJsonObject().getAsJsonArray("adverts")) {
                JsonObject o = e.getAsJsonObject();
                Advert a = new Advert();
                a.id = o.get("id").getAsString();
                a.title = str(o, "title");
                a.text = str(o, "text");
                a.colour = o.has("colour") ? o.get("colour").getAsString() : "#FFFFFF";
                for (JsonElement l : o.getAsJsonArray("links")) {
                    a.links.add(new String[] {str(l.getAsJsonObject(), "text"), str(l.getAsJsonObject(), "action")});
                }
                adverts.add(a);
            }
        }
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) ? o.get(key).getAsString() : "";
    }
}
