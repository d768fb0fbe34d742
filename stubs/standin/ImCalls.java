// Stand-in server (see StandInServer): the IM HTTP calls on ImApiConfig.baseUrl that read a live room's messages,
// which the IM relay stores (LivecastForApp GetMsgMaxIndex, GetMessageListByIndex, GetHistoryMsgList). The caller
// is known by its IM token (headers imUserID, accessToken); a message goes out as {Type: 100, Content: the channel
// message's JSON}, as ChannelMessageParser.parseJson reads it.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

class ImCalls {
    /** The most of a room's last messages that a history call returns. */
    private static final int HISTORY = 20;

    private final StandInServer mServer;

    ImCalls(StandInServer server) {
        mServer = server;
    }

    void register(Map<String, StandInServer.Call> calls) {
        calls.put("LivecastForApp/GetMsgMaxIndex", (body, ex) -> {
            if (!signedIn(ex)) {
                return error("im token expired");
            }
            List<JsonObject> messages = messages(body);
            JsonObject reply = result();
            reply.addProperty("data", messages.size());
            return reply;
        });
        calls.put("LivecastForApp/GetMessageListByIndex", (body, ex) -> {
            if (!signedIn(ex)) {
                return error("im token expired");
            }
            List<JsonObject> messages = messages(body);
            long index = body.has("index") ? body.get("index").getAsLong() : 0;
            return list(body, messages.subList((int) Math.min(Math.max(index, 0), messages.size()), messages.size()));
        });
        calls.put("LivecastForApp/GetHistoryMsgList", (body, ex) -> {
            if (!signedIn(ex)) {
                return error("im token expired");
            }
            List<JsonObject> messages = messages(body);
            return list(body, messages.subList(Math.max(messages.size() - HISTORY, 0), messages.size()));
        });
    }

    private boolean signedIn(HttpExchange ex) {
        String uid = mServer.relay().uidOfToken(ex.getRequestHeaders().getFirst("accessToken"));
        return uid != null && uid.equals(ex.getRequestHeaders().getFirst("imUserID"));
    }

    /** A copy of the room's messages (channelID of the body), in order. */
    private List<JsonObject> messages(JsonObject body) {
        int channelId = body.has("channelID") ? body.get("channelID").getAsInt() : -1;
        List<JsonObject> messages = mServer.relay().mChannelMessages.get(channelId);
        if (messages == null) {
            return Collections.emptyList();
        }
        synchronized (messages) {
            return new ArrayList<>(messages);
        }
    }

    private JsonObject list(JsonObject body, List<JsonObject> messages) {
        JsonArray data = new JsonArray();
        for (JsonObject stored : messages) {
            JsonObject message = new JsonObject();
            message.add("MsgID", stored.get("MsgID"));
            message.add("ChannelID", body.get("channelID"));
            message.add("Sender", mServer.relay().userInfoJson(StandInServer.text(stored, "Sender")));
            message.add("Content", stored.get("Content"));
            message.add("MsgIndexID", stored.get("MsgIndexID"));
            JsonObject item = new JsonObject();
            item.addProperty("Type", 100);
            item.addProperty("Content", message.toString());
            data.add(item);
        }
        JsonObject reply = result();
        reply.add("data", data);
        return reply;
    }

    private static JsonObject result() {
        JsonObject reply = new JsonObject();
        reply.addProperty("result", 1);
        reply.addProperty("message", "");
        return reply;
    }

    private static JsonObject error(String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("result", 0);
        reply.addProperty("message", message);
        return reply;
    }
}
