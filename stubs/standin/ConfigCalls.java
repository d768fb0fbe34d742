// Stand-in server (see StandInServer): the start-up calls on listHost/snsHost: Global GetConfig.langke (the config that
// HomeConfigPresenter reads, each value the program's own default: no start image, stock, like image, h5 pages or
// operations; the notice and the live stickers are BannerCalls') and Global VersionCheck (the newest of the versions
// that the server holds if it is newer than the request's, and the hot patches that it holds), with the apk and patch
// files that they name (GET /update/...). addVersion and addHotPatch put them there.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class ConfigCalls {
    /** The gift list's version: the gifts that the server holds don't change while it runs. */
    private static final String GIFT_VERSION = "1";
    private final StandInServer mServer;
    /** The program's versions that the server offers, as the version check answers each. */
    private final List<JsonObject> mVersions = new CopyOnWriteArrayList<>();
    /** The hot patches that the server offers, as the version check's hot_fix lists each. */
    private final JsonArray mHotPatches = new JsonArray();
    /** The apk and patch files by their path on this server. */
    private final Map<String, byte[]> mFiles = new ConcurrentHashMap<>();

    ConfigCalls(StandInServer server) {
        mServer = server;
    }

    void register(Map<String, StandInServer.Call> calls, HttpServer http) {
        calls.put("Global/GetConfig.langke", this::config);
        calls.put("Global/VersionCheck", this::versionCheck);
        http.createContext("/update/", this::file);
    }

    /** A version of the program ("2.1"), the text that its update dialog shows, whether it is forced, its apk. */
    public void addVersion(String name, String description, boolean force, byte[] apk) {
        JsonObject version = new JsonObject();
        version.addProperty("current_version", name);
        version.addProperty("update_message", name);
        version.addProperty("update_description", description);
        version.addProperty("is_force", force ? 1 : 0);
        version.addProperty("update_url", store("/update/apk/" + name + ".apk", apk));
        version.addProperty("package_md5", md5(apk));
        mVersions.add(version);
    }

    /** A Tinker patch for the app versions of the token (a version code, "all", "exclude:..."), on every device. */
    public void addHotPatch(String appVersion, byte[] patch) {
        JsonObject hotPatch = new JsonObject();
        hotPatch.addProperty("download_url", store("/update/patch/" + md5(patch) + ".apk", patch));
        hotPatch.addProperty("md5", md5(patch));
        hotPatch.addProperty("package_type", "tinker");
        hotPatch.addProperty("app_version", appVersion);
        for (String device : new String[] {"sdk_version", "brand", "display", "channel"}) {
            hotPatch.addProperty(device, "all");
        }
        synchronized (mHotPatches) {
            mHotPatches.add(hotPatch);
        }
    }

    private JsonObject config(JsonObject body, HttpExchange ex) {
        JsonObject data = new JsonObject();
        data.addProperty("code_table_version", "");
        data.addProperty("stock_url", "");
        data.addProperty("gift_version_new", GIFT_VERSION);
        data.addProperty("like_image_version", "");
        data.addProperty("like_image_url", "");
        mServer.mBannerCalls.notice(data);
        data.addProperty("start_image_url", "");
        data.addProperty("home_page", 0);
        data.addProperty("combo", 0);
        data.addProperty("op_tip", 0);
        data.addProperty("publish_hwacc", 0);
        data.add("publish_hwacc_black_list", new JsonArray());
        data.addProperty("play_hwacc", 0);
        data.add("play_hwacc_black_list", new JsonArray());
        data.add("oom_black_list", new JsonArray());
        data.addProperty("min_linkmic_level", 0);
        data.addProperty("apply_internal", 0);
        data.addProperty("nearest_ip", false);
        data.addProperty("banner_position", 0);
        data.add("h5_page", new JsonArray());
        data.add("channel_chartlet", mServer.mBannerCalls.chartlets());
        data.add("channel_greenscreen", new JsonArray());
        data.add("mseeage_operation", new JsonArray());
        data.add("report_user_type", new JsonObject());
        data.add("report_channel_type", new JsonObject());
        return result(data);
    }

    private JsonObject versionCheck(JsonObject body, HttpExchange ex) {
        JsonObject newest = null;
        for (JsonObject version : mVersions) {
            if (compare(version, newest == null ? StandInServer.text(body, "version")
                    : StandInServer.text(newest, "current_version")) > 0) {
                newest = version;
            }
        }
        JsonObject data = newest == null ? new JsonObject() : newest.deepCopy();
        data.addProperty("has_new", newest == null ? 0 : 1);
        if (newest == null) {
            data.addProperty("is_force", 0);
            data.addProperty("current_version", StandInServer.text(body, "version"));
        }
        synchronized (mHotPatches) {
            if (mHotPatches.size() > 0) {
                data.add("hot_fix", mHotPatches.deepCopy());
            }
        }
        return result(data);
    }

    /** Compares the version's name with another ("2.10" after "2.9"), part by part. */
    private static int compare(JsonObject version, String other) {
        String[] a = StandInServer.text(version, "current_version").split("\\.");
        String[] b = other.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int diff = number(a, i) - number(b, i);
            if (diff != 0) {
                return diff;
            }
        }
        return 0;
    }

    private static int number(String[] parts, int i) {
        return i < parts.length && parts[i].matches("\\d+") ? Integer.parseInt(parts[i]) : 0;
    }

    private String store(String path, byte[] bytes) {
        mFiles.put(path, bytes);
        return "http://127.0.0.1:" + mServer.port() + path;
    }

    private void file(HttpExchange exchange) throws IOException {
        byte[] bytes = mFiles.get(exchange.getRequestURI().getPath());
        exchange.getResponseHeaders().add("Content-Type", "application/vnd.android.package-archive");
        exchange.sendResponseHeaders(bytes == null ? 404 : 200, bytes == null ? -1 : bytes.length);
        try (OutputStream os = exchange.getResponseBody()) {
            if (bytes != null) {
                os.write(bytes);
            }
        }
    }

    private static String md5(byte[] bytes) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JsonObject result(JsonObject data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("result", 1);
        reply.addProperty("message", "");
        reply.addProperty("time", System.currentTimeMillis() / 1000);
        reply.add("data", data);
        return reply;
    }
}
