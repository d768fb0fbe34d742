package com.elveza.modulebase.view;

import com.elveza.emlive.sdk.channel.model.BannerItem;

import java.util.List;

/**
 * View callbacks for banners: the items, or that loading them failed (onBannersRefused: the server
 * refused, onBannersNetworkError: the network failed).
 */
public interface BannerListView {

    void onBannersRefused();

    void onBannersNetworkError();

    void showBanners(List<BannerItem> bannerItemList);
}
