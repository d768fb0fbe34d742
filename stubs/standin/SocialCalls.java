// Stand-in server (see StandInServer): the social feed's calls. Posts that users write (CommunityAction/Post, with the
// pictures they upload first to /api/picture/NewsPicUpload), the follow feed (Community/GetFollowComm: the viewer's own
// posts and those of the users the viewer follows), a user's posts (Community/GetUserCommunity), a post's detail
// (Community/GetCommunityInfo), its likes (ChannelAction/LikeChannel, CancelLikeChannel, Community/GetCommunityLikeUser;
// a like of a live is ChannelCalls'),
// its comments (Comment/GetCommentList, CommentAction/AddComment, RemoveComment, Praise) and deleting it
// (CommunityAction/Delete). A post's pictures come joined by ";", its topics and stocks by names joined by ","
// (TopicCalls keeps those). Users to follow: recommended (User/GetRecFollowUser: those the viewer doesn't follow yet, most
// followed first; UserAction/BatchAddFollow follows several) and near (User/GetNearAnchors: the users whose last place,
// kept from their posts and their own near asks, is known, nearest first). Rewards: the options of the data file
// rewards.tsv with the viewer's diamonds (Reward/GetDynamicRewardOption), a reward paid in diamonds from the sender's
// balance to the post's author (Reward/SendReward; both balances are LiveCalls' mDiamonds) and a post's rewards
// (Community/GetComRewardUser). Replies carry result 1 on success, the
// fields under the names of emlive.sdk.channel.model (RecordEntity), emlive.sdk.social.model (CommentInfo),
// emlive.sdk.user.model (User) and emlive.sdk.near.model (NearPersonEntity).
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.io.OutputStream;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Predicate;

class SocialCalls {
    /** Post type of a post with text and pictures. */
    private static final int PIC_TXT = 3;

    private final StandInServer mServer;
    private Map<String, StandInServer.Call> mCalls;
    /** Posts by id, in RecordEntity's field names (is_like is added per viewer when sent). */
    final Map<Integer, JsonObject> mPosts = new ConcurrentHashMap<>();
    /** The uids that like each post, in the order liked. */
    private final Map<Integer, List<String>> mLikes = new ConcurrentHashMap<>();
    /** The comments of each post, oldest first, in CommentInfo's field names. */
    private final Map<Integer, List<JsonObject>> mComments = new ConcurrentHashMap<>();
    /** The uids that praise each comment. */
    private final Map<String, List<String>> mCommentLikes = new ConcurrentHashMap<>();
    /** The uploaded pictures' bytes by their path on this server. */
    private final Map<String, byte[]> mPictures = new ConcurrentHashMap<>();
    private final AtomicInteger mNextPost = new AtomicInteger(50000);
    private final AtomicInteger mNextComment = new AtomicInteger(1);
    /** The last place (latitude, longitude) that each uid posted from or asked near users from. */
    private final Map<String, double[]> mPlaces = new ConcurrentHashMap<>();
    private TopicCalls mTopics;
    /** The rewards of each post, oldest first: the sender's uid, the reward's number and the time sent. */
    private final Map<Integer, List<JsonObject>> mRewards = new ConcurrentHashMap<>();
    /** The reward options of the data file rewards.tsv, in RewardEntity's field names. */
    private final List<JsonObject> mRewardOptions = rewardOptions();

    SocialCalls(StandInServer server) {
        mServer = server;
    }

    void register(Map<String, StandInServer.Call> calls, HttpServer http) {
        mCalls = calls;
        calls.put("CommunityAction/Post", this::post);
        calls.put("Community/GetFollowComm", this::followFeed);
        calls.put("Community/GetUserCommunity", this::userPosts);
        calls.put("Community/GetCommunityInfo", this::detail);
        calls.put("CommunityAction/Delete", this::delete);
        calls.put("ChannelAction/LikeChannel", (body, ex) -> like(body, true));
        calls.put("ChannelAction/CancelLikeChannel", (body, ex) -> like(body, false));
        calls.put("Community/GetCommunityLikeUser", this::likeUsers);
        calls.put("Comment/GetCommentList", this::comments);
        calls.put("CommentAction/AddComment", this::addComment);
        calls.put("CommentAction/RemoveComment", this::removeComment);
        calls.put("CommentAction/Praise", this::praiseComment);
        calls.put("Reward/GetDynamicRewardOption", this::rewardOptions);
        calls.put("Reward/SendReward", this::reward);
        calls.put("Community/GetComRewardUser", this::rewardUsers);
        calls.put("User/GetRecFollowUser", this::recommendedUsers);
        calls.put("UserAction/BatchAddFollow", this::followAll);
        calls.put("User/GetNearAnchors", this::nearUsers);
        mTopics = new TopicCalls(this);
        mTopics.register(calls);
        http.createContext("/api/picture/NewsPicUpload", this::uploadPicture);
        http.createContext("/social/pictures/", this::picture);
    }

    private JsonObject post(JsonObject body, HttpExchange ex) {
        JsonObject author = account(body);
        if (author == null) {
            return error("not logged in");
        }
        String text = StandInServer.text(body, "content");
        String images = StandInServer.text(body, "images");
        if (text.isEmpty() && images.isEmpty()) {
            return error("a post needs text or pictures");
        }
        int id = mNextPost.incrementAndGet();
        JsonObject post = new JsonObject();
        post.addProperty("id", id);
        post.addProperty("type", PIC_TXT);
        post.add("anchor", anchor(author));
        post.addProperty("text", text);
        JsonArray pictures = new JsonArray();
        JsonArray sizes = new JsonArray();
        for (String url : images.split(";")) {
            if (!url.trim().isEmpty()) {
                pictures.add(url.trim());
                JsonObject size = new JsonObject();
                size.addProperty("url", url.trim());
                sizes.add(size);
            }
        }
        post.add("images", pictures);
        post.add("comm_imgs", sizes);
        post.addProperty("location", StandInServer.text(body, "location"));
        post.add("topics", tags(StandInServer.text(body, "topics"), true));
        post.add("stocks", tags(StandInServer.text(body, "stocks"), false));
        double latitude = number(body, "latitude", 0.0);
        double longitude = number(body, "longitude", 0.0);
        if (latitude != 0 || longitude != 0) {
            post.addProperty("latitude", latitude);
            post.addProperty("longitude", longitude);
            mPlaces.put(StandInServer.text(author, "UID"), new double[]{latitude, longitude});
        }
        post.addProperty("sharebacktype", number(body, "sharebacktype", 0));
        post.addProperty("start_time", System.currentTimeMillis() / 1000);
        post.addProperty("post_time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        post.addProperty("del_state", 0);
        mPosts.put(id, post);
        return result(view(post, StandInServer.text(author, "UID")));
    }

    /** The viewer's own posts and those of the users the viewer follows, newest first, a page of them. */
    private JsonObject followFeed(JsonObject body, HttpExchange ex) {
        JsonObject viewer = account(body);
        if (viewer == null) {
            return error("not logged in");
        }
        String uid = StandInServer.text(viewer, "UID");
        List<String> authors = followed(uid);
        authors.add(uid);
        return result(pageItems(body, posts(post -> authors.contains(authorUid(post)), uid)));
    }

    /** The posts of user_id, newest first, in FollowUserSocialInfo's shape. */
    private JsonObject userPosts(JsonObject body, HttpExchange ex) {
        String uid = StandInServer.text(body, "user_id");
        if (mServer.accountByUid(uid) == null) {
            return error("no such user");
        }
        JsonObject info = new JsonObject();
        JsonArray items = posts(post -> authorUid(post).equals(uid), viewerUid(body));
        // The records of his ended lives (ChannelCalls) follow his posts.
        items.addAll(mServer.mChannelCalls.records(uid));
        info.add("communities", pageItems(body, items));
        info.add("hot_user", new JsonArray());
        info.addProperty("is_recommend", false);
        return result(info);
    }

    private JsonObject detail(JsonObject body, HttpExchange ex) {
        JsonObject post = mPosts.get(number(body, "id", -1));
        return post == null ? error("the post is gone") : result(view(post, viewerUid(body)));
    }

    private JsonObject delete(JsonObject body, HttpExchange ex) {
        JsonObject viewer = account(body);
        int id = number(body, "id", -1);
        JsonObject post = mPosts.get(id);
        if (viewer == null) {
            return error("not logged in");
        }
        if (post == null || !authorUid(post).equals(StandInServer.text(viewer, "UID"))) {
            return error("no such post of yours");
        }
        mPosts.remove(id);
        mLikes.remove(id);
        mComments.remove(id);
        return result(null);
    }

    private JsonObject like(JsonObject body, boolean like) {
        JsonObject viewer = account(body);
        int id = number(body, "channel_id", -1);
        if (viewer == null) {
            return error("not logged in");
        }
        if (like && mServer.mChannelCalls.isLive(id)) {
            return mServer.mChannelCalls.like(viewer, id, number(body, "type", 1));
        }
        if (!mPosts.containsKey(id)) {
            return error("the post is gone");
        }
        List<String> likes = likes(id);
        String uid = StandInServer.text(viewer, "UID");
        if (like && likes.contains(uid)) {
            return error("liked already");
        }
        if (!like && !likes.contains(uid)) {
            return error("not liked");
        }
        if (like) {
            likes.add(uid);
            MessageCalls.notifyLike(mServer, viewer, mPosts.get(id));
        } else {
            likes.remove(uid);
        }
        return result(null);
    }

    private JsonObject likeUsers(JsonObject body, HttpExchange ex) {
        int id = number(body, "id", -1);
        if (!mPosts.containsKey(id)) {
            return error("the post is gone");
        }
        JsonArray users = new JsonArray();
        List<String> likes = new ArrayList<>(likes(id));
        for (int i = likes.size() - 1; i >= 0; i--) {
            JsonObject account = mServer.accountByUid(likes.get(i));
            if (account != null) {
                users.add(user(account));
            }
        }
        JsonObject reply = result(pageItems(body, users));
        reply.addProperty("count", users.size());
        return reply;
    }

    /** The comments of topicid, newest first, page pi of ps. */
    private JsonObject comments(JsonObject body, HttpExchange ex) {
        int id = number(body, "topicid", -1);
        if (!mPosts.containsKey(id)) {
            return error("the post is gone");
        }
        String viewerUid = viewerUid(body);
        List<JsonObject> all = new ArrayList<>(comments(id));
        int size = Math.max(number(body, "ps", all.size()), 1);
        int from = (Math.max(number(body, "pi", 1), 1) - 1) * size;
        JsonArray page = new JsonArray();
        for (int i = all.size() - 1 - from; i >= 0 && i > all.size() - 1 - from - size; i--) {
            page.add(comment(all.get(i), viewerUid));
        }
        JsonObject reply = result(page);
        reply.addProperty("count", all.size());
        return reply;
    }

    private JsonObject addComment(JsonObject body, HttpExchange ex) {
        JsonObject viewer = account(body);
        int id = number(body, "topicid", -1);
        String text = StandInServer.text(body, "text").trim();
        if (viewer == null) {
            return error("not logged in");
        }
        if (!mPosts.containsKey(id)) {
            return error("the post is gone");
        }
        if (text.isEmpty()) {
            return error("the comment is empty");
        }
        JsonObject comment = new JsonObject();
        comment.addProperty("id", String.valueOf(mNextComment.getAndIncrement()));
        comment.addProperty("topicid", id);
        comment.addProperty("uid", StandInServer.text(viewer, "UID"));
        comment.addProperty("nickname", StandInServer.text(viewer, "DisplayName"));
        comment.addProperty("avatar_url", StandInServer.text(viewer, "AvatarURL"));
        comment.addProperty("level", viewer.has("Level") ? viewer.get("Level").getAsInt() : 0);
        comment.addProperty("text", text);
        comment.addProperty("display_time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        String fatherId = StandInServer.text(body, "fatherid");
        JsonObject father = fatherId.isEmpty() ? null : findComment(fatherId);
        if (father != null) {
            comment.addProperty("fatherid", Long.parseLong(fatherId));
            comment.addProperty("fatheruid", StandInServer.text(father, "uid"));
            comment.addProperty("father_nickname", StandInServer.text(father, "nickname"));
        }
        comments(id).add(comment);
        MessageCalls.notifyComment(mServer, viewer, comment, mPosts.get(id), father);
        return result(comment(comment, StandInServer.text(viewer, "UID")));
    }

    private JsonObject removeComment(JsonObject body, HttpExchange ex) {
        JsonObject viewer = account(body);
        String commentId = StandInServer.text(body, "commentid");
        JsonObject comment = findComment(commentId);
        if (viewer == null) {
            return error("not logged in");
        }
        if (comment == null) {
            return error("the comment is gone");
        }
        String uid = StandInServer.text(viewer, "UID");
        JsonObject post = mPosts.get(comment.get("topicid").getAsInt());
        // The comment's writer or the post's author may remove it.
        if (!uid.equals(StandInServer.text(comment, "uid")) && (post == null || !uid.equals(authorUid(post)))) {
            return error("not your comment");
        }
        comments(comment.get("topicid").getAsInt()).remove(comment);
        mCommentLikes.remove(commentId);
        return result(null);
    }

    private JsonObject praiseComment(JsonObject body, HttpExchange ex) {
        JsonObject viewer = account(body);
        String commentId = StandInServer.text(body, "commentid");
        if (viewer == null) {
            return error("not logged in");
        }
        if (findComment(commentId) == null) {
            return error("the comment is gone");
        }
        List<String> praises = mCommentLikes.computeIfAbsent(commentId, k -> new CopyOnWriteArrayList<>());
        String uid = StandInServer.text(viewer, "UID");
        if (praises.contains(uid)) {
            return error("liked already");
        }
        praises.add(uid);
        return result(null);
    }

    /** The reward options and the viewer's diamonds (kept by LiveCalls); the server keeps no shells. */
    private JsonObject rewardOptions(JsonObject body, HttpExchange ex) {
        JsonObject viewer = account(body);
        if (viewer == null) {
            return error("not logged in");
        }
        JsonObject options = new JsonObject();
        JsonArray list = new JsonArray();
        mRewardOptions.forEach(list::add);
        options.add("list", list);
        options.addProperty("user_diamond_num", mServer.mLiveCalls.balance(StandInServer.text(viewer, "UID")));
        options.addProperty("shell_num", 0);
        return result(options);
    }

    /** The sender pays the reward's diamonds to the post's author (receiver_id), if the balance holds them. */
    private JsonObject reward(JsonObject body, HttpExchange ex) {
        JsonObject sender = account(body);
        JsonObject post = mPosts.get(number(body, "dynamic_id", -1));
        JsonObject option = rewardOption(StandInServer.text(body, "reward_no"));
        if (sender == null) {
            return error("not logged in");
        }
        if (post == null || !authorUid(post).equals(StandInServer.text(body, "receiver_id"))) {
            return error("the post is gone");
        }
        if (option == null) {
            return error("no such reward");
        }
        String uid = StandInServer.text(sender, "UID");
        int price = option.get("diamond_num").getAsInt();
        LiveCalls live = mServer.mLiveCalls;
        long balance;
        synchronized (live) {
            if (live.balance(uid) < price) {
                return error("not enough diamonds");
            }
            live.mDiamonds.put(uid, live.balance(uid) - price);
            live.mDiamonds.put(authorUid(post), live.balance(authorUid(post)) + price);
            balance = live.balance(uid);
        }
        JsonObject reward = new JsonObject();
        reward.addProperty("uid", uid);
        reward.addProperty("reward_no", option.get("reward_no").getAsString());
        reward.addProperty("reward_time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        rewards(post.get("id").getAsInt()).add(reward);
        JsonObject data = new JsonObject();
        data.addProperty("user_diamond", balance);
        data.addProperty("user_shell_num", 0);
        JsonObject reply = result(data);
        reply.addProperty("message", "Sent " + option.get("reward_name").getAsString() + " to "
                + post.getAsJsonObject("anchor").get("nickname").getAsString());
        return reply;
    }

    /**
     * The rewards of the post (id): each one newest first (sort_type 0), or each sender's rewards of one kind together,
     * the most diamonds first (sort_type 1); a page of them, "count" of the reply: the rewards.
     */
    private JsonObject rewardUsers(JsonObject body, HttpExchange ex) {
        int id = number(body, "id", -1);
        if (!mPosts.containsKey(id)) {
            return error("the post is gone");
        }
        List<JsonObject> rewards = rewards(id);
        Map<String, JsonObject> rows = new LinkedHashMap<>();
        for (int i = rewards.size() - 1; i >= 0; i--) {
            JsonObject reward = rewards.get(i);
            JsonObject account = mServer.accountByUid(StandInServer.text(reward, "uid"));
            JsonObject option = rewardOption(StandInServer.text(reward, "reward_no"));
            String key = number(body, "sort_type", 0) == 1 ? StandInServer.text(reward, "uid") + "/"
                    + StandInServer.text(reward, "reward_no") : String.valueOf(i);
            JsonObject row = rows.get(key);
            if (row != null) {
                row.addProperty("gift_num", row.get("gift_num").getAsInt() + 1);
            } else if (account != null) {
                row = new JsonObject();
                row.addProperty("diamond", option.get("diamond_num").getAsInt());
                row.add("user", user(account));
                row.addProperty("gift_name", option.get("reward_name").getAsString());
                row.addProperty("gift_img", option.get("gift_img").getAsString());
                row.addProperty("gift_num", 1);
                row.addProperty("reward_time", StandInServer.text(reward, "reward_time"));
                rows.put(key, row);
            }
        }
        List<JsonObject> list = new ArrayList<>(rows.values());
        if (number(body, "sort_type", 0) == 1) {
            list.sort((a, b) -> Integer.compare(b.get("diamond").getAsInt() * b.get("gift_num").getAsInt(),
                    a.get("diamond").getAsInt() * a.get("gift_num").getAsInt()));
        }
        JsonArray array = new JsonArray();
        list.forEach(array::add);
        JsonObject reply = result(pageItems(body, array));
        reply.addProperty("count", rewards.size());
        return reply;
    }

    private JsonObject rewardOption(String rewardNo) {
        for (JsonObject option : mRewardOptions) {
            if (option.get("reward_no").getAsString().equals(rewardNo)) {
                return option;
            }
        }
        return null;
    }

    private List<JsonObject> rewards(int id) {
        return mRewards.computeIfAbsent(id, k -> new CopyOnWriteArrayList<>());
    }

    private static List<JsonObject> rewardOptions() {
        List<JsonObject> options = new ArrayList<>();
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
                SocialCalls.class.getResourceAsStream("rewards.tsv"), StandardCharsets.UTF_8))) {
            for (String line; (line = in.readLine()) != null; ) {
                String[] fields = line.split("\t");
                if (!line.startsWith("#") && fields.length >= 4) {
                    JsonObject option = new JsonObject();
                    option.addProperty("reward_no", fields[0]);
                    option.addProperty("reward_name", fields[1]);
                    option.addProperty("gift_img", "");
                    option.addProperty("diamond_num", Integer.parseInt(fields[2]));
                    option.addProperty("shell_num", Integer.parseInt(fields[3]));
                    options.add(option);
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return options;
    }

    /**
     * The post's topics (LabelEntity, made on first use, named "#name#" as a post's text shows them) or stocks
     * (ChannelStock, those of the list) of names joined by ",".
     */
    private JsonArray tags(String names, boolean topics) {
        JsonArray tags = new JsonArray();
        for (String name : names.split(",")) {
            JsonObject tag = topics ? mTopics.topic(name) : mTopics.channelStock(name);
            if (tag != null && topics) {
                tag = tag.deepCopy();
                tag.addProperty("name", "#" + tag.get("name").getAsString() + "#");
            }
            if (tag != null && !tags.contains(tag)) {
                tags.add(tag);
            }
        }
        return tags;
    }

    /** The accounts that the viewer doesn't follow yet, most followed first, as the users' call shows them. */
    private JsonObject recommendedUsers(JsonObject body, HttpExchange ex) {
        JsonObject viewer = account(body);
        if (viewer == null) {
            return error("not logged in");
        }
        String uid = StandInServer.text(viewer, "UID");
        List<String> followed = followed(uid);
        List<JsonObject> users = new ArrayList<>();
        for (JsonObject account : mServer.mAccountsByPhone.values()) {
            String other = StandInServer.text(account, "UID");
            if (!other.equals(uid) && !followed.contains(other)) {
                users.add(userInfo(other, body));
            }
        }
        users.sort((a, b) -> Integer.compare(b.get("fans_count").getAsInt(), a.get("fans_count").getAsInt()));
        JsonArray array = new JsonArray();
        users.forEach(array::add);
        return result(array);
    }

    /** Follows each uid of tauids (joined by ","), as the users' follow call does one by one. */
    private JsonObject followAll(JsonObject body, HttpExchange ex) {
        for (String uid : StandInServer.text(body, "tauids").split(",")) {
            JsonObject follow = body.deepCopy();
            follow.addProperty("user_id", uid.trim());
            JsonObject reply = mCalls.get("UserAction/AddFollow").handle(follow, ex);
            if (reply.get("result").getAsInt() != 1) {
                return reply;
            }
        }
        return result(null);
    }

    /**
     * The users whose last place is known, nearest first, with their distance from the place asked from (latitude,
     * longitude; the viewer's own last place when it sends none), which is kept as the viewer's place.
     */
    private JsonObject nearUsers(JsonObject body, HttpExchange ex) {
        JsonObject viewer = account(body);
        String uid = viewer == null ? "" : StandInServer.text(viewer, "UID");
        double[] here = {number(body, "latitude", 0.0), number(body, "longitude", 0.0)};
        if (here[0] == 0 && here[1] == 0) {
            here = mPlaces.get(uid);
        } else if (viewer != null) {
            mPlaces.put(uid, here);
        }
        List<JsonObject> users = new ArrayList<>();
        for (Map.Entry<String, double[]> place : mPlaces.entrySet()) {
            JsonObject account = mServer.accountByUid(place.getKey());
            if (here == null || place.getKey().equals(uid) || account == null) {
                continue;
            }
            JsonObject info = userInfo(place.getKey(), body);
            JsonObject user = new JsonObject();
            for (String[] names : new String[][]{{"id", "id"}, {"nickname", "nickname"}, {"yun_avatar_url", "avatarUrl"},
                    {"gender", "gender"}, {"birthday", "birthday"}, {"introduce", "introduce"}, {"level", "level"},
                    {"fans_count", "fansCount"}, {"is_follow", "follow"}}) {
                user.add(names[1], info.get(names[0]));
            }
            JsonArray posts = posts(post -> authorUid(post).equals(place.getKey()), uid);
            int likes = 0;
            for (JsonElement post : posts) {
                likes += post.getAsJsonObject().get("like_count").getAsInt();
            }
            user.addProperty("commCount", posts.size());
            user.addProperty("likeCount", likes);
            double km = kilometres(here, place.getValue());
            user.addProperty("km", km);
            user.addProperty("distance", String.format(Locale.ROOT, "%.1fkm", km));
            users.add(user);
        }
        users.sort((a, b) -> Double.compare(a.get("km").getAsDouble(), b.get("km").getAsDouble()));
        JsonArray array = new JsonArray();
        for (JsonObject user : users) {
            user.remove("km");
            array.add(user);
        }
        return result(array);
    }

    /** The great-circle distance of two places (latitude, longitude in degrees). */
    static double kilometres(double[] a, double[] b) {
        double dLat = Math.toRadians(b[0] - a[0]);
        double dLon = Math.toRadians(b[1] - a[1]);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(a[0])) * Math.cos(Math.toRadians(b[0])) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * 6371 * Math.asin(Math.sqrt(h));
    }

    /** The user as the users' info call answers it to the asker of body. */
    private JsonObject userInfo(String uid, JsonObject body) {
        JsonObject query = body.deepCopy();
        query.addProperty("user_id", uid);
        return mCalls.get("User/GetUserInfo").handle(query, null).getAsJsonObject("data");
    }

    /** Multipart upload of one picture ("uploadfile"); the reply names its path on this server. */
    private void uploadPicture(HttpExchange exchange) throws IOException {
        Map<String, byte[]> parts = FileCalls.multipart(exchange);
        JsonObject tokens = new JsonObject();
        tokens.addProperty("CToken", text(parts.get("ctoken")));
        tokens.addProperty("UToken", text(parts.get("utoken")));
        JsonObject reply;
        if (mServer.mAccountCalls.tokenAccount(tokens) == null) {
            reply = error("not logged in");
        } else if (parts.get("uploadfile") == null || parts.get("uploadfile").length == 0) {
            reply = error("no picture");
        } else {
            String path = "/social/pictures/" + mServer.newId() + ".jpg";
            String server = "http://127.0.0.1:" + mServer.port();
            mPictures.put(path, parts.get("uploadfile"));
            reply = result(null);
            reply.addProperty("path", server + path);
            reply.addProperty("serverpath", server);
        }
        send(exchange, 200, "application/json; charset=utf-8", new Gson().toJson(reply).getBytes(StandardCharsets.UTF_8));
    }

    private void picture(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] bytes = mPictures.get(path);
        if (bytes == null) {
            send(exchange, 404, "text/plain", ("no picture " + path).getBytes(StandardCharsets.UTF_8));
        } else {
            String type = URLConnection.guessContentTypeFromName(path);
            send(exchange, 200, type == null ? "application/octet-stream" : type, bytes);
        }
    }

    /** The posts that pass the filter, newest first, as the viewer sees them. */
    JsonArray posts(Predicate<JsonObject> filter, String viewerUid) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject post : mPosts.values()) {
            if (filter.test(post)) {
                list.add(post);
            }
        }
        list.sort((a, b) -> Integer.compare(b.get("id").getAsInt(), a.get("id").getAsInt()));
        JsonArray array = new JsonArray();
        for (JsonObject post : list) {
            array.add(view(post, viewerUid));
        }
        return array;
    }

    /** A copy of the post with its likes, comments and the viewer's is_like. */
    JsonObject view(JsonObject post, String viewerUid) {
        int id = post.get("id").getAsInt();
        JsonObject copy = post.deepCopy();
        copy.getAsJsonObject("anchor").addProperty("is_follow", followed(viewerUid).contains(authorUid(post)));
        List<String> likes = likes(id);
        copy.addProperty("like_count", likes.size());
        copy.addProperty("is_like", likes.contains(viewerUid));
        JsonArray likeUsers = new JsonArray();
        for (int i = likes.size() - 1; i >= 0; i--) {
            JsonObject account = mServer.accountByUid(likes.get(i));
            if (account != null) {
                likeUsers.add(user(account));
            }
        }
        copy.add("like_user", likeUsers);
        List<JsonObject> comments = comments(id);
        copy.addProperty("reply", comments.size());
        JsonArray replies = new JsonArray();
        for (int i = comments.size() - 1; i >= 0; i--) {
            replies.add(comment(comments.get(i), viewerUid));
        }
        copy.add("comm_replys", replies);
        int diamonds = 0;
        JsonArray rewardUsers = new JsonArray();
        List<JsonObject> rewards = rewards(id);
        for (int i = rewards.size() - 1; i >= 0; i--) {
            diamonds += rewardOption(StandInServer.text(rewards.get(i), "reward_no")).get("diamond_num").getAsInt();
            JsonObject account = mServer.accountByUid(StandInServer.text(rewards.get(i), "uid"));
            if (account != null && !rewardUsers.contains(user(account))) {
                rewardUsers.add(user(account));
            }
        }
        copy.addProperty("reward", rewards.size());
        copy.addProperty("reward_cnt", diamonds);
        copy.add("reward_user", rewardUsers);
        return copy;
    }

    /** A copy of the comment with its praise count and the viewer's islike. */
    private JsonObject comment(JsonObject comment, String viewerUid) {
        JsonObject copy = comment.deepCopy();
        List<String> praises = mCommentLikes.get(StandInServer.text(comment, "id"));
        copy.addProperty("likecnt", praises == null ? 0 : praises.size());
        copy.addProperty("islike", praises != null && praises.contains(viewerUid));
        return copy;
    }

    private JsonObject findComment(String commentId) {
        for (List<JsonObject> comments : mComments.values()) {
            for (JsonObject comment : comments) {
                if (StandInServer.text(comment, "id").equals(commentId)) {
                    return comment;
                }
            }
        }
        return null;
    }

    private List<String> likes(int id) {
        return mLikes.computeIfAbsent(id, k -> new CopyOnWriteArrayList<>());
    }

    private List<JsonObject> comments(int id) {
        return mComments.computeIfAbsent(id, k -> new CopyOnWriteArrayList<>());
    }

    /** The uids that uid follows, as the users' call answers them. */
    private List<String> followed(String uid) {
        List<String> uids = new ArrayList<>();
        JsonObject query = new JsonObject();
        query.addProperty("user_id", uid);
        JsonObject reply = mCalls.get("User/GetUserFollowList").handle(query, null);
        JsonElement data = reply.get("data");
        if (data != null && data.isJsonArray()) {
            for (JsonElement user : data.getAsJsonArray()) {
                uids.add(user.getAsJsonObject().get("id").getAsString());
            }
        }
        return uids;
    }

    private static String authorUid(JsonObject post) {
        return post.getAsJsonObject("anchor").get("id").getAsString();
    }

    private static JsonObject anchor(JsonObject account) {
        JsonObject anchor = new JsonObject();
        anchor.addProperty("id", StandInServer.text(account, "UID"));
        anchor.addProperty("nickname", StandInServer.text(account, "DisplayName"));
        anchor.addProperty("yun_avatar_url", StandInServer.text(account, "AvatarURL"));
        anchor.addProperty("gender", account.has("UGender") ? account.get("UGender").getAsInt() : 0);
        anchor.addProperty("level", account.has("Level") ? account.get("Level").getAsInt() : 0);
        return anchor;
    }

    private static JsonObject user(JsonObject account) {
        JsonObject user = anchor(account);
        user.addProperty("introduce", StandInServer.text(account, "UIntroduce"));
        return user;
    }

    /** The page ("page" from 1, "count") of the items. */
    private static JsonArray pageItems(JsonObject body, JsonArray items) {
        int count = Math.max(number(body, "count", items.size()), 1);
        int from = (Math.max(number(body, "page", 1), 1) - 1) * count;
        JsonArray page = new JsonArray();
        for (int i = from; i < Math.min(from + count, items.size()); i++) {
            page.add(items.get(i));
        }
        return page;
    }

    String viewerUid(JsonObject body) {
        JsonObject viewer = account(body);
        return viewer == null ? "" : StandInServer.text(viewer, "UID");
    }

    /** The account whose tokens the request carries (ctoken, utoken). */
    private JsonObject account(JsonObject body) {
        JsonObject tokens = new JsonObject();
        tokens.addProperty("CToken", StandInServer.text(body, "ctoken"));
        tokens.addProperty("UToken", StandInServer.text(body, "utoken"));
        return mServer.mAccountCalls.tokenAccount(tokens);
    }

    static int number(JsonObject body, String name, int otherwise) {
        return (int) number(body, name, (double) otherwise);
    }

    static double number(JsonObject body, String name, double otherwise) {
        try {
            return Double.parseDouble(StandInServer.text(body, name));
        } catch (NumberFormatException e) {
            return otherwise;
        }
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

    static JsonObject result(JsonElement data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("result", 1);
        reply.addProperty("message", "");
        reply.addProperty("time", System.currentTimeMillis() / 1000);
        if (data != null) {
            reply.add("data", data);
        }
        return reply;
    }

    static JsonObject error(String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("result", 0);
        reply.addProperty("message", message);
        reply.addProperty("time", System.currentTimeMillis() / 1000);
        return reply;
    }
}
