/*
 * Callbacks delivering a user's FollowUserSocialInfo with a string and a followed flag, plus
 * messages and loading end.
 */
package com.elveza.moduleme.view;

import com.elveza.emlive.sdk.social.model.FollowUserSocialInfo;

public interface FollowStatusView {
    void hideLoading();

    void showFollowStatus(FollowUserSocialInfo followUserSocialInfo, String str, boolean isFollowed);

    void showMessage(String str);
}
