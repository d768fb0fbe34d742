/*
 * Callbacks for a search flow: loading start, a UserNGroupSearchResult with a string, or an error
 * message.
 */
package com.elveza.moduleme.view;

import com.elveza.emlive.sdk.groupmessage.model.UserNGroupSearchResult;

public interface GroupSearchView {
    void showSearchError(String str);

    void showSearchLoading();

    void showSearchResult(UserNGroupSearchResult userNGroupSearchResult, String str);
}
