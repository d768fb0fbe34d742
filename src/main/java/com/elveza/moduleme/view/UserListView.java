/*
 * Callbacks for two loads, default and regular, each delivering UserSimple items with a string on
 * success or a no-argument failure.
 */
package com.elveza.moduleme.view;

import com.elveza.emlive.sdk.user.model.UserSimple;

import java.util.List;

public interface UserListView {
    void onLoadDataFailed();

    void onLoadDataSuccess(List<UserSimple> list, String str);

    void onLoadDefaultDataFailed();

    void onLoadDefaultDataSuccess(List<UserSimple> list, String str);
}
