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

    /**
     * communityId, masterSwitch for a building the user moved into: 1 on / 0 off from the building
     * page, or the bitmask of the per-building settings (1 new topics, 2 corridor, 4 topics taken
     * part in, 8 mute all), kept as sent.
     */
    static JsonObject communityConfig(Req r) {
        Store.User u = r.user();
        Store.MoveIn m = r.store.moveIn(u.id, r.need("communityId"));
        if (m == null) {
            throw new ApiError(1, "未入住该楼宇");
        }
        m.masterSwitch = r.intParam("masterSwitch", m.masterSwitch);
        return Req.ok();
    }

    /** One field per flag, e.g. topic.close=0, topic.everyone=1; only known "<type>.<flag>" keys are kept. */
    static JsonObject systemConfig(Req r) {
        Store.User u = r.user();
        Map<String, Integer> flags = new LinkedHashMap<>();
        for (Map.Entry<String, String> e : r.params.entrySet()) {
            String key = e.getKey(), value = e.getValue().trim();
            if (u.notify.containsKey(key)) {
                if (!value.equals("0") && !value.equals("1")) {
                    throw new ApiError(2, "参数错误 " + key);
                }
                flags.put(key, Integer.parseInt(value));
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
