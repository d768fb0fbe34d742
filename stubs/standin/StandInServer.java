// Stand-in for the program's backend servers (its HTTP APIs and IM socket can't be had here): one small server on
// 127.0.0.1 that does the work of the calls that the jobs make, from the request and what it stores in memory.
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Start: {@code StandInServer.start(port)} in-process (tests, the start command), or its main. The program is pointed
 * at it by the setting {@code calrarex.server} ("127.0.0.1:PORT", see EnvironmentSwitch). An SMS code that the
 * server "sends" is printed and kept in {@link #lastSmsCode}, as a phone would receive it.
 */
public class StandInServer {
    public static final int DEFAULT_PORT = 18080;
    /** The system account, whose direct messages the program shows as system messages (DMUser.SYSTEM_UID), its name. */
    static final String SYSTEM_UID = "100000000000000000";
    static final String SYSTEM_NAME = "System";

    /** A call's work: the request's JSON body in, the reply's JSON out. */
    interface Call {
        JsonObject handle(JsonObject body, HttpExchange exchange);
    }

    private final HttpServer mHttp;
    private ImRelay mRelay;
    private PushServer mPush;
    private final Map<String, Call> mCalls = new HashMap<>();
    private final SecureRandom mRandom = new SecureRandom();

    /** Accounts by phone number. */
    final Map<String, JsonObject> mAccountsByPhone = new ConcurrentHashMap<>();
    /** Passwords (as the client hashes them) by uid. */
    final Map<String, String> mPasswords = new ConcurrentHashMap<>();
    /** Sent SMS codes by their code context: phone and code. */
    final Map<String, String[]> mSmsCodes = new ConcurrentHashMap<>();
    /** Register contexts (after an SMS login of an unknown phone) by context: the phone. */
    final Map<String, String> mRegisterContexts = new ConcurrentHashMap<>();
    public final Map<String, String> lastSmsCode = new ConcurrentHashMap<>();
    final AccountCalls mAccountCalls = new AccountCalls(this);
    public final MillionCalls million = new MillionCalls(this);
    final SocialCalls mSocialCalls = new SocialCalls(this);
    public final VodCalls vod = new VodCalls(this);
    final LiveCalls mLiveCalls = new LiveCalls(this);
    final UserCalls mUserCalls = new UserCalls(this);
    final MeCalls mMeCalls = new MeCalls(this);
    final ChannelCalls mChannelCalls = new ChannelCalls(this);
    public final ConfigCalls config = new ConfigCalls(this);
    final BannerCalls mBannerCalls = new BannerCalls(this);

    private StandInServer(int port) throws IOException {
        mHttp = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        mHttp.createContext("/", this::serve);
        mAccountCalls.register(mCalls);
        mChannelCalls.register(mCalls);
        new PublishCalls(this).register(mCalls);
        new ImCalls(this).register(mCalls);
        mUserCalls.register(mCalls);
        config.register(mCalls, mHttp);
        mBannerCalls.register(mCalls, mHttp);
        new TradeCalls(this).register(mHttp);
        mLiveCalls.register(mCalls);
        new LiveReleaseCalls().register(mCalls);
        new FileCalls(this).register(mHttp);
        mSocialCalls.register(mCalls, mHttp);
        new MessageCalls(this).register(mCalls);
        new GroupCalls(this).register(mCalls);
        new KaihuCalls().register(mCalls);
        mMeCalls.register(mCalls);
        mMeCalls.registerPages(mHttp);
        million.register(mCalls);
        vod.register(mCalls, mHttp);
    }

    /**
     * The HTTP calls on the port (0: a free one), the IM relay on the next port, the push socket on the port of the
     * setting calrarex.push.port (else the one after the relay's).
     */
    public static StandInServer start(int port) throws IOException {
        for (int attempt = 0; ; attempt++) {
            StandInServer server = new StandInServer(port);
            try {
                server.mRelay = new ImRelay(server, server.port() + 1);
                server.mPush = new PushServer(server, Integer.getInteger("calrarex.push.port", server.port() + 2));
            } catch (IOException e) {
                server.mHttp.stop(0);
                if (server.mRelay != null) {
                    server.mRelay.stop();
                }
                if (port != 0 || attempt == 10) {
                    throw e;
                }
                continue;
            }
            server.mHttp.start();
            return server;
        }
    }

    public int port() {
        return mHttp.getAddress().getPort();
    }

    public ImRelay relay() {
        return mRelay;
    }

    public PushServer push() {
        return mPush;
    }

    /** A passport account (password as the client hashes it) that the live app hasn't set up yet. */
    public void addPassportAccount(String phone, String name, String password) {
        mAccountCalls.addPassportAccount(phone, name, password);
    }

    /** A host whose verification (anchor_enroll 100 + type, e.g. 0 campus, 1 finance) the server holds. */
    public void verifyHost(String uid, int type) {
        mUserCalls.profile(uid).addProperty("anchor_enroll", 100 + type);
    }

    /** The account's anchor passed the ID-image check (auth_idcardimg 1), as the server records after a review. */
    public void certifyAnchor(String uid) {
        accountByUid(uid).addProperty("auth_idcardimg", 1);
    }

    /**
     * The operators' system notice to the user, as the program receives one: a direct message of the system account
     * (DMUser.SYSTEM_UID, content type 100) whose SystemMsg carries the text and the web page that a tap opens (type
     * 4, a link; none: type 0).
     */
    public void sendSystemNotice(String uid, String text, String url) {
        JsonObject notice = new JsonObject();
        notice.addProperty("type", url == null ? 0 : 4);
        notice.addProperty("content", text);
        notice.addProperty("url", url);
        mRelay.sendPrivate(SYSTEM_UID, uid, 100, notice.toString());
    }

    /** Diamonds that only a test's own call gives an account (nothing sells them here: pay answers unpaid). */
    public void addDiamondsForTest(String uid, long diamonds) {
        synchronized (mLiveCalls) {
            mLiveCalls.mDiamonds.put(uid, mLiveCalls.balance(uid) + diamonds);
        }
    }

    public void stop() {
        mHttp.stop(0);
        mRelay.stop();
        mPush.stop();
    }

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(System.getProperty("calrarex.server.port", String.valueOf(DEFAULT_PORT)));
        StandInServer server = start(port);
        System.out.println("stand-in server on 127.0.0.1:" + server.port() + ", IM socket on " + (server.port() + 1)
                + ", push socket on " + server.push().port());
    }

    /** A registered call's answer, as the server gives it to a request with this body. */
    JsonObject call(String name, JsonObject body) {
        return mCalls.get(name).handle(body, null);
    }

    JsonObject accountByUid(String uid) {
        for (JsonObject account : mAccountsByPhone.values()) {
            if (text(account, "UID").equals(uid)) {
                return account;
            }
        }
        return null;
    }

    String newId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    String newSmsCode() {
        return String.format("%06d", mRandom.nextInt(1000000));
    }

    static JsonObject reply(int code, String msg) {
        JsonObject reply = new JsonObject();
        reply.addProperty("Code", code);
        reply.addProperty("Msg", msg);
        return reply;
    }

    static String text(JsonObject body, String name) {
        JsonElement e = body.get(name);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String[] parts = path.split("/");
        String name = parts.length >= 2 ? parts[parts.length - 2] + "/" + parts[parts.length - 1] : path;
        Call call = mCalls.get(name);
        byte[] out;
        int status = 200;
        if (call == null) {
            status = 404;
            out = ("no stand-in for " + path).getBytes(StandardCharsets.UTF_8);
        } else {
            JsonObject body = parse(read(exchange.getRequestBody()), exchange.getRequestURI().getRawQuery());
            out = new Gson().toJson(call.handle(body, exchange)).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        }
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    /** The JSON body; a form or query string is read into the same shape. */
    private static JsonObject parse(String body, String query) throws IOException {
        JsonObject json = new JsonObject();
        String trimmed = body.trim();
        if (trimmed.startsWith("{")) {
            json = new JsonParser().parse(trimmed).getAsJsonObject();
        } else if (!trimmed.isEmpty()) {
            addForm(json, trimmed);
        }
        if (query != null) {
            addForm(json, query);
        }
        return json;
    }

    private static void addForm(JsonObject json, String form) throws IOException {
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                json.addProperty(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        for (int n; (n = in.read(chunk)) > 0; ) {
            buffer.write(chunk, 0, n);
        }
        return new String(buffer.toByteArray(), StandardCharsets.UTF_8);
    }
}
