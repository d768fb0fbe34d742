/*
 * Sets up the people of the message jobs against a local server: start() opens the StandInServer
 * on a free port and a one-thread Netty event loop, and stop() tears both down, so every other
 * call needs start() first. register() makes accounts through the passport calls, and as() and
 * post() call the HTTP API with a form. signInToHome() logs the program's own user in, waits for
 * its IM session and opens home, and next(), returnResult(), tapRow() and waitFor() drive the
 * screens through Robolectric's main looper. Client connects another account to the relay on the
 * server's port plus one and collects what it is sent.
 */
package com.elveza.modulemessage;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.android.im.core.api.MessageListener;
import com.elveza.android.im.core.bean.ImMessage;
import com.elveza.android.im.core.bean.SocketStartParams;
import com.elveza.android.im.impl.ImManager;
import com.elveza.android.im.impl.bean.proto.LvbIM_ServerFeedback;
import com.elveza.android.im.impl.connection.ChannelPipelineInitializer;
import com.elveza.android.im.impl.util.PacketBuilder;
import com.elveza.emlive.sdk.ApiLocator;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.account.model.Account;
import com.elveza.emlive.sdk.im.ImSessionCache;
import com.elveza.modulebase.im.service.ImServiceStarter;
import com.elveza.modulehome.view.activity.HomeActivity;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.nio.NioSocketChannel;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import standin.StandInServer;

/**
 * The message jobs' people: accounts on the stand-in server, the signed-in user of the program (signed in as the
 * login screens do, with the program's IM service) and the other users' IM clients on the program's own pipeline.
 */
public final class MessageJobUsers {
    /**
     * One event loop thread serves the channels of all Clients; it is created in start() and shut
     * down in stop().
     */
    private static NioEventLoopGroup sGroup;
    private static StandInServer sServer;
    /**
     * Next phone number for register(). It is static and never reset, so numbers keep rising
     * across start() and stop() in one JVM: 13700137000, then 13700137001.
     */
    private static long sPhone = 13700137000L;

    private MessageJobUsers() {
    }

    public static StandInServer start() throws Exception {
        // Clearing the default EventBus makes getDefault() build a new one, so subscribers left
        // registered by an earlier run get none of this run's events.
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        sGroup = new NioEventLoopGroup(1);
        // Port 0 lets the server choose a free port, and the calrarex.server property then carries
        // that port.
        sServer = StandInServer.start(0);
        System.setProperty("calrarex.server", "127.0.0.1:" + sServer.port());
        return sServer;
    }

    public static void stop() {
        // Signs the program's user out before the bus is cleared and the server stops.
        AccountManager.logout2();
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        sGroup.shutdownGracefully();
        sServer.stop();
        System.clearProperty("calrarex.server");
    }

    /** A new account through the passport calls (SMS code, login by it, register). */
    public static JsonObject register(String name) throws Exception {
        // The post-increment gives each account its own phone number, taken before the counter
        // moves on.
        String phone = String.valueOf(sPhone++);
        JsonObject sms = data(post("/api/EMLivePassport/SendActiveCodeForEMLiveLogin", "UMobphone=" + phone));
        // The SMS code comes from the server's lastSmsCode map for this phone. The
        // MobileActiveCodeContext from the first reply ties this login to that code request.
        JsonObject login = data(post("/api/EMLivePassport/EMLiveLoginByMobilephone", "UMobphone=" + phone
                + "&ActiveCode=" + sServer.lastSmsCode.get(phone) + "&MobileActiveCodeContext="
                + sms.get("MobileActiveCodeContext").getAsString()));
        // Registration carries the login's ApiContext, a URL-encoded display name and the fixed
        // password "x". It returns the Data object, whose UID, CToken and UToken the other helpers
        // read.
        return data(post("/api/EMLivePassport/RegisterEMLiveAccount", "UMobphone=" + phone + "&ApiContext="
                + login.get("ApiContext").getAsString() + "&DisplayName=" + URLEncoder.encode(name, "UTF-8")
                + "&UPassword=x"));
    }

    public static String uid(JsonObject account) {
        return account.get("UID").getAsString();
    }

    /** A call of the users' or social API as the account makes it (its tokens added to the form). */
    public static JsonObject as(JsonObject account, String path, String form) throws Exception {
        // Unlike register(), this returns the whole parsed reply, not only its Data member.
        return new JsonParser().parse(post(path, form + "&ctoken=" + account.get("CToken").getAsString()
                + "&utoken=" + account.get("UToken").getAsString())).getAsJsonObject();
    }

    public static void follow(JsonObject who, JsonObject whom) throws Exception {
        as(who, "/api/UserAction/AddFollow", "user_id=" + uid(whom));
    }

    /**
     * Signs the account in as the login screens do (on a phone whose user allowed what the splash asked for), starts
     * the program's IM service and opens home.
     */
    public static HomeActivity signInToHome(JsonObject account) throws Exception {
        // What the user allowed when the splash asked, at the program's first start.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_PHONE_STATE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION);
        // The Account is read by Gson from the registration's Data object, and getUserInfo then
        // asks for its profile.
        AccountManager.login(new Gson().fromJson(account, Account.class));
        ApiLocator.getUserApi().getUserInfo(uid(account));
        ImServiceStarter.start();
        // Home opens only once the IM manager is in the foreground and a session token is cached.
        waitFor("the IM login", () -> ImManager.isForeground() && !TextUtils.isEmpty(ImSessionCache.getToken()));
        // setup() takes the activity through create, start and resume.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        waitFor("home's first frame", () -> home.getWindow().getDecorView().isLaidOut());
        return home;
    }

    /** Opens the screen that the activity started last. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from) throws Exception {
        // A one-element array lets the lambda hand out the intent it found.
        Intent[] next = new Intent[1];
        waitFor("a screen opened from " + from.getClass().getSimpleName(), () -> {
            // getNextStartedActivity takes the intent out of the queue, so each call moves on to
            // the next started screen. Screens started from the application context are looked for
            // second.
            next[0] = shadowOf(from).getNextStartedActivity();
            if (next[0] == null) {
                next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            return next[0] != null;
        });
        // The class comes from the intent's component, so only explicit intents can be followed.
        Class<? extends Activity> type = Class.forName(next[0].getComponent().getClassName()).asSubclass(Activity.class);
        T screen = (T) Robolectric.buildActivity(type, next[0]).setup().get();
        idle();
        return screen;
    }

    /** Takes back the result that the screen opened from the other one set, as the system does when it finishes. */
    public static void returnResult(Activity opened, Activity to) throws Exception {
        // The opened screen's own intent comes back with its result, so the receiving screen's
        // onActivityResult can match its request.
        shadowOf(to).receiveResult(opened.getIntent(), shadowOf(opened).getResultCode(), shadowOf(opened).getResultIntent());
        idle();
    }

    /** Another user's IM client, signed in on the relay with the account's tokens. */
    public static final class Client {
        public final BlockingQueue<ImMessage> inbox = new LinkedBlockingQueue<>();
        public final Channel channel;
        public final String imToken;
        private final String mUid;

        public Client(JsonObject account) throws Exception {
            mUid = uid(account);
            // The auth packet is written while the start params hold this account's values. After
            // that, the program's own params are put back.
            SocketStartParams own = ImManager.getStartParams();
            ImManager.setStartParams(uid(account), account.get("CToken").getAsString(),
                    account.get("UToken").getAsString(), "robolectric", "device-" + uid(account), "android");
            channel = new Bootstrap().group(sGroup).channel(NioSocketChannel.class)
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
            // The first protocol 6 message's body decodes as server feedback, and its ResultData
            // JSON holds the IM token.
            String data = LvbIM_ServerFeedback.ADAPTER.decode(next(6).getBody()).ResultData;
            ReflectionHelpers.setStaticField(ImManager.class, "startParams", own);
            imToken = new JsonParser().parse(data).getAsJsonObject().get("token").getAsString();
        }

        /** An IM HTTP call (LivecastForApp, LiveCastGroupService) as this client makes it: JSON in, JSON out. */
        public JsonObject call(String path, String json) throws Exception {
            // The imUserID and accessToken headers make the server see this client's user, not the
            // program's.
            HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + sServer.port() + path)
                    .openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("imUserID", mUid);
            connection.setRequestProperty("accessToken", imToken);
            connection.getOutputStream().write(json.getBytes(StandardCharsets.UTF_8));
            try (InputStream in = connection.getInputStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
                return new JsonParser().parse(scanner.useDelimiter("\\A").next()).getAsJsonObject();
            }
        }

        public ImMessage next(int protocol) throws InterruptedException {
            // Waits up to 20 s. Each poll lasts at most 100 ms so the main looper idles between
            // polls: with 20000 ms left the poll waits 100 ms, and with 40 ms left it waits 40.
            // Messages of other protocols are taken off the queue and dropped.
            long end = System.currentTimeMillis() + 20000;
            for (long left = 20000; left > 0; left = end - System.currentTimeMillis()) {
                idle();
                ImMessage message = inbox.poll(Math.min(left, 100), TimeUnit.MILLISECONDS);
                if (message != null && message.getProtocol() == protocol) {
                    return message;
                }
            }
            throw new AssertionError("no message of protocol " + protocol);
        }
    }

    /** Runs the main looper until the condition holds (20 s at most: a busy machine is slow). */
    public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        // The condition is checked before any idling, so one that already holds returns at once.
        // The error comes only once the deadline has passed and the condition still fails.
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("not within 20 s: " + what);
            }
            idle();
            Thread.sleep(20);
        }
    }

    public static void idle() {
        // Runs the main looper's tasks that fall due within one second.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /** Whether a shown text view under the view reads the text. */
    public static TextView findText(View view, String text) {
        // A view that is not shown hides its whole subtree. The search is depth-first, matches on
        // containment and returns the first match, so "market" finds "Evening market".
        if (view == null || !view.isShown()) {
            return null;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the list row (a RecyclerView's or a ListView's child) that shows the text. */
    public static void tapRow(View root, String text) throws Exception {
        // Waits for the text, then looks it up again and climbs from that view until its parent is
        // the list itself. The click then lands on the row, where the list's listeners sit.
        waitFor("a row reading " + text + " in\n" + texts(root), () -> findText(root, text) != null);
        View row = findText(root, text);
        while (!(row.getParent() instanceof android.support.v7.widget.RecyclerView
                || row.getParent() instanceof android.widget.ListView)) {
            row = (View) row.getParent();
        }
        row.performClick();
        idle();
    }

    /** The texts that the view shows, one a line (for a failure's message). */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        if (view != null && view.isShown()) {
            // Empty text views add no line.
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                out.append(((TextView) view).getText()).append('\n');
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    out.append(texts(((ViewGroup) view).getChildAt(i)));
                }
            }
        }
        return out.toString();
    }

    private static JsonObject data(String reply) {
        // Passport replies carry their payload under "Data".
        return new JsonParser().parse(reply).getAsJsonObject().getAsJsonObject("Data");
    }

    public static String post(String path, String form) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + sServer.port() + path)
                .openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        // The \A delimiter matches only the start of input, so next() returns the whole body. An
        // empty body makes next() throw NoSuchElementException.
        try (InputStream in = connection.getInputStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
            return scanner.useDelimiter("\\A").next();
        }
    }
}
