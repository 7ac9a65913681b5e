// Part of the stand-in replacement of the app's server: notification settings (community/notification/).
package stubs.server;

import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A building's notification switch, and the user's notification flags per type, kept in
 * Store.User.notify and answered back by getUserSystemConfig and at login.
 */
final class SettingsApi {

    private SettingsApi() {
    }

    static void register(AppServer s) {
        s.route("community/notification/userCommunityConfig", SettingsApi::communityConfig);
        s.route("community/notification/userSystemConfig", SettingsApi::systemConfig);
        s.route("community/notification/getUserSystemConfig", SettingsApi::getSystemConfig);
    }

    /** communityId, masterSwitch 1 on / 0 off, for a building the user moved into. */
    static JsonObject communityConfig(Req r) {
        Store.User u = r.user();
        Store.MoveIn m = r.store.moveIn(u.id, r.need("communityId"));
        if (m == null) {
            throw new ApiError(1, "未入住该楼宇");
        }
        m.masterSwitch = r.intParam("masterSwitch", m.masterSwitch) != 0 ? 1 : 0;
        return Req.ok();
    }

    /**
     * The client's "a.close=0=a.everyone=1=...=" arrives as one field named by its first key (e.g.
     * topic.close) whose value is the rest; each dotted field is joined back to "name=value" and
     * re-split on '=' into name/value pairs. Only known "<type>.<flag>" keys are kept.
     */
    static JsonObject systemConfig(Req r) {
        Store.User u = r.user();
        Map<String, Integer> flags = new LinkedHashMap<>();
        for (Map.Entry<String, String> e : r.params.entrySet()) {
            if (!e.getKey().contains(".")) {
                continue;
            }
            String[] parts = (e.getKey() + "=" + e.getValue()).split("=");
            for (int i = 0; i + 1 < parts.length; i += 2) {
                String key = parts[i].trim(), value = parts[i + 1].trim();
                if (u.notify.containsKey(key)) {
                    if (!value.equals("0") && !value.equals("1")) {
                        throw new ApiError(2, "参数错误 " + key);
                    }
                    flags.put(key, Integer.parseInt(value));
                }
            }
        }
        u.notify.putAll(flags);
        return Req.ok();
    }

    static JsonObject getSystemConfig(Req r) {
        Store.User u = r.user();
        JsonObject o = Req.ok();
        o.add("notificationState", AccountApi.notificationState(u));
        return o;
    }
}
