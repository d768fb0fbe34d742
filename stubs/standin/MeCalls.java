// Stand-in server (see StandInServer): the me module's calls that UserCalls doesn't answer. On snsHost: the black list
// (UserAction AddBlack/RemoveBlack, User GetUserBlackList/IsTaBlack), the user search (User SearchUser) and the direct
// message settings (DirectMessage GetSettings, DirectMessageAction SetSettings), kept per account; on the payment host
// the wallet (MyAccount GetMyCurrentCashOutInfo, Trade AcceptCash): the coins that a user earned are the tickets of
// the gifts that it received (LiveCalls') less those exchanged, and a withdrawal is refused (pay answers unpaid). The watch history (Channel GetMyHistory, ChannelAction
// ClearMyHistory): each room that a signed-in viewer enters (ChannelAction EnterLiveChannel, LivecastForApp UserEnter)
// with the time, newest first. A user's top contributors (User GetAtributionUserList): who gave it gifts, the most first.
// A host's room managers: set and removed on ImApiConfig.baseUrl by the host, known by its IM token (headers imUserID,
// accessToken; LivecastForApp SetMyManager/RemoveMyManager, reply AnchorManager), listed on snsHost (user
// getroommanager of "user_id").
// The settings that the server keeps per account: push settings (MessagePush GetMessageAlertStatus, MessagePushAction
// SetMsgPushSettings: all pushes, strangers' messages, followed hosts going live, and each followed host), distance
// privacy (User GetUserDistanceVisiblePolicies, UserAction SetDistanceVisiblePolicy), the users whose posts are hidden
// (UserAction ShieldUserCommunity, User GetShieldUser). Home's search over the users (User Search). The wallet:
// exchange options and exchanges of earned coins into LiveCalls' diamonds (MyAccount GetExchangeList, ExchangeDiamond),
// the Alipay account (Trade BindingUserPayAccount, MyAccount GetUserPayAccount), withdrawals refused as a payment
// service refuses them (Trade AcceptCash: 7 no Alipay account bound, 6 more than the balance or not paid out) and the
// cash-outs that went through (MyAccount GetCashOutList: none). Lessons (Lesson GetUserLessonList: a host's paid lives of
// ChannelCalls, each a lesson of one chapter; GetMyLessonList: those that the user paid for), shell missions (ShellTask QueryTaskCenterData, ShellTaskAction ExcuteTakeOfficialReward/
// ExcuteTakeDailyBoxReward) computed from what the server knows of the user. A user's records (Channel
// GetUserMostNewRecorded): the records of the user's ended lives that ChannelCalls keeps. The web pages that the me
// tab and the settings open, as plain pages of what the server holds for the user (see registerPages).
// Replies carry result 1 on success, the fields under the names of emlive.sdk's models (UserSimple, MessagePrivacyData,
// CurrentCashInfo, ExchangeItem, GetCashHistoryItem, ShellMission; the push settings' LiveSettingData).
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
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
    /** Each uid's push settings: system, stranger_direct_message, following_live, then "user:" + uid per host. */
    private final Map<String, Map<String, Integer>> mPushSettings = new ConcurrentHashMap<>();
    /** Each uid's distance privacy: an index of DISTANCE_POLICIES. */
    private final Map<String, Integer> mDistancePolicies = new ConcurrentHashMap<>();
    /** The uids whose posts each uid hides, in the order hidden. */
    private final Map<String, List<String>> mShields = new ConcurrentHashMap<>();
    /** Each uid's bound Alipay account: real name, id card number, account name, account number. */
    private final Map<String, String[]> mPayAccounts = new ConcurrentHashMap<>();
    /** Each uid's shells, the official missions whose reward it took and the days whose daily box it opened. */
    private final Map<String, Integer> mShells = new ConcurrentHashMap<>();
    /** The earned coins that each uid exchanged into diamonds. */
    private final Map<String, Long> mExchanged = new ConcurrentHashMap<>();
    private final Map<String, List<String>> mRewardsTaken = new ConcurrentHashMap<>();
    /** Each uid's feedback, oldest first. */
    private final Map<String, List<String>> mFeedback = new ConcurrentHashMap<>();
    private static final String[] DISTANCE_POLICIES = {"Everyone", "Only people I follow", "Nobody"};
    /** Exchange options: id, earned coins, diamonds. */
    private static final int[][] EXCHANGES = {{1, 10, 100}, {2, 50, 500}, {3, 100, 1000}, {4, 500, 5000}};
    /** Official missions (TaskNo 1 to 4): name, what it asks, the shells of its reward. */
    private static final String[][] OFFICIAL_MISSIONS = {{"First recharge", "Recharge any amount", "20"},
            {"Complete your profile", "Set your city, school and work", "10"}, {"Bind your phone", "Bind a phone number", "10"},
            {"Follow a host", "Follow one host", "5"}};
    /** Shells of the daily box in a live room. */
    private static final int DAILY_BOX_SHELLS = 5;
    /** ChannelCalls' EnterLiveChannel, which answers a room's current state. */
    private StandInServer.Call mEnter;

    MeCalls(StandInServer server) {
        mServer = server;
    }

    /** Must follow ChannelCalls' register: the history wraps its EnterLiveChannel and UserEnter. */
    void register(Map<String, StandInServer.Call> calls) {
        mEnter = calls.get("ChannelAction/EnterLiveChannel");
        calls.put("ChannelAction/EnterLiveChannel", this::enterLive);
        StandInServer.Call userEnter = calls.get("LivecastForApp/UserEnter");
        calls.put("LivecastForApp/UserEnter", (body, ex) -> watched(mServer.relay().uidOfToken(
                ex.getRequestHeaders().getFirst("accessToken")), userEnter.handle(body, ex)));
        calls.put("User/GetAtributionUserList", this::contributors);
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
        calls.put("User/Search", this::usersFound);
        calls.put("MessagePush/GetMessageAlertStatus", this::pushSettings);
        calls.put("MessagePushAction/SetMsgPushSettings", this::setPushSettings);
        calls.put("User/GetUserDistanceVisiblePolicies", this::distancePolicies);
        calls.put("UserAction/SetDistanceVisiblePolicy", this::setDistancePolicy);
        calls.put("UserAction/ShieldUserCommunity", this::shield);
        calls.put("User/GetShieldUser", (body, ex) -> account(body) == null ? error("not logged in")
                : page(body, new ArrayList<>(shields(StandInServer.text(account(body), "UID")))));
        calls.put("MyAccount/GetExchangeList", this::exchangeList);
        calls.put("MyAccount/ExchangeDiamond", this::exchange);
        calls.put("Trade/BindingUserPayAccount", this::bindPayAccount);
        calls.put("MyAccount/GetUserPayAccount", this::payAccount);
        calls.put("MyAccount/GetCashOutList", (body, ex) -> account(body) == null ? error("not logged in")
                : result(new JsonArray()));
        calls.put("Lesson/GetMyLessonList", (body, ex) -> account(body) == null ? error("not logged in")
                : lessons(body, null, true));
        calls.put("Lesson/GetUserLessonList", (body, ex) -> lessons(body, StandInServer.text(body, "uid"), false));
        calls.put("Channel/GetUserMostNewRecorded", this::records);
        calls.put("ShellTask/QueryTaskCenterData", this::missions);
        calls.put("ShellTaskAction/ExcuteTakeOfficialReward", this::takeReward);
        calls.put("ShellTaskAction/ExcuteTakeDailyBoxReward", this::openDailyBox);
        calls.put("ApiSuggest/Suggest", this::suggest);
    }

    /**
     * The web pages that the me tab and the settings open, each a plain page of what the server holds for the user:
     * the user that the page's query names ("pid", "user_id") or whose tokens it carries ("ctoken", "utoken"). A
     * page opened without either asks the app's web bridge for the signed-in account (emH5GetLoginStatus) and loads
     * itself again with its tokens. Links to the program's own screens are its deep links (emlive://deeplink.example
     * ?action=page&params=...), which its web container opens.
     */
    void registerPages(HttpServer http) {
        http.createContext("/frontend/history/", ex -> page(ex, "Recent visitors", this::visitorsPage));
        http.createContext("/lvbpages/cash", ex -> page(ex, "My earnings", this::earningsPage));
        http.createContext("/frontend/account/index.html", ex -> page(ex, "My account", this::coinsPage));
        http.createContext("/LVBPages/Identify/JumpPage", ex -> page(ex, "My level", this::levelPage));
        http.createContext("/lvbpages/EmLiveH5/UserTicketAtibution", ex -> page(ex, "Contributions", this::contributionPage));
        http.createContext("/lvbpages/mobile/bind", ex -> page(ex, "Account security", this::securityPage));
        http.createContext("/lvbpages/emliveh5/feedback", ex -> page(ex, "Help and feedback", this::feedbackPage));
        http.createContext("/frontend/lesson/", ex -> page(ex, "Lesson", (account, html) -> lessonPage(ex, account, html)));
    }

    private interface Page {
        void write(JsonObject account, StringBuilder html);
    }

    private void page(HttpExchange exchange, String title, Page content) throws IOException {
        Map<String, String> query = new LinkedHashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        String named = query.containsKey("pid") ? query.get("pid") : query.get("user_id");
        JsonObject account = named != null ? mServer.accountByUid(named) : null;
        if (named == null && query.containsKey("ctoken")) {
            JsonObject tokens = new JsonObject();
            tokens.addProperty("ctoken", query.get("ctoken"));
            tokens.addProperty("utoken", query.get("utoken"));
            account = account(tokens);
        }
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
                .append(title).append("</title></head><body><h1>").append(title).append("</h1>");
        if (account != null) {
            content.write(account, html);
        } else if (named != null) {
            html.append("<p>No such user</p>");
        } else {
            html.append("<p>Please sign in</p><script>function signedIn(reply) { var login = JSON.parse(reply).data;"
                    + " if (login) { location.search = (location.search ? location.search + '&' : '?') + 'ctoken='"
                    + " + login.ct + '&utoken=' + login.ut; } }"
                    + " prompt('emH5GetLoginStatus', '{\"callbackname\":\"signedIn\"}');</script>");
        }
        byte[] out = html.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "text/html; charset=utf-8");
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    /** Who visited the user's page, latest first, each with the time and a link to the visitor's page. */
    private void visitorsPage(JsonObject account, StringBuilder html) {
        List<String[]> visits = mServer.mUserCalls.visitors(StandInServer.text(account, "UID"));
        html.append("<p>").append(visits.size()).append(" visitors</p><ul>");
        for (String[] visit : visits) {
            JsonObject visitor = mServer.accountByUid(visit[0]);
            html.append("<li>").append(link("HostHome", "userId", visit[0], escape(StandInServer.text(visitor, "DisplayName"))))
                    .append(" ").append(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(Long.parseLong(visit[1]) * 1000)))
                    .append("</li>");
        }
        html.append("</ul>");
    }

    private void earningsPage(JsonObject account, StringBuilder html) {
        String uid = StandInServer.text(account, "UID");
        html.append("<p>Earnings to withdraw: ").append(earned(uid)).append("</p><p>Received in all: ")
                .append(mServer.mLiveCalls.mTickets.getOrDefault(uid, 0L)).append("</p><p>Withdrawn in all: 0</p><p>")
                .append(link("Withdraw", null, null, "Withdraw")).append(" ")
                .append(link("Exchange", null, null, "Exchange for diamonds")).append(" ")
                .append(link("WithdrawHistory", null, null, "Withdraw history")).append("</p>");
    }

    private void coinsPage(JsonObject account, StringBuilder html) {
        String uid = StandInServer.text(account, "UID");
        html.append("<p>Diamonds: ").append(mServer.mLiveCalls.balance(uid)).append("</p><p>Shells: ").append(shells(uid))
                .append("</p><p>").append(link("ShellMissionList", null, null, "Shell missions")).append("</p>");
    }

    private void levelPage(JsonObject account, StringBuilder html) {
        html.append("<p>Level: ").append(account.has("Level") ? account.get("Level").getAsInt() : 0).append("</p>");
    }

    /** Who gave the user gifts, each with the tickets it gave. */
    private void contributionPage(JsonObject account, StringBuilder html) {
        Map<String, Long> givers = givers(StandInServer.text(account, "UID"));
        html.append("<p>").append(givers.size()).append(" people gave ")
                .append(escape(StandInServer.text(account, "DisplayName"))).append(" gifts</p><ol>");
        givers.forEach((giver, tickets) -> html.append("<li>").append(link("HostHome", "userId", giver,
                escape(StandInServer.text(mServer.accountByUid(giver), "DisplayName"))))
                .append(": ").append(tickets).append(" tickets</li>"));
        html.append("</ol>");
    }

    /** A page of the users who gave the user ("user_id") gifts, the most giving first, with the tickets each gave. */
    private JsonObject contributors(JsonObject body, HttpExchange ex) {
        Map<String, Long> givers = givers(StandInServer.text(body, "user_id"));
        JsonObject reply = page(body, new ArrayList<>(givers.keySet()));
        for (JsonElement user : reply.getAsJsonArray("data")) {
            user.getAsJsonObject().addProperty("ticket_atribution_count",
                    givers.get(StandInServer.text(user.getAsJsonObject(), "id")));
        }
        return reply;
    }

    /** Who gave the user gifts (LiveCalls' sent gifts) and the tickets each gave, the most giving first. */
    private Map<String, Long> givers(String uid) {
        Map<String, Long> givers = new LinkedHashMap<>();
        for (JsonObject gift : mServer.mLiveCalls.mSentGifts) {
            if (StandInServer.text(gift, "receiver_uid").equals(uid)) {
                givers.merge(StandInServer.text(gift, "user_id"), gift.get("gift_value").getAsLong(), Long::sum);
            }
        }
        Map<String, Long> sorted = new LinkedHashMap<>();
        givers.entrySet().stream().sorted((a, b) -> Long.compare(b.getValue(), a.getValue()))
                .forEach(giver -> sorted.put(giver.getKey(), giver.getValue()));
        return sorted;
    }

    /** The lesson that the query's "id" names, as the signed-in viewer sees it: its host, price and whether it is paid. */
    private void lessonPage(HttpExchange exchange, JsonObject account, StringBuilder html) {
        java.util.regex.Matcher id = java.util.regex.Pattern.compile("(^|&)id=(\\d+)").matcher(
                String.valueOf(exchange.getRequestURI().getRawQuery()));
        JsonObject viewer = new JsonObject();
        viewer.addProperty("ctoken", StandInServer.text(account, "CToken"));
        viewer.addProperty("utoken", StandInServer.text(account, "UToken"));
        for (JsonElement element : id.find() ? mServer.mChannelCalls.paid(viewer, null, -1) : new JsonArray()) {
            JsonObject channel = element.getAsJsonObject();
            if (channel.get("id").getAsString().equals(id.group(2))) {
                JsonObject anchor = channel.getAsJsonObject("anchor");
                html.append("<h2>").append(escape(StandInServer.text(channel, "name"))).append("</h2><p>")
                        .append(escape(StandInServer.text(channel, "intro"))).append("</p><p>By ")
                        .append(link("HostHome", "userId", StandInServer.text(anchor, "id"),
                                escape(StandInServer.text(anchor, "nickname")))).append("</p><p>")
                        .append(channel.get("charge_state").getAsInt() == 1 ? "You paid for this lesson"
                                : "Price: " + channel.get("charge").getAsInt() + " coins, paid in the host's paid lives")
                        .append("</p>");
                return;
            }
        }
        html.append("<p>No such lesson</p>");
    }

    private void securityPage(JsonObject account, StringBuilder html) {
        boolean bound = account.has("UMobPhoneActed") && account.get("UMobPhoneActed").getAsInt() == 1;
        html.append("<p>Bound phone: ").append(bound ? StandInServer.text(account, "UMobphone") : "none").append("</p>");
    }

    private void feedbackPage(JsonObject account, StringBuilder html) {
        html.append("<ul>");
        for (String feedback : mFeedback.getOrDefault(StandInServer.text(account, "UID"), new ArrayList<>())) {
            html.append("<li>").append(escape(feedback)).append("</li>");
        }
        html.append("</ul><p>").append(link("InFeedBack", null, null, "Write feedback")).append("</p>");
    }

    /** A link to the program's screen of that name (see deepLink). */
    private static String link(String screen, String name, String value, String text) {
        return "<a href=\"" + deepLink(screen, name, value) + "\">" + text + "</a>";
    }

    /**
     * The deep link that opens the program's screen of that name (its activity's name without "Activity", in lower
     * case), with a parameter when a name is given.
     */
    static String deepLink(String screen, String name, String value) {
        JsonObject segue = new JsonObject();
        segue.addProperty("destClass", screen.toLowerCase(Locale.ROOT));
        JsonObject params = new JsonObject();
        if (name != null) {
            params.addProperty(name, value);
        }
        segue.add("segueParams", params);
        try {
            String encoded = Base64.getEncoder().encodeToString(URLEncoder.encode(segue.toString(), "UTF-8")
                    .getBytes(StandardCharsets.UTF_8));
            return "emlive://deeplink.example?action=page&params=" + URLEncoder.encode(encoded, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /**
     * Home's search: the users found by name (as User SearchUser) under "user", each also as its "anchor" (the search
     * lists a user as a host); no topic is found (the topics are the social feed's).
     */
    private JsonObject usersFound(JsonObject body, HttpExchange ex) {
        JsonObject found = new JsonObject();
        JsonArray users = searchUser(body, null).getAsJsonArray("data");
        for (JsonElement user : users) {
            user.getAsJsonObject().add("anchor", user.deepCopy());
        }
        found.add("user", users);
        found.add("topic", new JsonArray());
        return result(found);
    }

    /** The three switches, then the followed hosts of the page ("page", "count") with each one's switch. */
    private JsonObject pushSettings(JsonObject body, HttpExchange ex) {
        JsonObject viewer = account(body);
        JsonObject reply = new JsonObject();
        if (viewer == null) {
            reply.addProperty("Result", 0);
            reply.addProperty("Message", "not logged in");
            return reply;
        }
        String uid = StandInServer.text(viewer, "UID");
        Map<String, Integer> settings = pushSettings(uid);
        JsonArray data = new JsonArray();
        data.add(pushSetting("system", settings, "Push notifications", "When off, no notification is pushed"));
        data.add(pushSetting("stranger_direct_message", settings, "Messages from people you don't follow", ""));
        JsonObject following = pushSetting("following_live", settings, "Followed hosts going live", "");
        List<String> hosts = mServer.mUserCalls.following(uid);
        int count = number(body, "count", hosts.size());
        int from = (Math.max(number(body, "page", 1), 1) - 1) * count;
        JsonArray users = new JsonArray();
        for (int i = from; i < Math.min(from + count, hosts.size()); i++) {
            JsonObject host = mServer.accountByUid(hosts.get(i));
            JsonObject user = new JsonObject();
            user.addProperty("Id", hosts.get(i));
            user.addProperty("Nickname", StandInServer.text(host, "DisplayName"));
            user.addProperty("AvatarUrl", StandInServer.text(host, "AvatarURL"));
            user.addProperty("Introduce", StandInServer.text(host, "UIntroduce"));
            JsonObject setting = new JsonObject();
            setting.add("User", user);
            setting.addProperty("user_state", settings.getOrDefault("user:" + hosts.get(i), 1));
            users.add(setting);
        }
        following.addProperty("UserCount", hosts.size());
        following.add("UserSettings", users);
        data.add(following);
        reply.addProperty("Result", 1);
        reply.addProperty("Message", "");
        reply.add("Data", data);
        return reply;
    }

    /** The three switches (0 or 1) and, with "user_id", that host's switch "user_state". */
    private JsonObject setPushSettings(JsonObject body, HttpExchange ex) {
        JsonObject viewer = account(body);
        JsonObject reply = new JsonObject();
        reply.addProperty("Result", 0);
        if (viewer == null) {
            reply.addProperty("Message", "not logged in");
            return reply;
        }
        Map<String, Integer> changed = new LinkedHashMap<>();
        for (String name : new String[]{"system", "stranger_direct_message", "following_live"}) {
            changed.put(name, number(body, name, -1));
        }
        if (body.has("user_id")) {
            changed.put("user:" + StandInServer.text(body, "user_id"), number(body, "user_state", -1));
        }
        for (Map.Entry<String, Integer> setting : changed.entrySet()) {
            if (setting.getValue() != 0 && setting.getValue() != 1) {
                reply.addProperty("Message", "bad value of " + setting.getKey());
                return reply;
            }
        }
        pushSettings(StandInServer.text(viewer, "UID")).putAll(changed);
        reply.addProperty("Result", 1);
        reply.addProperty("Message", "");
        return reply;
    }

    private Map<String, Integer> pushSettings(String uid) {
        return mPushSettings.computeIfAbsent(uid, k -> new ConcurrentHashMap<>());
    }

    /** A switch as LiveSettingData reads it; every push is on until the user turns it off. */
    private static JsonObject pushSetting(String type, Map<String, Integer> settings, String describe, String explain) {
        JsonObject setting = new JsonObject();
        setting.addProperty("Type", type);
        setting.addProperty("Describe", describe);
        setting.addProperty("Explain", explain);
        setting.addProperty("State", settings.getOrDefault(type, 1));
        return setting;
    }

    private JsonObject distancePolicies(JsonObject body, HttpExchange ex) {
        JsonObject viewer = account(body);
        if (viewer == null) {
            return error("not logged in");
        }
        int policy = mDistancePolicies.getOrDefault(StandInServer.text(viewer, "UID"), 0);
        JsonArray options = new JsonArray();
        for (int i = 0; i < DISTANCE_POLICIES.length; i++) {
            JsonObject option = new JsonObject();
            option.addProperty("value", i);
            option.addProperty("text", DISTANCE_POLICIES[i]);
            option.addProperty("desc", "");
            option.addProperty("checked", i == policy);
            options.add(option);
        }
        return result(options);
    }

    private JsonObject setDistancePolicy(JsonObject body, HttpExchange ex) {
        JsonObject viewer = account(body);
        if (viewer == null) {
            return error("not logged in");
        }
        int policy = number(body, "visiblepolicy", -1);
        if (policy < 0 || policy >= DISTANCE_POLICIES.length) {
            return error("no such distance policy");
        }
        mDistancePolicies.put(StandInServer.text(viewer, "UID"), policy);
        return result(null);
    }

    /** "type" 0 hides the posts of "user_id", 1 shows them again. */
    private JsonObject shield(JsonObject body, HttpExchange ex) {
        JsonObject viewer = account(body);
        if (viewer == null) {
            return error("not logged in");
        }
        String uid = StandInServer.text(viewer, "UID");
        String target = StandInServer.text(body, "user_id");
        if (mServer.accountByUid(target) == null || uid.equals(target)) {
            return error("no such user");
        }
        List<String> shields = shields(uid);
        if (number(body, "type", -1) == 0) {
            if (!shields.contains(target)) {
                shields.add(target);
            }
        } else if (!shields.remove(target)) {
            return error("this user's posts aren't hidden");
        }
        return result(null);
    }

    /** Whether the uid has put the other on its black list. */
    boolean blocks(String uid, String other) {
        return blacks(uid).contains(other);
    }

    /** Whether the uid hides the other's posts. */
    boolean hidesPostsOf(String uid, String other) {
        return shields(uid).contains(other);
    }

    private List<String> shields(String uid) {
        return mShields.computeIfAbsent(uid, k -> new CopyOnWriteArrayList<>());
    }

    private JsonObject exchangeList(JsonObject body, HttpExchange ex) {
        JsonArray options = new JsonArray();
        for (int[] exchange : EXCHANGES) {
            JsonObject option = new JsonObject();
            option.addProperty("exchange_id", String.valueOf(exchange[0]));
            option.addProperty("exchange_virtual_num", exchange[1]);
            option.addProperty("exchange_diamond_num", exchange[2]);
            options.add(option);
        }
        return result(options);
    }

    /** The option "exchange_id" turns its earned coins into diamonds, refused for more coins than were earned. */
    private synchronized JsonObject exchange(JsonObject body, HttpExchange ex) {
        JsonObject account = account(body);
        if (account == null) {
            return error("not logged in");
        }
        String uid = StandInServer.text(account, "UID");
        for (int[] exchange : EXCHANGES) {
            if (String.valueOf(exchange[0]).equals(StandInServer.text(body, "exchange_id"))) {
                if (earned(uid) < exchange[1]) {
                    return error("not enough coins: " + exchange[1] + " needed, " + earned(uid) + " earned");
                }
                mExchanged.merge(uid, (long) exchange[1], Long::sum);
                mServer.mLiveCalls.mDiamonds.put(uid, mServer.mLiveCalls.balance(uid) + exchange[2]);
                return result(null);
            }
        }
        return error("no such exchange");
    }

    /** The coins that the uid earned: the tickets of the gifts that it received, less those it exchanged. */
    private long earned(String uid) {
        return mServer.mLiveCalls.mTickets.getOrDefault(uid, 0L) - mExchanged.getOrDefault(uid, 0L);
    }

    /** An Alipay account to withdraw to: the real name, an 18-character id card number, the account name and number. */
    private JsonObject bindPayAccount(JsonObject body, HttpExchange ex) {
        JsonObject viewer = account(body);
        if (viewer == null) {
            return error("not logged in");
        }
        String[] fields = {StandInServer.text(body, "casherIdName").trim(), StandInServer.text(body, "casherIdCard").trim(),
                StandInServer.text(body, "cashAliAccountName").trim(), StandInServer.text(body, "cashAliAccountNo").trim()};
        if (fields[0].isEmpty() || fields[3].isEmpty()) {
            return error("the real name and the Alipay account are needed");
        }
        if (!fields[1].matches("\\d{17}[\\dXx]")) {
            return error("an id card number has 18 characters");
        }
        mPayAccounts.put(StandInServer.text(viewer, "UID"), fields);
        return result(null);
    }

    private JsonObject payAccount(JsonObject body, HttpExchange ex) {
        JsonObject viewer = account(body);
        String[] fields = viewer == null ? null : mPayAccounts.get(StandInServer.text(viewer, "UID"));
        if (fields == null) {
            return error(viewer == null ? "not logged in" : "no Alipay account bound");
        }
        JsonObject data = new JsonObject();
        data.addProperty("certificate_name", fields[0]);
        data.addProperty("certificate_no", fields[1].substring(0, 4) + "**********" + fields[1].substring(14));
        data.addProperty("pay_account_name", fields[2]);
        data.addProperty("pay_account_no", fields[3]);
        return result(data);
    }

    /**
     * A page ("page" from 1, "count") of lessons: ChannelCalls' paid lives, each a lesson of one chapter, those of the
     * host hostUid or (mine) those that the viewer paid for, with how many paid for each.
     */
    private JsonObject lessons(JsonObject body, String hostUid, boolean mine) {
        JsonArray lessons = new JsonArray();
        for (JsonElement element : mServer.mChannelCalls.paid(body, hostUid, -1)) {
            JsonObject channel = element.getAsJsonObject();
            boolean paid = channel.get("charge_state").getAsInt() == 1;
            if (mine && !paid) {
                continue;
            }
            int id = channel.get("id").getAsInt();
            JsonObject chapter = new JsonObject();
            chapter.addProperty("channelId", id);
            JsonArray chapters = new JsonArray();
            chapters.add(chapter);
            JsonObject lesson = new JsonObject();
            lesson.addProperty("lessonId", id);
            lesson.addProperty("lessonName", StandInServer.text(channel, "name"));
            lesson.add("anchor", channel.get("anchor"));
            lesson.add("chapters", chapters);
            lesson.addProperty("userCount", mServer.mChannelCalls.mPayments.stream().filter(p -> p.endsWith("/" + id)).count());
            lesson.addProperty("charge", channel.get("charge").getAsInt());
            lesson.addProperty("free", false);
            lesson.addProperty("hasPay", paid);
            lessons.add(lesson);
        }
        int count = number(body, "count", lessons.size());
        int from = (Math.max(number(body, "page", 1), 1) - 1) * count;
        JsonArray page = new JsonArray();
        for (int i = from; i < Math.min(from + count, lessons.size()); i++) {
            page.add(lessons.get(i));
        }
        return result(page);
    }

    /** A page ("page" from 1, "count") of the records of the ended lives of "user_id", newest first (ChannelCalls'). */
    private JsonObject records(JsonObject body, HttpExchange ex) {
        JsonArray records = mServer.mChannelCalls.records(StandInServer.text(body, "user_id"));
        int count = number(body, "count", records.size());
        int from = (Math.max(number(body, "page", 1), 1) - 1) * count;
        JsonArray page = new JsonArray();
        for (int i = from; i < Math.min(from + count, records.size()); i++) {
            page.add(records.get(i));
        }
        return result(page);
    }

    /** Daily missions (watching a live today) and the official ones, each as far as the server knows the user. */
    private JsonObject missions(JsonObject body, HttpExchange ex) {
        JsonObject viewer = account(body);
        if (viewer == null) {
            return error("not logged in");
        }
        String uid = StandInServer.text(viewer, "UID");
        long today = System.currentTimeMillis() / 1000 / 86400;
        int watched = 0;
        for (long[] entry : mHistories.getOrDefault(uid, new ArrayList<>())) {
            watched += entry[1] / 86400 == today ? 1 : 0;
        }
        JsonArray daily = new JsonArray();
        daily.add(mission(1, "Watch lives", "Watch 3 lives a day", Math.min(watched, 3), 3, watched >= 3 ? 1 : 0, true));
        JsonArray official = new JsonArray();
        for (int i = 0; i < OFFICIAL_MISSIONS.length; i++) {
            boolean taken = rewardsTaken(uid).contains(String.valueOf(i + 1));
            official.add(mission(i + 1, OFFICIAL_MISSIONS[i][0], OFFICIAL_MISSIONS[i][1], 0, 1,
                    taken ? 2 : done(viewer, i + 1) ? 1 : 0, false));
        }
        JsonObject data = new JsonObject();
        data.add("DailyTask", daily);
        data.add("OfficialTask", official);
        return result(data);
    }

    /** Whether the user did what official mission "task" asks: no payment goes through, so nobody recharged. */
    private boolean done(JsonObject account, int task) {
        String uid = StandInServer.text(account, "UID");
        switch (task) {
            case 2:
                JsonObject user = mServer.mUserCalls.profile(uid);
                return !StandInServer.text(account, "UCity").isEmpty() && user.has("college") && user.has("vocation");
            case 3:
                return account.has("UMobPhoneActed") && account.get("UMobPhoneActed").getAsInt() == 1;
            case 4:
                return !mServer.mUserCalls.following(uid).isEmpty();
            default:
                return false;
        }
    }

    private static JsonObject mission(int no, String name, String desc, int rate, int total, int status, boolean daily) {
        JsonObject mission = new JsonObject();
        mission.addProperty("TaskNo", no);
        mission.addProperty("TaskName", name);
        mission.addProperty("TaskDesc", desc);
        mission.addProperty("CurTaskRate", rate);
        mission.addProperty("TotalTaskRate", total);
        mission.addProperty("TaskStatus", status);
        mission.addProperty("IconUrl", "");
        mission.addProperty("isDaily", daily);
        return mission;
    }

    /** The reward of official mission "type" + 1, once, when the mission is done. */
    private synchronized JsonObject takeReward(JsonObject body, HttpExchange ex) {
        JsonObject viewer = account(body);
        if (viewer == null) {
            return error("not logged in");
        }
        int task = number(body, "type", -1) + 1;
        if (task < 1 || task > OFFICIAL_MISSIONS.length) {
            return error("no such mission");
        }
        String uid = StandInServer.text(viewer, "UID");
        if (rewardsTaken(uid).contains(String.valueOf(task))) {
            return error("reward taken already");
        }
        if (!done(viewer, task)) {
            return error("mission not done yet");
        }
        rewardsTaken(uid).add(String.valueOf(task));
        int reward = Integer.parseInt(OFFICIAL_MISSIONS[task - 1][2]);
        mShells.merge(uid, reward, Integer::sum);
        JsonObject data = new JsonObject();
        data.addProperty("rewardName", "shells");
        data.addProperty("rewardNum", reward);
        data.addProperty("shellNum", shells(uid));
        return result(data);
    }

    /** The daily box of a live room ("channel_id"): its shells once a day; the reply holds the shells now. */
    private synchronized JsonObject openDailyBox(JsonObject body, HttpExchange ex) {
        JsonObject viewer = account(body);
        if (viewer == null) {
            return error("not logged in");
        }
        String uid = StandInServer.text(viewer, "UID");
        String day = "box:" + System.currentTimeMillis() / 1000 / 86400;
        if (rewardsTaken(uid).contains(day)) {
            return error("today's box is open already");
        }
        rewardsTaken(uid).add(day);
        mShells.merge(uid, DAILY_BOX_SHELLS, Integer::sum);
        return result(new JsonPrimitive(shells(uid)));
    }

    int shells(String uid) {
        return mShells.getOrDefault(uid, 0);
    }

    private List<String> rewardsTaken(String uid) {
        return mRewardsTaken.computeIfAbsent(uid, k -> new CopyOnWriteArrayList<>());
    }

    /** Help and feedback: the text "content" is kept for the user and shown on the feedback page. */
    private JsonObject suggest(JsonObject body, HttpExchange ex) {
        JsonObject viewer = account(body);
        if (viewer == null) {
            return error("not logged in");
        }
        String content = StandInServer.text(body, "content").trim();
        if (content.isEmpty()) {
            return error("write what happened");
        }
        mFeedback.computeIfAbsent(StandInServer.text(viewer, "UID"), k -> new CopyOnWriteArrayList<>()).add(content);
        return result(null);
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

    /** The account's cash: its earned coins, all of them to withdraw (nothing was ever paid out), and its Alipay account. */
    private JsonObject cashInfo(JsonObject body, HttpExchange ex) {
        JsonObject account = account(body);
        if (account == null) {
            return error("not logged in");
        }
        String uid = StandInServer.text(account, "UID");
        JsonObject info = new JsonObject();
        for (String name : new String[]{"virtualcy_num", "available_virtualcy_num", "current_virtualcy_num"}) {
            info.addProperty(name, earned(uid));
        }
        info.addProperty("receive_virtualcy_num", mServer.mLiveCalls.mTickets.getOrDefault(uid, 0L));
        info.addProperty("cash_history_amount", 0);
        info.addProperty("pay_fee_percentage", 0);
        info.addProperty("is_bind_ali", mPayAccounts.containsKey(StandInServer.text(account, "UID")));
        return result(info);
    }

    /**
     * A withdrawal of "cashCoinsCount" coins, refused as the payment service refuses it: 7 with no Alipay account to
     * pay to, 6 for nothing, more than the earned coins, or any amount (no payment goes out from here).
     */
    private JsonObject acceptCash(JsonObject body, HttpExchange ex) {
        JsonObject account = account(body);
        if (account == null) {
            return error("not logged in");
        }
        if (!mPayAccounts.containsKey(StandInServer.text(account, "UID"))) {
            return error(7, "bind an Alipay account first");
        }
        BigDecimal amount;
        try {
            amount = new BigDecimal(StandInServer.text(body, "cashCoinsCount"));
        } catch (NumberFormatException e) {
            amount = BigDecimal.ZERO;
        }
        long earned = earned(StandInServer.text(account, "UID"));
        return error(6, amount.signum() <= 0 ? "enter an amount to withdraw"
                : amount.compareTo(BigDecimal.valueOf(earned)) > 0 ? "insufficient balance: available " + earned
                : "the payment service paid nothing out: withdrawals can't be paid here");
    }

    /** Enters the room as ChannelCalls does; a signed-in viewer's entry goes to the front of its history. */
    private JsonObject enterLive(JsonObject body, HttpExchange ex) {
        JsonObject viewer = account(body);
        return watched(viewer == null ? null : StandInServer.text(viewer, "UID"), mEnter.handle(body, ex));
    }

    /** A room that the viewer (a uid, or null) entered goes to the front of its history; the entry's reply. */
    private JsonObject watched(String uid, JsonObject entered) {
        if (uid != null && entered.get("result").getAsInt() == 1) {
            long channelId = entered.getAsJsonObject("data").get("id").getAsLong();
            List<long[]> history = mHistories.computeIfAbsent(uid, k -> new CopyOnWriteArrayList<>());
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
        JsonObject viewer = account(body);
        List<String> followed = viewer == null ? new ArrayList<>()
                : mServer.mUserCalls.following(StandInServer.text(viewer, "UID"));
        JsonArray page = new JsonArray();
        for (int i = from; i < Math.min(from + count, uids.size()); i++) {
            JsonObject account = mServer.accountByUid(uids.get(i));
            if (account != null) {
                JsonObject user = simple(account);
                user.addProperty("is_follow", followed.contains(uids.get(i)));
                page.add(user);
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
        return error(0, message);
    }

    private static JsonObject error(int result, String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("result", result);
        reply.addProperty("message", message);
        reply.addProperty("time", System.currentTimeMillis() / 1000);
        return reply;
    }
}
