/*
 * Topic and live-channel queries; each method starts an asynchronous request and returns an
 * EMRequest, and the results arrive later as events, as TopicApiImpl shows.
 */
package com.elveza.emlive.sdk.topic.remote;

import com.elveza.connect.EMRequest;

public interface TopicApi {

    EMRequest getTopicList(int pageIndex, int pageSize, int from);

    EMRequest getTopic(int topicId);

    EMRequest getTopicChannels(String feature, int pageIndex, int pageSize);

    EMRequest getTopicList();

    EMRequest getTopicRecords(String topicId, int pageIndex, int pageSize);

    EMRequest getTopicDetail(String id);

    EMRequest getTopicChannelList(int sortType, int topicId, int page, int count, int type);
}
