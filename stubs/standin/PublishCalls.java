// Stand-in server (see StandInServer): what a host's live room asks about its own live while it pushes: the room's
// detail (Channel/GetChannelDetail, the same room EnterLiveChannel answers, which tells whether the live still runs)
// and the push address again after a dropped push (Channel/GetPushUrl, only to the room's own host, only while live).
package standin;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.util.Map;

class PublishCalls {
    /** Channel state of a running live, as ChannelCalls keeps it. */
    private static final int LIVE = 1;

    private final StandInServer mServer;

    PublishCalls(StandInServer server) {
        mServer = server;
    }

    /** Must follow ChannelCalls' register: both calls read its rooms through EnterLiveChannel. */
    void register(Map<String, StandInServer.Call> calls) {
        final StandInServer.Call enter = calls.get("ChannelAction/EnterLiveChannel");
        calls.put("Channel/GetChannelDetail", enter::handle);
        calls.put("Channel/GetPushUrl", (body, ex) -> pushUrl(enter.handle(body, ex), body));
    }

    private JsonObject pushUrl(JsonObject entered, JsonObject body) {
        if (entered.get("result").getAsInt() != 1) {
            return entered;
        }
        JsonObject room = entered.getAsJsonObject("data");
        JsonObject tokens = new JsonObject();
        tokens.addProperty("CToken", StandInServer.text(body, "ctoken"));
        tokens.addProperty("UToken", StandInServer.text(body, "utoken"));
        JsonObject host = mServer.mAccountCalls.tokenAccount(tokens);
        if (host == null) {
            return error("not logged in");
        }
        if (!StandInServer.text(host, "UID").equals(room.getAsJsonObject("anchor").get("id").getAsString())) {
            return error("no such live of yours");
        }
        if (room.get("state").getAsInt() != LIVE) {
            return error("the live has ended");
        }
        JsonObject data = new JsonObject();
        data.addProperty("url", room.get("upstream_address").getAsString());
        JsonObject reply = new JsonObject();
        reply.addProperty("result", 1);
        reply.addProperty("message", "");
        reply.add("data", data);
        return reply;
    }

    private static JsonObject error(String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("result", 0);
        reply.addProperty("message", message);
        return reply;
    }
}
