package com.elveza.emlive.sdk.stock.remote;

import com.elveza.connect.EMRequest;

/**
 * Each method starts its request in the background and returns a handle at once; results arrive
 * later as posted events.
 */
public interface StockApi {

    /**
     * 获取股票频道列表
     *
     * @param pageIndex
     * @param pageSize
     */
    EMRequest getTopicChannels(String stockCode, int pageIndex, int pageSize);


    /**
     * 获取分页的股票信息
     *
     * @param pageIndex
     * @param pageSize
     */
    EMRequest getStockList(int pageIndex, int pageSize);


    /**
     * 获取股票频道信息
     *
     * @param channelId
     * @param pageIndex
     * @param pageSize
     */
    EMRequest searchStocks(String keyword, int pageIndex, int pageSize);

    /**
     * 获取top直播列表
     */
    EMRequest getDefaultStocks();

}
