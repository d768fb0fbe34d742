// Stand-in server (see StandInServer): small videos and their music. A user applies to upload a recorded clip
// (VideoAction/ApplyUpload: the address that the COS stand-in PUTs it to, under /files/v2/vod/), commits the upload
// (VideoAction/CommitUpload: the video's file id and address, once a file of the applied size is there) and publishes
// it with its file id (CommunityAction/PostVideo): a post of type 2 (small video) among the social calls' posts, whose
// likes, comments and detail those calls serve. The home's video tab (column 3 of channel/GetChannelListByColumn)
// lists the published videos, newest first. Music/GetMusicList answers the songs of the music list data file
// (standin/music.tsv: id, name, singer, seconds), each one's accompaniment a WAV of silence of its length served
// under /music/. Replies carry result 1 on success, the fields under the names of emlive.sdk.social.model and
// emlive.sdk.channel.model (RecordEntity).
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Calls must come in this order: applyUpload records an Upload under a fresh session key, and the
 * file handler keeps a PUT or POST body only when its path belongs to a recorded upload; any other
 * path gets 403 and its bytes are dropped, and a repeated PUT replaces the earlier bytes.
 * commitUpload then marks the upload committed only when the kept bytes' length equals the applied
 * vsize exactly, and postVideo accepts only a committed upload of the same uid. Uploads and files
 * live only in the two maps, and music.tsv is read again for every song list and every WAV
 * request.
 */
public class VodCalls {
    /** Post type of a small video; the home's column of videos. */
    private static final int SMALL_VIDEO = 2;
    private static final int VIDEO_COLUMN = 3;
    /** The accompaniments' sound: 8 kHz, 8-bit mono. */
    private static final int MUSIC_RATE = 8000;

    private final StandInServer mServer;
    /** Uploads by session key: the uploader's uid, the file's path and applied size. */
    private final Map<String, Upload> mUploads = new ConcurrentHashMap<>();
    /** The uploaded videos' bytes by their path on this server. */
    private final Map<String, byte[]> mFiles = new ConcurrentHashMap<>();
    private final AtomicInteger mNextVideo = new AtomicInteger(70000);

    private static final class Upload {
        final String uid;
        final String path;
        final long size;
        volatile boolean committed;

        Upload(String uid, String path, long size) {
            this.uid = uid;
            this.path = path;
            this.size = size;
        }
    }

    VodCalls(StandInServer server) {
        mServer = server;
    }

    void register(Map<String, StandInServer.Call> calls, HttpServer http) {
        calls.put("VideoAction/ApplyUpload", this::applyUpload);
        calls.put("VideoAction/CommitUpload", this::commitUpload);
        calls.put("CommunityAction/PostVideo", this::postVideo);
        calls.put("Music/GetMusicList", (body, ex) -> result(songs()));
        http.createContext("/files/v2/vod/", this::file);
        http.createContext("/music/", this::music);
    }

    /** The items of a home column (columnid) as the viewer sees them: the video column lists the small videos. */
    JsonArray column(JsonObject body) {
        JsonArray items = new JsonArray();
        if (!String.valueOf(VIDEO_COLUMN).equals(StandInServer.text(body, "columnid"))) {
            return items;
        }
        List<JsonObject> videos = new ArrayList<>();
        for (JsonObject post : mServer.mSocialCalls.mPosts.values()) {
            if (post.get("type").getAsInt() == SMALL_VIDEO) {
                videos.add(post);
            }
        }
        videos.sort((a, b) -> Integer.compare(b.get("id").getAsInt(), a.get("id").getAsInt()));
        JsonObject viewer = account(body);
        for (JsonObject video : videos) {
            JsonObject item = new JsonObject();
            item.addProperty("contenttype", "smallvideo");
            item.add("channel", mServer.mSocialCalls.view(video, viewer == null ? "" : StandInServer.text(viewer, "UID")));
            items.add(item);
        }
        return items;
    }

    private JsonObject applyUpload(JsonObject body, HttpExchange ex) {
        JsonObject account = account(body);
        if (account == null) {
            return error("not logged in");
        }
        long size = number(body, "vsize");
        if (size <= 0 || !"mp4".equals(StandInServer.text(body, "vtype"))) {
            return error("no video to upload");
        }
        String uid = StandInServer.text(account, "UID");
        String key = mServer.newId();
        String path = "/files/v2/vod/videos/" + uid + "/" + key + ".mp4";
        mUploads.put(key, new Upload(uid, path, size));
        JsonObject data = new JsonObject();
        data.addProperty("up_url", "http://127.0.0.1:" + mServer.port() + path + "?insertOnly=0");
        data.addProperty("sign", key);
        data.addProperty("vod_session_key", key);
        return result(data);
    }

    /** The upload is committed once the file of the applied size is there; the file id is its session key. */
    private JsonObject commitUpload(JsonObject body, HttpExchange ex) {
        JsonObject account = account(body);
        String key = StandInServer.text(body, "sessionKey");
        Upload upload = mUploads.get(key);
        if (account == null) {
            return error("not logged in");
        }
        if (upload == null || !upload.uid.equals(StandInServer.text(account, "UID"))) {
            return error("no such upload of yours");
        }
        byte[] file = mFiles.get(upload.path);
        if (file == null || file.length != upload.size) {
            return error("the video has not arrived whole");
        }
        upload.committed = true;
        String server = "http://127.0.0.1:" + mServer.port();
        JsonObject data = new JsonObject();
        data.addProperty("file_id", key);
        data.addProperty("video_url", server + upload.path);
        data.addProperty("cover_url", "");
        data.addProperty("shared_title", StandInServer.text(account, "DisplayName"));
        data.addProperty("shared_url", server + "/share/video?id={0}");
        data.addProperty("shared_intro", "");
        return result(data);
    }

    /** A committed upload of the author's becomes a small video post. */
    private JsonObject postVideo(JsonObject body, HttpExchange ex) {
        JsonObject author = account(body);
        Upload upload = mUploads.get(StandInServer.text(body, "fileid"));
        if (author == null) {
            return error("not logged in");
        }
        String uid = StandInServer.text(author, "UID");
        if (upload == null || !upload.committed || !upload.uid.equals(uid)) {
            return error("no such video of yours");
        }
        int id = mNextVideo.incrementAndGet();
        JsonObject fileSet = new JsonObject();
        fileSet.addProperty("url", "http://127.0.0.1:" + mServer.port() + upload.path);
        fileSet.addProperty("size", upload.size);
        JsonArray fileSets = new JsonArray();
        fileSets.add(fileSet);
        JsonObject mp4 = new JsonObject();
        mp4.addProperty("file_type", "mp4");
        mp4.add("file_set", fileSets);
        JsonArray types = new JsonArray();
        types.add(mp4);
        JsonObject video = new JsonObject();
        video.addProperty("id", id);
        video.addProperty("type", SMALL_VIDEO);
        JsonObject anchor = new JsonObject();
        anchor.addProperty("id", uid);
        anchor.addProperty("nickname", StandInServer.text(author, "DisplayName"));
        anchor.addProperty("yun_avatar_url", StandInServer.text(author, "AvatarURL"));
        video.add("anchor", anchor);
        video.addProperty("text", StandInServer.text(body, "content"));
        video.add("otype_video", types);
        video.addProperty("width", number(body, "width"));
        video.addProperty("height", number(body, "height"));
        video.addProperty("v_type", number(body, "v_type"));
        video.addProperty("location", StandInServer.text(body, "location"));
        video.addProperty("start_time", System.currentTimeMillis() / 1000);
        video.addProperty("post_time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        video.addProperty("del_state", 0);
        mServer.mSocialCalls.mPosts.put(id, video);
        return result(mServer.mSocialCalls.view(video, uid));
    }

    /** The music list data file's songs, in its order. */
    private JsonArray songs() {
        JsonArray songs = new JsonArray();
        String server = "http://127.0.0.1:" + mServer.port();
        for (String[] song : musicList()) {
            JsonObject info = new JsonObject();
            info.addProperty("musicid", song[0]);
            info.addProperty("songname", song[1]);
            info.addProperty("duration", Integer.parseInt(song[3]));
            info.addProperty("accompaniment", server + "/music/" + song[0] + ".wav");
            JsonObject singer = new JsonObject();
            singer.addProperty("name", song[2]);
            JsonArray singers = new JsonArray();
            singers.add(singer);
            JsonObject entry = new JsonObject();
            entry.add("song", info);
            entry.add("singer", singers);
            songs.add(entry);
        }
        return songs;
    }

    private static List<String[]> musicList() {
        List<String[]> songs = new ArrayList<>();
        try (InputStream in = VodCalls.class.getResourceAsStream("music.tsv");
             BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            for (String line; (line = reader.readLine()) != null; ) {
                if (!line.trim().isEmpty()) {
                    songs.add(line.split("\t"));
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return songs;
    }

    /** A song's accompaniment: a WAV of silence of the song's length. */
    private void music(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/music/".length());
        for (String[] song : musicList()) {
            if (name.equals(song[0] + ".wav")) {
                send(exchange, 200, "audio/wav", wav(Integer.parseInt(song[3]) * MUSIC_RATE));
                return;
            }
        }
        send(exchange, 404, "text/plain", ("no song " + name).getBytes(StandardCharsets.UTF_8));
    }

    private static byte[] wav(int samples) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write("RIFF".getBytes(StandardCharsets.US_ASCII), 0, 4);
        little(out, 36 + samples, 4);
        out.write("WAVEfmt ".getBytes(StandardCharsets.US_ASCII), 0, 8);
        little(out, 16, 4);
        little(out, 1, 2);
        little(out, 1, 2);
        little(out, MUSIC_RATE, 4);
        little(out, MUSIC_RATE, 4);
        little(out, 1, 2);
        little(out, 8, 2);
        out.write("data".getBytes(StandardCharsets.US_ASCII), 0, 4);
        little(out, samples, 4);
        for (int i = 0; i < samples; i++) {
            out.write(128);
        }
        return out.toByteArray();
    }

    private static void little(ByteArrayOutputStream out, int value, int bytes) {
        for (int i = 0; i < bytes; i++) {
            out.write(value >> (8 * i));
        }
    }

    /** PUT of an applied upload's file; GET of a stored video. */
    private void file(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if ("PUT".equals(exchange.getRequestMethod()) || "POST".equals(exchange.getRequestMethod())) {
            boolean applied = false;
            for (Upload upload : mUploads.values()) {
                applied |= upload.path.equals(path);
            }
            byte[] bytes = read(exchange.getRequestBody());
            if (applied) {
                mFiles.put(path, bytes);
            }
            send(exchange, applied ? 200 : 403, "application/json; charset=utf-8",
                    (applied ? "{\"code\":0,\"message\":\"\"}" : "{\"code\":-1,\"message\":\"no such upload\"}")
                            .getBytes(StandardCharsets.UTF_8));
        } else {
            byte[] bytes = mFiles.get(path);
            if (bytes == null) {
                send(exchange, 404, "text/plain", ("no video " + path).getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 200, "video/mp4", bytes);
            }
        }
    }

    private JsonObject account(JsonObject body) {
        JsonObject tokens = new JsonObject();
        tokens.addProperty("CToken", StandInServer.text(body, "ctoken"));
        tokens.addProperty("UToken", StandInServer.text(body, "utoken"));
        return mServer.mAccountCalls.tokenAccount(tokens);
    }

    private static long number(JsonObject body, String name) {
        try {
            return (long) Double.parseDouble(StandInServer.text(body, name));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        for (int n; (n = in.read(chunk)) > 0; ) {
            buffer.write(chunk, 0, n);
        }
        return buffer.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] out) throws IOException {
        exchange.getResponseHeaders().add("Content-Type", type);
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private static JsonObject result(com.google.gson.JsonElement data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("result", 1);
        reply.addProperty("message", "");
        reply.addProperty("time", System.currentTimeMillis() / 1000);
        reply.add("data", data);
        return reply;
    }

    private static JsonObject error(String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("result", 0);
        reply.addProperty("message", message);
        reply.addProperty("time", System.currentTimeMillis() / 1000);
        return reply;
    }
}
