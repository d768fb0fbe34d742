/*
 * Market message about a stock. It parses a "$$"-separated payload into a type code, a display
 * label, two codes, text, a forum article ID and a time, then routes its intent by type. Price
 * warnings open the stock screen and multi-item announcements open the message center; everything
 * else opens the forum article. Messages expire after eight days and are gated by the
 * warning-notification switch.
 */
package com.elveza.android.push.logic.eastmoney.bean;

import android.content.Context;
import android.content.Intent;

import com.elveza.android.push.sdk.PushMessage;
import com.elveza.android.push.sdk.util.PrefsUtil;

import java.io.Serializable;

/**
 * 行情消息
 */
public class MarketMessage extends EmPushMessage implements Serializable {


    /**
     * Age limit in days passed to isOutOfDate; eight days is 691,200,000 ms.
     */
    private final static int DAYS_LIMIT = 8;

    // 预警
    private final static String TYPE_WARNING = "1";
    // 公告
    private final static String TYPE_GONGGAO = "2";
    // 研报
    private final static String TYPE_YANBAO = "3";
    // 数据
    private final static String TYPE_SHUJU = "4";


    private final static String STOCK_ACTIVITY = "com.elveza.android.activity.StockActivity";
    private final static String MESSAGE_ACTIVITY = "com.elveza.android.berlin.activity.MyMessageActivity";

    private String type;
    private String typeName;

    private String marketCode;
    private String stockCode;

    /**
     * parse never sets this; only setMultiReport can turn it on, so by default announcements open
     * the forum article.
     */
    private boolean isMultiReport = false;
    private String gubaArticleId;
    private String GUBA_ACTIVITY = "com.elveza.android.gubainfo.activity.GubaContentActivity";

    @Override
    public PushMessage parse(String message) {
        try {
            String[] splits = message.split(divide());
            // Part 0 is ignored; part 1 is the type code.
            type = splits[1];
            // Each of the four known codes gets a fixed label, and any other code gets an empty
            // label.
            if (type.equals(TYPE_WARNING)) {
                typeName = "\u9884\u8b66";
            } else if (type.equals(TYPE_GONGGAO)) {
                typeName = "\u516c\u544a";
            } else if (type.equals(TYPE_YANBAO)) {
                typeName = "\u7814\u62a5";
            }else if (type.equals(TYPE_SHUJU)) {
                typeName = "\u6570\u636e";
            }
            else {
                typeName = "";
            }
            // Part 2 holds two comma-separated codes, market first. Without a comma, subSplits[1]
            // throws and isOk becomes false, but type, typeName and marketCode are already set.
            String[] subSplits = splits[2].split(",");
            marketCode = subSplits[0];
            // Every "BK" in the second code is removed, so "BK12" becomes "12"; the first code is
            // kept as it is.
            stockCode = getMarketCode(subSplits[1]);
            msg = splits[3];
            gubaArticleId = splits[4];
            dataTime = splits[5];
        } catch (Exception e) {
            e.printStackTrace();
            isOk = false;
        }
        return this;
    }


    @Override
    public Intent fillIntent(Context context) {
        Intent intent = new Intent();
        // Checked first, so a price warning never reaches the announcement branch.
        if (isPriceTip()) { // 股价预警
            intent.setClassName(context, STOCK_ACTIVITY);
        } else {
            if (isGongGao() && isMultiReport()) {// 多条公告跳转到消息中心
                intent.setClassName(context, MESSAGE_ACTIVITY);
            } else {
                intent.setClassName(context, GUBA_ACTIVITY);
                // The article ID comes from payload part 4.
                intent.putExtra("mainpostid", getGubaArticleId());
            }
        }
        intent.putExtra("message", this.getMsg());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }


    @Override
    public boolean isSwitchOn(Context context) {
        // All market types share this one switch, which is on by default.
        return PrefsUtil.getPrefs("eastmoney", context, Context.MODE_PRIVATE)
                .getBoolean("notification_warning_status", true);
    }


    /**
     * 去掉代码中的 "BK" 前缀
     */
    private String getMarketCode(String marketCode) {
        // Null stays null; otherwise replace removes every occurrence, not just a leading one.
        return marketCode == null ? null : marketCode.replace("BK", "");
    }


    @Override
    public String divide() {
        return "\\$\\$";
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getMarketCode() {
        return marketCode;
    }

    public void setMarketCode(String marketCode) {
        this.marketCode = marketCode;
    }

    public String getStockCode() {
        return stockCode;
    }

    public void setStockCode(String stockCode) {
        this.stockCode = stockCode;
    }

    public boolean isMultiReport() {
        return isMultiReport;
    }

    public void setMultiReport(boolean isMultiReport) {
        this.isMultiReport = isMultiReport;
    }


    public String getGubaArticleId() {
        return gubaArticleId;
    }

    public void setGubaArticleId(String gubaArticleId) {
        this.gubaArticleId = gubaArticleId;
    }

    @Override
    public boolean isOutOfDate() {
        return isOutOfDate(DAYS_LIMIT);
    }


    public boolean isPriceTip() {
        // The null check lets these predicates run on a message whose parse failed before type was
        // set.
        return getType() != null && getType().equals(TYPE_WARNING);
    }

    public boolean isGongGao() {
        return getType() != null && getType().equals(TYPE_GONGGAO);
    }

    public boolean isYanBao() {
        return getType() != null && getType().equals(TYPE_YANBAO);
    }

    public boolean isShuju() {
        return getType() != null && getType().equals(TYPE_SHUJU);
    }
}
