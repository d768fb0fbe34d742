package com.elveza.moduleme.view;

import com.elveza.emlive.sdk.channel.model.RecordEntity;

import java.util.List;

public interface ListPageView {
    void checkPermission(List<RecordEntity> list, String str);

    void hideLoading();

    void showCount(int i);

    void showMessage(String str);

    /**
     * The string comes before the count here, as in CountView's count callbacks.
     */
    void showMessageCount(String str, int i);

    void showStatusCode(int i);
}
