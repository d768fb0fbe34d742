/*
 * Two display helpers for market screens. One maps a stock category number to an exchange-name
 * string resource; the other formats a participant count with one of two format resources,
 * depending on whether the count is above a million.
 */
package com.elveza.modulebase.util;

import android.content.Context;

import com.elveza.modulebase.R;

/**
 * Description:市场工具
 */
public final class MarketUtil {

    /**
     * 获取市场全称
     *
     * @param stockCode 股票代码
     * @param category  股票分类
     */
    public static int getExchangeNameRes(int stockCode, int category) {
        int res;
        // The result depends on category alone. Categories 6, 13 and 80 share one resource, and
        // unknown categories fall back to the same resource as category 2.
        switch (category) {
            case 2:
                res = R.string.shanghai_A;
                break;
            case 6:
            case 13:
            case 80:
                res = R.string.shenzhen_A;
                break;
            case 3:
                res = R.string.shanghai_B;
                break;
            case 7:
                res = R.string.shenzhen_B;
                break;
            default:
                res = R.string.shanghai_A;
                break;
        }
        return res;
    }

    /**
     * 格式化参与人数
     */
    public static String formatJoinCount(Context context, int joinCount) {
        String result;
        // The count is scaled to millions. 2,500,000 gives 2.5, which is above 1 and uses the
        // float format; exactly 1,000,000 gives 1.0, which is not above 1, so the integer format
        // gets 1000000.
        double resultCount = joinCount * 1.0 / 1000000;
        if (resultCount > 1) {
            String resultFormat = context.getResources().getString(R.string.joinCountFloatFormat);
            result = String.format(resultFormat, resultCount);
        } else {
            String resultFormat = context.getResources().getString(R.string.joinCountIntFormat);
            result = String.format(resultFormat, joinCount);
        }
        return result;
    }

}
