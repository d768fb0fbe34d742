package com.elveza.modulebase.view;

import com.elveza.emlive.sdk.channel.model.BannerItem;

import java.util.List;

/**
 * View callbacks for banners: show or hide loading, then the items.
 */
public interface BannerListView {

    void showLoading();

    void hideLoading();

    void showBanners(List<BannerItem> bannerItemList);
}
