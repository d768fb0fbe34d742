package com.elveza.modulemessage.view;

import com.elveza.emlive.sdk.user.model.User;

/**
 * View contract for one user's profile and the unfollow, report and clear-messages results.
 */
public interface UserView {

    void showUser(User user);

    void onLoadUserFailed();

    void onMessagesCleared();

    void onReportSucceed();

    void onReportFailed(String msg);

    void onCancelFollowSucceed(String msg);

    void onCancelFollowFailed(String msg);

    void onNetworkError();

}
