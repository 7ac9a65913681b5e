// Part of the stand-in replacement of the app's server: account endpoints (sys/, sms/, user/).
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Registration with SMS check, login/logout, passwords, profile edit, privacy, invitations,
 * friend states, Weibo binding, activity level and real-name authentication. Phones and
 * passwords are opaque tokens, compared exactly as the client sends them.
 */
final class AccountApi {

    private AccountApi() {
    }

    static void register(AppServer s) {
        s.route("sys/repeatname", AccountApi::repeatName);
        s.route("sms/sms/{phone+}", AccountApi::sendSms);
        s.route("sms/checkcode/{phone+}/{code}", AccountApi::checkCode);
        s.route("sys/ifregister", AccountApi::ifRegister);
        s.route("user/register", AccountApi::registerUser);
        s.route("sys/login", AccountApi::login);
        s.route("sys/logout", AccountApi::logout);
        s.route("user/{phone+}/newpwd", AccountApi::newPassword);
        s.route("user/{uid}/resetpsw", AccountApi::changePassword);
        s.route("user/{uid}/edit", AccountApi::edit);
        s.route("sys/opinion", AccountApi::opinion);
        s.route("sys/private/phone", r -> { r.user().priPhone = r.intParam("state", 1); return Req.ok(); });
        s.route("sys/private/person", r -> { r.user().priPerson = r.intParam("state", 1); return Req.ok(); });
        s.route("sys/notice/{type}", AccountApi::notice);
        s.route("sys/invite", AccountApi::invite);
        s.route("sys/thirdstates", AccountApi::thirdStates);
        s.route("sys/bind", r -> { r.user().weiboUid = r.need("uid"); return Req.ok(); });
        WeiboApi.register(s);
        s.route("user/active07", AccountApi::active);
        s.route("user/getauth", AccountApi::getAuth);
        s.route("user/addauth", AccountApi::addAuth);
    }

    static JsonObject repeatName(Req r) {
        JsonObject o = Req.ok();
        o.addProperty("repeat", r.store.userByName(r.need("name")) != null);
        return o;
    }

    /** type 1 register (phone must be new), 2 reset password (phone must be registered). */
    static JsonObject sendSms(Req r) {
        String phone = r.var("phone");
        boolean registered = r.store.userByPhone(phone) != null;
        int type = r.intParam("type", 1);
        if (type == 1 && registered) {
            throw new ApiError(106, "该手机号已注册");
        }
        if (type == 2 && !registered) {
            throw new ApiError(102, "该手机号未注册");
        }
        String code = r.store.newSmsCode();
        r.store.smsCodes.put(phone, code);
        r.store.verifiedPhones.remove(phone);
        // Here the code is only printed to standard output and no text message is sent to the
        // phone, unlike a real SMS check, which texts the code to the phone; tests read it back
        // with AppServer.smsCode.
        System.out.println("SMS code for " + phone + ": " + code);
        return Req.ok();
    }

    static JsonObject checkCode(Req r) {
        String phone = r.var("phone");
        if (!r.var("code").equals(r.store.smsCodes.get(phone))) {
            throw new ApiError(103, "验证码错误");
        }
        r.store.smsCodes.remove(phone);
        r.store.verifiedPhones.add(phone);
        return Req.ok();
    }

    static JsonObject ifRegister(Req r) {
        if (r.store.userByPhone(r.need("phone")) == null) {
            throw new ApiError(102, "该手机号未注册");
        }
        return Req.ok();
    }

    static JsonObject registerUser(Req r) {
        Store s = r.store;
        String phone = r.need("phone"), password = r.need("password"), name = r.need("name");
        if (s.userByPhone(phone) != null) {
            throw new ApiError(106, "该手机号已注册");
        }
        if (!s.verifiedPhones.contains(phone)) {
            throw new ApiError(103, "请先验证手机号");
        }
        if (s.userByName(name) != null) {
            throw new ApiError(107, "昵称已被使用");
        }
        Store.User u = new Store.User();
        u.id = s.nextId();
        u.phone = phone;
        u.password = password;
        u.name = name;
        setProfile(r, u);
        u.deviceToken = r.opt("deviceToken");
        s.users.put(u.id, u);
        s.verifiedPhones.remove(phone);
        return loginAnswer(u, s.newSession(u.id));
    }

    static JsonObject login(Req r) {
        Store.User u = r.store.userByPhone(r.need("phone"));
        if (u == null) {
            throw new ApiError(102, "该手机号未注册");
        }
        if (!u.password.equals(r.need("password"))) {
            throw new ApiError(101, "手机号或密码错误");
        }
        if (r.opt("deviceToken") != null) {
            u.deviceToken = r.opt("deviceToken");
        }
        return loginAnswer(u, r.store.newSession(u.id));
    }

    /** Ends the session if it is known; logging out twice is not an error. */
    static JsonObject logout(Req r) {
        String sid = r.params.get("sessionid");
        if (sid != null) {
            r.store.sessions.remove(sid);
        }
        return Req.ok();
    }

    /** Forgotten password: the phone's SMS code must have been checked. Ends the user's sessions. */
    static JsonObject newPassword(Req r) {
        String phone = r.var("phone");
        Store.User u = r.store.userByPhone(phone);
        if (u == null) {
            throw new ApiError(102, "该手机号未注册");
        }
        if (!r.store.verifiedPhones.remove(phone)) {
            throw new ApiError(103, "请先验证手机号");
        }
        u.password = r.need("password");
        r.store.sessions.values().removeIf(u.id::equals);
        return Req.ok();
    }

    static JsonObject changePassword(Req r) {
        Store.User u = r.self("uid");
        if (!u.password.equals(r.need("oldPassword"))) {
            throw new ApiError(101, "原密码错误");
        }
        u.password = r.need("newPassword");
        return Req.ok();
    }

    /** Full edit or avatar only: only the fields sent are changed. */
    static JsonObject edit(Req r) {
        Store.User u = r.self("uid");
        String name = r.opt("name");
        if (name != null && !name.equals(u.name)) {
            if (r.store.userByName(name) != null) {
                throw new ApiError(107, "昵称已被使用");
            }
            u.name = name;
        }
        if (r.params.containsKey("intro")) {
            u.intro = r.opt("intro") == null ? "" : r.opt("intro");
        }
        setProfile(r, u);
        return Req.ok();
    }

    /** Avatar (headFile upload, else head.url as sent) and the optional profile numbers/career. */
    private static void setProfile(Req r, Store.User u) {
        Req.Part head = r.file("headFile");
        if (head != null) {
            u.head = r.saveFile(head);
        } else if (r.opt("head.url") != null) {
            u.head = r.opt("head.url");
        }
        // 0 is "not chosen": the forms send it for pickers left alone
        u.age = r.intParam("age", 0) > 0 ? r.intParam("age", 0) : u.age;
        u.sex = r.intParam("sex", 0) > 0 ? r.intParam("sex", 0) : u.sex;
        u.constellation = r.intParam("constellation", 0) > 0 ? r.intParam("constellation", 0) : u.constellation;
        u.chineseZodiac = r.intParam("chineseZodiac", 0) > 0 ? r.intParam("chineseZodiac", 0) : u.chineseZodiac;
        if (r.opt("career") != null) {
            u.career = r.opt("career");
        }
    }

    /** sessionId + id + userInfo{name, head, background as JSON text} + config + notificationState. */
    static JsonObject loginAnswer(Store.User u, String sessionId) {
        JsonObject o = Req.ok();
        o.addProperty("sessionId", sessionId);
        o.addProperty("id", u.id);
        JsonObject info = new JsonObject();
        info.addProperty("name", u.name);
        info.addProperty("head", urlText(u.head));
        info.addProperty("background", urlText(u.background));
        o.add("userInfo", info);
        JsonObject config = new JsonObject();
        config.addProperty("ntc_message", u.ntcMessage);
        config.addProperty("ntc_comment", u.ntcComment);
        config.addProperty("pri_phone", u.priPhone);
        config.addProperty("pri_person", u.priPerson);
        o.add("config", config);
        o.add("notificationState", notificationState(u));
        return o;
    }

    private static String urlText(String url) {
        JsonObject o = new JsonObject();
        o.addProperty("url", url == null ? "" : url);
        return o.toString();
    }

    /** {"topic":{"close":0,"everyone":1,"neighbors":0}, ..., "neighbor":{"close":0,"accept":1}} */
    static JsonObject notificationState(Store.User u) {
        JsonObject o = new JsonObject();
        for (Map.Entry<String, Integer> e : u.notify.entrySet()) {
            String[] k = e.getKey().split("\\.", 2);
            if (!o.has(k[0])) {
                o.add(k[0], new JsonObject());
            }
            o.getAsJsonObject(k[0]).addProperty(k[1], e.getValue());
        }
        return o;
    }

    static JsonObject opinion(Req r) {
        Store.User u = r.sessionUser();
        String uid = r.opt("userId") != null ? r.opt("userId") : (u != null ? u.id : "");
        r.store.opinions.add(new String[] {uid, String.valueOf(r.intParam("type", 0)), r.need("content"),
                String.valueOf(System.currentTimeMillis())});
        return Req.ok();
    }

    /** type message or comment, state 0..2: the levels sent back in the login config. */
    static JsonObject notice(Req r) {
        Store.User u = r.user();
        int state = r.intParam("state", 0);
        if (state < 0 || state > 2) {
            throw new ApiError(2, "参数错误 state");
        }
        switch (r.var("type")) {
            case "message": u.ntcMessage = state; break;
            case "comment": u.ntcComment = state; break;
            default: throw new ApiError(2, "参数错误 type");
        }
        return Req.ok();
    }

    static JsonObject invite(Req r) {
        Store.User u = r.user();
        r.store.invites.computeIfAbsent(u.id, k -> new HashSet<>()).add(r.intParam("type", 0) + ":" + r.need("uid"));
        return Req.ok();
    }

    /**
     * For each uid (phone token when type 0, Weibo uid when type 1), in request order: 3 followed,
     * 2 app user not followed (uid = app user id), 1 invited, 0 not an app user. A user who turned
     * off "findable by phone" is not found by phone. At most 10 uids a call.
     */
    static JsonObject thirdStates(Req r) {
        Store.User me = r.user();
        int type = r.intParam("type", 0);
        JsonArray states = new JsonArray();
        String[] uids = r.need("uids").split(",", -1);
        if (uids.length > 10) {
            throw new ApiError(2, "最多10个");
        }
        for (String uid : uids) {
            Store.User found = type == 1 ? r.store.userByWeibo(uid) : r.store.userByPhone(uid);
            if (found != null && type == 0 && found.priPhone == 0) {
                found = null;
            }
            JsonObject st = new JsonObject();
            if (found != null) {
                boolean followed = r.store.follows.getOrDefault(me.id, Set.of()).contains(found.id);
                st.addProperty("state", followed ? 3 : 2);
                st.addProperty("uid", found.id);
            } else {
                boolean invited = r.store.invites.getOrDefault(me.id, Set.of()).contains(type + ":" + uid);
                st.addProperty("state", invited ? 1 : 0);
                st.addProperty("uid", "");
            }
            states.add(st);
        }
        JsonObject o = Req.ok();
        o.add("states", states);
        return o;
    }

    /** Activity of userId (default: me) in buildingId (absent: all buildings). */
    static JsonObject active(Req r) {
        Store.User me = r.user();
        String uid = r.opt("userId") != null ? r.opt("userId") : me.id;
        if (!r.store.users.containsKey(uid)) {
            throw new ApiError(1, "用户不存在");
        }
        String b = r.opt("buildingId");
        Store s = r.store;
        int exp = s.experience(uid, b);
        JsonObject a = new JsonObject();
        a.addProperty("level", Store.level(exp));
        a.addProperty("exp", exp);
        a.addProperty("inlineTime", s.stayingMs(uid, b) / 1000L); // seconds, as the app shows it
        a.addProperty("post", s.count(uid, b, "post"));
        a.addProperty("comment", s.count(uid, b, "comment"));
        a.addProperty("anonyMsg", s.count(uid, b, "anonyMsg"));
        a.addProperty("collect", s.count(uid, b, "collect"));
        a.addProperty("share", s.count(uid, b, "share"));
        JsonObject o = Req.ok();
        o.add("active", a);
        return o;
    }

    static JsonObject getAuth(Req r) {
        Store.User u = r.user();
        JsonObject a = new JsonObject();
        a.addProperty("realName", u.realName);
        a.addProperty("phone", u.authPhone);
        a.addProperty("address", u.address);
        a.addProperty("auditState", u.auditState);
        a.addProperty("auditOpinion", u.auditOpinion);
        JsonObject o = Req.ok();
        o.add("authInfo", a);
        return o;
    }

    /** Submits (or resubmits) real-name data; it then waits for review (auditState 0). */
    static JsonObject addAuth(Req r) {
        Store.User u = r.user();
        if (u.auditState == 0 || u.auditState == 2) {
            throw new ApiError(1, u.auditState == 0 ? "正在审核中" : "已通过审核");
        }
        u.realName = r.need("realName");
        u.authPhone = r.need("phone");
        u.address = r.need("address");
        u.auditState = 0;
        u.auditOpinion = "";
        return Req.ok();
    }
}
