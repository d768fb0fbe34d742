// Stand-in server (see StandInServer): what the operators put up for a user to tap: the banners of the banner lists
// (Banner/GetBannerList2 to 7 and 10 .langke on listHost, Banner/GetBannerListNew on snsHost: banners.tsv) and the
// notice that home shows once in a popup (the notice fields of Global/GetConfig: notice.tsv). Each one's image is a
// picture of one colour (GET /banner/N.png, /notice/VERSION.png); a tap opens one of the program's screens by its deep
// link, or a plain web page of this server that reads the row's text (GET /banner/N.html, /notice/VERSION.html).
// Banners carry the fields of emlive.sdk.channel.model.BannerItem. The live stickers (Global/GetConfig's
// channel_chartlet: chartlets.tsv) carry those of emlive.sdk.pitu.model.ChannelChartlet, their small icon and image
// pictures of one colour (GET /chartlet/small/ID.png, /chartlet/ID.png).
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

class BannerCalls {
    private final StandInServer mServer;
    /** banners.tsv: the list, title, colour, what a tap opens; notice.tsv: the version, colour, what a tap opens. */
    private final List<String[]> mBanners = ChannelCalls.rows("banners.tsv");
    private final List<String[]> mNotices = ChannelCalls.rows("notice.tsv");
    /** chartlets.tsv: the sticker's id, the colour of its pictures. */
    private final List<String[]> mChartlets = ChannelCalls.rows("chartlets.tsv");

    BannerCalls(StandInServer server) {
        mServer = server;
    }

    void register(Map<String, StandInServer.Call> calls, HttpServer http) {
        for (String list : new String[]{"2", "3", "4", "5", "6", "7", "10"}) {
            calls.put("Banner/GetBannerList" + list + ".langke", (body, ex) -> banners(list));
        }
        calls.put("Banner/GetBannerListNew", (body, ex) -> banners("New"));
        http.createContext("/banner/", ex -> file(ex, mBanners, -1, null, 640, 240));
        http.createContext("/notice/", ex -> file(ex, mNotices, 0, "Notice", 540, 720));
        http.createContext("/chartlet/", ex -> file(ex, mChartlets, 0, "Sticker", 240, 240));
        http.createContext("/chartlet/small/", ex -> file(ex, mChartlets, 0, "Sticker", 80, 80));
    }

    /** The banners of the list, in the data file's order. */
    private JsonObject banners(String list) {
        JsonArray banners = new JsonArray();
        for (int i = 0; i < mBanners.size(); i++) {
            String[] row = mBanners.get(i);
            if (row[0].equals(list)) {
                JsonObject banner = new JsonObject();
                banner.addProperty("title", row[1]);
                banner.addProperty("img_url", url("/banner/" + i + ".png"));
                banner.addProperty("androidUrl", link(row[3], "/banner/" + i + ".html"));
                banner.addProperty("weexUrl", "");
                banners.add(banner);
            }
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("result", 1);
        reply.addProperty("message", "");
        reply.add("data", banners);
        return reply;
    }

    /** The notice fields of the config: the newest notice of the data file (none: the program's own defaults). */
    void notice(JsonObject config) {
        String[] notice = mNotices.isEmpty() ? null : mNotices.get(mNotices.size() - 1);
        config.addProperty("notice_version", notice == null ? 0 : Integer.parseInt(notice[0]));
        config.addProperty("notice_img", notice == null ? "" : url("/notice/" + notice[0] + ".png"));
        config.addProperty("notice_url", notice == null ? "" : link(notice[2], "/notice/" + notice[0] + ".html"));
        config.addProperty("notice_weex_url", "");
    }

    /** The live stickers of the config's channel_chartlet, in the data file's order. */
    JsonArray chartlets() {
        JsonArray chartlets = new JsonArray();
        for (String[] row : mChartlets) {
            JsonObject chartlet = new JsonObject();
            chartlet.addProperty("chartlet_id", row[0]);
            chartlet.addProperty("chartlet_smallicon", url("/chartlet/small/" + row[0] + ".png"));
            chartlet.addProperty("chartlet_imgurl", url("/chartlet/" + row[0] + ".png"));
            chartlets.add(chartlet);
        }
        return chartlets;
    }

    /** "screen:NAME" opens the program's screen of that name; other text is a web page of this server. */
    private String link(String opens, String page) {
        return opens.startsWith("screen:") ? MeCalls.deepLink(opens.substring(7), null, null) : url(page);
    }

    private String url(String path) {
        return "http://127.0.0.1:" + mServer.port() + path;
    }

    /** A PNG picture of one colour ("#rrggbb") and that size. */
    static byte[] picture(String colour, int width, int height) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        int[] pixels = new int[width * height];
        java.util.Arrays.fill(pixels, Integer.parseInt(colour.substring(1), 16));
        image.setRGB(0, 0, width, height, pixels, 0, width);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }

    /**
     * What the path's file shows (NAME.png: the picture, NAME.html: the web page), of the row whose name the path
     * gives: its index (key -1) or the value of its column key. Each row is read as title, colour and text.
     */
    private void file(HttpExchange exchange, List<String[]> rows, int key, String title, int width, int height)
            throws IOException {
        String name = exchange.getRequestURI().getPath().replaceAll(".*/", "");
        for (int i = 0; i < rows.size(); i++) {
            String[] row = rows.get(i);
            if (name.startsWith((key < 0 ? String.valueOf(i) : row[key]) + ".")) {
                String[] shown = key < 0 ? new String[]{row[1], row[2], row[3]}
                        : new String[]{title, row[1], row.length > 2 ? row[2] : title};
                if (name.endsWith(".png")) {
                    send(exchange, "image/png", picture(shown[1], width, height));
                } else {
                    send(exchange, "text/html; charset=utf-8", ("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                            + "<title>" + shown[0] + "</title></head><body><h1>" + shown[0] + "</h1><p>" + shown[2]
                            + "</p></body></html>").getBytes(StandardCharsets.UTF_8));
                }
                return;
            }
        }
        exchange.sendResponseHeaders(404, -1);
        exchange.close();
    }

    private static void send(HttpExchange exchange, String type, byte[] out) throws IOException {
        exchange.getResponseHeaders().add("Content-Type", type);
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }
}
