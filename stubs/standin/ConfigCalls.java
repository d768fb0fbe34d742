// Stand-in server (see StandInServer): the start-up calls on listHost/snsHost: Global GetConfig.langke (the config that
// HomeConfigPresenter reads, each value the program's own default: no start image, notice, stock, like image, h5 pages
// or operations) and Global VersionCheck (no newer version than the one the request sends).
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.util.Map;

class ConfigCalls {
    /** The gift list's version: the gifts that the server holds don't change while it runs. */
    private static final String GIFT_VERSION = "1";

    void register(Map<String, StandInServer.Call> calls) {
        calls.put("Global/GetConfig.langke", this::config);
        calls.put("Global/VersionCheck", this::versionCheck);
    }

    private JsonObject config(JsonObject body, HttpExchange ex) {
        JsonObject data = new JsonObject();
        data.addProperty("code_table_version", "");
        data.addProperty("stock_url", "");
        data.addProperty("gift_version_new", GIFT_VERSION);
        data.addProperty("like_image_version", "");
        data.addProperty("like_image_url", "");
        data.addProperty("notice_img", "");
        data.addProperty("notice_url", "");
        data.addProperty("notice_weex_url", "");
        data.addProperty("notice_version", 0);
        data.addProperty("start_image_url", "");
        data.addProperty("home_page", 0);
        data.addProperty("combo", 0);
        data.addProperty("op_tip", 0);
        data.addProperty("publish_hwacc", 0);
        data.add("publish_hwacc_black_list", new JsonArray());
        data.addProperty("play_hwacc", 0);
        data.add("play_hwacc_black_list", new JsonArray());
        data.add("oom_black_list", new JsonArray());
        data.addProperty("min_linkmic_level", 0);
        data.addProperty("apply_internal", 0);
        data.addProperty("nearest_ip", false);
        data.addProperty("banner_position", 0);
        data.add("h5_page", new JsonArray());
        data.add("channel_chartlet", new JsonArray());
        data.add("channel_greenscreen", new JsonArray());
        data.add("mseeage_operation", new JsonArray());
        data.add("report_user_type", new JsonObject());
        data.add("report_channel_type", new JsonObject());
        return result(data);
    }

    private JsonObject versionCheck(JsonObject body, HttpExchange ex) {
        JsonObject data = new JsonObject();
        data.addProperty("has_new", 0);
        data.addProperty("is_force", 0);
        data.addProperty("current_version", StandInServer.text(body, "version"));
        data.addProperty("update_message", "");
        data.addProperty("update_description", "");
        data.addProperty("update_url", "");
        return result(data);
    }

    private static JsonObject result(JsonObject data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("result", 1);
        reply.addProperty("message", "");
        reply.addProperty("time", System.currentTimeMillis() / 1000);
        reply.add("data", data);
        return reply;
    }
}
