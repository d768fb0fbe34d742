// Stand-in server (see StandInServer): the users' calls on snsHost (User GetUserInfo, UserAction AddFollow/CancelFollow,
// User GetUserFollowList/GetUserFansList), built from the stored accounts and the follows that the server keeps (a user
// on another's black list can't follow that user), and the
// passport's profile update (UpdateLiveUserInfo), which stores the new name, intro and gender on the account.
// The profile's choices come from data files (stubs/standin/data): the regions (EMLivePassport GetAllProvincesWithAreas),
// the industries with their jobs and the labels (User GetUserInfoLabel of type 0, 1 and 4), the colleges (User
// SearchCollege); a user's picks (UserAction SetUserInfo, BatchSetUserInfo) are kept per uid and shown in GetUserInfo,
// with the diamonds that LiveCalls holds as the user's coins. Visits to a user's page (UserAction VisitUserSpace) are
// kept per visited uid, latest first.
// Replies carry result 1 on success, the user fields under the names of emlive.sdk.user.model.User / UserSimple.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

class UserCalls {
    private final StandInServer mServer;
    /** The uids that each uid follows, in the order followed. */
    private final Map<String, List<String>> mFollows = new ConcurrentHashMap<>();
    /** Each uid's profile picks, in the field names of User (college, industry, vocation, label, ...). */
    private final Map<String, JsonObject> mProfiles = new ConcurrentHashMap<>();
    /** Visits to each uid's page: visitor uid and time (seconds), latest first, one entry per visitor. */
    private final Map<String, List<String[]>> mVisits = new ConcurrentHashMap<>();
    private final JsonObject mRegions = (JsonObject) data("regions.json");
    private final JsonObject mLabels = (JsonObject) data("labels.json");
    private final JsonArray mColleges = (JsonArray) data("colleges.json");
    /** The affective states in the order of their ids (1 to 4), as the program names them. */
    private static final List<String> EMOTIONS = Arrays.asList("单身", "恋爱中", "已婚", "保密");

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
        calls.put("EMLivePassport/GetAllProvincesWithAreas", (body, ex) -> {
            JsonObject reply = StandInServer.reply(0, "");
            reply.add("Data", mRegions);
            return reply;
        });
        calls.put("User/GetUserInfoLabel", this::infoLabels);
        calls.put("User/SearchCollege", this::searchColleges);
        calls.put("UserAction/SetUserInfo", this::setUserInfo);
        calls.put("UserAction/BatchSetUserInfo", this::batchSetUserInfo);
        calls.put("UserAction/VisitUserSpace", this::visit);
    }

    /** Type 0: the industries; 1: the jobs of the industry "industry_id"; 4: the labels. */
    private JsonObject infoLabels(JsonObject body, HttpExchange ex) {
        switch (number(body, "type", -1)) {
            case 0:
                JsonArray industries = new JsonArray();
                for (JsonElement industry : mLabels.getAsJsonArray("industries")) {
                    industries.add(label(industry.getAsJsonObject()));
                }
                return result(industries);
            case 1:
                JsonObject industry = find(mLabels.getAsJsonArray("industries"), StandInServer.text(body, "industry_id"));
                if (industry == null) {
                    return error("no such industry");
                }
                JsonArray jobs = new JsonArray();
                for (JsonElement job : industry.getAsJsonArray("vocations")) {
                    jobs.add(label(job.getAsJsonObject()));
                }
                return result(jobs);
            case 4:
                return result(mLabels.getAsJsonArray("labels"));
            default:
                return error("no such label type");
        }
    }

    /** The colleges whose name holds "key_word", a page ("page" from 1, "count") of them. */
    private JsonObject searchColleges(JsonObject body, HttpExchange ex) {
        String keyword = StandInServer.text(body, "key_word").trim().toLowerCase(Locale.ROOT);
        JsonArray found = new JsonArray();
        if (!keyword.isEmpty()) {
            for (JsonElement college : mColleges) {
                if (StandInServer.text(college.getAsJsonObject(), "text").toLowerCase(Locale.ROOT).contains(keyword)) {
                    found.add(college);
                }
            }
        }
        int count = number(body, "count", found.size());
        int from = (Math.max(number(body, "page", 1), 1) - 1) * count;
        JsonArray page = new JsonArray();
        for (int i = from; i < Math.min(from + count, found.size()); i++) {
            page.add(found.get(i));
        }
        return result(page);
    }

    /**
     * One pick of "type": 1 the job "Id" of the industry "industry_id", 2 the college "Id", 3 the affective state "Id"
     * (1 to 4), 4 the labels "Id" (ids joined by commas, at most three), 5 the height and 6 the weight "value".
     */
    private JsonObject setUserInfo(JsonObject body, HttpExchange ex) {
        JsonObject account = account(body);
        if (account == null) {
            return error("not logged in");
        }
        JsonObject profile = profile(StandInServer.text(account, "UID"));
        String id = StandInServer.text(body, "Id");
        switch (number(body, "type", -1)) {
            case 1:
                JsonObject industry = find(mLabels.getAsJsonArray("industries"), StandInServer.text(body, "industry_id"));
                JsonObject job = industry == null ? null : find(industry.getAsJsonArray("vocations"), id);
                if (job == null) {
                    return error("choose an industry and one of its jobs");
                }
                profile.addProperty("industry", StandInServer.text(industry, "text"));
                profile.addProperty("vocation", StandInServer.text(job, "text"));
                return result(null);
            case 2:
                return college(profile, id) ? result(null) : error("no such college");
            case 3:
                int emotion = number(body, "Id", 0);
                if (emotion < 1 || emotion > EMOTIONS.size()) {
                    return error("no such affective state");
                }
                profile.addProperty("affective_state", EMOTIONS.get(emotion - 1));
                return result(null);
            case 4:
                JsonArray labels = new JsonArray();
                for (String labelId : id.isEmpty() ? new String[0] : id.split(",")) {
                    JsonObject label = find(mLabels.getAsJsonArray("labels"), labelId);
                    if (label == null) {
                        return error("no such label");
                    }
                    labels.add(StandInServer.text(label, "text"));
                }
                if (labels.size() > 3) {
                    return error("at most three labels");
                }
                profile.add("label", labels);
                return result(null);
            case 5:
            case 6:
                return measure(profile, number(body, "type", -1) == 5 ? "height" : "weight", number(body, "value", 0))
                        ? result(null) : error("out of range");
            default:
                return error("no such info type");
        }
    }

    /** Any of "college_id", "height" and "weight", all or none. */
    private JsonObject batchSetUserInfo(JsonObject body, HttpExchange ex) {
        JsonObject account = account(body);
        if (account == null) {
            return error("not logged in");
        }
        JsonObject profile = profile(StandInServer.text(account, "UID"));
        JsonObject changed = profile.deepCopy();
        if (body.has("college_id") && !college(changed, StandInServer.text(body, "college_id"))) {
            return error("no such college");
        }
        for (String name : new String[]{"height", "weight"}) {
            if (body.has(name) && !measure(changed, name, number(body, name, 0))) {
                return error(name + " out of range");
            }
        }
        for (Map.Entry<String, JsonElement> entry : changed.entrySet()) {
            profile.add(entry.getKey(), entry.getValue());
        }
        return result(null);
    }

    /** The viewer's visit to the page of "user_id": it goes to the front of that user's visitors. */
    private JsonObject visit(JsonObject body, HttpExchange ex) {
        JsonObject viewer = account(body);
        String uid = StandInServer.text(body, "user_id");
        if (viewer == null) {
            return error("not logged in");
        }
        if (mServer.accountByUid(uid) == null) {
            return error("no such user");
        }
        String visitor = StandInServer.text(viewer, "UID");
        if (!visitor.equals(uid)) {
            List<String[]> visits = mVisits.computeIfAbsent(uid, k -> new CopyOnWriteArrayList<>());
            synchronized (visits) {
                visits.removeIf(visit -> visit[0].equals(visitor));
                visits.add(0, new String[]{visitor, String.valueOf(System.currentTimeMillis() / 1000)});
            }
        }
        return result(null);
    }

    /** The visitors of the uid's page (visitor uid, time in seconds), latest first. */
    List<String[]> visitors(String uid) {
        return mVisits.getOrDefault(uid, new ArrayList<>());
    }

    private boolean college(JsonObject profile, String id) {
        JsonObject college = find(mColleges, id);
        if (college != null) {
            profile.addProperty("college", StandInServer.text(college, "text"));
        }
        return college != null;
    }

    /** Height (cm) and weight (kg) within what a person measures. */
    private static boolean measure(JsonObject profile, String name, int value) {
        if (value < 20 || value > 300) {
            return false;
        }
        profile.addProperty(name, value);
        return true;
    }

    /** The uid's profile picks (college, industry, vocation, label, affective state, height, weight). */
    JsonObject profile(String uid) {
        return mProfiles.computeIfAbsent(uid, k -> new JsonObject());
    }

    /** A label of the data file as the program reads it (InfoLabel: id, text, webpPreviewUrl). */
    private static JsonObject label(JsonObject entry) {
        JsonObject label = new JsonObject();
        label.addProperty("id", StandInServer.text(entry, "id"));
        label.addProperty("text", StandInServer.text(entry, "text"));
        label.addProperty("webpPreviewUrl", "");
        return label;
    }

    private static JsonObject find(JsonArray entries, String id) {
        for (JsonElement entry : entries) {
            if (StandInServer.text(entry.getAsJsonObject(), "id").equals(id)) {
                return entry.getAsJsonObject();
            }
        }
        return null;
    }

    /** "Province City" by the names of the codes that the account keeps. */
    private String location(JsonObject account) {
        String province = StandInServer.text(account, "UProvince");
        String city = StandInServer.text(account, "UCity");
        for (JsonElement entry : mRegions.getAsJsonArray("ProvinceList")) {
            JsonObject region = entry.getAsJsonObject();
            if (StandInServer.text(region, "Code").equals(province)) {
                for (JsonElement place : region.getAsJsonArray("Data")) {
                    if (StandInServer.text(place.getAsJsonObject(), "Code").equals(city)) {
                        return StandInServer.text(region, "Name") + " " + StandInServer.text(place.getAsJsonObject(), "Name");
                    }
                }
            }
        }
        return "";
    }

    /** A data file of stubs/standin/data, from the class path. */
    private static JsonElement data(String name) {
        try (InputStreamReader in = new InputStreamReader(UserCalls.class.getResourceAsStream("data/" + name),
                StandardCharsets.UTF_8)) {
            return new JsonParser().parse(in);
        } catch (java.io.IOException e) {
            throw new IllegalStateException("stand-in data file " + name, e);
        }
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
        user.addProperty("is_black", mServer.mMeCalls.blocks(viewerUid, uid));
        user.addProperty("shield_state", mServer.mMeCalls.hidesPostsOf(viewerUid, uid) ? 1 : 0);
        user.addProperty("follow_count", following(uid).size());
        user.addProperty("fans_count", fans(uid).size());
        user.addProperty("register_time", StandInServer.text(account, "EMRegisterTime"));
        user.addProperty("location", location(account));
        user.addProperty("shell_num", mServer.mMeCalls.shells(uid));
        // The number that the user is known by on the passport: its uid.
        user.addProperty("emid", uid);
        for (Map.Entry<String, JsonElement> pick : profile(uid).entrySet()) {
            user.add(pick.getKey(), pick.getValue());
        }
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
        if (mServer.mMeCalls.blocks(targetUid, uid)) {
            return error("this user has blocked you");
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

    /** The uids that the uid follows, in the order followed. */
    List<String> following(String uid) {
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
