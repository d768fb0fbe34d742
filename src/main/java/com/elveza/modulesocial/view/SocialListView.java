/*
 * Callbacks for a social record list: a page with offset and a more-pages flag, a full refresh, or
 * an error.
 */
package com.elveza.modulesocial.view;

import com.elveza.emlive.sdk.channel.model.RecordEntity;

import java.util.List;

public interface SocialListView {
    void showRecords(List<RecordEntity> list, String offset, boolean hasMore);

    void onRefreshAll();

    void showError(String msg);
}
