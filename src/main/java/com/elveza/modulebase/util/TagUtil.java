/*
 * Builds and parses topic tags written as #topic# and stock tags written as $name(code)$. The
 * format methods produce the variants shown while composing a post.
 */
package com.elveza.modulebase.util;

import android.text.TextUtils;

import com.elveza.emlive.sdk.stock.model.ChannelStock;

public final class TagUtil {

    public static String wrapTopic(String tp) {
        // Null or empty input is returned unchanged, so null stays null.
        if (!TextUtils.isEmpty(tp)) {
            tp = "#" + tp + "#";
        }
        return tp;
    }

    public static String wrapStockTag(String stockName, String stockCode) {
        String s = "";
        if (!TextUtils.isEmpty(stockName) && !TextUtils.isEmpty(stockCode)) {
            s = "$" + stockName + "("  + stockCode + ")$";
        }
        return s;
    }

    /**
     * 发布时输入框后面的tag，格式如# 话题
     * @param hashTag
     * @return # 话题
     */
    public static String formatHashTag(String hashTag) {
        if (TextUtils.isEmpty(hashTag)) {
            return "";
        }
        // Every # is removed first, so #abc# becomes # abc.
        hashTag = hashTag.replace("#", "");
        hashTag = "# " + hashTag;
        return hashTag;
    }

    /**
     * 发布时输入框后面的tag，格式如$沪深300(0048942)$
     * @param stock
     * @return $沪深300(0048942)$
     */
    public static String formatStockTag(ChannelStock stock) {
        return wrapStockTag(stock.getChineseName(), stock.getStockCode());
    }

    /**
     * 获取#话题#中话题的text
     * @param tag #话题#
     * @return 话题
     */
    public static String extractTopic(String tag) {
        String topic = "";
        if (!TextUtils.isEmpty(tag)) {
            // Takes the text between the first and last #. #abc# gives start 0 and end 4, so the
            // result is abc; a lone # gives end equal to start and an empty result.
            int start = tag.indexOf("#");
            int end = tag.lastIndexOf("#");
            if (end > start) {
                topic = tag.substring(start + 1, end);
            }
        }
        return topic;
    }

    /**
     * 获取股票名称
     * @param tag $沪深300(0048942)$
     * @return 沪深300
     */
    public static String extractStockName(String tag) {
        String stockName = "";
        if (!TextUtils.isEmpty(tag)) {
            int start = tag.indexOf("$");
            // The name runs from just after the first $ up to the first (. $X(1)$ gives start 0
            // and end 2, so the result is X. With no ( the end is -1 and the result is empty.
            int end = tag.indexOf("(");
            if (end > start) {
                stockName = tag.substring(start + 1, end);
            }
        }
        return stockName;
    }

}
