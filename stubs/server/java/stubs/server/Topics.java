// Part of the stand-in replacement of the app's server: the topics (posts) it holds, in memory.
package stubs.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Topics with their comments, lucky marks, joins/votes, favourites, reports and shares. Held by
 * Store (store.topics) and so guarded by the store's lock like everything else.
 */
public final class Topics {

    /** postStatus of an open topic; 12 = closed (help solved, activity/vote ended). */
    public static final int OPEN = 11, CLOSED = 12;

    /** One topic: 100-199 help, 200-299 activity, 300-399 vote, 400 plain topic. */
    public static final class Post {
        public String id, userId, buildingId;
        public int type, tag;                                  // type 100/200/300/400; tag e.g. 106, 201
        public String title = "", content = "", address = "";
        public int publicStatus = 1;                           // 1 public, 2 not
        public int priority, status = OPEN;
        public long created;
        public final List<String> range = new ArrayList<>();   // building ids it shows in, own first
        public final List<String> pictures = new ArrayList<>();
        // activity
        public int peopleNum, costFlag, costType;
        public String cost = "0", collectiveMode = "";
        public long start, end;                                // vote: end = deadline
        // vote
        public int chooseStatus;                               // as sent: 1 multiple, 2 single
        public final List<Option> options = new ArrayList<>();
        // help
        public String thanksUserId;
        public boolean deleted;
        public final Map<String, Record> lucky = new LinkedHashMap<>();  // user id -> lucky mark
        public final Map<String, Record> joins = new LinkedHashMap<>();  // user id -> join / vote
        public final Set<String> reporters = new HashSet<>();
    }

    public static final class Option {
        public String id, content;
        public int sort;
        public final Set<String> voters = new HashSet<>();
    }

    /** A comment (kind 2), lucky mark (kind 1) or join/vote (kind 3) on a post. */
    public static final class Record {
        public String id, postId, userId, buildingId, atId, pictureUri;
        public String content = "";
        public int kind;
        public long time;
        public boolean deleted;
    }

    public static final int LUCKY = 1, COMMENT = 2, JOIN = 3;

    public final Map<String, Post> posts = new LinkedHashMap<>();
    public final Map<String, Record> comments = new LinkedHashMap<>();               // comment id -> comment
    public final Map<String, Map<String, Long>> favourites = new HashMap<>();        // user id -> post id -> time
    public final List<String[]> reports = new ArrayList<>();   // {reporterId, type, businessId, reason, time}
    public final List<String[]> shares = new ArrayList<>();    // {userId, postId, buildingId, type, classic, image url, time}

    /** The post, or null when unknown or deleted. */
    public Post live(String postId) {
        Post p = postId == null ? null : posts.get(postId);
        return p == null || p.deleted ? null : p;
    }

    /** Live comments (kind 2) of a post. */
    public List<Record> commentsOf(String postId) {
        List<Record> l = new ArrayList<>();
        for (Record c : comments.values()) {
            if (!c.deleted && c.postId.equals(postId)) {
                l.add(c);
            }
        }
        return l;
    }

    /** Live posts showing in a building's feed (whoever may see them). */
    public int postCount(String buildingId) {
        int n = 0;
        for (Post p : posts.values()) {
            if (!p.deleted && p.range.contains(buildingId)) {
                n++;
            }
        }
        return n;
    }

    /** Live posts a user created. */
    public int postCountOf(String userId) {
        int n = 0;
        for (Post p : posts.values()) {
            if (!p.deleted && p.userId.equals(userId)) {
                n++;
            }
        }
        return n;
    }

    /** Live help posts in which the user got the special thanks. */
    public int thanksCountOf(String userId) {
        int n = 0;
        for (Post p : posts.values()) {
            if (!p.deleted && userId.equals(p.thanksUserId)) {
                n++;
            }
        }
        return n;
    }
}
