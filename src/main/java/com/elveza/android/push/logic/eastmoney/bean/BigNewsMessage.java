/*
 * News alert message. It parses a "||"-separated payload, derives a detail URL from the news ID
 * and opens the news detail activity. The message expires after one day and is gated by the
 * general notification switch in shared preferences.
 */
package com.elveza.android.push.logic.eastmoney.bean;

import android.content.Context;
import android.content.Intent;

import com.elveza.android.push.sdk.PushMessage;
import com.elveza.android.push.sdk.util.PrefsUtil;

/**
 * 　价值资讯通知消息
 */
public class BigNewsMessage extends EmPushMessage {

    private final static String URL_PREFIX = "http://news.example/msgcontent/";
    private final static String NEWS_DETAIL = "com.elveza.android.news.activity.NewsDetailActivity";
    private final static int DAYS_LIMIT = 1; // day limit


    private String newsId;
    private String newsUrl;
    private String section;
    private String windowTitle;


    @Override
    public PushMessage parse(String message) {
        try {
            // Part 0 is skipped; parts 1 to 5 are news ID, section, window title, text and
            // timestamp. String.split drops trailing empty strings, so a payload ending in an
            // empty timestamp gives only five parts. splits[5] then throws and isOk becomes false.
            String[] splits = message.split(divide());
            newsId = splits[1];
            // For news ID 123 the URL is the fixed prefix followed by "123.html".
            newsUrl = URL_PREFIX + newsId + ".html";
            section = splits[2];
            windowTitle = splits[3];
            this.msg = splits[4];
            dataTime = splits[5];
        } catch (Exception e) {
            e.printStackTrace();
            isOk = false;
        }
        return this;
    }

    @Override
    public String divide() {
        return "\\|\\|";
    }


    @Override
    public Intent fillIntent(Context context) {
        Intent intent = new Intent();
        intent.setClassName(context, NEWS_DETAIL);
        intent.putExtra("news_type", "1");
        intent.putExtra("news_id", getNewsId());
        // The message text is used as the title extra, and the window title is sent as the
        // channel.
        intent.putExtra("title", getMsg());
        intent.putExtra("channel", getWindowTitle());
        intent.putExtra("message", getMsg());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }


    @Override
    public boolean isOutOfDate() {
        // A one-day limit: a message whose parsed timestamp is more than 86,400,000 ms old fails
        // parseOk.
        return isOutOfDate(DAYS_LIMIT);
    }


    @Override
    public boolean isSwitchOn(Context context) {
        // Reads the shared all-notifications flag, which counts as on when the key has never been
        // written.
        return PrefsUtil.getPrefs("eastmoney", context, Context.MODE_PRIVATE)
                .getBoolean("notification_all_status", true);
    }


    public String getNewsId() {
        return newsId;
    }

    public void setNewsId(String newsId) {
        this.newsId = newsId;
    }

    public String getNewsUrl() {
        return newsUrl;
    }

    public void setNewsUrl(String newsUrl) {
        this.newsUrl = newsUrl;
    }

    public String getSection() {
        return section;
    }

    public void setSection(String section) {
        this.section = section;
    }

    public String getWindowTitle() {
        return windowTitle;
    }

    public void setWindowTitle(String windowTitle) {
        this.windowTitle = windowTitle;
    }
}
