/*
 * Callbacks for the trailer banner: the banner items with their message, a server error message,
 * or a separate network failure signal.
 */
package com.elveza.modulelive.charge.view;

import com.elveza.emlive.sdk.charge.model.ChargeTrailerBannerItem;

import java.util.List;

public interface TrailerBannerView {

    void showTrailerBannerError(String message);

    void showTrailerBanners(List<ChargeTrailerBannerItem> trailerList, String msg);

    void showTrailerBannerNetworkError();

}
