package com.elveza.modulesocial.view;

import com.elveza.emlive.sdk.social.model.FollowUserSocialInfo;

/**
 * View for followed users, which pages with backParams and hasMore.
 */
public interface FollowUserView {
    void showLoading6();

    void showFollowUsers(FollowUserSocialInfo socialInfo,
                         String backParams, boolean hasMore);

    void showError(String msg);
}
