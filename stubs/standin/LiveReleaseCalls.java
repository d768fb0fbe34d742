// Stand-in server (see StandInServer): the release screen's label list (Channel/GetChannelLableList), the labels and
// share texts a host may give a new live, in the fields of emlive.sdk.channel.model.ChannelLabel. The labels are set
// up by the operators and no call adds one, so the server holds none and the list it answers is empty.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

class LiveReleaseCalls {
    /** The labels the server holds, each in the fields of ChannelLabel. */
    final List<JsonObject> mLabels = new CopyOnWriteArrayList<>();

    void register(Map<String, StandInServer.Call> calls) {
        calls.put("Channel/GetChannelLableList", this::labels);
    }

    private JsonObject labels(JsonObject body, HttpExchange ex) {
        JsonArray data = new JsonArray();
        for (JsonObject label : mLabels) {
            data.add(label);
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("result", 1);
        reply.addProperty("message", "");
        reply.add("data", data);
        return reply;
    }
}
