/*
 * Callbacks for a followed-users list: a network error, a page of results with paging params and a
 * more-pages flag, or an error message.
 */
package com.elveza.modulesocial.view;

import com.elveza.emlive.sdk.social.model.FollowUserSocialInfo;

public interface FollowUserView {
    void showNetworkError();

    void showFollowUsers(FollowUserSocialInfo socialInfo,
                         String backParams, boolean hasMore);

    void showError(String msg);
}
