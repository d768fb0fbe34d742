// Stand-in server (see StandInServer): the account-opening calls that its first screen makes on the kaihu host
// (TradeConfig.accountApiUrl): Addin/GetAppConfig (the key and random value that the server issues to an app version,
// kept while it runs) and Addin/GetChannelConfig (the title and message that the server holds for a channel: none).
// Replies carry the envelope of server.kaihu.bean.BaseListMessage: Status (0 on success), Message, Result, OtherInfo.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

class KaihuCalls {
    private final SecureRandom mRandom = new SecureRandom();
    /** The key and random value issued to each app version. */
    private final Map<String, String[]> mAppKeys = new ConcurrentHashMap<>();
    /** The title and message of each channel; the server is given none. */
    private final Map<String, String[]> mChannels = new ConcurrentHashMap<>();

    void register(Map<String, StandInServer.Call> calls) {
        calls.put("Addin/GetAppConfig", this::appConfig);
        calls.put("Addin/GetChannelConfig", this::channelConfig);
    }

    private JsonObject appConfig(JsonObject body, HttpExchange ex) {
        String version = StandInServer.text(body, "version");
        if (version.isEmpty()) {
            return list(1, "version missing", null);
        }
        String[] key = mAppKeys.computeIfAbsent(version,
                v -> new String[]{"k" + Integer.toHexString(mRandom.nextInt()), String.valueOf(mRandom.nextInt(1000000))});
        return list(0, "", key);
    }

    private JsonObject channelConfig(JsonObject body, HttpExchange ex) {
        return list(0, "", mChannels.get(StandInServer.text(body, "channelId")));
    }

    private static JsonObject list(int status, String message, String[] values) {
        JsonArray result = new JsonArray();
        if (values != null) {
            for (String value : values) {
                result.add(value);
            }
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("Status", status);
        reply.addProperty("Message", message);
        reply.add("Result", result);
        reply.add("OtherInfo", new JsonObject());
        return reply;
    }
}
