package com.elveza.modulelive.charge.view;

import com.elveza.emlive.sdk.channel.model.RecordEntity;

public interface ChannelDetailView {
    void hideLoading5();

    /**
     * Shown when type 1004 arrives with a result other than 1.
     */
    void showError4(String message);

    void showChannelDetail(RecordEntity channel, String message);
}
