// Stand-in server (see StandInServer): what is spent and won in live rooms. Each account has a diamond balance,
// stored here; nothing sells diamonds (pay answers unpaid), so a balance only grows by grabbing red packets, by
// finished missions or by an operator's top-up (StandInServer.addDiamonds).
// Gifts (Gift/...): the catalogue of the data file gifts.tsv; a send pays the gift's price times the count from the
// sender's balance, adds it to the receiver's tickets and tells the room (IM 105).
// Red packets (RedPacket/...): a sender splits diamonds of its balance into packets; viewers grab one each.
// Missions (Task/...): a host keeps a list of missions with a price in diamonds; a viewer sends one to the host,
// paying its price; the host accepts (preparing) or rejects it (refund), starts it (ongoing) and finishes it (the
// host is paid) or lets it time out (refund); clearing a room closes its missions that never started (refund).
// Replies carry result 1 on success, the fields under the names of emlive.sdk.redpacket.model and
// emlive.sdk.mission.model.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

class LiveCalls {
    /** Results of a grab that got nothing: every packet taken, or this account took one already. */
    static final int ALL_GRABBED = 9;
    static final int GRABBED_BEFORE = 10;
    /** At most this many packets in one send. */
    static final int MAX_PACKETS = 100;
    /** Result of adding a mission whose name the host has already. */
    static final int SAME_NAME = 3;
    /** At most this many recommended missions. */
    static final int MAX_RECOMMENDED = 8;

    private final StandInServer mServer;
    /** Result of a gift send that the balance can't pay, and of a gift that the catalogue hasn't. */
    static final int NOT_ENOUGH = 2;
    static final int NO_SUCH_GIFT = 21;
    /** The counts that a gift can be sent in at once. */
    static final int[] BATCH_COUNTS = {1, 10, 66, 188};

    /** Diamond balances by uid. */
    final Map<String, Long> mDiamonds = new ConcurrentHashMap<>();
    /** Tickets (what received gifts were worth) by uid. */
    final Map<String, Long> mTickets = new ConcurrentHashMap<>();
    /** The gift catalogue by id, in the fields of GiftItem. */
    final Map<Integer, JsonObject> mGifts = new java.util.TreeMap<>();
    /** Gifts sent, in order, in the fields of SendGiftResponseData. */
    final List<JsonObject> mSentGifts = new java.util.concurrent.CopyOnWriteArrayList<>();
    /** Red packets by id. */
    final Map<Long, RedPacket> mRedPackets = new ConcurrentHashMap<>();
    private final AtomicLong mNextId = new AtomicLong(1000);
    /** Hosts' missions by host uid, in the fields of PublisherMission. */
    final Map<String, List<JsonObject>> mMissions = new ConcurrentHashMap<>();
    /** Missions sent to hosts by action id, in the fields of IncomingMission. */
    final Map<Long, JsonObject> mActions = new ConcurrentHashMap<>();
    private final SecureRandom mRandom = new SecureRandom();

    static class RedPacket {
        String senderUid;
        int liveId;
        int count;
        int diamonds;
        String remark;
        /** The shares not yet grabbed. */
        final List<Integer> shares = new ArrayList<>();
        /** Grabs in order: uid to the grab (uid, nickname, time, diamonds). */
        final Map<String, JsonObject> grabs = new LinkedHashMap<>();
    }

    LiveCalls(StandInServer server) {
        mServer = server;
        try (java.io.BufferedReader in = new java.io.BufferedReader(new java.io.InputStreamReader(
                LiveCalls.class.getResourceAsStream("gifts.tsv"), java.nio.charset.StandardCharsets.UTF_8))) {
            for (String line; (line = in.readLine()) != null; ) {
                if (!line.startsWith("#") && !line.trim().isEmpty()) {
                    String[] f = line.split("\t");
                    JsonObject gift = new JsonObject();
                    gift.addProperty("gift_id", Integer.parseInt(f[0]));
                    gift.addProperty("gift_name", f[1]);
                    gift.addProperty("gift_type", f[2]);
                    gift.addProperty("diamond_num", Integer.parseInt(f[3]));
                    gift.addProperty("shell_num", Integer.parseInt(f[4]));
                    gift.addProperty("exp_value", Integer.parseInt(f[5]));
                    gift.addProperty("preview_gift", 0);
                    mGifts.put(Integer.parseInt(f[0]), gift);
                }
            }
        } catch (java.io.IOException e) {
            throw new IllegalStateException("gifts.tsv", e);
        }
    }

    /** The catalogue's gift ids, as a channel's anchor offers them (gift_ids). */
    JsonArray giftIds() {
        JsonArray ids = new JsonArray();
        for (Integer id : mGifts.keySet()) {
            ids.add(id);
        }
        return ids;
    }

    void register(Map<String, StandInServer.Call> calls) {
        calls.put("Gift/GetGiftList", (body, ex) -> gifts(mGifts.keySet()));
        calls.put("Gift/GetGiftsById", (body, ex) -> {
            java.util.Set<Integer> ids = new java.util.TreeSet<>();
            if (body.has("giftIds")) {
                for (com.google.gson.JsonElement id : body.getAsJsonArray("giftIds")) {
                    ids.add(id.getAsInt());
                }
            }
            return gifts(ids);
        });
        calls.put("Gift/GetBatchSendOptions", (body, ex) -> {
            JsonArray counts = new JsonArray();
            for (int count : BATCH_COUNTS) {
                counts.add(count);
            }
            return result(counts);
        });
        calls.put("Gift/SendGift", this::sendGift);
        calls.put("RedPacket/SendRedPacket", this::send);
        calls.put("RedPacket/GrabRedPacket", this::grab);
        calls.put("RedPacket/GetGrabRedPacketList", this::grabList);
        calls.put("RedPacket/IsRedPacketHasMoney", this::hasMoney);
        calls.put("Task/GetAnchorTasks", this::missions);
        calls.put("Task/AddAnchorTask", this::addMission);
        calls.put("Task/UpdateAnchorTask", this::updateMission);
        calls.put("Task/SendTask", this::sendMission);
        calls.put("Task/ReplyTask", this::replyMission);
        calls.put("Task/StartTask", (body, ex) -> moveMission(body, "preparing", "ongoing", "starttime"));
        calls.put("Task/FinishTask", this::finishMission);
        calls.put("Task/ClearTasks", this::clearMissions);
    }

    long balance(String uid) {
        Long diamonds = mDiamonds.get(uid);
        return diamonds == null ? 0 : diamonds;
    }

    private JsonObject gifts(java.util.Collection<Integer> ids) {
        JsonArray gifts = new JsonArray();
        for (Integer id : ids) {
            if (mGifts.containsKey(id)) {
                gifts.add(mGifts.get(id));
            }
        }
        return result(gifts);
    }

    /**
     * A gift (giftNo) sent sendCount times to receiverUid in a live (channelId): the sender pays the diamonds, the
     * receiver gets them as tickets, the room's members see the gift.
     */
    private synchronized JsonObject sendGift(JsonObject body, HttpExchange ex) {
        JsonObject sender = account(body);
        if (sender == null) {
            return error(0, "not logged in");
        }
        JsonObject gift = mGifts.get(number(body, "giftNo"));
        int count = number(body, "sendCount");
        String uid = StandInServer.text(sender, "UID");
        String receiverUid = StandInServer.text(body, "receiverUid");
        // A red packet gift (type 1003) opens a red packet (RedPacket/SendRedPacket), it is not sent.
        if (gift == null || "1003".equals(StandInServer.text(gift, "gift_type"))) {
            return error(NO_SUCH_GIFT, "no such gift");
        }
        if (count < 1 || mServer.accountByUid(receiverUid) == null || receiverUid.equals(uid)) {
            return error(0, "send a gift to another user");
        }
        long price = gift.get("diamond_num").getAsLong() * count;
        if (balance(uid) < price) {
            return error(NOT_ENOUGH, "not enough diamonds");
        }
        mDiamonds.put(uid, balance(uid) - price);
        long tickets = mTickets.getOrDefault(receiverUid, 0L) + price;
        mTickets.put(receiverUid, tickets);
        JsonObject sent = new JsonObject();
        sent.addProperty("gift_id", gift.get("gift_id").getAsString());
        sent.addProperty("gift_name", StandInServer.text(gift, "gift_name"));
        sent.addProperty("gift_value", price);
        sent.addProperty("is_bursts", false);
        sent.addProperty("click_count", number(body, "clickCount"));
        sent.addProperty("send_count", count);
        sent.addProperty("user_id", uid);
        sent.addProperty("receiver_uid", receiverUid);
        sent.addProperty("live_id", StandInServer.text(body, "channelId"));
        sent.addProperty("channel_id", number(body, "channelId"));
        sent.addProperty("bursts_id", StandInServer.text(body, "burstsId"));
        mSentGifts.add(sent);
        mServer.relay().giftMessage(uid, number(body, "channelId"), gift.get("gift_id").getAsInt(), count,
                number(body, "clickCount"), number(body, "burstsId"), (int) tickets);
        MessageCalls.notifyGift(mServer, sender, receiverUid, StandInServer.text(gift, "gift_name"), count, (int) price);
        JsonObject data = sent.deepCopy();
        data.addProperty("im_virtual_num", tickets);
        data.addProperty("my_shell_num", 0);
        data.addProperty("my_diamond_num", balance(uid));
        return result(data);
    }

    private synchronized JsonObject send(JsonObject body, HttpExchange ex) {
        JsonObject sender = account(body);
        if (sender == null) {
            return error(2, "not logged in");
        }
        String uid = StandInServer.text(sender, "UID");
        int count = number(body, "send_packet_count");
        int diamonds = number(body, "send_diamond_num");
        if (count < 1 || count > MAX_PACKETS) {
            return error(0, "red packets: 1 to " + MAX_PACKETS);
        }
        if (diamonds < count) {
            return error(0, "each red packet needs at least one diamond");
        }
        if (balance(uid) < diamonds) {
            return error(0, "not enough diamonds");
        }
        mDiamonds.put(uid, balance(uid) - diamonds);
        RedPacket packet = new RedPacket();
        packet.senderUid = uid;
        packet.liveId = number(body, "live_id");
        packet.count = count;
        packet.diamonds = diamonds;
        packet.remark = StandInServer.text(body, "red_packet_remark");
        packet.shares.addAll(split(diamonds, count));
        long id = mNextId.incrementAndGet();
        mRedPackets.put(id, packet);
        mServer.relay().redPacketMessage(uid, packet.liveId, id, packet.remark);
        JsonObject data = new JsonObject();
        data.addProperty("red_packet_id", id);
        data.addProperty("my_current_diamond", balance(uid));
        return result(data);
    }

    private synchronized JsonObject grab(JsonObject body, HttpExchange ex) {
        JsonObject grabber = account(body);
        if (grabber == null) {
            return error(2, "not logged in");
        }
        RedPacket packet = mRedPackets.get(longNumber(body, "red_packet_id"));
        if (packet == null || packet.liveId != number(body, "live_id")) {
            return error(0, "no such red packet in this live");
        }
        String uid = StandInServer.text(grabber, "UID");
        if (packet.grabs.containsKey(uid)) {
            return error(GRABBED_BEFORE, "you grabbed this red packet already");
        }
        if (packet.shares.isEmpty()) {
            return error(ALL_GRABBED, "all grabbed");
        }
        int share = packet.shares.remove(0);
        mDiamonds.put(uid, balance(uid) + share);
        JsonObject grab = new JsonObject();
        grab.addProperty("grab_uid", uid);
        grab.addProperty("grab_nick_name", StandInServer.text(grabber, "DisplayName"));
        grab.addProperty("grab_qface_version", "");
        grab.addProperty("grab_is_identified", false);
        grab.addProperty("grab_time", now());
        grab.addProperty("grab_diamond_num", share);
        packet.grabs.put(uid, grab);
        JsonObject data = new JsonObject();
        data.addProperty("grab_diamond_num", share);
        data.addProperty("my_current_diamond", balance(uid));
        return result(data);
    }

    private synchronized JsonObject grabList(JsonObject body, HttpExchange ex) {
        RedPacket packet = mRedPackets.get(longNumber(body, "red_packet_id"));
        if (packet == null) {
            return error(0, "no such red packet");
        }
        JsonObject viewer = account(body);
        JsonObject own = viewer == null ? null : packet.grabs.get(StandInServer.text(viewer, "UID"));
        JsonArray users = new JsonArray();
        int grabbed = 0;
        for (JsonObject grab : packet.grabs.values()) {
            users.add(grab);
            grabbed += grab.get("grab_diamond_num").getAsInt();
        }
        JsonObject data = new JsonObject();
        data.addProperty("send_packet_count", packet.count);
        data.addProperty("send_diamond_num", packet.diamonds);
        data.addProperty("send_qface_version", "");
        data.addProperty("send_is_identified", false);
        data.addProperty("grabed_packet_count", packet.grabs.size());
        data.addProperty("grabed_diamond_num", grabbed);
        data.addProperty("user_grabed_diamond_num", own == null ? 0 : own.get("grab_diamond_num").getAsInt());
        data.add("grabed_users_list", users);
        return result(data);
    }

    private synchronized JsonObject hasMoney(JsonObject body, HttpExchange ex) {
        RedPacket packet = mRedPackets.get(longNumber(body, "red_packet_id"));
        if (packet == null) {
            return error(0, "no such red packet");
        }
        JsonObject data = new JsonObject();
        data.addProperty("has_money", !packet.shares.isEmpty());
        return result(data);
    }

    private synchronized JsonObject missions(JsonObject body, HttpExchange ex) {
        String anchorUid = StandInServer.text(body, "anchor_uid");
        int roomId = number(body, "channel_id");
        List<JsonObject> own = missionsOf(anchorUid);
        JsonArray tasks = new JsonArray();
        java.util.Set<String> names = new java.util.HashSet<>();
        for (JsonObject mission : own) {
            tasks.add(mission);
            names.add(StandInServer.text(mission, "taskname"));
        }
        JsonArray queue = new JsonArray();
        for (JsonObject action : mActions.values()) {
            String state = StandInServer.text(action, "taskstate");
            boolean open = state.equals("enqueue") || state.equals("preparing") || state.equals("ongoing");
            if (open && anchorUid.equals(StandInServer.text(action, "touid"))
                    && (roomId <= 0 || roomId == action.get("roomid").getAsInt())) {
                queue.add(action);
            }
        }
        // Recommended: the missions other hosts offer under names this host has not, once each.
        JsonArray recommended = new JsonArray();
        for (Map.Entry<String, List<JsonObject>> entry : mMissions.entrySet()) {
            if (entry.getKey().equals(anchorUid)) {
                continue;
            }
            for (JsonObject mission : entry.getValue()) {
                if (recommended.size() < MAX_RECOMMENDED && names.add(StandInServer.text(mission, "taskname"))) {
                    JsonObject item = mission.deepCopy();
                    item.addProperty("taskid", 0);
                    recommended.add(item);
                }
            }
        }
        JsonObject data = new JsonObject();
        data.add("anchortasks", tasks);
        data.add("tasksqueue", queue);
        data.add("recommendtasks", recommended);
        return result(data);
    }

    private synchronized JsonObject addMission(JsonObject body, HttpExchange ex) {
        JsonObject host = account(body);
        if (host == null) {
            return error(2, "not logged in");
        }
        String name = StandInServer.text(body, "taskname").trim();
        int coins = number(body, "coins");
        int useTime = number(body, "usetime");
        if (name.isEmpty() || coins < 1 || useTime < 1) {
            return error(0, "a mission needs a name, a price and a time");
        }
        List<JsonObject> own = missionsOf(StandInServer.text(host, "UID"));
        for (JsonObject mission : own) {
            if (StandInServer.text(mission, "taskname").equals(name)) {
                return error(SAME_NAME, "you have a mission of that name");
            }
        }
        JsonObject mission = new JsonObject();
        mission.addProperty("taskid", mNextId.incrementAndGet());
        mission.addProperty("taskname", name);
        mission.addProperty("coins", coins);
        mission.addProperty("usetime", useTime);
        mission.addProperty("tasktype", number(body, "tasktype"));
        mission.addProperty("uid", StandInServer.text(host, "UID"));
        mission.addProperty("roomid", 0);
        mission.addProperty("iswealth", false);
        mission.addProperty("finishcount", 0);
        own.add(mission);
        JsonObject data = mission.deepCopy();
        data.addProperty("isupdate", false);
        return result(data);
    }

    private synchronized JsonObject updateMission(JsonObject body, HttpExchange ex) {
        JsonObject host = account(body);
        if (host == null) {
            return error(2, "not logged in");
        }
        int coins = number(body, "coins");
        int useTime = number(body, "usetime");
        if (coins < 1 || useTime < 1) {
            return error(0, "a mission needs a price and a time");
        }
        for (JsonObject mission : missionsOf(StandInServer.text(host, "UID"))) {
            if (mission.get("taskid").getAsInt() == number(body, "taskid")) {
                mission.addProperty("coins", coins);
                mission.addProperty("usetime", useTime);
                JsonObject data = mission.deepCopy();
                data.addProperty("isupdate", true);
                return result(data);
            }
        }
        return error(0, "no such mission of yours");
    }

    private synchronized JsonObject sendMission(JsonObject body, HttpExchange ex) {
        JsonObject viewer = account(body);
        if (viewer == null) {
            return error(2, "not logged in");
        }
        String uid = StandInServer.text(viewer, "UID");
        String anchorUid = StandInServer.text(body, "touid");
        String name = StandInServer.text(body, "taskname").trim();
        int coins = number(body, "coins");
        if (mServer.accountByUid(anchorUid) == null || anchorUid.equals(uid)) {
            return error(0, "send missions to another host");
        }
        if (name.isEmpty() || coins < 1) {
            return error(0, "a mission needs a name and a price");
        }
        if (balance(uid) < coins) {
            return error(0, "not enough diamonds");
        }
        mDiamonds.put(uid, balance(uid) - coins);
        long actionId = mNextId.incrementAndGet();
        JsonObject action = new JsonObject();
        action.addProperty("actionid", actionId);
        action.addProperty("fromuid", uid);
        action.addProperty("fromnickname", StandInServer.text(viewer, "DisplayName"));
        action.addProperty("fromavatar_url", "");
        action.addProperty("touid", anchorUid);
        action.addProperty("stockcode", StandInServer.text(body, "stockcode"));
        action.addProperty("taskid", number(body, "taskid"));
        action.addProperty("taskname", name);
        action.addProperty("coins", coins);
        action.addProperty("usetime", number(body, "usetime"));
        action.addProperty("limittime", number(body, "usetime"));
        action.addProperty("roomid", number(body, "roomid"));
        action.addProperty("iswealth", false);
        action.addProperty("ctime", now());
        action.addProperty("taskstate", "enqueue");
        mActions.put(actionId, action);
        JsonObject data = new JsonObject();
        data.addProperty("actionid", actionId);
        data.addProperty("my_current_money", balance(uid));
        return result(data);
    }

    private synchronized JsonObject replyMission(JsonObject body, HttpExchange ex) {
        boolean accept = "1".equals(StandInServer.text(body, "accept"));
        JsonObject reply = moveMission(body, "enqueue", accept ? "preparing" : "rejected", "replytime");
        if (!accept && reply.get("result").getAsInt() == 1) {
            refund(mActions.get(longNumber(body, "actionid")));
        }
        return reply;
    }

    private synchronized JsonObject finishMission(JsonObject body, HttpExchange ex) {
        boolean timeout = "1".equals(StandInServer.text(body, "timeout"));
        JsonObject action = mActions.get(longNumber(body, "actionid"));
        String from = action == null ? "" : StandInServer.text(action, "taskstate");
        if (!from.equals("preparing") && !from.equals("ongoing")) {
            return error(0, "this mission is not under way");
        }
        JsonObject reply = moveMission(body, from, timeout ? "timeout" : "finished", "endtime");
        if (reply.get("result").getAsInt() == 1) {
            if (timeout) {
                refund(action);
            } else {
                String anchorUid = StandInServer.text(action, "touid");
                mDiamonds.put(anchorUid, balance(anchorUid) + action.get("coins").getAsInt());
                for (JsonObject mission : missionsOf(anchorUid)) {
                    if (mission.get("taskid").getAsInt() == action.get("taskid").getAsInt()) {
                        mission.addProperty("finishcount", mission.get("finishcount").getAsInt() + 1);
                    }
                }
            }
        }
        return reply;
    }

    private synchronized JsonObject clearMissions(JsonObject body, HttpExchange ex) {
        JsonObject host = account(body);
        if (host == null) {
            return error(2, "not logged in");
        }
        String uid = StandInServer.text(host, "UID");
        int roomId = number(body, "roomid");
        for (JsonObject action : mActions.values()) {
            String state = StandInServer.text(action, "taskstate");
            if (uid.equals(StandInServer.text(action, "touid")) && action.get("roomid").getAsInt() == roomId
                    && (state.equals("enqueue") || state.equals("preparing"))) {
                action.addProperty("taskstate", "forceclose");
                action.addProperty("endtime", now());
                refund(action);
            }
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("result", 1);
        reply.addProperty("message", "");
        reply.addProperty("time", System.currentTimeMillis() / 1000);
        return reply;
    }

    /** Moves the host's mission (actionid) from one state to the next, stamping the time field. */
    private JsonObject moveMission(JsonObject body, String from, String to, String timeField) {
        JsonObject host = account(body);
        if (host == null) {
            return error(2, "not logged in");
        }
        JsonObject action = mActions.get(longNumber(body, "actionid"));
        if (action == null || !StandInServer.text(host, "UID").equals(StandInServer.text(action, "touid"))) {
            return error(0, "no such mission sent to you");
        }
        if (!StandInServer.text(action, "taskstate").equals(from)) {
            return error(0, "this mission is " + StandInServer.text(action, "taskstate"));
        }
        action.addProperty("taskstate", to);
        action.addProperty(timeField, now());
        JsonObject data = new JsonObject();
        data.addProperty("actionid", action.get("actionid").getAsLong());
        data.addProperty("my_current_money", balance(StandInServer.text(host, "UID")));
        data.add("info", action.deepCopy());
        return result(data);
    }

    private void refund(JsonObject action) {
        String uid = StandInServer.text(action, "fromuid");
        mDiamonds.put(uid, balance(uid) + action.get("coins").getAsInt());
    }

    private List<JsonObject> missionsOf(String uid) {
        return mMissions.computeIfAbsent(uid, k -> new java.util.concurrent.CopyOnWriteArrayList<>());
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    /** Random shares of at least one diamond each that add up to the total. */
    private List<Integer> split(int total, int count) {
        List<Integer> shares = new ArrayList<>();
        int left = total;
        for (int i = count; i > 1; i--) {
            // Leaves at least one diamond for each of the other i - 1 packets.
            int share = 1 + mRandom.nextInt(left - (i - 1));
            shares.add(share);
            left -= share;
        }
        shares.add(left);
        return shares;
    }

    /** The account whose tokens the body carries (ctoken, utoken). */
    private JsonObject account(JsonObject body) {
        JsonObject tokens = new JsonObject();
        tokens.addProperty("CToken", StandInServer.text(body, "ctoken"));
        tokens.addProperty("UToken", StandInServer.text(body, "utoken"));
        return mServer.mAccountCalls.tokenAccount(tokens);
    }

    private static int number(JsonObject body, String name) {
        try {
            return Integer.parseInt(StandInServer.text(body, name));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static long longNumber(JsonObject body, String name) {
        try {
            return Long.parseLong(StandInServer.text(body, name));
        } catch (NumberFormatException e) {
            return -1;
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

    private static JsonObject error(int result, String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("result", result);
        reply.addProperty("message", message);
        reply.addProperty("time", System.currentTimeMillis() / 1000);
        return reply;
    }
}
