// Stand-in server (see StandInServer): the files that the program uploads and shows: the COS stand-in's PUT to
// /files/v2/<appId>/<bucket><cosPath>, the avatar upload (multipart POST /api/avatar/UploadHeadImg on
// AccountUrls.avatarUploadUrl, which also sets the account's avatar), GET of a stored file, and the avatars at
// /qface/<uid>/<size> (ImageUrlUtil.avatarUrlFormat). The bytes are kept in memory.
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

class FileCalls {
    private final StandInServer mServer;
    /** The stored files' bytes by their path on this server. */
    private final Map<String, byte[]> mFiles = new ConcurrentHashMap<>();

    FileCalls(StandInServer server) {
        mServer = server;
    }

    void register(HttpServer http) {
        http.createContext("/files/", this::file);
        http.createContext("/qface/", this::avatar);
        http.createContext("/api/avatar/UploadHeadImg", this::uploadAvatar);
    }

    private void file(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if ("PUT".equals(exchange.getRequestMethod()) || "POST".equals(exchange.getRequestMethod())) {
            mFiles.put(path, read(exchange.getRequestBody()));
            send(exchange, 200, "application/json; charset=utf-8", "{\"code\":0,\"message\":\"\"}".getBytes(StandardCharsets.UTF_8));
        } else {
            sendFile(exchange, path);
        }
    }

    /** The avatar of the uid in the path, which the account's AvatarURL names. */
    private void avatar(HttpExchange exchange) throws IOException {
        String[] parts = exchange.getRequestURI().getPath().split("/");
        JsonObject account = parts.length > 2 ? mServer.accountByUid(parts[2]) : null;
        String url = account == null ? "" : StandInServer.text(account, "AvatarURL");
        sendFile(exchange, url.isEmpty() ? "" : URI.create(url).getPath());
    }

    private void uploadAvatar(HttpExchange exchange) throws IOException {
        Map<String, byte[]> parts = multipart(exchange);
        JsonObject tokens = new JsonObject();
        tokens.addProperty("CToken", text(parts.get("ctoken")));
        tokens.addProperty("UToken", text(parts.get("utoken")));
        JsonObject account = mServer.mAccountCalls.tokenAccount(tokens);
        JsonObject reply = new JsonObject();
        if (account == null) {
            reply.addProperty("result", 0);
            reply.addProperty("message", "not logged in");
        } else if (parts.get("file") == null || parts.get("file").length == 0) {
            reply.addProperty("result", 0);
            reply.addProperty("message", "no image");
        } else {
            String path = "/files/avatar/" + StandInServer.text(account, "UID") + "/" + mServer.newId() + ".jpg";
            String server = "http://127.0.0.1:" + mServer.port();
            mFiles.put(path, parts.get("file"));
            account.addProperty("AvatarURL", server + path);
            reply.addProperty("result", 1);
            reply.addProperty("message", "");
            reply.addProperty("path", path);
            reply.addProperty("serverpath", server);
        }
        send(exchange, 200, "application/json; charset=utf-8", new Gson().toJson(reply).getBytes(StandardCharsets.UTF_8));
    }

    private void sendFile(HttpExchange exchange, String path) throws IOException {
        byte[] bytes = mFiles.get(path);
        if (bytes == null) {
            send(exchange, 404, "text/plain", ("no file " + path).getBytes(StandardCharsets.UTF_8));
        } else {
            String type = URLConnection.guessContentTypeFromName(path);
            send(exchange, 200, type == null ? "application/octet-stream" : type, bytes);
        }
    }

    /** The parts of a multipart/form-data body by their names. */
    static Map<String, byte[]> multipart(HttpExchange exchange) throws IOException {
        Map<String, byte[]> parts = new HashMap<>();
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        int at = type.indexOf("boundary=");
        // ISO-8859-1 keeps each byte as one char, so the file's bytes come back unchanged.
        String body = new String(read(exchange.getRequestBody()), StandardCharsets.ISO_8859_1);
        if (at < 0) {
            return parts;
        }
        String boundary = "--" + type.substring(at + "boundary=".length()).replace("\"", "").split(";")[0].trim();
        for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
            int headersEnd = part.indexOf("\r\n\r\n");
            int nameAt = part.indexOf("name=\"");
            if (headersEnd < 0 || nameAt < 0 || nameAt > headersEnd) {
                continue;
            }
            String name = part.substring(nameAt + 6, part.indexOf('"', nameAt + 6));
            String content = part.substring(headersEnd + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            parts.put(name, content.getBytes(StandardCharsets.ISO_8859_1));
        }
        return parts;
    }

    private static String text(byte[] bytes) {
        return bytes == null ? "" : new String(bytes, StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] out) throws IOException {
        exchange.getResponseHeaders().add("Content-Type", type);
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        for (int n; (n = in.read(chunk)) > 0; ) {
            buffer.write(chunk, 0, n);
        }
        return buffer.toByteArray();
    }
}
