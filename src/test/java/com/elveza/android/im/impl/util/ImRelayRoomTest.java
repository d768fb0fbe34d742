/*
 * Drives two IM clients end to end against a local server. Each account is created through the
 * passport HTTP calls, then each client connects the program's own Netty pipeline to the IM port,
 * logs in and joins room 7001. The test waits until the first client sees an online count of 2 and
 * sends a chat message. It then checks that the second client gets the message inside a list with
 * the sender filled in, while the first client gets nothing back. Each pipeline's listener pushes
 * every decoded message into that client's queue, and next and poll scan the queues by protocol.
 */
package com.elveza.android.im.impl.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.elveza.android.im.core.api.MessageListener;
import com.elveza.android.im.core.bean.ImMessage;
import com.elveza.android.im.impl.ImManager;
import com.elveza.android.im.impl.bean.AuthCUTokenData;
import com.elveza.android.im.impl.bean.proto.LvbIM_ChannelMessage;
import com.elveza.android.im.impl.bean.proto.LvbIM_ChannelMessageList;
import com.elveza.android.im.impl.bean.proto.LvbIM_OnlineNumMessage;
import com.elveza.android.im.impl.bean.proto.LvbIM_ServerFeedback;
import com.elveza.android.im.impl.connection.ChannelPipelineInitializer;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.nio.NioSocketChannel;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.StandInServer;

/**
 * Two clients of the program's IM client (its pipeline and packets) on the stand-in server's IM socket: both log in
 * with their passport tokens and enter one live room; a message that one sends reaches the other.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ImRelayRoomTest {
    /**
     * Serves the passport HTTP API on port() and the IM socket on port() + 1; it is started for
     * each test instance and stopped in tearDown.
     */
    private final StandInServer mServer;
    /**
     * One event loop shared by both client channels; shutting it down in tearDown ends their
     * connections.
     */
    private final NioEventLoopGroup mGroup = new NioEventLoopGroup();

    public ImRelayRoomTest() throws Exception {
        // The HTTP and IM ports are always read back through port() rather than assumed.
        mServer = StandInServer.start(0);
    }

    @After
    public void tearDown() {
        mGroup.shutdownGracefully();
        mServer.stop();
    }

    @Test
    public void messageInRoomReachesTheOtherClient() throws Exception {
        JsonObject alice = register("13800000001", "alice");
        JsonObject bob = register("13800000002", "bob");
        BlockingQueue<ImMessage> aliceInbox = new LinkedBlockingQueue<>();
        BlockingQueue<ImMessage> bobInbox = new LinkedBlockingQueue<>();
        Channel aliceChannel = login(alice, aliceInbox);
        Channel bobChannel = login(bob, bobInbox);

        // Both clients join room 7001; the relayed message later has to name the same room, which
        // the ChannelID assertion checks.
        aliceChannel.writeAndFlush(PacketBuilder.channelPacket(7001, (byte) 31, false));
        bobChannel.writeAndFlush(PacketBuilder.channelPacket(7001, (byte) 31, false));
        // Alice hears the room's count go to 2 once bob is in.
        while (LvbIM_OnlineNumMessage.ADAPTER.decode(next(aliceInbox, 113).getBody()).Num != 2) {
        }

        String text = "{\"Content\":\"hello\",\"Type\":0}";
        // The text is the message's JSON content, and the receiver must get it unchanged in
        // Content.
        aliceChannel.writeAndFlush(PacketBuilder.channelMessagePacket(7001, text, System.currentTimeMillis()));

        // Protocol 100 carries a message list, and the relayed message is its first entry.
        LvbIM_ChannelMessage received = LvbIM_ChannelMessageList.ADAPTER.decode(next(bobInbox, 100).getBody()).MessageList.get(0);
        assertEquals(text, received.Content);
        assertEquals(7001, received.ChannelID.intValue());
        // The sender fields are not passed to channelMessagePacket, so they come from the login:
        // the UID from the passport and the display name given at registration.
        assertEquals(alice.get("UID").getAsString(), received.Sender.IntegratedSysUserID);
        assertEquals("alice", received.Sender.Nickname);
        // The sender shows its own message itself; the room doesn't send it back.
        assertNull(poll(aliceInbox, 100, 500));
    }

    /** The program's pipeline on a new connection, logged in by the account's passport tokens (integrated login). */
    private Channel login(JsonObject account, final BlockingQueue<ImMessage> inbox) throws Exception {
        String uid = account.get("UID").getAsString();
        // integratedAuthPacket takes no arguments, so the uid, tokens and device values it sends
        // must be set here first; this is why the two clients log in one after the other.
        ImManager.setStartParams(uid, account.get("CToken").getAsString(), account.get("UToken").getAsString(),
                "robolectric", "device-" + uid, "android");
        MessageListener listener = new MessageListener() {
            @Override
            public void onRawEvent(int type, long time) {
            }

            @Override
            public void onMessage(ImMessage message) {
                inbox.add(message);
            }
        };
        // Uses the same ChannelPipelineInitializer the program uses, with a listener that queues
        // every decoded message; the IM port is one above the HTTP port.
        Channel channel = new Bootstrap().group(mGroup).channel(NioSocketChannel.class)
                .handler(new ChannelPipelineInitializer(listener, System.currentTimeMillis()))
                .connect("127.0.0.1", mServer.port() + 1).sync().channel();
        channel.writeAndFlush(PacketBuilder.integratedAuthPacket());
        // Waits for protocol 6, the server's feedback to the auth packet; ResultCode 1 with this
        // uid in ResultData is taken as logged in.
        LvbIM_ServerFeedback feedback = LvbIM_ServerFeedback.ADAPTER.decode(next(inbox, 6).getBody());
        assertEquals(1, feedback.ResultCode.intValue());
        assertEquals(uid, new Gson().fromJson(feedback.ResultData, AuthCUTokenData.class).getUid());
        return channel;
    }

    /**
     * Works like poll with a 10-second limit, but fails the test instead of returning null.
     */
    private static ImMessage next(BlockingQueue<ImMessage> inbox, int protocol) throws InterruptedException {
        ImMessage message = poll(inbox, protocol, 10000);
        if (message == null) {
            throw new AssertionError("no message of protocol " + protocol);
        }
        return message;
    }

    /**
     * Takes messages until one has the wanted protocol, or returns null when time runs out.
     * Messages of other protocols are removed and lost, so a later wait cannot find them. The
     * remaining time is recomputed from end on each pass, so skipped messages never stretch the
     * limit.
     */
    private static ImMessage poll(BlockingQueue<ImMessage> inbox, int protocol, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        for (long left = millis; left > 0; left = end - System.currentTimeMillis()) {
            ImMessage message = inbox.poll(left, TimeUnit.MILLISECONDS);
            if (message != null && message.getProtocol() == protocol) {
                return message;
            }
        }
        return null;
    }

    /** A new account through the passport calls: SMS code, login by it (unknown phone), register. */
    private JsonObject register(String phone, String name) throws Exception {
        // The SMS reply only gives a context; the code itself is read from the server's
        // lastSmsCode map.
        JsonObject sms = call("SendActiveCodeForEMLiveLogin", "{\"UMobphone\":\"" + phone + "\"}");
        String context = sms.getAsJsonObject("Data").get("MobileActiveCodeContext").getAsString();
        JsonObject login = call("EMLiveLoginByMobilephone", "{\"UMobphone\":\"" + phone + "\",\"MobileActiveCodeContext\":\""
                + context + "\",\"ActiveCode\":\"" + mServer.lastSmsCode.get(phone) + "\"}");
        // Logging in with a phone the server does not know yields an ApiContext, and registering
        // with it returns Data holding UID, CToken and UToken.
        String apiContext = login.getAsJsonObject("Data").get("ApiContext").getAsString();
        return call("RegisterEMLiveAccount", "{\"UMobphone\":\"" + phone + "\",\"ApiContext\":\"" + apiContext
                + "\",\"DisplayName\":\"" + name + "\",\"UPassword\":\"x\"}").getAsJsonObject("Data");
    }

    private JsonObject call(String name, String body) throws Exception {
        // setDoOutput makes this a POST of the JSON body, and the reply is parsed as a JsonObject;
        // an error status makes getInputStream throw and fails the test.
        HttpURLConnection http = (HttpURLConnection) new URL("http://127.0.0.1:" + mServer.port()
                + "/api/EMLivePassport/" + name).openConnection();
        http.setDoOutput(true);
        try (OutputStream out = http.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        return new Gson().fromJson(new InputStreamReader(http.getInputStream(), StandardCharsets.UTF_8), JsonObject.class);
    }
}
