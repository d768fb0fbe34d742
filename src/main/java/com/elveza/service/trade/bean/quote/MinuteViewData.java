/*
 * Holds the state behind an intraday minute chart and its side panels as one Serializable object:
 * price levels as long values, the chart series in data and dataWithJJ with their lengths kept
 * apart, ten order-book rows, nine detail rows with matching colors, and flags choosing what to
 * paint. It only stores values and computes or checks nothing. Public fields are read and written
 * directly. The private price fields sit behind plain getters and setters. The three max/min pairs
 * start at opposite extremes in the constructor, so they hold no real range until a caller writes
 * them.
 */
package com.elveza.service.trade.bean.quote;

import com.elveza.android.data.DataFormatter;

import java.io.Serializable;

public class MinuteViewData implements Serializable {
    // 右侧区域显示
    public int rightPriceDetailType = 0;
    public boolean isQuanqiu = false; // 是否是全球视图
    public boolean isWaihui = false; // 是否是外汇页面
    public boolean isFullScreen = false; // 是否是全屏
    public boolean hasGlobalMinTime = false; // 是否有全球（外汇）视图页面
    private int position = 0; // 刚进入分时的位置点
    private long currentPrice; // 当前价
    private long upPrice; // 涨停价
    private long downPrice; // 跌停价
    private long closePrice; // 昨收
    private double gudong; // 股东数
    private String centerRate = "0.00%"; // 中间的涨幅
    private long centerPrice; // 中间的价
    /**
     * -1 marks an open price that has not been set; unlike the other prices this field is an int,
     * not a long.
     */
    private int openPrice = -1; // 今开
    private int huGangTongFlag = 0; // 沪深港通标示
    private long limitPrice;
    private long topPrice;

    public boolean isFirstIn = true; // 是否第一次进入
    /**
     * Stays null until a caller assigns it; length is a separate field and is not derived from the
     * array here.
     */
    public long[][] data = null; // 分时主数据
    /**
     * Series that also includes the call-auction points; lengthWithJJ and totalCntJJ are stored
     * apart from it and are not checked against it here.
     */
    public long[][] dataWithJJ = null; // 分时主数据(带集合竞价)
    public int length = 0; // 分时数据的长度
    public int lengthWithJJ = 0; // 分时数据的长度(带集合竞价)
    public int totalCntJJ = 0; // 集合竞价的点个数
    public String startTime = "09:30";
    public String middleTime = "13:00";
    public String endTime = "15:00";
    /**
     * Two separate decimal-place counts, both 0 until set.
     */
    public int decLen, decLen2; // 小数点位数
    public boolean isNotSymmetric = false; // 是否不对称
    private int centerPriceColor = -7829368;
    /**
     * Ten rows, each a two-string pair of price and quantity, all empty until filled; bynsale
     * below also has ten slots, each starting at -1.
     */
    public String[][] iBuyAndSaleArray = {{"", ""}, {"", ""}, {"", ""},
            {"", ""}, {"", ""}, {"", ""},
            {"", ""}, {"", ""}, {"", ""},
            {"", ""}}; // 买卖盘挂单的价及数量
    public int[] bynsale = {-1, -1, -1, -1, -1, -1, -1, -1, -1, -1}; // 各买卖盘是否高亮
    /**
     * Nine rows of five strings, each starting with three dash placeholders and two "0" values;
     * detailColor below has the same nine rows, with three -1 entries per row.
     */
    public String[][] detailData = {
            {DataFormatter.DASH, DataFormatter.DASH, DataFormatter.DASH, "0", "0"},
            {DataFormatter.DASH, DataFormatter.DASH, DataFormatter.DASH, "0", "0"},
            {DataFormatter.DASH, DataFormatter.DASH, DataFormatter.DASH, "0", "0"},
            {DataFormatter.DASH, DataFormatter.DASH, DataFormatter.DASH, "0", "0"},
            {DataFormatter.DASH, DataFormatter.DASH, DataFormatter.DASH, "0", "0"},
            {DataFormatter.DASH, DataFormatter.DASH, DataFormatter.DASH, "0", "0"},
            {DataFormatter.DASH, DataFormatter.DASH, DataFormatter.DASH, "0", "0"},
            {DataFormatter.DASH, DataFormatter.DASH, DataFormatter.DASH, "0", "0"},
            {DataFormatter.DASH, DataFormatter.DASH, DataFormatter.DASH, "0", "0"}
    }; // 明细数据
    public int[][] detailColor = {{-1, -1, -1}, {-1, -1, -1}, {-1, -1, -1},
            {-1, -1, -1}, {-1, -1, -1}, {-1, -1, -1},
            {-1, -1, -1}, {-1, -1, -1}, {-1, -1, -1}}; // 明细数据的颜色

    public boolean needPaintMinute = true;//是否需要画分时图
    public boolean needPaintAvgLine = true;//是否需要画均线
    public boolean needPaintChiCangLine = false;
    public boolean checkAmountWhenDrawMinLine = false;
    public boolean isGcOrR = false;
    /**
     * Set to 0 here, then overwritten by the constructor.
     */
    public long max1 = 0;
    public long min1 = 0;
    public long max2 = 0;
    public long min2 = 0;
    public long max3 = 0;
    public long min3 = 0;
    public int type = 0;
    public boolean paintMoreButton = false; // 是否显示更多按钮
    public boolean noDetailData = false; // 是否没有明细数据
    public int amountColor = 0;
    /**
     * Two-entry arrays: the rate labels come with preset percentages while the price labels start
     * at "0.00", and the two color arrays below also have two entries each.
     */
    public String[] upPrices = {"0.00", "0.00"};
    public String[] upRates = {"1.00%", "0.50%"};
    public String[] downPrices = {"0.00", "0.00"};
    public String[] downRates = {"-0.50%", "-1.00%"};

    public int[] upPriceColors = {-4128511, -4128511};
    public int[] downPriceColors = {-16672767, -16672767};

    public float leftRate = 1.0f;

    /**
     * Sets each max to Integer.MIN_VALUE and each min to Integer.MAX_VALUE, so any value within
     * int range is at least every max and at most every min; the fields are long, so values
     * outside int range fall outside these starting bounds.
     */
    public MinuteViewData() {
        max1 = Integer.MIN_VALUE;
        min1 = Integer.MAX_VALUE;
        max2 = Integer.MIN_VALUE;
        min2 = Integer.MAX_VALUE;
        max3 = Integer.MIN_VALUE;
        min3 = Integer.MAX_VALUE;
    }

    public long getCurrentPrice() {
        return currentPrice;
    }

    public void setCurrentPrice(long currentPrice) {
        this.currentPrice = currentPrice;
    }

    public long getUpPrice() {
        return upPrice;
    }

    public void setUpPrice(long upPrice) {
        this.upPrice = upPrice;
    }

    public long getDownPrice() {
        return downPrice;
    }

    public void setDownPrice(long downPrice) {
        this.downPrice = downPrice;
    }

    public long getClosePrice() {
        return closePrice;
    }

    public void setClosePrice(long closePrice) {
        this.closePrice = closePrice;
    }

    public double getGudong() {
        return gudong;
    }

    public void setGudong(double gudong) {
        this.gudong = gudong;
    }

    public int getOpenPrice() {
        return openPrice;
    }

    public void setOpenPrice(int openPrice) {
        this.openPrice = openPrice;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getHuGangTongFlag() {
        return huGangTongFlag;
    }

    public void setHuGangTongFlag(int huGangTongFlag) {
        this.huGangTongFlag = huGangTongFlag;
    }

    public long getCenterPrice() {
        return centerPrice;
    }

    public void setCenterPrice(long centerPrice) {
        this.centerPrice = centerPrice;
    }

    public String getCenterRate() {
        return centerRate;
    }

    public void setCenterRate(String centerRate) {
        this.centerRate = centerRate;
    }

    public int getCenterPriceColor() {
        return centerPriceColor;
    }

    public void setCenterPriceColor(int centerPriceColor) {
        this.centerPriceColor = centerPriceColor;
    }

    public long getLimitPrice() {
        return limitPrice;
    }

    public void setLimitPrice(long limitPrice) {
        this.limitPrice = limitPrice;
    }

    public long getTopPrice() {
        return topPrice;
    }

    public void setTopPrice(long topPrice) {
        this.topPrice = topPrice;
    }

}
