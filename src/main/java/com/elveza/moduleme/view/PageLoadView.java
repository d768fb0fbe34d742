/*
 * Callbacks delivering a page of UserSimple with an int, a hasMore flag and a string, plus loading
 * end.
 */
package com.elveza.moduleme.view;

import com.elveza.emlive.sdk.user.model.UserSimple;

import java.util.List;

public interface PageLoadView {
    void hideLoading();

    void showUserPage(int i, List<UserSimple> list, boolean hasMore, String str);
}
