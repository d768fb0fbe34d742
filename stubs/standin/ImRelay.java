// Stand-in server (see StandInServer): the IM socket, on the server's port + 1. Two clients of the program speak on it,
// told apart by their first two bytes:
// - the Netty IM client (com.elveza.android.im): frames of a 2-byte big-endian length (of the whole frame, header
//   included), 1 protocol byte, then a protobuf body; the client's bodies come plain, the server's go gzipped.
// - the Mars long link (the stand-in com.tencent.mars.stn.StnLogic, used by com.elveza.mars): frames of an int32
//   length of what follows, int32 cmdId, int32 taskId (0: a push), payload (a flag byte, 0 = plain, then protobuf);
//   its first two bytes are 0, which no Netty frame starts with.
package standin;

import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.zip.GZIPOutputStream;

/**
 * Protocols of the Netty client: 0 heartbeat (answered with 0), 6 login by the passport's tokens and 2 login by an IM
 * token (answered under the same number with a ServerFeedback), 31/32 enter/exit a channel (the channel's members get
 * 113, the online count), 3 a channel message (the other members get it as 100, a message list of one), -94 a direct
 * message receipt (answered with -93; a Read receipt goes on to the sender as -85), -88 a group receipt (answered
 * with -88). Direct messages that {@link #sendPrivate} stores reach their receiver as -116, group messages that
 * {@link #sendGroup} stores reach the group's other members as -87, and user messages of {@link #sendUserMessage} (103)
 * their user, when connected, or at login.
 * A room's members get 33 when its live ends, 105 for a gift, 107 for a viewer's hearts and 119 for a red packet sent
 * in it.
 * Mars: cmd 1 logs in by an IM token (answered with resultCode 1, or 0 for an unknown token).
 */
public class ImRelay {
    private final StandInServer mServer;
    private final ServerSocket mSocket;
    private final Set<Conn> mConns = Collections.newSetFromMap(new ConcurrentHashMap<Conn, Boolean>());
    /** IM tokens that logins issued: token to uid (the IM user id is the uid). */
    private final Map<String, String> mImTokens = new ConcurrentHashMap<>();
    /** Live room members by channel id. */
    private final Map<Integer, Set<Conn>> mChannels = new ConcurrentHashMap<>();
    /** Channel messages by channel id, in order: MsgID, MsgIndexID, sender uid, content. */
    final Map<Integer, List<JsonObject>> mChannelMessages = new ConcurrentHashMap<>();
    /** Direct messages by id: MsgID, sender, receiver, content type, content, send time, delivered. */
    final Map<Long, JsonObject> mPrivateMessages = new ConcurrentHashMap<>();
    /** Group messages by group id, in order: MsgID, MsgIndexID, GroupID, Sender, ContentType, Content, SendDateTime. */
    final Map<Integer, List<JsonObject>> mGroupMessages = new ConcurrentHashMap<>();
    /** User messages (103) that wait for their receiver's login, by uid. */
    private final Map<String, List<JsonObject>> mPendingUser = new ConcurrentHashMap<>();
    /** Group messages that wait for their receiver's login, by uid. */
    private final Map<String, List<JsonObject>> mPendingGroup = new ConcurrentHashMap<>();
    private final AtomicLong mNextMsgId = new AtomicLong(System.currentTimeMillis());

    ImRelay(StandInServer server, int port) throws IOException {
        mServer = server;
        mSocket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        Thread accept = new Thread(this::accept, "stand-in-im");
        accept.setDaemon(true);
        accept.start();
    }

    int port() {
        return mSocket.getLocalPort();
    }

    void stop() {
        try {
            mSocket.close();
        } catch (IOException ignored) {
            // closing
        }
        for (Conn conn : mConns) {
            conn.close();
        }
    }

    /** A new IM token for the uid (by a socket login, or an HTTP call that hands one out). */
    String issueImToken(String uid) {
        String token = mServer.newId();
        mImTokens.put(token, uid);
        return token;
    }

    /** The uid that an IM token was issued to, or null. */
    String uidOfToken(String token) {
        return token == null ? null : mImTokens.get(token);
    }

    /** Stores a direct message and pushes it to the receiver's connections; returns its id. */
    long sendPrivate(String senderUid, String receiverUid, int contentType, String content) {
        JsonObject message = new JsonObject();
        long id = mNextMsgId.incrementAndGet();
        message.addProperty("MsgID", id);
        message.addProperty("Sender", senderUid);
        message.addProperty("Receiver", receiverUid);
        message.addProperty("ContentType", contentType);
        message.addProperty("Content", content);
        message.addProperty("SendDateTime", (int) (System.currentTimeMillis() / 1000));
        message.addProperty("Delivered", false);
        mPrivateMessages.put(id, message);
        for (Conn conn : mConns) {
            if (receiverUid.equals(conn.mUid) && !conn.mMars) {
                pushPrivate(conn, Collections.singletonList(message));
            }
        }
        return id;
    }

    /**
     * Stores a group message and pushes it (-87, a LvbIM_ReceiveGroupMessage) to the receivers' connections; a
     * receiver with none gets it at login. Returns its id.
     */
    long sendGroup(int groupId, String senderUid, int contentType, String content, List<String> receivers) {
        JsonObject message = new JsonObject();
        long id = mNextMsgId.incrementAndGet();
        List<JsonObject> history = mGroupMessages.computeIfAbsent(groupId, g -> Collections.synchronizedList(new ArrayList<JsonObject>()));
        message.addProperty("MsgID", id);
        message.addProperty("MsgIndexID", history.size() + 1);
        message.addProperty("GroupID", groupId);
        message.addProperty("Sender", senderUid);
        message.addProperty("ContentType", contentType);
        message.addProperty("Content", content);
        message.addProperty("SendDateTime", (int) (System.currentTimeMillis() / 1000));
        history.add(message);
        for (String receiver : receivers) {
            if (!pushGroup(receiver, message)) {
                mPendingGroup.computeIfAbsent(receiver, r -> Collections.synchronizedList(new ArrayList<JsonObject>())).add(message);
            }
        }
        return id;
    }

    /** A user message (103, a LvbIM_UserMessage of the type) to the user's connections, or at the user's next login. */
    void sendUserMessage(String uid, int type, String content) {
        JsonObject message = new JsonObject();
        message.addProperty("MsgID", mNextMsgId.incrementAndGet());
        message.addProperty("Type", type);
        message.addProperty("Content", content);
        if (!pushUserMessage(uid, message)) {
            mPendingUser.computeIfAbsent(uid, r -> Collections.synchronizedList(new ArrayList<JsonObject>())).add(message);
        }
    }

    private boolean pushUserMessage(String uid, JsonObject message) {
        byte[] body = new Proto().number(1, message.get("MsgID").getAsLong()).text(2, StandInServer.text(message, "Content"))
                .number(3, message.get("Type").getAsInt()).bytes();
        boolean pushed = false;
        for (Conn conn : mConns) {
            if (uid.equals(conn.mUid) && !conn.mMars) {
                conn.sendFrame(103, body);
                pushed = true;
            }
        }
        return pushed;
    }

    /** -87 to the user's connections; whether there was one. */
    private boolean pushGroup(String uid, JsonObject message) {
        byte[] body = new Proto().number(1, message.get("MsgID").getAsLong()).number(2, message.get("MsgIndexID").getAsLong())
                .message(3, userInfo(StandInServer.text(message, "Sender"))).number(4, message.get("GroupID").getAsInt())
                .text(5, StandInServer.text(message, "Content")).number(7, message.get("SendDateTime").getAsInt())
                .number(8, message.get("ContentType").getAsInt()).bytes();
        boolean pushed = false;
        for (Conn conn : mConns) {
            if (uid.equals(conn.mUid) && !conn.mMars) {
                conn.sendFrame(-87, body);
                pushed = true;
            }
        }
        return pushed;
    }

    /** A user enters a live room by the HTTP call (UserEnter): its IM socket links join the room. */
    void enterByHttp(String uid, int channelId) {
        for (Conn conn : mConns) {
            if (uid.equals(conn.mUid) && !conn.mMars) {
                enterChannel(conn, channelId);
            }
        }
    }

    /** 33 to the room's members but the host: the live ended (LvbIM_Channel ChannelID (1), Type (2): 0 ended). */
    void channelClosed(int channelId, String hostUid) {
        toRoom(channelId, hostUid, 33, new Proto().number(1, channelId).number(2, 0).bytes());
    }

    /** 105 to the room's other members: a gift sent (LvbIM_GiftMessage), with the receiver's tickets now. */
    void giftMessage(String senderUid, int channelId, int giftId, int count, int clickCount, int burstsId, int tickets) {
        toRoom(channelId, senderUid, 105, new Proto().number(1, mNextMsgId.incrementAndGet()).number(2, channelId)
                .message(3, userInfo(senderUid)).number(4, giftId).number(5, count).number(6, clickCount)
                .number(7, burstsId).number(8, 0).number(9, tickets).bytes());
    }

    /** 107 to the room's other members: a viewer's hearts (LvbIM_LightMessage), with the row "lit" or not. */
    void lightMessage(String senderUid, int channelId, int lightNum, int lightType, boolean showText) {
        toRoom(channelId, senderUid, 107, new Proto().number(1, mNextMsgId.incrementAndGet()).number(2, channelId)
                .message(3, userInfo(senderUid)).number(4, lightNum).number(5, lightType).number(6, showText ? 1 : 0)
                .bytes());
    }

    /** 119 to the room's other members: a red packet to grab (LvbIM_MoneyGiftMessage). */
    void redPacketMessage(String senderUid, int channelId, long redPacketId, String remark) {
        toRoom(channelId, senderUid, 119, new Proto().number(1, redPacketId).number(2, channelId)
                .message(3, userInfo(senderUid)).text(4, remark).bytes());
    }

    private void toRoom(int channelId, String exceptUid, int protocol, byte[] body) {
        Set<Conn> members = mChannels.get(channelId);
        if (members != null) {
            for (Conn member : members) {
                if (!exceptUid.equals(member.mUid)) {
                    member.sendFrame(protocol, body);
                }
            }
        }
    }

    /** The distinct users now in a live room. */
    int memberCount(int channelId) {
        Set<Conn> members = mChannels.get(channelId);
        Set<String> users = new java.util.HashSet<>();
        if (members != null) {
            for (Conn member : members) {
                users.add(member.mUid);
            }
        }
        return users.size();
    }

    /** A push (taskId 0) to every logged-in Mars link. */
    void pushMars(int cmdId, byte[] protobuf) {
        for (Conn conn : mConns) {
            if (conn.mMars && conn.mUid != null) {
                conn.sendMars(cmdId, 0, marsPayload(protobuf));
            }
        }
    }

    private void accept() {
        while (!mSocket.isClosed()) {
            try {
                Socket socket = mSocket.accept();
                Conn conn = new Conn(socket);
                mConns.add(conn);
                Thread reader = new Thread(() -> serve(conn), "stand-in-im-conn");
                reader.setDaemon(true);
                reader.start();
            } catch (IOException e) {
                // closed
            }
        }
    }

    private void serve(Conn conn) {
        try {
            DataInputStream in = new DataInputStream(conn.mSocket.getInputStream());
            int first = in.readUnsignedShort();
            conn.mMars = first == 0;
            while (true) {
                if (conn.mMars) {
                    int length = (first << 16) | in.readUnsignedShort();
                    int cmdId = in.readInt();
                    int taskId = in.readInt();
                    byte[] payload = new byte[length - 8];
                    in.readFully(payload);
                    onMars(conn, cmdId, taskId, payload);
                } else {
                    int protocol = in.readByte();
                    byte[] body = new byte[first - 3];
                    in.readFully(body);
                    onFrame(conn, protocol, body);
                }
                first = in.readUnsignedShort();
            }
        } catch (IOException | RuntimeException e) {
            // the client went away, or sent what it can't have meant: drop the link
        } finally {
            conn.close();
        }
    }

    private void onFrame(Conn conn, int protocol, byte[] body) {
        Map<Integer, List<Object>> fields = Proto.read(body);
        switch (protocol) {
            case 0:
                conn.sendFrame(0, null);
                break;
            case 6:
                loginByPassport(conn, fields);
                break;
            case 2:
                loginByImToken(conn, fields);
                break;
            case 31:
                if (conn.mUid != null) {
                    enterChannel(conn, (int) Proto.number(fields, 1));
                }
                break;
            case 32:
                if (conn.mUid != null) {
                    exitChannel(conn, (int) Proto.number(fields, 1));
                }
                break;
            case 3:
                if (conn.mUid != null) {
                    channelMessage(conn, (int) Proto.number(fields, 1), Proto.text(fields, 2));
                }
                break;
            case -94:
                if (conn.mUid != null) {
                    privateReceipt(conn, fields);
                }
                break;
            case -88:
                if (conn.mUid != null) {
                    conn.sendFrame(-88, feedback(0, null, (int) Proto.number(fields, 1)));
                }
                break;
            default:
                break;
        }
    }

    /** 6: CToken (1), UToken (2), IntegratedSysUserID (4) of a passport login. */
    private void loginByPassport(Conn conn, Map<Integer, List<Object>> fields) {
        JsonObject body = new JsonObject();
        body.addProperty("CToken", Proto.text(fields, 1));
        body.addProperty("UToken", Proto.text(fields, 2));
        JsonObject account = mServer.mAccountCalls.tokenAccount(body);
        if (account == null || !StandInServer.text(account, "UID").equals(Proto.text(fields, 4))) {
            conn.sendFrame(6, feedback(12, "login expired", null));
            return;
        }
        String uid = StandInServer.text(account, "UID");
        JsonObject data = new JsonObject();
        data.addProperty("token", issueImToken(uid));
        data.addProperty("imUserID", uid);
        data.addProperty("uid", uid);
        loggedIn(conn, uid);
        conn.sendFrame(6, feedback(1, data.toString(), null));
        pushPending(conn);
    }

    /** 2: IMUserID (1), IMToken (2) that an earlier login issued. */
    private void loginByImToken(Conn conn, Map<Integer, List<Object>> fields) {
        String uid = mImTokens.get(Proto.text(fields, 2));
        if (uid == null || !uid.equals(Proto.text(fields, 1)) || mServer.accountByUid(uid) == null) {
            conn.sendFrame(2, feedback(1, "im token expired", null));
            return;
        }
        loggedIn(conn, uid);
        conn.sendFrame(2, feedback(0, "", null));
        pushPending(conn);
    }

    private void loggedIn(Conn conn, String uid) {
        if (conn.mUid != null && !conn.mUid.equals(uid)) {
            for (Integer channelId : new ArrayList<>(conn.mChannelIds)) {
                exitChannel(conn, channelId);
            }
        }
        conn.mUid = uid;
    }

    private void enterChannel(Conn conn, int channelId) {
        mChannels.computeIfAbsent(channelId, id -> Collections.newSetFromMap(new ConcurrentHashMap<Conn, Boolean>()))
                .add(conn);
        conn.mChannelIds.add(channelId);
        sendOnlineNum(channelId);
    }

    private void exitChannel(Conn conn, int channelId) {
        Set<Conn> members = mChannels.get(channelId);
        conn.mChannelIds.remove(channelId);
        if (members != null && members.remove(conn)) {
            sendOnlineNum(channelId);
        }
    }

    /** 113: ChannelID (1), Num (2): the distinct users in the room. */
    private void sendOnlineNum(int channelId) {
        Set<Conn> members = mChannels.get(channelId);
        if (members == null) {
            return;
        }
        byte[] body = new Proto().number(1, channelId).number(2, memberCount(channelId)).bytes();
        for (Conn member : members) {
            member.sendFrame(113, body);
        }
    }

    /** 3: ChannelID (1), Content (2); the others in the room get a LvbIM_ChannelMessageList of it as 100. */
    private void channelMessage(Conn conn, int channelId, String content) {
        Set<Conn> members = mChannels.get(channelId);
        if (members == null || !members.contains(conn)) {
            return;
        }
        List<JsonObject> history = mChannelMessages.computeIfAbsent(channelId, id -> Collections.synchronizedList(new ArrayList<JsonObject>()));
        JsonObject stored = new JsonObject();
        long msgId = mNextMsgId.incrementAndGet();
        long index;
        synchronized (history) {
            index = history.size() + 1;
            stored.addProperty("MsgID", msgId);
            stored.addProperty("MsgIndexID", index);
            stored.addProperty("Sender", conn.mUid);
            stored.addProperty("Content", content);
            history.add(stored);
        }
        byte[] message = new Proto().number(1, msgId).number(2, channelId).message(3, userInfo(conn.mUid))
                .text(4, content).number(5, index).bytes();
        byte[] list = new Proto().bytes(1, message).bytes();
        for (Conn member : members) {
            if (member != conn) {
                member.sendFrame(100, list);
            }
        }
    }

    /** -94: Seq (1), ReceiptType (2: 0 Receive, 1 Read), MsgID (3, repeated). */
    private void privateReceipt(Conn conn, Map<Integer, List<Object>> fields) {
        boolean read = Proto.number(fields, 2) == 1;
        for (long id : Proto.numbers(fields, 3)) {
            JsonObject message = mPrivateMessages.get(id);
            if (message == null || !conn.mUid.equals(StandInServer.text(message, "Receiver"))) {
                continue;
            }
            message.addProperty("Delivered", true);
            if (read) {
                byte[] receipt = new Proto().number(1, 1).number(2, id)
                        .number(3, message.get("SendDateTime").getAsInt()).text(4, conn.mUid).bytes();
                for (Conn other : mConns) {
                    if (StandInServer.text(message, "Sender").equals(other.mUid) && !other.mMars) {
                        other.sendFrame(-85, receipt);
                    }
                }
            }
        }
        conn.sendFrame(-93, feedback(0, null, (int) Proto.number(fields, 1)));
    }

    private void pushPending(Conn conn) {
        List<JsonObject> user = mPendingUser.remove(conn.mUid);
        if (user != null) {
            for (JsonObject message : user) {
                pushUserMessage(conn.mUid, message);
            }
        }
        List<JsonObject> group = mPendingGroup.remove(conn.mUid);
        if (group != null) {
            for (JsonObject message : group) {
                pushGroup(conn.mUid, message);
            }
        }
        List<JsonObject> pending = new ArrayList<>();
        for (JsonObject message : mPrivateMessages.values()) {
            if (conn.mUid.equals(StandInServer.text(message, "Receiver")) && !message.get("Delivered").getAsBoolean()) {
                pending.add(message);
            }
        }
        if (!pending.isEmpty()) {
            pending.sort((a, b) -> Long.compare(a.get("MsgID").getAsLong(), b.get("MsgID").getAsLong()));
            pushPrivate(conn, pending);
        }
    }

    /** -116: a LvbIM_PrivateMessageBag, CommMessages (1): MsgID, Content, ContentType, Sender, SendDateTime. */
    private void pushPrivate(Conn conn, List<JsonObject> messages) {
        Proto bag = new Proto();
        for (JsonObject message : messages) {
            bag.message(1, new Proto().number(1, message.get("MsgID").getAsLong())
                    .text(2, StandInServer.text(message, "Content"))
                    .number(3, message.get("ContentType").getAsInt())
                    .message(4, userInfo(StandInServer.text(message, "Sender"),
                            MessageCalls.relation(mServer, conn.mUid, StandInServer.text(message, "Sender"))))
                    .number(5, message.get("SendDateTime").getAsInt()));
        }
        conn.sendFrame(-116, bag.bytes());
    }

    /** LvbIM_UserInfo of a stored account: IntegratedSysUserID, Nickname, Level, Authenticated, Relation, SortNo. */
    private Proto userInfo(String uid) {
        return userInfo(uid, 0);
    }

    /** The same with the user's Relation to the receiver (as DMUser keeps it). */
    private Proto userInfo(String uid, int relation) {
        JsonObject info = userInfoJson(uid);
        return new Proto().text(1, uid).text(2, StandInServer.text(info, "Nickname")).number(3, info.get("Level").getAsInt())
                .number(4, 0).number(5, relation).number(6, 0);
    }

    /** The same in JSON, under the field names of LvbIM_UserInfo. */
    JsonObject userInfoJson(String uid) {
        JsonObject account = mServer.accountByUid(uid);
        JsonObject info = new JsonObject();
        info.addProperty("IntegratedSysUserID", uid);
        info.addProperty("Nickname", account != null ? StandInServer.text(account, "DisplayName")
                : StandInServer.SYSTEM_UID.equals(uid) ? StandInServer.SYSTEM_NAME : "");
        info.addProperty("Level", account != null && account.has("Level") ? account.get("Level").getAsInt() : 0);
        info.addProperty("Authenticated", 0);
        info.addProperty("Relation", 0);
        info.addProperty("SortNo", 0);
        return info;
    }

    /** LvbIM_ServerFeedback: ResultCode (1), ResultData (2), Seq (3). */
    private static byte[] feedback(int code, String data, Integer seq) {
        Proto feedback = new Proto().number(1, code);
        if (data != null) {
            feedback.text(2, data);
        }
        if (seq != null) {
            feedback.number(3, seq);
        }
        return feedback.bytes();
    }

    private void onMars(Conn conn, int cmdId, int taskId, byte[] payload) {
        Map<Integer, List<Object>> fields = Proto.read(marsContent(payload));
        if (cmdId == 1) {
            String uid = mImTokens.get(Proto.text(fields, 1));
            boolean known = uid != null && mServer.accountByUid(uid) != null;
            if (known) {
                conn.mUid = uid;
            }
            conn.sendMars(1, taskId, marsPayload(new Proto().number(1, known ? 1 : 0).bytes()));
        }
    }

    private static byte[] marsContent(byte[] payload) {
        if (payload.length == 0) {
            return payload;
        }
        byte[] content = new byte[payload.length - 1];
        System.arraycopy(payload, 1, content, 0, content.length);
        return payload[0] == 1 ? Proto.gunzip(content) : content;
    }

    private static byte[] marsPayload(byte[] protobuf) {
        byte[] payload = new byte[protobuf.length + 1];
        System.arraycopy(protobuf, 0, payload, 1, protobuf.length);
        return payload;
    }

    private class Conn {
        final Socket mSocket;
        final OutputStream mOut;
        final Set<Integer> mChannelIds = Collections.newSetFromMap(new ConcurrentHashMap<Integer, Boolean>());
        volatile boolean mMars;
        volatile String mUid;

        Conn(Socket socket) throws IOException {
            mSocket = socket;
            mOut = socket.getOutputStream();
        }

        /** A Netty client frame: the body gzipped; no body, a header of 3 bytes. */
        void sendFrame(int protocol, byte[] body) {
            byte[] content = body == null ? new byte[0] : Proto.gzip(body);
            ByteArrayOutputStream frame = new ByteArrayOutputStream();
            int length = 3 + content.length;
            frame.write(length >> 8);
            frame.write(length);
            frame.write(protocol);
            frame.write(content, 0, content.length);
            write(frame.toByteArray());
        }

        void sendMars(int cmdId, int taskId, byte[] payload) {
            ByteArrayOutputStream frame = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(frame);
            try {
                out.writeInt(8 + payload.length);
                out.writeInt(cmdId);
                out.writeInt(taskId);
                out.write(payload);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            write(frame.toByteArray());
        }

        private synchronized void write(byte[] bytes) {
            try {
                mOut.write(bytes);
                mOut.flush();
            } catch (IOException e) {
                close();
            }
        }

        void close() {
            if (mConns.remove(this)) {
                for (Integer channelId : new ArrayList<>(mChannelIds)) {
                    exitChannel(this, channelId);
                }
            }
            try {
                mSocket.close();
            } catch (IOException ignored) {
                // closed already
            }
        }
    }

    /** Just enough protobuf: a writer of varint and length-delimited fields, and a reader of a message's fields. */
    static class Proto {
        private final ByteArrayOutputStream mOut = new ByteArrayOutputStream();

        Proto number(int tag, long value) {
            varint(tag << 3);
            varint(value);
            return this;
        }

        Proto text(int tag, String value) {
            return bytes(tag, value.getBytes(StandardCharsets.UTF_8));
        }

        Proto message(int tag, Proto value) {
            return bytes(tag, value.bytes());
        }

        Proto bytes(int tag, byte[] value) {
            varint((tag << 3) | 2);
            varint(value.length);
            mOut.write(value, 0, value.length);
            return this;
        }

        byte[] bytes() {
            return mOut.toByteArray();
        }

        private void varint(long value) {
            while ((value & ~0x7FL) != 0) {
                mOut.write((int) ((value & 0x7F) | 0x80));
                value >>>= 7;
            }
            mOut.write((int) value);
        }

        /** Fields by tag: varints as Long, length-delimited as byte[] (fixed-width ones are skipped). */
        static Map<Integer, List<Object>> read(byte[] data) {
            Map<Integer, List<Object>> fields = new HashMap<>();
            int[] pos = {0};
            while (pos[0] < data.length) {
                long key = readVarint(data, pos);
                int tag = (int) (key >>> 3);
                Object value;
                switch ((int) (key & 7)) {
                    case 0:
                        value = readVarint(data, pos);
                        break;
                    case 2:
                        int length = (int) readVarint(data, pos);
                        byte[] bytes = new byte[length];
                        System.arraycopy(data, pos[0], bytes, 0, length);
                        pos[0] += length;
                        value = bytes;
                        break;
                    case 1:
                        pos[0] += 8;
                        continue;
                    case 5:
                        pos[0] += 4;
                        continue;
                    default:
                        throw new IllegalArgumentException("wire type " + (key & 7));
                }
                fields.computeIfAbsent(tag, t -> new ArrayList<>()).add(value);
            }
            return fields;
        }

        private static long readVarint(byte[] data, int[] pos) {
            long value = 0;
            for (int shift = 0; ; shift += 7) {
                byte b = data[pos[0]++];
                value |= (long) (b & 0x7F) << shift;
                if ((b & 0x80) == 0) {
                    return value;
                }
            }
        }

        static long number(Map<Integer, List<Object>> fields, int tag) {
            List<Object> values = fields.get(tag);
            return values == null || !(values.get(0) instanceof Long) ? 0 : (Long) values.get(0);
        }

        static String text(Map<Integer, List<Object>> fields, int tag) {
            List<Object> values = fields.get(tag);
            return values == null || !(values.get(0) instanceof byte[]) ? ""
                    : new String((byte[]) values.get(0), StandardCharsets.UTF_8);
        }

        /** A repeated varint field, written one by one or packed. */
        static List<Long> numbers(Map<Integer, List<Object>> fields, int tag) {
            List<Long> numbers = new ArrayList<>();
            List<Object> values = fields.get(tag);
            if (values != null) {
                for (Object value : values) {
                    if (value instanceof Long) {
                        numbers.add((Long) value);
                    } else {
                        byte[] packed = (byte[]) value;
                        int[] pos = {0};
                        while (pos[0] < packed.length) {
                            numbers.add(readVarint(packed, pos));
                        }
                    }
                }
            }
            return numbers;
        }

        static byte[] gzip(byte[] data) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (GZIPOutputStream gzip = new GZIPOutputStream(out)) {
                gzip.write(data);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            return out.toByteArray();
        }

        static byte[] gunzip(byte[] data) {
            try (InputStream in = new java.util.zip.GZIPInputStream(new java.io.ByteArrayInputStream(data))) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] chunk = new byte[4096];
                for (int n; (n = in.read(chunk)) > 0; ) {
                    out.write(chunk, 0, n);
                }
                return out.toByteArray();
            } catch (IOException e) {
                throw new IllegalArgumentException(e);
            }
        }
    }
}
