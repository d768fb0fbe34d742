/*
 * Callbacks for a profile screen: upload outcomes, tags with a string, state and total as ints,
 * status messages, plain messages, loading start and logout handling.
 */
package com.elveza.moduleme.view;

import java.util.List;

public interface UserProfileView {
    void handleLogout(String str);

    void showLoading();

    void onUploadSucceed(String str);

    void showMessage(String str);

    void showState(int i);

    void showStatusMessage(int i, String str);

    void showTags(String str, List<String> list);

    void showTotal(int i);

    void onUploadFailed(String str);
}
