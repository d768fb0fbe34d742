package com.elveza.modulebase.view;

import com.elveza.emlive.sdk.channel.model.BannerItem;

import java.util.List;

/**
 * View callbacks for banners: the items, or that loading them failed (showLoading4: the server
 * refused, hideLoading4: the network failed).
 */
public interface BannerListView {

    void showLoading4();

    void hideLoading4();

    void showBanners(List<BannerItem> bannerItemList);
}
