/*
 * Callbacks for a user profile screen: the loaded user, errors, follow relation and counts, follow
 * state, and toasts. Several setters take both an id and a count, so the view can check which user
 * the count belongs to.
 */
package com.elveza.modulebase.view;

import com.elveza.emlive.sdk.user.model.User;

public interface UserActionView {

    void showUser(User user, String suffixAPI);

    void showLoadError(String roomIdError);


    void setRelation(String meId, String userId, int relation);

    void showRemoveError(String s);

    void setCount(String meId, int followCount);

    void setUserCount(String userId, int followNumber);

    void setTargetCount(String targetId, int beFollowed);

    void setState(int followed);

    void setCountValue(int followed);

    void showToast(String msg);
}
