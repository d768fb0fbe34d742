package com.elveza.modulelive.live.view;

import com.elveza.emlive.sdk.channel.model.BannerItem;

import java.util.List;

/**
 * 直播首页/频道banner列表
 */
public interface BannerListView {

    /**
     * 显示加载中
     */
    void showLoading();

    /**
     * 显示错误
     *
     * @param msg 错误消息
     */
    void showError(String msg);

    /**
     * 显示列表
     *
     * @param list       列表
     * @param scrollId   滚动id
     * @param hasMoreRec 是否有更多
     */
    void showBanners(List<BannerItem> list, String scrollId, boolean hasMoreRec);
}
