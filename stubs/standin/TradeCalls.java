// Stand-in server (see StandInServer): the trade configs that the operators set up (a broker's own trading pages can't
// be had). The trade lite screen's app config (GET /android_app_1.0_index.view.txt, the one TradeSdk.openTrade reads:
// its bottom menu, one tab per "tab" row of trade_pages.tsv) and the trade SDK's configs under /curcfg/android/v6.6/,
// each with its MD5 beside it (NAME_md5.txt), as AppConfigUpdater reads them: the global config
// (trade_global_config_android.txt: the sections of trade_global.tsv) and the page config
// (trade_page_config_android.txt: the markets' menus of the other rows of trade_pages.tsv). Each tab and menu entry
// opens a plain page of this server that reads its text (GET /trade/NAME.html); a tab's icons are plain squares.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

class TradeCalls {
    private final StandInServer mServer;
    /** trade_pages.tsv: where it shows (tab, or a market/menu), name, title, text; trade_global.tsv: section, key, value. */
    private final List<String[]> mPages = ChannelCalls.rows("trade_pages.tsv");
    private final List<String[]> mGlobal = ChannelCalls.rows("trade_global.tsv");

    TradeCalls(StandInServer server) {
        mServer = server;
    }

    void register(HttpServer http) {
        http.createContext("/android_app_1.0_index.view.txt", ex -> send(ex, "application/json", appConfig()));
        http.createContext("/curcfg/android/v6.6/", this::config);
        http.createContext("/trade/", this::page);
    }

    /** The trade lite screen's bottom menu: a tab (TradeLiteAppConfig's content) per tab row. */
    private String appConfig() {
        JsonArray tabs = new JsonArray();
        for (String[] row : mPages) {
            if (row[0].equals("tab")) {
                JsonObject tab = new JsonObject();
                tab.addProperty("title", row[2]);
                tab.addProperty("jumpweburl", "http://127.0.0.1:" + mServer.port() + "/trade/" + row[1] + ".html");
                tab.addProperty("imageurl1", "http://127.0.0.1:" + mServer.port() + "/trade/" + row[1] + ".png");
                tab.addProperty("imageurl2", "http://127.0.0.1:" + mServer.port() + "/trade/" + row[1] + "_chosen.png");
                tabs.add(tab);
            }
        }
        JsonObject menu = new JsonObject();
        menu.add("content", tabs);
        JsonObject config = new JsonObject();
        config.add("bottommenuconfig", menu);
        return config.toString();
    }

    /** The global config (sections of keys) or the page config (markets of menus of entries), or either's MD5. */
    private void config(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().replaceAll(".*/", "");
        JsonObject config = new JsonObject();
        if (name.startsWith("trade_global_config_android")) {
            for (String[] row : mGlobal) {
                if (!config.has(row[0])) {
                    config.add(row[0], new JsonObject());
                }
                config.getAsJsonObject(row[0]).addProperty(row[1], row[2]);
            }
        } else if (name.startsWith("trade_page_config_android")) {
            for (String[] row : mPages) {
                if (!row[0].equals("tab")) {
                    String[] where = row[0].split("/");
                    if (!config.has(where[0])) {
                        config.add(where[0], new JsonObject());
                    }
                    JsonObject market = config.getAsJsonObject(where[0]);
                    if (!market.has(where[1])) {
                        market.add(where[1], new JsonArray());
                    }
                    JsonObject entry = new JsonObject();
                    entry.addProperty("MENUNAME", row[1]);
                    entry.addProperty("TEXT", row[2]);
                    entry.addProperty("LINKURL", "http://127.0.0.1:" + mServer.port() + "/trade/" + row[1] + ".html");
                    market.getAsJsonArray(where[1]).add(entry);
                }
            }
        } else {
            send(exchange, 404, "text/plain", "no such config");
            return;
        }
        send(exchange, "text/plain; charset=utf-8", name.endsWith("_md5.txt") ? md5(config.toString()) : config.toString());
    }

    /**
     * A tab's or menu entry's page: its title and text; a tab's icon (NAME.png, for a screen's density NAME@2x.png, ...):
     * a grey square, red while the tab is chosen (NAME_chosen.png).
     */
    private void page(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().replaceAll(".*/", "");
        if (name.endsWith(".png")) {
            exchange.getResponseHeaders().add("Content-Type", "image/png");
            byte[] icon = BannerCalls.picture(name.contains("_chosen") ? "#e74c3c" : "#9e9e9e", 48, 48);
            exchange.sendResponseHeaders(200, icon.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(icon);
            }
            return;
        }
        for (String[] row : mPages) {
            if (name.equals(row[1] + ".html")) {
                send(exchange, "text/html; charset=utf-8", "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>"
                        + row[2] + "</title></head><body><h1>" + row[2] + "</h1><p>" + row[3] + "</p></body></html>");
                return;
            }
        }
        send(exchange, 404, "text/plain", "no such page");
    }

    private static String md5(String text) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5")
                    .digest(text.getBytes(StandardCharsets.UTF_8))));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void send(HttpExchange exchange, String type, String text) throws IOException {
        send(exchange, 200, type, text);
    }

    private static void send(HttpExchange exchange, int status, String type, String text) throws IOException {
        byte[] out = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", type);
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }
}
