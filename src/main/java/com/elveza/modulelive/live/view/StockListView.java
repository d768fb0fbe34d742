package com.elveza.modulelive.live.view;

import com.elveza.emlive.sdk.stock.model.StockEntity;

import java.util.List;

/**
 * 股票列表
 */
public interface StockListView {

    /**
     * 显示加载中
     */
    void showLoading();

    /**
     * 股票列表显示
     *
     * @param list       列表
     * @param scrollId   滚屏 id
     * @param isEnd      是否结束
     */
    void showStocks(List<StockEntity> list, String scrollId, boolean isEnd);

    /**
     * 显示错误
     *
     * @param msg 消息
     */
    void showError(String msg);
}
