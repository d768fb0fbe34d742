/*
 * Callbacks for a numbered page of users with hasMore and a cursor, or for loading.
 */
package com.elveza.modulebase.view;

import com.elveza.emlive.sdk.user.model.UserSimple;

import java.util.List;

public interface UserPageView {

    void showLoading();

    void showUserPage(int pageNum, List<UserSimple> userSimpleList, boolean hasMore, String cursor);
}
