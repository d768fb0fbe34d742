/*
 * Callbacks for a feed of records: a page with its offset and a more-pages flag, an empty state,
 * or an error message.
 */
package com.elveza.modulesocial.view;

import com.elveza.emlive.sdk.channel.model.RecordEntity;

import java.util.List;

public interface SocialFeedView {
    void showRecords(List<RecordEntity> list, String offset, boolean hasMore);

    void showEmpty();

    void showError(String msg);
}
