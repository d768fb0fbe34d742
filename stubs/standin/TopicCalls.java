// Stand-in server (see StandInServer): topics (labels) and stocks. A topic is a label that a post carries
// (CommunityAction/Post's "topics", the names joined by ",") or that a live's title holds as "#name#"; the server gives
// each new name an id. The topic list (Topic/GetTopicList, most joined first, each with its lives), a topic
// (Topic/GetTopicInfo), its lives (Topic/GetTopicChannelList, from ChannelCalls' rooms; a stock's: Channel/
// GetFeatureLive, the lives whose title names it), the label search
// (Topic/SearchTopic: the topics whose name holds the key word, and the key word itself as a new label while no topic
// has that name), a label's posts (Topic/GetTopicCommList) and a stock's posts (Topic/GetStockChannelList, by code).
// Stocks come from the data file stocks.tsv beside this class (made-up stocks): the paged list (GetStockInfo/
// PagedStockList), the search by code or name (SuggestStockList) and the stocks that lives talk about
// (TopLiveStockList); concernedNum counts the posts and lives that name a stock. Replies carry result 1 on success,
// the fields under the names of emlive.sdk.topic.model, label.model and stock.model.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class TopicCalls {
    /** A topic of a live's title: "#name#". */
    private static final Pattern TITLE_TOPIC = Pattern.compile("#([^#]+)#");
    /** The search marks this many of the most joined topics as hot (opType 1). */
    private static final int HOT_TOPICS = 3;

    private final SocialCalls mSocial;
    private Map<String, StandInServer.Call> mCalls;
    /** Topics by name, in the order made, in TopicEntity's field names. */
    private final Map<String, JsonObject> mTopics = new LinkedHashMap<>();
    private int mNextTopic = 100;
    /** The stocks of the data file, in StockEntity's field names. */
    private final List<JsonObject> mStocks = readStocks();

    TopicCalls(SocialCalls social) {
        mSocial = social;
    }

    void register(Map<String, StandInServer.Call> calls) {
        mCalls = calls;
        calls.put("Topic/GetTopicList", this::topicList);
        calls.put("Topic/GetTopicInfo", this::topicInfo);
        calls.put("Topic/GetTopicChannelList", this::topicLives);
        calls.put("Topic/SearchTopic", this::search);
        calls.put("Topic/GetTopicCommList", this::topicPosts);
        calls.put("Topic/GetStockChannelList", this::stockPosts);
        calls.put("GetStockInfo/PagedStockList", (body, ex) -> SocialCalls.result(page(stocks(s -> true), body, "index")));
        calls.put("GetStockInfo/SuggestStockList", this::searchStocks);
        calls.put("GetStockInfo/TopLiveStockList", (body, ex) -> SocialCalls.result(stocks(s -> liveCount(s) > 0)));
        calls.put("Channel/GetFeatureLive", this::stockLives);
    }

    /** The topic of the name, made on its first use; null for a blank name. */
    synchronized JsonObject topic(String name) {
        String trimmed = name.replace("#", "").trim();
        if (trimmed.isEmpty()) {
            return null;
        }
        JsonObject topic = mTopics.get(trimmed);
        if (topic == null) {
            topic = new JsonObject();
            topic.addProperty("id", mNextTopic++);
            topic.addProperty("name", trimmed);
            topic.addProperty("imageUrl", "");
            topic.addProperty("introduce", "");
            mTopics.put(trimmed, topic);
        }
        return topic;
    }

    /** The stock of the name (or code) from the data file, in ChannelStock's field names; null if none. */
    JsonObject channelStock(String nameOrCode) {
        for (JsonObject stock : mStocks) {
            if (stock.get("chineseName").getAsString().equals(nameOrCode.trim())
                    || stock.get("stockCode").getAsString().equals(nameOrCode.trim())) {
                JsonObject channelStock = new JsonObject();
                channelStock.addProperty("stockCode", stock.get("stockCode").getAsString());
                channelStock.addProperty("chineseName", stock.get("chineseName").getAsString());
                channelStock.addProperty("stockImgUrl", "");
                return channelStock;
            }
        }
        return null;
    }

    /** Topics, most joined first, each with its lives. */
    private JsonObject topicList(JsonObject body, HttpExchange ex) {
        JsonArray topics = new JsonArray();
        for (JsonObject topic : rankedTopics()) {
            JsonObject entity = counted(topic);
            entity.add("liveData", lives(topic));
            topics.add(entity);
        }
        return SocialCalls.result(page(topics, body, "page"));
    }

    private JsonObject topicInfo(JsonObject body, HttpExchange ex) {
        JsonObject topic = byId(body);
        return topic == null ? SocialCalls.error("no such topic") : SocialCalls.result(counted(topic));
    }

    private JsonObject topicLives(JsonObject body, HttpExchange ex) {
        JsonObject topic = byId(body);
        return topic == null ? SocialCalls.error("no such topic") : SocialCalls.result(page(lives(topic), body, "page"));
    }

    /** The topics whose name holds key_word (all for none), hot ones marked; the key word itself first while new. */
    private JsonObject search(JsonObject body, HttpExchange ex) {
        String keyword = StandInServer.text(body, "key_word").replace("#", "").trim();
        List<JsonObject> ranked = rankedTopics();
        JsonArray labels = new JsonArray();
        boolean named = false;
        for (int i = 0; i < ranked.size(); i++) {
            JsonObject topic = ranked.get(i);
            String name = topic.get("name").getAsString();
            if (name.toLowerCase(Locale.ROOT).contains(keyword.toLowerCase(Locale.ROOT))) {
                named |= name.equals(keyword);
                labels.add(label(topic, i < HOT_TOPICS && joinCount(topic) > 0 ? 1 : 0));
            }
        }
        if (!keyword.isEmpty() && !named) {
            JsonObject label = new JsonObject();
            label.addProperty("id", 0);
            label.addProperty("name", keyword);
            label.addProperty("imageUrl", "");
            label.addProperty("opType", 0);
            JsonArray withNew = new JsonArray();
            withNew.add(label);
            withNew.addAll(labels);
            labels = withNew;
        }
        return SocialCalls.result(page(labels, body, "page"));
    }

    private JsonObject topicPosts(JsonObject body, HttpExchange ex) {
        JsonObject topic = byId(body);
        if (topic == null) {
            return SocialCalls.error("no such topic");
        }
        JsonObject data = new JsonObject();
        data.add("socialList", page(mSocial.posts(post -> names(post, "topics", "id").contains(
                topic.get("id").getAsString()), mSocial.viewerUid(body)), body, "page"));
        return SocialCalls.result(data);
    }

    private JsonObject stockPosts(JsonObject body, HttpExchange ex) {
        String code = StandInServer.text(body, "code");
        if (channelStock(code) == null) {
            return SocialCalls.error("no such stock");
        }
        return SocialCalls.result(page(mSocial.posts(post -> names(post, "stocks", "stockCode").contains(code),
                mSocial.viewerUid(body)), body, "page"));
    }

    /** The running lives whose title names the stock of the code ("feature"). */
    private JsonObject stockLives(JsonObject body, HttpExchange ex) {
        JsonObject stock = channelStock(StandInServer.text(body, "feature"));
        if (stock == null) {
            return SocialCalls.error("no such stock");
        }
        JsonArray lives = new JsonArray();
        for (JsonElement room : runningLives()) {
            if (StandInServer.text(room.getAsJsonObject(), "name").contains(stock.get("chineseName").getAsString())) {
                lives.add(room);
            }
        }
        return SocialCalls.result(page(lives, body, "page"));
    }

    private JsonObject searchStocks(JsonObject body, HttpExchange ex) {
        String keyword = StandInServer.text(body, "keyword").trim().toLowerCase(Locale.ROOT);
        if (keyword.isEmpty()) {
            return SocialCalls.error("a code or name to search for is needed");
        }
        return SocialCalls.result(page(stocks(stock -> stock.get("stockCode").getAsString().startsWith(keyword)
                || stock.get("chineseName").getAsString().toLowerCase(Locale.ROOT).contains(keyword)), body, "index"));
    }

    /** The stocks that pass, most concerned first (the file's order among equals), with their concernedNum. */
    private JsonArray stocks(Predicate<JsonObject> filter) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject stock : mStocks) {
            if (filter.test(stock)) {
                JsonObject copy = stock.deepCopy();
                copy.addProperty("concernedNum", liveCount(stock) + mSocial.posts(post -> names(post, "stocks",
                        "stockCode").contains(stock.get("stockCode").getAsString()), "").size());
                list.add(copy);
            }
        }
        list.sort((a, b) -> Integer.compare(b.get("concernedNum").getAsInt(), a.get("concernedNum").getAsInt()));
        JsonArray array = new JsonArray();
        list.forEach(array::add);
        return array;
    }

    /** The running lives whose title names the stock ("$name(code)$", or its name). */
    private int liveCount(JsonObject stock) {
        int count = 0;
        for (JsonElement room : runningLives()) {
            if (StandInServer.text(room.getAsJsonObject(), "name").contains(stock.get("chineseName").getAsString())) {
                count++;
            }
        }
        return count;
    }

    /** The topics, the ones in the running lives' titles made too, most joined first (oldest first among equals). */
    private List<JsonObject> rankedTopics() {
        for (JsonElement room : runningLives()) {
            Matcher matcher = TITLE_TOPIC.matcher(StandInServer.text(room.getAsJsonObject(), "name"));
            while (matcher.find()) {
                topic(matcher.group(1));
            }
        }
        List<JsonObject> topics;
        synchronized (this) {
            topics = new ArrayList<>(mTopics.values());
        }
        topics.sort((a, b) -> Integer.compare(joinCount(b), joinCount(a)));
        return topics;
    }

    /** The running lives whose title holds "#name#" of the topic. */
    private JsonArray lives(JsonObject topic) {
        JsonArray lives = new JsonArray();
        for (JsonElement room : runningLives()) {
            if (StandInServer.text(room.getAsJsonObject(), "name").contains("#" + topic.get("name").getAsString() + "#")) {
                lives.add(room);
            }
        }
        return lives;
    }

    /** The posts and lives that carry the topic. */
    private int joinCount(JsonObject topic) {
        String id = topic.get("id").getAsString();
        return mSocial.posts(post -> names(post, "topics", "id").contains(id), "").size() + lives(topic).size();
    }

    private JsonObject counted(JsonObject topic) {
        JsonObject copy = topic.deepCopy();
        copy.addProperty("joinCount", joinCount(topic));
        return copy;
    }

    private static JsonObject label(JsonObject topic, int opType) {
        JsonObject label = new JsonObject();
        label.addProperty("id", topic.get("id").getAsInt());
        label.addProperty("name", topic.get("name").getAsString());
        label.addProperty("imageUrl", topic.get("imageUrl").getAsString());
        label.addProperty("opType", opType);
        return label;
    }

    private JsonArray runningLives() {
        JsonElement data = mCalls.get("Channel/GetMostNewLive.langke").handle(new JsonObject(), null).get("data");
        return data != null && data.isJsonArray() ? data.getAsJsonArray() : new JsonArray();
    }

    private synchronized JsonObject byId(JsonObject body) {
        String id = StandInServer.text(body, "topic_id");
        for (JsonObject topic : mTopics.values()) {
            if (topic.get("id").getAsString().equals(id)) {
                return topic;
            }
        }
        return null;
    }

    /** The values of field in the post's list (topics or stocks). */
    private static List<String> names(JsonObject post, String list, String field) {
        List<String> names = new ArrayList<>();
        JsonElement items = post.get(list);
        if (items != null && items.isJsonArray()) {
            for (JsonElement item : items.getAsJsonArray()) {
                names.add(item.getAsJsonObject().get(field).getAsString());
            }
        }
        return names;
    }

    /** The page (pageName from 1, "count"; none or 0: all) of the items. */
    private static JsonArray page(JsonArray items, JsonObject body, String pageName) {
        int count = SocialCalls.number(body, "count", 0) > 0 ? SocialCalls.number(body, "count", 0)
                : Math.max(items.size(), 1);
        int from = (Math.max(SocialCalls.number(body, pageName, 1), 1) - 1) * count;
        JsonArray page = new JsonArray();
        for (int i = from; i < Math.min(from + count, items.size()); i++) {
            page.add(items.get(i));
        }
        return page;
    }

    private static List<JsonObject> readStocks() {
        List<JsonObject> stocks = new ArrayList<>();
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
                TopicCalls.class.getResourceAsStream("stocks.tsv"), StandardCharsets.UTF_8))) {
            for (String line; (line = in.readLine()) != null; ) {
                String[] fields = line.split("\t");
                if (line.startsWith("#") || fields.length < 4) {
                    continue;
                }
                JsonObject stock = new JsonObject();
                stock.addProperty("stockId", fields[0]);
                stock.addProperty("stockCode", fields[0]);
                stock.addProperty("chineseName", fields[1]);
                stock.addProperty("marketType", Integer.parseInt(fields[2]));
                stock.addProperty("stockType", Integer.parseInt(fields[3]));
                stocks.add(stock);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return stocks;
    }
}
