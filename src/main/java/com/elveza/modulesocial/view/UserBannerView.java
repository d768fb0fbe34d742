/*
 * Callbacks for user banners: an error, or a banner list with paging params.
 */
package com.elveza.modulesocial.view;

import com.elveza.emlive.sdk.user.model.UserBanner;

import java.util.List;

public interface UserBannerView {
    void onGetUserBannerErr();

    void onGetUserBannerSucc(List<UserBanner> userBannerList, String backParams);
}
