// Stand-in server (see StandInServer): the me module's calls that UserCalls doesn't answer. On snsHost: the black list
// (UserAction AddBlack/RemoveBlack, User GetUserBlackList/IsTaBlack), the user search (User SearchUser) and the direct
// message settings (DirectMessage GetSettings, DirectMessageAction SetSettings), kept per account; on the payment host
// the wallet (MyAccount GetMyCurrentCashOutInfo, Trade AcceptCash): the server keeps no earnings, so the balance is 0
// and a withdrawal is refused (pay answers unpaid). The watch history (Channel GetMyHistory, ChannelAction
// ClearMyHistory): each room that a signed-in viewer enters (ChannelAction EnterLiveChannel) with the time, newest first.
// A host's room managers: set and removed on ImApiConfig.baseUrl by the host, known by its IM token (headers imUserID,
// accessToken; LivecastForApp SetMyManager/RemoveMyManager, reply AnchorManager), listed on snsHost (user
// getroommanager of "user_id").
// Replies carry result 1 on success, the fields under the names of emlive.sdk's models (UserSimple, MessagePrivacyData,
// CurrentCashInfo).
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

class MeCalls {
    private final StandInServer mServer;
    /** The uids that each uid has put on its black list, in the order added. */
    private final Map<String, List<String>> mBlacks = new ConcurrentHashMap<>();
    /** Each uid's direct message settings: reject_strange and message_detail. */
    private final Map<String, int[]> mMessageSettings = new ConcurrentHashMap<>();
    /** Each uid's watch history: channel id and the time it was entered (seconds), newest first. */
    private final Map<String, List<long[]>> mHistories = new ConcurrentHashMap<>();
    /** The uids that each host made its room managers, in the order added. */
    private final Map<String, List<String>> mManagers = new ConcurrentHashMap<>();
    /** ChannelCalls' EnterLiveChannel, which answers a room's current state. */
    private StandInServer.Call mEnter;

    MeCalls(StandInServer server) {
        mServer = server;
    }

    /** Must follow ChannelCalls' register: the history wraps its EnterLiveChannel. */
    void register(Map<String, StandInServer.Call> calls) {
        mEnter = calls.get("ChannelAction/EnterLiveChannel");
        calls.put("ChannelAction/EnterLiveChannel", this::enterLive);
        calls.put("Channel/GetMyHistory", this::history);
        calls.put("ChannelAction/ClearMyHistory", this::clearHistory);
        calls.put("LivecastForApp/SetMyManager", (body, ex) -> setManager(body, ex, true));
        calls.put("LivecastForApp/RemoveMyManager", (body, ex) -> setManager(body, ex, false));
        calls.put("user/getroommanager", (body, ex) -> page(body, new ArrayList<>(managers(StandInServer.text(body, "user_id")))));
        calls.put("UserAction/AddBlack", this::addBlack);
        calls.put("UserAction/RemoveBlack", this::removeBlack);
        calls.put("User/GetUserBlackList", this::blackList);
        calls.put("User/IsTaBlack", this::isBlack);
        calls.put("User/SearchUser", this::searchUser);
        calls.put("DirectMessage/GetSettings", this::messageSettings);
        calls.put("DirectMessageAction/SetSettings", this::setMessageSettings);
        calls.put("MyAccount/GetMyCurrentCashOutInfo", this::cashInfo);
        calls.put("Trade/AcceptCash", this::acceptCash);
    }

    private JsonObject addBlack(JsonObject body, HttpExchange ex) {
        JsonObject viewer = account(body);
        if (viewer == null) {
            return error("not logged in");
        }
        String uid = StandInServer.text(viewer, "UID");
        String target = StandInServer.text(body, "user_id");
        if (mServer.accountByUid(target) == null) {
            return error("no such user");
        }
        if (uid.equals(target)) {
            return error("you can't block yourself");
        }
        List<String> list = blacks(uid);
        if (!list.contains(target)) {
            list.add(target);
        }
        return result(null);
    }

    private JsonObject removeBlack(JsonObject body, HttpExchange ex) {
        JsonObject viewer = account(body);
        if (viewer == null) {
            return error("not logged in");
        }
        blacks(StandInServer.text(viewer, "UID")).remove(StandInServer.text(body, "user_id"));
        return result(null);
    }

    /** The page ("page" from 1, "count") of the viewer's own black list; "count" of the reply: all. */
    private JsonObject blackList(JsonObject body, HttpExchange ex) {
        JsonObject viewer = account(body);
        if (viewer == null) {
            return error("not logged in");
        }
        List<String> uids = new ArrayList<>(blacks(StandInServer.text(viewer, "UID")));
        return page(body, uids);
    }

    private JsonObject isBlack(JsonObject body, HttpExchange ex) {
        JsonObject viewer = account(body);
        if (viewer == null) {
            return error("not logged in");
        }
        List<String> list = mBlacks.get(StandInServer.text(viewer, "UID"));
        boolean black = list != null && list.contains(StandInServer.text(body, "user_id"));
        return result(new JsonPrimitive(black));
    }

    /** Users whose nickname holds the keyword ("key_word", any case) or whose uid is it, a page of them. */
    private JsonObject searchUser(JsonObject body, HttpExchange ex) {
        String keyword = StandInServer.text(body, "key_word").trim().toLowerCase(Locale.ROOT);
        List<String> uids = new ArrayList<>();
        if (!keyword.isEmpty()) {
            for (JsonObject account : mServer.mAccountsByPhone.values()) {
                String uid = StandInServer.text(account, "UID");
                if (uid.equals(keyword)
                        || StandInServer.text(account, "DisplayName").toLowerCase(Locale.ROOT).contains(keyword)) {
                    uids.add(uid);
                }
            }
        }
        return page(body, uids);
    }

    private JsonObject messageSettings(JsonObject body, HttpExchange ex) {
        JsonObject viewer = account(body);
        if (viewer == null) {
            return error("not logged in");
        }
        int[] settings = settings(StandInServer.text(viewer, "UID"));
        JsonArray data = new JsonArray();
        data.add(setting("reject_strange", settings[0], "Reject messages from strangers"));
        data.add(setting("message_detail", settings[1], "Show message details in notifications"));
        return result(data);
    }

    /** Sets reject_strange and message_detail; -1 leaves that one as it is. */
    private JsonObject setMessageSettings(JsonObject body, HttpExchange ex) {
        JsonObject viewer = account(body);
        if (viewer == null) {
            return error("not logged in");
        }
        int[] settings = settings(StandInServer.text(viewer, "UID"));
        String[] names = {"reject_strange", "message_detail"};
        for (int i = 0; i < names.length; i++) {
            int value = number(body, names[i], -1);
            if (value == 0 || value == 1) {
                settings[i] = value;
            } else if (value != -1) {
                return error("bad value of " + names[i]);
            }
        }
        return result(null);
    }

    /** The account's cash: the server keeps no earnings, so every amount is 0 and no Alipay account is bound. */
    private JsonObject cashInfo(JsonObject body, HttpExchange ex) {
        JsonObject account = account(body);
        if (account == null) {
            return error("not logged in");
        }
        JsonObject info = new JsonObject();
        for (String name : new String[]{"virtualcy_num", "available_virtualcy_num", "current_virtualcy_num",
                "receive_virtualcy_num", "cash_history_amount"}) {
            info.addProperty(name, 0);
        }
        info.addProperty("pay_fee_percentage", 0);
        info.addProperty("is_bind_ali", false);
        return result(info);
    }

    /** A withdrawal of "cashCoinsCount" coins: more than the balance of 0, so it is refused and nothing is paid. */
    private JsonObject acceptCash(JsonObject body, HttpExchange ex) {
        if (account(body) == null) {
            return error("not logged in");
        }
        return error("insufficient balance: available 0");
    }

    /** Enters the room as ChannelCalls does; a signed-in viewer's entry goes to the front of its history. */
    private JsonObject enterLive(JsonObject body, HttpExchange ex) {
        JsonObject entered = mEnter.handle(body, ex);
        JsonObject viewer = account(body);
        if (viewer != null && entered.get("result").getAsInt() == 1) {
            long channelId = entered.getAsJsonObject("data").get("id").getAsLong();
            List<long[]> history = mHistories.computeIfAbsent(StandInServer.text(viewer, "UID"),
                    k -> new CopyOnWriteArrayList<>());
            synchronized (history) {
                history.removeIf(entry -> entry[0] == channelId);
                history.add(0, new long[]{channelId, System.currentTimeMillis() / 1000});
            }
        }
        return entered;
    }

    /** A page ("page" from 1, "count") of the viewer's history: viewtime and the room as it is now. */
    private JsonObject history(JsonObject body, HttpExchange ex) {
        JsonObject viewer = account(body);
        if (viewer == null) {
            return error("not logged in");
        }
        List<long[]> history = mHistories.getOrDefault(StandInServer.text(viewer, "UID"), new ArrayList<>());
        int count = number(body, "count", history.size());
        int from = (Math.max(number(body, "page", 1), 1) - 1) * count;
        JsonArray page = new JsonArray();
        for (int i = from; i < Math.min(from + count, history.size()); i++) {
            JsonObject query = new JsonObject();
            query.addProperty("channel_id", history.get(i)[0]);
            JsonObject room = mEnter.handle(query, ex);
            if (room.get("result").getAsInt() == 1) {
                JsonObject entry = new JsonObject();
                entry.addProperty("viewtime", history.get(i)[1]);
                entry.add("channel", room.get("data"));
                page.add(entry);
            }
        }
        return result(page);
    }

    /** "clearall" true empties the viewer's history; otherwise the room "id" leaves it. */
    private JsonObject clearHistory(JsonObject body, HttpExchange ex) {
        JsonObject viewer = account(body);
        if (viewer == null) {
            return error("not logged in");
        }
        List<long[]> history = mHistories.getOrDefault(StandInServer.text(viewer, "UID"), new ArrayList<>());
        if (Boolean.parseBoolean(StandInServer.text(body, "clearall"))) {
            history.clear();
            return result(null);
        }
        int channelId = number(body, "id", -1);
        return history.removeIf(entry -> entry[0] == channelId) ? result(null) : error("not in your history");
    }

    /** The host ("anchor", the caller itself) adds or removes the user "managers"; the reply: its managers now. */
    private JsonObject setManager(JsonObject body, HttpExchange ex, boolean add) {
        String host = mServer.relay().uidOfToken(ex.getRequestHeaders().getFirst("accessToken"));
        if (host == null || !host.equals(ex.getRequestHeaders().getFirst("imUserID"))) {
            return error("im token expired");
        }
        if (!host.equals(StandInServer.text(body, "anchor"))) {
            return error("only a host sets its own managers");
        }
        String manager = StandInServer.text(body, "managers");
        List<String> managers = managers(host);
        if (add) {
            if (mServer.accountByUid(manager) == null || manager.equals(host)) {
                return error("no such user");
            }
            if (!managers.contains(manager)) {
                managers.add(manager);
            }
        } else if (!managers.remove(manager)) {
            return error("not your manager");
        }
        JsonArray items = new JsonArray();
        for (String uid : managers) {
            JsonObject account = mServer.accountByUid(uid);
            JsonObject item = new JsonObject();
            item.addProperty("UserID", uid);
            item.addProperty("Nickname", account == null ? "" : StandInServer.text(account, "DisplayName"));
            item.addProperty("AvatarURL", account == null ? "" : StandInServer.text(account, "AvatarURL"));
            items.add(item);
        }
        JsonObject data = new JsonObject();
        data.addProperty("Anchor", host);
        data.add("Managers", items);
        return result(data);
    }

    private List<String> managers(String host) {
        return mManagers.computeIfAbsent(host, k -> new CopyOnWriteArrayList<>());
    }

    private JsonObject page(JsonObject body, List<String> uids) {
        int count = number(body, "count", uids.size());
        int from = (Math.max(number(body, "page", 1), 1) - 1) * count;
        JsonArray page = new JsonArray();
        for (int i = from; i < Math.min(from + count, uids.size()); i++) {
            JsonObject account = mServer.accountByUid(uids.get(i));
            if (account != null) {
                page.add(simple(account));
            }
        }
        JsonObject reply = result(page);
        reply.addProperty("count", uids.size());
        return reply;
    }

    /** The account's user fields that the lists show (emlive.sdk.user.model.UserSimple). */
    private static JsonObject simple(JsonObject account) {
        JsonObject user = new JsonObject();
        user.addProperty("id", StandInServer.text(account, "UID"));
        user.addProperty("nickname", StandInServer.text(account, "DisplayName"));
        user.addProperty("yun_avatar_url", StandInServer.text(account, "AvatarURL"));
        user.addProperty("gender", account.has("UGender") ? account.get("UGender").getAsInt() : 0);
        user.addProperty("introduce", StandInServer.text(account, "UIntroduce"));
        user.addProperty("level", account.has("Level") ? account.get("Level").getAsInt() : 0);
        return user;
    }

    private static JsonObject setting(String type, int state, String describe) {
        JsonObject setting = new JsonObject();
        setting.addProperty("type", type);
        setting.addProperty("state", state);
        setting.addProperty("describe", describe);
        return setting;
    }

    private List<String> blacks(String uid) {
        return mBlacks.computeIfAbsent(uid, k -> new CopyOnWriteArrayList<>());
    }

    /** Strangers' messages are let in and details shown until the user sets otherwise. */
    private int[] settings(String uid) {
        return mMessageSettings.computeIfAbsent(uid, k -> new int[]{0, 1});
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

    private static JsonObject result(JsonElement data) {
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
