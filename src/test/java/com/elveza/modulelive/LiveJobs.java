package com.elveza.modulelive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.android.im.core.api.MessageListener;
import com.elveza.android.im.core.bean.ImMessage;
import com.elveza.android.im.core.bean.PacketInfo;
import com.elveza.android.im.impl.ImManager;
import com.elveza.android.im.impl.connection.ChannelPipelineInitializer;
import com.elveza.android.im.impl.util.PacketBuilder;
import com.elveza.android.util.HashUtil;
import com.elveza.emlive.sdk.ApiLocator;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.account.model.Account;
import com.elveza.emlive.sdk.im.ImSessionCache;
import com.elveza.emlive.sdk.user.UserManager;
import com.elveza.modulebase.im.service.ImServiceStarter;
import com.elveza.modulehome.view.activity.FirstActivity;
import com.elveza.modulehome.view.activity.HomeActivity;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.nio.NioSocketChannel;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/**
 * What the live jobs' tests share: the stand-in server in-process, accounts made through its passport calls, a
 * user signed in as the login screens leave him (account, user info, IM service), other users' IM clients in a
 * room, and waiting for the screen while the main looper runs.
 */
public final class LiveJobs {
    public static StandInServer server;
    /** Every account's password. */
    public static final String PASSWORD = "secret";
    private static NioEventLoopGroup sGroup;

    private LiveJobs() {
    }

    public static void startServer() throws Exception {
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        sGroup = new NioEventLoopGroup();
        server = StandInServer.start(0);
        System.setProperty("calrarex.server", "127.0.0.1:" + server.port());
    }

    public static void stopServer() {
        AccountManager.logout2();
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        sGroup.shutdownGracefully();
        server.stop();
        System.clearProperty("calrarex.server");
    }

    /**
     * The README's start for a user who signed in before (the account and its user info as the login screens leave
     * them): the splash (its permissions allowed, the introduction skipped) opens home, and the IM service that the
     * program starts signs in.
     */
    public static HomeActivity startToHome(JsonObject account) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AccountManager.login(new Gson().fromJson(account, Account.class));
        ApiLocator.getUserApi().getUserInfo(account.get("UID").getAsString());
        waitFor(() -> UserManager.getUser2() != null);
        Activity first = Robolectric.buildActivity(FirstActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(first).getLastRequestedPermission();
        shadowOf(app).grantPermissions(request.requestedPermissions);
        first.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[request.requestedPermissions.length]);
        idle();
        first.findViewById(com.elveza.modulehome.R.id.home_skip_view).performClick();
        HomeActivity home = open(HomeActivity.class);
        // Home asks a new user to agree to the agreements first.
        waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(com.elveza.modulehome.R.id.agree_check) != null);
        ShadowDialog.getLatestDialog().findViewById(com.elveza.modulehome.R.id.agree_check).performClick();
        ShadowDialog.getLatestDialog().findViewById(com.elveza.modulehome.R.id.btn_sure).performClick();
        idle();
        awaitImLogin();
        return home;
    }

    /** A new account through the passport calls: SMS code, login by it (unknown phone), register. */
    public static JsonObject register(String phone, String name) throws Exception {
        JsonObject sms = call("/api/EMLivePassport/SendActiveCodeForEMLiveLogin", "{\"UMobphone\":\"" + phone + "\"}");
        String context = sms.getAsJsonObject("Data").get("MobileActiveCodeContext").getAsString();
        JsonObject login = call("/api/EMLivePassport/EMLiveLoginByMobilephone", "{\"UMobphone\":\"" + phone
                + "\",\"MobileActiveCodeContext\":\"" + context + "\",\"ActiveCode\":\"" + server.lastSmsCode.get(phone) + "\"}");
        String apiContext = login.getAsJsonObject("Data").get("ApiContext").getAsString();
        return call("/api/EMLivePassport/RegisterEMLiveAccount", "{\"UMobphone\":\"" + phone + "\",\"ApiContext\":\""
                + apiContext + "\",\"DisplayName\":\"" + name + "\",\"UGender\":1,\"UPassword\":\"" + HashUtil.hash(PASSWORD) + "\"}")
                .getAsJsonObject("Data");
    }

    /** A call of the account's (its tokens added to the form), as another phone makes it. */
    public static JsonObject callAs(JsonObject account, String path, String form) throws Exception {
        return call(path, "ctoken=" + account.get("CToken").getAsString() + "&utoken="
                + account.get("UToken").getAsString() + "&" + form);
    }

    public static JsonObject call(String path, String body) throws Exception {
        HttpURLConnection http = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + path).openConnection();
        http.setDoOutput(true);
        try (OutputStream out = http.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        return new Gson().fromJson(new InputStreamReader(http.getInputStream(), StandardCharsets.UTF_8), JsonObject.class);
    }

    /** Signs the account in as the login screens do: the account, its user info, the IM service and its login. */
    public static void signIn(JsonObject account) throws InterruptedException {
        AccountManager.login(new Gson().fromJson(account, Account.class));
        ApiLocator.getUserApi().getUserInfo(account.get("UID").getAsString());
        waitFor(() -> UserManager.getUser2() != null);
        ImServiceStarter.start();
        awaitImLogin();
    }

    /** The IM service that the program started has signed in. */
    private static void awaitImLogin() throws InterruptedException {
        waitFor(() -> ImManager.isForeground() && !TextUtils.isEmpty(ImSessionCache.getToken()));
    }

    /** Another user's IM client on the program's IM pipeline, signed in with his passport tokens, in the room. */
    public static Channel enterRoom(JsonObject account, int channelId, final BlockingQueue<ImMessage> inbox)
            throws Exception {
        String uid = account.get("UID").getAsString();
        ImManager.setStartParams(uid, account.get("CToken").getAsString(), account.get("UToken").getAsString(),
                "robolectric", "device-" + uid, "android");
        Channel channel = new Bootstrap().group(sGroup).channel(NioSocketChannel.class)
                .handler(new ChannelPipelineInitializer(new MessageListener() {
                    @Override
                    public void onRawEvent(int type, long time) {
                    }

                    @Override
                    public void onMessage(ImMessage message) {
                        inbox.add(message);
                    }
                }, System.currentTimeMillis()))
                .connect("127.0.0.1", server.port() + 1).sync().channel();
        channel.writeAndFlush(PacketBuilder.integratedAuthPacket());
        next(inbox, 6);
        Method enter = PacketBuilder.class.getDeclaredMethod("channelPacket", int.class, byte.class, boolean.class);
        enter.setAccessible(true);
        channel.writeAndFlush((PacketInfo) enter.invoke(null, channelId, (byte) 31, false));
        return channel;
    }

    public static BlockingQueue<ImMessage> inbox() {
        return new LinkedBlockingQueue<>();
    }

    /** The next message of the protocol that reaches the inbox (others are passed over). */
    public static ImMessage next(BlockingQueue<ImMessage> inbox, int protocol) throws InterruptedException {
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

    /** Runs the main looper until the condition holds (10 s at most). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(20);
        }
        assertTrue("the screen didn't get there in time", condition.getAsBoolean());
    }

    public static void idle() {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /** The shown view under the root whose text is the text, or null. */
    public static View shownText(View view, String text) {
        if (view == null || !view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = shownText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the shown text's nearest view that handles taps (a list row, a button), once the screen shows it. */
    public static void tap(Activity screen, String text) throws InterruptedException {
        View root = screen.getWindow().getDecorView();
        waitFor(() -> shownText(root, text) != null);
        View view = shownText(root, text);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        idle();
    }

    /** A finger's tap at the screen's point (a down and an up), as the window hands it to the screen. */
    public static void touch(Activity screen, float x, float y) {
        long now = android.os.SystemClock.uptimeMillis();
        screen.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        screen.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /**
     * A screenshot of the screen to DIR/NAME.png when the setting live.shots names a DIR (under the NATIVE graphics
     * mode a screen draws as on a device).
     */
    public static void shot(Activity screen, String name) throws Exception {
        String dir = System.getProperty("live.shots");
        if (dir != null) {
            View root = screen.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
    }

    /** The next screen that the program started, built and shown as the system does. */
    public static <T extends Activity> T open(Class<T> type) {
        Application app = RuntimeEnvironment.getApplication();
        long end = System.currentTimeMillis() + 10000;
        for (Intent next; System.currentTimeMillis() < end; ) {
            idle();
            while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                if (next.getComponent() != null && type.getName().equals(next.getComponent().getClassName())) {
                    return Robolectric.buildActivity(type, next).setup().get();
                }
            }
        }
        throw new AssertionError(type.getName() + " was not started");
    }
}
