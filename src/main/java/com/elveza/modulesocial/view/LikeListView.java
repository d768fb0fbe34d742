/*
 * Callbacks for the like list: failure message, network error, or users with paging params and a
 * more-pages flag.
 */
package com.elveza.modulesocial.view;

import com.elveza.emlive.sdk.user.model.UserSimple;

import java.util.List;

public interface LikeListView {
    void onGetLikeListFailed(String msg);

    void onGetLikeListNetworkErr();

    void onGetLikeListSucceed(List<UserSimple> userSimples
            , String backPamras, boolean hasMore);
}
