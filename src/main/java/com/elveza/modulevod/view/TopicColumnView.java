/*
 * View callbacks for a topic column: loading, empty for a given id, records with an age value, an
 * error message, and the column info together with a URL.
 */
package com.elveza.modulevod.view;

import com.elveza.emlive.sdk.channel.model.RecordEntity;
import com.elveza.emlive.sdk.topic.model.TopicColumnInfoEntity;

import java.util.List;

public interface TopicColumnView {
    void showTopicColumnLoading();

    void showTopicColumnEmpty(String id);

    void showTopicColumnRecords(List<RecordEntity> records, String age);

    void showTopicColumnError(String errMsg);

    void showTopicColumnInfo(TopicColumnInfoEntity info, String url);
}
