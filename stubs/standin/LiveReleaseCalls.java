// Stand-in server (see StandInServer): the release screen's label list (Channel/GetChannelLableList), the labels and
// share texts a host may give a new live, in the fields of emlive.sdk.channel.model.ChannelLabel. The labels are set
// up by the operators (the data file release_labels.tsv beside this class) and no call adds one; a label's share page
// is on this server.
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

    LiveReleaseCalls() {
        for (String[] row : ChannelCalls.rows("release_labels.tsv")) {
            JsonObject label = new JsonObject();
            label.addProperty("id", row[0]);
            label.addProperty("title", row[1]);
            label.addProperty("share_title", row[2]);
            label.addProperty("share_intro", row[3]);
            label.addProperty("shared_url", row[4]);
            mLabels.add(label);
        }
    }

    void register(Map<String, StandInServer.Call> calls) {
        calls.put("Channel/GetChannelLableList", this::labels);
    }

    private JsonObject labels(JsonObject body, HttpExchange ex) {
        JsonArray data = new JsonArray();
        for (JsonObject label : mLabels) {
            JsonObject copy = label.deepCopy();
            copy.addProperty("shared_url", "http://" + ex.getRequestHeaders().getFirst("Host")
                    + label.get("shared_url").getAsString());
            data.add(copy);
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("result", 1);
        reply.addProperty("message", "");
        reply.add("data", data);
        return reply;
    }
}
