package com.elveza.modulelive.live.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.elveza.android.im.core.api.MessageListener;
import com.elveza.android.im.core.bean.ImMessage;
import com.elveza.android.im.core.bean.PacketInfo;
import com.elveza.android.im.impl.ImManager;
import com.elveza.android.im.impl.bean.proto.LvbIM_ChannelMessage;
import com.elveza.android.im.impl.bean.proto.LvbIM_ChannelMessageList;
import com.elveza.android.im.impl.connection.ChannelPipelineInitializer;
import com.elveza.android.im.impl.connection.NettyService;
import com.elveza.android.im.impl.util.PacketBuilder;
import com.elveza.emlive.sdk.ApiLocator;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.account.model.Account;
import com.elveza.emlive.sdk.im.ImSessionCache;
import com.elveza.emlive.sdk.user.UserManager;
import com.elveza.modulebase.im.service.ImServiceStarter;
import com.elveza.modulebase.navigation.AppNavigator;
import com.elveza.modulelive.R;
import com.elveza.modulelive.live.view.fragment.LivePlayFragment;
import com.facebook.soloader.SoLoader;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.nio.NioSocketChannel;

import org.greenrobot.eventbus.EventBus;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import standin.StandInServer;

/**
 * A viewer's live room against the stand-in server: the program's navigation opens the host's channel, the room
 * shows it, and a chat message typed and sent in the room reaches another client in that room over the IM relay.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomChatJobTest {
    private static StandInServer sServer;
    private final NioEventLoopGroup mGroup = new NioEventLoopGroup();

    @BeforeClass
    public static void startServer() throws Exception {
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        SoLoader.setInTestMode();
        sServer = StandInServer.start(0);
        System.setProperty("calrarex.server", "127.0.0.1:" + sServer.port());
    }

    @AfterClass
    public static void stopServer() {
        AccountManager.logout2();
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        sServer.stop();
        System.clearProperty("calrarex.server");
    }

    @Test
    public void viewerOpensAChannelAndHisChatMessageReachesTheRoom() throws Exception {
        JsonObject host = register("13800138061", "Host");
        JsonObject viewer = register("13800138062", "Viewer");
        int channelId = call("/api/ChannelAction/StartLive", "ctoken=" + host.get("CToken").getAsString()
                + "&utoken=" + host.get("UToken").getAsString() + "&channel_name=Evening")
                .getAsJsonObject("data").get("id").getAsInt();
        BlockingQueue<ImMessage> hostInbox = new LinkedBlockingQueue<>();
        Channel hostChannel = enterRoom(host, channelId, hostInbox);

        // The viewer signs in, as the login screens do, then opens the channel from the program's navigation.
        AccountManager.login(new Gson().fromJson(viewer, Account.class));
        ApiLocator.getUserApi().getUserInfo(viewer.get("UID").getAsString());
        ImServiceStarter.start();
        startImService();
        assertEquals("Viewer", UserManager.getUser2().getNickname());
        Application app = RuntimeEnvironment.getApplication();
        AppNavigator.openLiveRoom(app, channelId, null, null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        ActivityController<LiveActivity> controller = Robolectric.buildActivity(LiveActivity.class, intent).setup();
        LiveActivity room = controller.get();
        assertTrue(room.getSupportFragmentManager().findFragmentById(R.id.root) instanceof LivePlayFragment);
        // The room shows the channel once the server let the viewer in: the host's name on top.
        TextView hostName = (TextView) room.findViewById(R.id.publisher_nick_name);
        long end = System.currentTimeMillis() + 10000;
        while (!"Host".contentEquals(hostName.getText()) && System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(50);
        }
        assertEquals("Host", hostName.getText().toString());

        EditText input = (EditText) room.findViewById(R.id.live_chat_input);
        input.setText("hello room");
        room.findViewById(R.id.live_chat_send_btn).performClick();
        idle();

        LvbIM_ChannelMessage received = LvbIM_ChannelMessageList.ADAPTER.decode(next(hostInbox, 100).getBody())
                .MessageList.get(0);
        assertTrue(received.Content, received.Content.contains("hello room"));
        assertEquals(viewer.get("UID").getAsString(), received.Sender.IntegratedSysUserID);
        hostChannel.close();
        mGroup.shutdownGracefully();
        controller.pause().stop().destroy();
    }

    /** What the system does with the IM service that the program starts: creates it and hands it the start. */
    private static void startImService() throws InterruptedException {
        Intent start;
        do {
            start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (!NettyService.class.getName().equals(start.getComponent().getClassName()));
        Robolectric.buildService(NettyService.class, start).create().startCommand(0, 1);
        long end = System.currentTimeMillis() + 10000;
        while (!(ImManager.isForeground() && !TextUtils.isEmpty(ImSessionCache.getToken())) && System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(50);
        }
    }

    /** Another client on the program's IM pipeline, signed in with the account's passport tokens, in the room. */
    private Channel enterRoom(JsonObject account, int channelId, final BlockingQueue<ImMessage> inbox) throws Exception {
        String uid = account.get("UID").getAsString();
        ImManager.setStartParams(uid, account.get("CToken").getAsString(), account.get("UToken").getAsString(),
                "robolectric", "device-" + uid, "android");
        Channel channel = new Bootstrap().group(mGroup).channel(NioSocketChannel.class)
                .handler(new ChannelPipelineInitializer(new MessageListener() {
                    @Override
                    public void onRawEvent(int type, long time) {
                    }

                    @Override
                    public void onMessage(ImMessage message) {
                        inbox.add(message);
                    }
                }, System.currentTimeMillis()))
                .connect("127.0.0.1", sServer.port() + 1).sync().channel();
        channel.writeAndFlush(PacketBuilder.integratedAuthPacket());
        next(inbox, 6);
        Method enter = PacketBuilder.class.getDeclaredMethod("channelPacket", int.class, byte.class, boolean.class);
        enter.setAccessible(true);
        channel.writeAndFlush((PacketInfo) enter.invoke(null, channelId, (byte) 31, false));
        return channel;
    }

    private static ImMessage next(BlockingQueue<ImMessage> inbox, int protocol) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        for (long left = 10000; left > 0; left = end - System.currentTimeMillis()) {
            idle();
            ImMessage message = inbox.poll(Math.min(left, 100), TimeUnit.MILLISECONDS);
            if (message != null && message.getProtocol() == protocol) {
                return message;
            }
        }
        throw new AssertionError("no message of protocol " + protocol);
    }

    private static void idle() {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /** A new account through the passport calls: SMS code, login by it (unknown phone), register. */
    private static JsonObject register(String phone, String name) throws Exception {
        JsonObject sms = call("/api/EMLivePassport/SendActiveCodeForEMLiveLogin", "{\"UMobphone\":\"" + phone + "\"}");
        String context = sms.getAsJsonObject("Data").get("MobileActiveCodeContext").getAsString();
        JsonObject login = call("/api/EMLivePassport/EMLiveLoginByMobilephone", "{\"UMobphone\":\"" + phone
                + "\",\"MobileActiveCodeContext\":\"" + context + "\",\"ActiveCode\":\"" + sServer.lastSmsCode.get(phone) + "\"}");
        String apiContext = login.getAsJsonObject("Data").get("ApiContext").getAsString();
        return call("/api/EMLivePassport/RegisterEMLiveAccount", "{\"UMobphone\":\"" + phone + "\",\"ApiContext\":\""
                + apiContext + "\",\"DisplayName\":\"" + name + "\",\"UPassword\":\"x\"}").getAsJsonObject("Data");
    }

    private static JsonObject call(String path, String body) throws Exception {
        HttpURLConnection http = (HttpURLConnection) new URL("http://127.0.0.1:" + sServer.port() + path).openConnection();
        http.setDoOutput(true);
        try (OutputStream out = http.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        return new Gson().fromJson(new InputStreamReader(http.getInputStream(), StandardCharsets.UTF_8), JsonObject.class);
    }
}
