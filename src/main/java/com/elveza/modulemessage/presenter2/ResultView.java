/*
 * Declares per-user actions: load, report, unfollow and clear messages.
 */
package com.elveza.modulemessage.presenter2;

public interface ResultView {

    void loadUser(String userId);

    void reportUser(String userId, int reportType);

    void cancelFollow(String userId);

    void clearMessages(String userId);

}
