// Stand-in server (see StandInServer): the users' calls on snsHost (User GetUserInfo, UserAction AddFollow/CancelFollow,
// User GetUserFollowList/GetUserFansList), built from the stored accounts and the follows that the server keeps, and the
// passport's profile update (UpdateLiveUserInfo), which stores the new name, intro and gender on the account.
// Replies carry result 1 on success, the user fields under the names of emlive.sdk.user.model.User / UserSimple.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

class UserCalls {
    private final StandInServer mServer;
    /** The uids that each uid follows, in the order followed. */
    private final Map<String, List<String>> mFollows = new ConcurrentHashMap<>();

    UserCalls(StandInServer server) {
        mServer = server;
    }

    void register(Map<String, StandInServer.Call> calls) {
        calls.put("User/GetUserInfo", this::userInfo);
        calls.put("UserAction/AddFollow", this::addFollow);
        calls.put("UserAction/CancelFollow", this::cancelFollow);
        calls.put("User/GetUserFollowList", (body, ex) -> userList(body, true));
        calls.put("User/GetUserFansList", (body, ex) -> userList(body, false));
        calls.put("EMLivePassport/UpdateLiveUserInfo", this::updateProfile);
    }

    private JsonObject userInfo(JsonObject body, HttpExchange ex) {
        JsonObject account = mServer.accountByUid(StandInServer.text(body, "user_id"));
        if (account == null) {
            return error("no such user");
        }
        JsonObject viewer = account(body);
        String uid = StandInServer.text(account, "UID");
        String viewerUid = viewer == null ? "" : StandInServer.text(viewer, "UID");
        JsonObject user = simple(account, viewerUid);
        user.addProperty("auth_idcardimg", account.has("auth_idcardimg") ? account.get("auth_idcardimg").getAsInt() : 0);
        user.addProperty("is_fans", follows(uid, viewerUid));
        user.addProperty("follow_count", following(uid).size());
        user.addProperty("fans_count", fans(uid).size());
        user.addProperty("register_time", StandInServer.text(account, "EMRegisterTime"));
        user.addProperty("location", (StandInServer.text(account, "UProvince") + " " + StandInServer.text(account, "UCity")).trim());
        user.addProperty("mobphoneacted", account.has("UMobPhoneActed") ? account.get("UMobPhoneActed").getAsInt() : 0);
        if (uid.equals(viewerUid)) {
            user.addProperty("phone_number", StandInServer.text(account, "UMobphone"));
            user.addProperty("coin", mServer.mLiveCalls.balance(uid));
        }
        return result(user);
    }

    private JsonObject addFollow(JsonObject body, HttpExchange ex) {
        JsonObject viewer = account(body);
        JsonObject target = mServer.accountByUid(StandInServer.text(body, "user_id"));
        if (viewer == null) {
            return error("not logged in");
        }
        if (target == null) {
            return error("no such user");
        }
        String uid = StandInServer.text(viewer, "UID");
        String targetUid = StandInServer.text(target, "UID");
        if (uid.equals(targetUid)) {
            return error("you can't follow yourself");
        }
        List<String> list = following(uid);
        if (!list.contains(targetUid)) {
            list.add(targetUid);
            MessageCalls.notifyFollow(mServer, viewer, targetUid);
        }
        JsonObject data = new JsonObject();
        data.addProperty("level", target.has("Level") ? target.get("Level").getAsInt() : 0);
        data.addProperty("nickName", StandInServer.text(target, "DisplayName"));
        data.addProperty("friend", follows(targetUid, uid));
        return result(data);
    }

    private JsonObject cancelFollow(JsonObject body, HttpExchange ex) {
        JsonObject viewer = account(body);
        if (viewer == null) {
            return error("not logged in");
        }
        following(StandInServer.text(viewer, "UID")).remove(StandInServer.text(body, "user_id"));
        return result(null);
    }

    /** The page ("page" from 1, "count") of whom the user follows, or of the user's fans; "count" of the reply: all. */
    private JsonObject userList(JsonObject body, boolean followed) {
        String uid = StandInServer.text(body, "user_id");
        if (mServer.accountByUid(uid) == null) {
            return error("no such user");
        }
        JsonObject viewer = account(body);
        String viewerUid = viewer == null ? "" : StandInServer.text(viewer, "UID");
        List<String> uids = followed ? new ArrayList<>(following(uid)) : fans(uid);
        int count = number(body, "count", uids.size());
        int from = (Math.max(number(body, "page", 1), 1) - 1) * count;
        JsonArray page = new JsonArray();
        for (int i = from; i < Math.min(from + count, uids.size()); i++) {
            JsonObject account = mServer.accountByUid(uids.get(i));
            if (account != null) {
                page.add(simple(account, viewerUid));
            }
        }
        JsonObject reply = result(page);
        reply.addProperty("count", uids.size());
        return reply;
    }

    private JsonObject updateProfile(JsonObject body, HttpExchange ex) {
        JsonObject account = mServer.mAccountCalls.tokenAccount(body);
        if (account == null) {
            return StandInServer.reply(2, "not logged in");
        }
        if (body.has("DisplayName")) {
            String name = decode(StandInServer.text(body, "DisplayName"));
            if (name.trim().isEmpty()) {
                return StandInServer.reply(1, "a nickname is needed");
            }
            account.addProperty("DisplayName", name);
        }
        if (body.has("UIntroduce")) {
            account.addProperty("UIntroduce", decode(StandInServer.text(body, "UIntroduce")));
        }
        if (body.has("UGender")) {
            account.addProperty("UGender", number(body, "UGender", 0));
        }
        for (String name : new String[]{"UBirthday", "UProvince", "UCity"}) {
            if (body.has(name)) {
                account.addProperty(name, StandInServer.text(body, name));
            }
        }
        return StandInServer.reply(0, "");
    }

    /** The account's user fields that the lists show, is_follow as the viewer sees it. */
    private JsonObject simple(JsonObject account, String viewerUid) {
        String uid = StandInServer.text(account, "UID");
        JsonObject user = new JsonObject();
        user.addProperty("id", uid);
        user.addProperty("nickname", StandInServer.text(account, "DisplayName"));
        user.addProperty("yun_avatar_url", StandInServer.text(account, "AvatarURL"));
        user.addProperty("gender", account.has("UGender") ? account.get("UGender").getAsInt() : 0);
        user.addProperty("birthday", StandInServer.text(account, "UBirthday"));
        user.addProperty("introduce", StandInServer.text(account, "UIntroduce"));
        user.addProperty("level", account.has("Level") ? account.get("Level").getAsInt() : 0);
        user.addProperty("is_follow", follows(viewerUid, uid));
        return user;
    }

    private List<String> following(String uid) {
        return mFollows.computeIfAbsent(uid, k -> new CopyOnWriteArrayList<>());
    }

    private boolean follows(String uid, String other) {
        List<String> list = mFollows.get(uid);
        return list != null && list.contains(other);
    }

    private List<String> fans(String uid) {
        List<String> fans = new ArrayList<>();
        for (Map.Entry<String, List<String>> entry : mFollows.entrySet()) {
            if (entry.getValue().contains(uid)) {
                fans.add(entry.getKey());
            }
        }
        return fans;
    }

    /** The account whose tokens the query carries (ctoken, utoken). */
    private JsonObject account(JsonObject body) {
        JsonObject tokens = new JsonObject();
        tokens.addProperty("CToken", StandInServer.text(body, "ctoken"));
        tokens.addProperty("UToken", StandInServer.text(body, "utoken"));
        return mServer.mAccountCalls.tokenAccount(tokens);
    }

    private static int number(JsonObject body, String name, int otherwise) {
        try {
            return Integer.parseInt(StandInServer.text(body, name));
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return text;
        }
    }

    private static JsonObject result(com.google.gson.JsonElement data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("result", 1);
        reply.addProperty("message", "");
        reply.addProperty("time", System.currentTimeMillis() / 1000);
        reply.add("data", data);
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
