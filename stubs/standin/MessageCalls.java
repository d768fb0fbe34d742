// Stand-in server (see StandInServer): the direct messages' calls. IMSendMessage (on ImApiConfig.baseUrl, the sender
// known by its IM token: headers imUserID, accessToken) stores the message in the IM relay, which carries it to the
// receiver; User/GetMyFriendsWithDetail (on snsHost) lists a user's friends: the users that the user follows and that
// follow the user back, from the follows that the users' calls keep. Replies carry result 1 on success, the fields
// under the names of emlive.sdk.directmessage.model (SendDMMessageResponse, FriendUser). The users', social and live
// calls hand their follows, comments, likes and gifts to the notify* methods: the user that an action concerns gets a
// notification (user message type 45 whose content holds NotifyMessage's fields).
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class MessageCalls {
    private final StandInServer mServer;
    private Map<String, StandInServer.Call> mCalls;

    MessageCalls(StandInServer server) {
        mServer = server;
    }

    void register(Map<String, StandInServer.Call> calls) {
        mCalls = calls;
        calls.put("LivecastForApp/IMSendMessage", this::sendMessage);
        calls.put("User/GetMyFriendsWithDetail", this::friends);
    }

    private JsonObject sendMessage(JsonObject body, HttpExchange ex) {
        String sender = mServer.relay().uidOfToken(ex.getRequestHeaders().getFirst("accessToken"));
        if (sender == null || !sender.equals(ex.getRequestHeaders().getFirst("imUserID"))) {
            return error("im token expired");
        }
        String receiver = StandInServer.text(body, "receiverID");
        if (mServer.accountByUid(receiver) == null) {
            return error("no such user");
        }
        String content = StandInServer.text(body, "msgContent");
        if (content.isEmpty()) {
            return error("empty message");
        }
        int contentType = body.has("contentType") ? body.get("contentType").getAsInt() : 0;
        long id = mServer.relay().sendPrivate(sender, receiver, contentType, content);
        JsonObject reply = result();
        reply.addProperty("data", String.valueOf(id));
        return reply;
    }

    /** The page ("page" from 1, "count") of the user's friends, in the order that the user followed them. */
    private JsonObject friends(JsonObject body, HttpExchange ex) {
        String uid = StandInServer.text(body, "user_id");
        if (mServer.accountByUid(uid) == null) {
            return error("no such user");
        }
        List<String> fans = new ArrayList<>();
        for (JsonElement fan : users(body, "User/GetUserFansList")) {
            fans.add(StandInServer.text(fan.getAsJsonObject(), "id"));
        }
        List<JsonObject> friends = new ArrayList<>();
        for (JsonElement followed : users(body, "User/GetUserFollowList")) {
            JsonObject user = followed.getAsJsonObject();
            if (fans.contains(StandInServer.text(user, "id"))) {
                friends.add(friend(user));
            }
        }
        int count = number(body, "count", friends.size());
        int from = (Math.max(number(body, "page", 1), 1) - 1) * count;
        JsonArray page = new JsonArray();
        for (int i = from; i < Math.min(from + count, friends.size()); i++) {
            page.add(friends.get(i));
        }
        JsonObject reply = result();
        reply.add("data", page);
        return reply;
    }

    /**
     * The other user as the account's direct messages keep it (DMUser's relation): 2 friends (both follow), 4 the
     * account follows the other, 1 the other follows the account, 0 a stranger.
     */
    static int relation(StandInServer server, String uid, String other) {
        boolean follows = follows(server, uid, other);
        boolean followed = follows(server, other, uid);
        return follows && followed ? 2 : follows ? 4 : followed ? 1 : 0;
    }

    static boolean follows(StandInServer server, String uid, String other) {
        JsonObject request = new JsonObject();
        request.addProperty("user_id", uid);
        JsonElement data = server.call("User/GetUserFollowList", request).get("data");
        if (data != null && data.isJsonArray()) {
            for (JsonElement user : data.getAsJsonArray()) {
                if (other.equals(StandInServer.text(user.getAsJsonObject(), "id"))) {
                    return true;
                }
            }
        }
        return false;
    }

    /** A new fan (type 30): isfollow tells whether the followed user follows the fan back. */
    static void notifyFollow(StandInServer server, JsonObject fan, String followedUid) {
        JsonObject notice = notice(fan, 30);
        notice.addProperty("isfollow", follows(server, followedUid, StandInServer.text(fan, "UID")));
        notify(server, followedUid, notice);
    }

    /** A comment (type 31) to the post's author, or a reply (commenttype 4) to the replied comment's writer. */
    static void notifyComment(StandInServer server, JsonObject writer, JsonObject comment, JsonObject post, JsonObject replied) {
        JsonObject notice = notice(writer, 31);
        notice.add("id", comment.get("id"));
        notice.add("comment", comment.get("text"));
        notice.addProperty("commenttype", replied != null ? 4 : 3);
        if (replied != null) {
            notice.add("mycomment", replied.get("text"));
        }
        notify(server, StandInServer.text(replied != null ? replied : post.getAsJsonObject("anchor"),
                replied != null ? "uid" : "id"), notice);
    }

    /** A like of a post (type 33, liketype 3) to its author. */
    static void notifyLike(StandInServer server, JsonObject fan, JsonObject post) {
        JsonObject notice = notice(fan, 33);
        notice.add("id", post.get("id"));
        notice.addProperty("liketype", 3);
        notice.add("channlname", post.get("text"));
        notify(server, StandInServer.text(post.getAsJsonObject("anchor"), "id"), notice);
    }

    /** A gift (type 32) to its receiver: its name, how many and the tickets they brought. */
    static void notifyGift(StandInServer server, JsonObject sender, String receiverUid, String giftName, int count, int tickets) {
        JsonObject notice = notice(sender, 32);
        notice.addProperty("giftname", giftName);
        notice.addProperty("giftnum", count);
        notice.addProperty("tickets", tickets);
        notify(server, receiverUid, notice);
    }

    private static JsonObject notice(JsonObject from, int type) {
        JsonObject notice = new JsonObject();
        notice.addProperty("uid", StandInServer.text(from, "UID"));
        notice.addProperty("nickname", StandInServer.text(from, "DisplayName"));
        notice.addProperty("time", System.currentTimeMillis() / 1000);
        notice.addProperty("type", type);
        return notice;
    }

    private static void notify(StandInServer server, String toUid, JsonObject notice) {
        if (!toUid.equals(StandInServer.text(notice, "uid"))) {
            server.relay().sendUserMessage(toUid, 45, notice.toString());
        }
    }

    /** All the users of a list call of the users' calls (whom the user follows, or the user's fans). */
    private JsonArray users(JsonObject body, String call) {
        JsonObject request = new JsonObject();
        request.addProperty("user_id", StandInServer.text(body, "user_id"));
        request.add("ctoken", body.get("ctoken"));
        request.add("utoken", body.get("utoken"));
        JsonObject reply = mCalls.get(call).handle(request, null);
        JsonElement data = reply.get("data");
        return data != null && data.isJsonArray() ? data.getAsJsonArray() : new JsonArray();
    }

    private static JsonObject friend(JsonObject user) {
        JsonObject friend = new JsonObject();
        friend.add("id", user.get("id"));
        friend.add("nickname", user.get("nickname"));
        friend.add("avatar_url", user.get("yun_avatar_url"));
        friend.add("gender", user.get("gender"));
        friend.add("birthday", user.get("birthday"));
        friend.add("introduce", user.get("introduce"));
        friend.add("level", user.get("level"));
        return friend;
    }

    private static int number(JsonObject body, String name, int otherwise) {
        try {
            return Integer.parseInt(StandInServer.text(body, name));
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    private static JsonObject result() {
        JsonObject reply = new JsonObject();
        reply.addProperty("result", 1);
        reply.addProperty("message", "");
        reply.addProperty("time", System.currentTimeMillis() / 1000);
        return reply;
    }

    private static JsonObject error(String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("result", 0);
        reply.addProperty("message", message);
        reply.addProperty("time", System.currentTimeMillis() / 1000);
        return reply;
    }
}
