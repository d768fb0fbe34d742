package com.elveza.moduleme.view;

import com.elveza.emlive.sdk.channel.model.RecordEntity;

import java.util.List;

public interface RecordView {
    void hideLoading();

    void hideRefresh();

    void handleLogout(String str);

    /**
     * Declares loadMore and refreshRecords as view methods alongside the result callbacks.
     */
    void loadMore();

    void refreshRecords();

    void showEmpty();

    void showLogoutDialog(String str);

    void showMessage(String str);

    void showRecords(List<RecordEntity> list);
}
