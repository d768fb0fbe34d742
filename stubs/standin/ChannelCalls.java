// Stand-in server (see StandInServer): live rooms that hosts open and end (ChannelAction StartLive/EndLive/
// EnterLiveChannel), and the lists that the home screen reads from them (recommended, hot and newest lives, columns,
// the lives and records of the hosts a user follows: user/GetFollowLivingUser, Channel/GetFollowUserLive), and a
// viewer's entry to a room (LivecastForApp UserEnter). A viewer's first like of a live (ChannelAction/LikeChannel,
// which SocialCalls hands over) and the hearts that he sends later (LivecastForApp SendLightMessageForChannel) add to
// the live's like_count and reach its room (IM 107; the first with its "lit" text). An ended live stays as its record
// (type 1, its recorded file): Channel/GetRecordedDetail answers it, and the host's page lists his records. The data
// files hold what the operators set up: home's columns (columns.tsv: each lists lives, records or VodCalls' videos),
// scheduled lives (foreshows.tsv: the trailer lists, with their start and price) and paid lives (paid.tsv:
// GetChargeLive and the rest; a viewer pays one, or a priced scheduled live, from his coins, PayChannel, and stays
// refused without enough; GetChargeState tells him either one's price and state). Replies carry result 1 on success,
// the channel fields under the names of emlive.sdk.channel.model.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

class ChannelCalls {
    /** Channel states: 1 live, 3 ended. */
    private static final int LIVE = 1;
    private static final int ENDED = 3;
    /** Channel types: 0 a live, 1 the record of an ended live. */
    private static final int RECORD = 1;

    private final StandInServer mServer;
    /** Rooms by channel id, in the model's field names. */
    final Map<Integer, JsonObject> mRooms = new ConcurrentHashMap<>();
    private final AtomicInteger mNextId = new AtomicInteger(10000);
    /** The data files' columns, scheduled lives and paid lives; the paid lives paid for ("uid/channel id"). */
    private final List<String[]> mColumns = rows("columns.tsv");
    private final List<String[]> mForeshows = rows("foreshows.tsv");
    private final List<String[]> mPaid = rows("paid.tsv");
    final java.util.Set<String> mPayments = ConcurrentHashMap.newKeySet();
    /** The uids that liked each live (its first like); their later hearts come as light messages. */
    private final Map<Integer, java.util.Set<String>> mLikes = new ConcurrentHashMap<>();
    private final long mStarted = System.currentTimeMillis();

    ChannelCalls(StandInServer server) {
        mServer = server;
    }

    void register(Map<String, StandInServer.Call> calls) {
        calls.put("ChannelAction/StartLive", this::startLive);
        calls.put("ChannelAction/EndLive", this::endLive);
        calls.put("ChannelAction/EnterLiveChannel", this::enterLive);
        calls.put("Channel/GetRecordedDetail", (body, ex) -> {
            JsonObject room = mRooms.get(number(body, "channel_id", -1));
            return room == null || room.get("type").getAsInt() != RECORD ? error("no such record") : result(room);
        });
        calls.put("LivecastForApp/UserEnter", this::userEnter);
        calls.put("LivecastForApp/SendLightMessageForChannel", this::sendLight);
        calls.put("Channel/HomeRecommendList", (body, ex) -> {
            // The lives now, then the records of ended ones.
            JsonArray items = mixContent(liveRooms(-1), "live");
            items.addAll(mixContent(records(null), "record"));
            return page(body, items);
        });
        calls.put("channel/GetChannelListByColumn", (body, ex) -> page(body, column(body)));
        calls.put("homepage/gethomepagecolumns", (body, ex) -> {
            JsonArray columns = new JsonArray();
            for (String[] column : mColumns) {
                if ("1".equals(column[3])) {
                    JsonObject item = new JsonObject();
                    item.addProperty("columnId", Integer.parseInt(column[0]));
                    item.addProperty("name", column[1]);
                    columns.add(item);
                }
            }
            return result(columns);
        });
        calls.put("Channel/GetLiveUserInfo", (body, ex) -> page(body, foreshows(body)));
        calls.put("Channel/GetTrailerLive", (body, ex) -> {
            JsonArray channels = new JsonArray();
            for (JsonElement foreshow : foreshows(body)) {
                channels.add(trailerChannel(foreshow.getAsJsonObject()));
            }
            return page(body, channels);
        });
        calls.put("channel/gettrailerlist.langke", (body, ex) -> {
            JsonArray banners = new JsonArray();
            for (JsonElement foreshow : foreshows(body)) {
                JsonObject info = foreshow.getAsJsonObject().getAsJsonObject("foreShowInfo");
                JsonObject banner = new JsonObject();
                banner.addProperty("name", StandInServer.text(info, "title"));
                banner.addProperty("liveStartTime", StandInServer.text(info, "liveTime"));
                banners.add(banner);
            }
            return result(banners);
        });
        calls.put("Channel/GetChargeLive", (body, ex) -> page(body, paid(body, null, -1)));
        calls.put("Channel/GetUserChargeLive", (body, ex) -> page(body,
                paid(body, StandInServer.text(body, "user_id"), number(body, "channel_id", -1))));
        calls.put("Channel/GetChargeState", (body, ex) -> {
            JsonObject channel = paidChannel(body);
            return channel == null ? error("no such paid live") : result(channel);
        });
        calls.put("ChannelAction/PayChannel", this::payChannel);
        calls.put("Channel/GetFinanceHotLive.langke", (body, ex) -> result(byViewers(liveRooms(-1))));
        calls.put("Channel/GetMostNewLive.langke", (body, ex) -> result(liveRooms(-1)));
        calls.put("Channel/GetViewerRecomLive", (body, ex) -> {
            JsonArray rooms = byViewers(liveRooms(number(body, "channel_id", -1)));
            int count = number(body, "count", rooms.size());
            JsonArray first = new JsonArray();
            for (int i = 0; i < Math.min(count, rooms.size()); i++) {
                first.add(rooms.get(i));
            }
            return result(first);
        });
        calls.put("user/GetFollowLivingUser", (body, ex) -> {
            JsonArray users = new JsonArray();
            for (JsonElement room : followed(body, liveRooms(-1))) {
                JsonObject user = new JsonObject();
                user.add("id", room.getAsJsonObject().getAsJsonObject("anchor").get("id"));
                users.add(user);
            }
            return result(users);
        });
        calls.put("Channel/GetFollowUserLive", (body, ex) -> {
            JsonArray items = followed(body, liveRooms(-1));
            items.addAll(followed(body, records(null)));
            return page(body, items);
        });
    }

    private JsonObject startLive(JsonObject body, HttpExchange ex) {
        JsonObject host = account(body);
        if (host == null) {
            return error("not logged in");
        }
        String uid = StandInServer.text(host, "UID");
        for (JsonObject room : mRooms.values()) {
            if (room.get("state").getAsInt() == LIVE && uid.equals(room.getAsJsonObject("anchor").get("id").getAsString())) {
                end(room);
            }
        }
        int id = mNextId.incrementAndGet();
        String stream = "http://127.0.0.1:" + mServer.port() + "/live/" + id;
        JsonObject room = new JsonObject();
        room.addProperty("id", id);
        room.addProperty("state", LIVE);
        room.addProperty("name", StandInServer.text(body, "channel_name"));
        room.add("anchor", anchor(host));
        room.addProperty("start_time", System.currentTimeMillis());
        room.addProperty("upstream_address", stream);
        room.addProperty("rtmp_downstream_address", stream);
        room.addProperty("flv_downstream_address", stream + ".flv");
        room.addProperty("hls_downstream_address", stream + ".m3u8");
        room.addProperty("location", StandInServer.text(body, "address"));
        room.addProperty("type", 0);
        room.addProperty("v_type", number(body, "v_type", 0));
        room.addProperty("allow_mic", number(body, "allow_mic", 0));
        room.addProperty("viewer_count", 0);
        room.addProperty("like_count", 0);
        // A new live has no missions under way yet.
        room.add("tasks", new JsonArray());
        mRooms.put(id, room);
        return result(room);
    }

    private JsonObject endLive(JsonObject body, HttpExchange ex) {
        JsonObject host = account(body);
        JsonObject room = mRooms.get(number(body, "channel_id", -1));
        if (host == null) {
            return error("not logged in");
        }
        if (room == null || !StandInServer.text(host, "UID").equals(room.getAsJsonObject("anchor").get("id").getAsString())) {
            return error("no such live of yours");
        }
        JsonObject ended = withViewers(room);
        end(room);
        ended.add("end_time", room.get("end_time"));
        return result(ended);
    }

    /**
     * The live ends: its members are told (IM 33) and it becomes its record, whose file is the stream recorded on
     * this server.
     */
    private void end(JsonObject room) {
        long now = System.currentTimeMillis();
        room.addProperty("state", ENDED);
        room.addProperty("end_time", now);
        room.addProperty("type", RECORD);
        JsonArray files = new JsonArray();
        files.add(StandInServer.text(room, "rtmp_downstream_address") + ".mp4");
        room.add("record_file_set", files);
        JsonArray durations = new JsonArray();
        durations.add((now - room.get("start_time").getAsLong()) / 1000);
        room.add("record_file_duration", durations);
        room.addProperty("viewer_count", mServer.relay().memberCount(room.get("id").getAsInt()));
        mServer.relay().channelClosed(room.get("id").getAsInt(), room.getAsJsonObject("anchor").get("id").getAsString());
    }

    /** Whether the channel is a live now. */
    boolean isLive(int channelId) {
        JsonObject room = mRooms.get(channelId);
        return room != null && room.get("state").getAsInt() == LIVE;
    }

    /** A viewer's like of a live, with its heart's type: once per viewer, a heart that lights his row in the room. */
    JsonObject like(JsonObject viewer, int channelId, int type) {
        String uid = StandInServer.text(viewer, "UID");
        if (!mLikes.computeIfAbsent(channelId, id -> ConcurrentHashMap.newKeySet()).add(uid)) {
            return error("liked already");
        }
        light(uid, channelId, 1, type, true);
        return result(null);
    }

    /** The hearts (lightNum of lightType) that a viewer, known by his IM token, sends to a live. */
    private JsonObject sendLight(JsonObject body, HttpExchange ex) {
        String uid = mServer.relay().uidOfToken(ex.getRequestHeaders().getFirst("accessToken"));
        if (uid == null || !uid.equals(ex.getRequestHeaders().getFirst("imUserID"))) {
            return error("im token expired");
        }
        int channelId = number(body, "channelID", -1);
        if (!isLive(channelId)) {
            return error("no such live");
        }
        light(uid, channelId, number(body, "lightNum", 1), number(body, "lightType", 1), false);
        return result(null);
    }

    /** The live's like count grows by the hearts, and its room gets them. */
    private void light(String uid, int channelId, int count, int type, boolean showText) {
        JsonObject room = mRooms.get(channelId);
        synchronized (room) {
            room.addProperty("like_count", room.get("like_count").getAsInt() + count);
        }
        mServer.relay().lightMessage(uid, channelId, count, type, showText);
    }

    /** A column's items (columnid): the lives now, the records of ended lives, or the published videos. */
    private JsonArray column(JsonObject body) {
        for (String[] column : mColumns) {
            if (column[0].equals(StandInServer.text(body, "columnid"))) {
                switch (column[2]) {
                    case "live":
                        return mixContent(liveRooms(-1), "live");
                    case "record":
                        return mixContent(records(null), "record");
                    default:
                        return mServer.vod.column(body);
                }
            }
        }
        return new JsonArray();
    }

    /**
     * The scheduled lives whose host has an account, soonest first, in the fields of ForeShowEntity (is_follow: the
     * caller follows the host).
     */
    private JsonArray foreshows(JsonObject body) {
        JsonArray foreshows = new JsonArray();
        for (String[] row : mForeshows) {
            JsonObject host = mServer.mAccountsByPhone.get(row[1]);
            if (host != null) {
                JsonObject info = new JsonObject();
                info.addProperty("channelId", Integer.parseInt(row[0]));
                info.addProperty("uId", StandInServer.text(host, "UID"));
                info.addProperty("title", row[2]);
                info.addProperty("content", row[3]);
                info.addProperty("liveImg", "");
                info.addProperty("liveTime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.US)
                        .format(new java.util.Date(mStarted + Long.parseLong(row[4]) * 3600000L)));
                JsonObject foreshow = new JsonObject();
                foreshow.add("foreShowInfo", info);
                JsonObject user = anchor(host);
                user.addProperty("is_follow", followedBy(body).contains(StandInServer.text(host, "UID")));
                foreshow.add("userInfo", user);
                foreshows.add(foreshow);
            }
        }
        return foreshows;
    }

    /** A scheduled live as a channel not yet started (state 0), with its trailer, start time (ms) and price. */
    private JsonObject trailerChannel(JsonObject foreshow) {
        JsonObject info = foreshow.getAsJsonObject("foreShowInfo");
        JsonObject channel = new JsonObject();
        channel.addProperty("id", info.get("channelId").getAsInt());
        channel.addProperty("state", 0);
        channel.addProperty("type", 0);
        channel.addProperty("name", StandInServer.text(info, "title"));
        for (String[] row : mForeshows) {
            if (row[0].equals(info.get("channelId").getAsString())) {
                channel.addProperty("start_time", mStarted + Long.parseLong(row[4]) * 3600000L);
                channel.addProperty("charge", Integer.parseInt(row[5]));
            }
        }
        channel.addProperty("trailer_message", StandInServer.text(info, "content"));
        channel.addProperty("intro", StandInServer.text(info, "content"));
        channel.add("anchor", foreshow.get("userInfo"));
        channel.add("foreshowinfo", info);
        return channel;
    }

    /**
     * The paid lives on sale whose host has an account (the host's, but the one left out, for a uid), as records
     * (view_type 2) with their price (charge) and whether the viewer paid (charge_state 1) or not (0).
     */
    JsonArray paid(JsonObject body, String uid, int except) {
        String viewerUid = viewerUid(body);
        JsonArray channels = new JsonArray();
        for (String[] row : mPaid) {
            JsonObject host = mServer.mAccountsByPhone.get(row[1]);
            if (host == null || Integer.parseInt(row[0]) == except
                    || uid != null && !uid.equals(StandInServer.text(host, "UID"))) {
                continue;
            }
            JsonObject channel = new JsonObject();
            channel.addProperty("id", Integer.parseInt(row[0]));
            channel.addProperty("state", ENDED);
            channel.addProperty("type", RECORD);
            channel.addProperty("view_type", 2);
            channel.addProperty("name", row[2]);
            channel.addProperty("intro", row[3]);
            channel.addProperty("charge", Integer.parseInt(row[4]));
            channel.add("anchor", anchor(host));
            channels.add(priced(channel, viewerUid));
        }
        return channels;
    }

    private String viewerUid(JsonObject body) {
        JsonObject viewer = account(body);
        return viewer == null ? "" : StandInServer.text(viewer, "UID");
    }

    /** The channel with whether the viewer paid it (charge_state 1) or not (0) and his coins (my_coin). */
    private JsonObject priced(JsonObject channel, String viewerUid) {
        channel.addProperty("charge_state", mPayments.contains(viewerUid + "/" + channel.get("id").getAsInt()) ? 1 : 0);
        channel.addProperty("my_coin", mServer.mLiveCalls.balance(viewerUid));
        return channel;
    }

    /** The paid live or the priced coming live (foreshows.tsv) of the query's channel_id, as the viewer sees it. */
    private JsonObject paidChannel(JsonObject body) {
        JsonArray channels = paid(body, null, -1);
        for (JsonElement foreshow : foreshows(body)) {
            JsonObject channel = trailerChannel(foreshow.getAsJsonObject());
            if (channel.get("charge").getAsInt() > 0) {
                channels.add(priced(channel, viewerUid(body)));
            }
        }
        for (JsonElement channel : channels) {
            if (channel.getAsJsonObject().get("id").getAsInt() == number(body, "channel_id", -1)) {
                return channel.getAsJsonObject();
            }
        }
        return null;
    }

    /** The viewer pays a paid live from his coins (diamonds); too few coins are refused and nothing is paid. */
    private synchronized JsonObject payChannel(JsonObject body, HttpExchange ex) {
        JsonObject viewer = account(body);
        JsonObject channel = paidChannel(body);
        if (viewer == null) {
            return error("not logged in");
        }
        if (channel == null) {
            return error("no such paid live");
        }
        String uid = StandInServer.text(viewer, "UID");
        int price = channel.get("charge").getAsInt();
        if (channel.get("charge_state").getAsInt() != 1) {
            if (mServer.mLiveCalls.balance(uid) < price) {
                return error("not enough coins");
            }
            mServer.mLiveCalls.mDiamonds.put(uid, mServer.mLiveCalls.balance(uid) - price);
            mPayments.add(uid + "/" + channel.get("id").getAsInt());
        }
        return result(paidChannel(body));
    }

    /** The rows of a data file beside this class, tab-separated ('#' lines are comments). */
    static List<String[]> rows(String file) {
        List<String[]> rows = new ArrayList<>();
        try (java.io.BufferedReader in = new java.io.BufferedReader(new java.io.InputStreamReader(
                ChannelCalls.class.getResourceAsStream(file), java.nio.charset.StandardCharsets.UTF_8))) {
            for (String line; (line = in.readLine()) != null; ) {
                if (!line.startsWith("#") && !line.trim().isEmpty()) {
                    rows.add(line.split("\t"));
                }
            }
        } catch (java.io.IOException e) {
            throw new IllegalStateException(file, e);
        }
        return rows;
    }

    /** The records of the host's ended lives (of all hosts' for null), newest first. */
    JsonArray records(String uid) {
        List<JsonObject> records = new ArrayList<>();
        for (JsonObject room : mRooms.values()) {
            if (room.get("type").getAsInt() == RECORD
                    && (uid == null || uid.equals(room.getAsJsonObject("anchor").get("id").getAsString()))) {
                records.add(room);
            }
        }
        records.sort((a, b) -> Long.compare(b.get("end_time").getAsLong(), a.get("end_time").getAsLong()));
        JsonArray array = new JsonArray();
        for (JsonObject record : records) {
            array.add(record);
        }
        return array;
    }

    private JsonObject enterLive(JsonObject body, HttpExchange ex) {
        JsonObject room = mRooms.get(number(body, "channel_id", -1));
        return room == null ? error("no such live") : result(withViewers(room));
    }

    /**
     * A viewer enters a room by the IM token of its headers (imUserID, accessToken): its IM links join the room, the
     * reply is the room's channel.
     */
    private JsonObject userEnter(JsonObject body, HttpExchange ex) {
        String uid = mServer.relay().uidOfToken(ex.getRequestHeaders().getFirst("accessToken"));
        if (uid == null || !uid.equals(ex.getRequestHeaders().getFirst("imUserID"))) {
            return error("im token expired");
        }
        JsonObject room = mRooms.get(number(body, "channelID", -1));
        if (room == null) {
            return error("no such live");
        }
        mServer.relay().enterByHttp(uid, room.get("id").getAsInt());
        return result(withViewers(room));
    }

    /** The rooms that are live, newest first, but the one left out. */
    private JsonArray liveRooms(int except) {
        List<JsonObject> rooms = new ArrayList<>();
        for (JsonObject room : mRooms.values()) {
            if (room.get("state").getAsInt() == LIVE && room.get("id").getAsInt() != except) {
                rooms.add(withViewers(room));
            }
        }
        rooms.sort((a, b) -> Integer.compare(b.get("id").getAsInt(), a.get("id").getAsInt()));
        JsonArray array = new JsonArray();
        for (JsonObject room : rooms) {
            array.add(room);
        }
        return array;
    }

    /** The rooms (lives or records) of the hosts that the caller follows. */
    private JsonArray followed(JsonObject body, JsonArray rooms) {
        List<String> hosts = followedBy(body);
        JsonArray array = new JsonArray();
        for (JsonElement room : rooms) {
            if (hosts.contains(room.getAsJsonObject().getAsJsonObject("anchor").get("id").getAsString())) {
                array.add(room);
            }
        }
        return array;
    }

    /** The uids that the caller follows. */
    private List<String> followedBy(JsonObject body) {
        JsonObject viewer = account(body);
        return viewer == null ? new ArrayList<>() : mServer.mUserCalls.following(StandInServer.text(viewer, "UID"));
    }

    private static JsonArray byViewers(JsonArray rooms) {
        List<JsonObject> list = new ArrayList<>();
        for (int i = 0; i < rooms.size(); i++) {
            list.add(rooms.get(i).getAsJsonObject());
        }
        list.sort((a, b) -> Integer.compare(b.get("viewer_count").getAsInt(), a.get("viewer_count").getAsInt()));
        JsonArray array = new JsonArray();
        for (JsonObject room : list) {
            array.add(room);
        }
        return array;
    }

    /** A copy of the room with the viewers now in its IM room. */
    private JsonObject withViewers(JsonObject room) {
        JsonObject copy = room.deepCopy();
        copy.addProperty("viewer_count", mServer.relay().memberCount(room.get("id").getAsInt()));
        return copy;
    }

    private static JsonArray mixContent(JsonArray rooms, String contentType) {
        JsonArray items = new JsonArray();
        for (int i = 0; i < rooms.size(); i++) {
            JsonObject item = new JsonObject();
            item.addProperty("contenttype", contentType);
            item.add("channel", rooms.get(i));
            items.add(item);
        }
        return items;
    }

    /** The page ("page" from 1, "count") of the items. */
    private static JsonObject page(JsonObject body, JsonArray items) {
        int count = number(body, "count", items.size());
        int from = (Math.max(number(body, "page", 1), 1) - 1) * count;
        JsonArray page = new JsonArray();
        for (int i = from; i < Math.min(from + count, items.size()); i++) {
            page.add(items.get(i));
        }
        return result(page);
    }

    /** The host as a channel's anchor: the gifts that viewers can send it are the whole catalogue. */
    private JsonObject anchor(JsonObject account) {
        JsonObject anchor = new JsonObject();
        anchor.addProperty("id", StandInServer.text(account, "UID"));
        anchor.addProperty("emid", StandInServer.text(account, "UID"));
        anchor.addProperty("nickname", StandInServer.text(account, "DisplayName"));
        anchor.addProperty("yun_avatar_url", StandInServer.text(account, "AvatarURL"));
        anchor.add("gift_ids", mServer.mLiveCalls.giftIds());
        anchor.addProperty("gender", account.has("UGender") ? account.get("UGender").getAsInt() : 0);
        anchor.addProperty("level", account.has("Level") ? account.get("Level").getAsInt() : 0);
        return anchor;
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
