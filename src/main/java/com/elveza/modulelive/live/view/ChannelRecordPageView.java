package com.elveza.modulelive.live.view;

import com.elveza.emlive.sdk.channel.model.RecordEntity;

import java.util.List;

/**
 * A topic channel's pages of records. Its error and loading callbacks carry their own names, so a
 * screen that also shows the topic (TopicView) keeps the two apart.
 */
public interface ChannelRecordPageView {

    void showRecordPage(List<RecordEntity> list, String title, boolean isEnd);

    void appendRecords(List<RecordEntity> list, String title);

    void showError6(String msg);

    void showLoading6();

    void hideLoading();

    void showMessage(String msg);
}
