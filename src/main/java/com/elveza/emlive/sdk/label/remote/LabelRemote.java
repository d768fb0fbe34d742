/*
 * Builds the query maps for the two label endpoints and passes them to a shared LabelApi proxy,
 * with ApiHosts.snsHost as the endpoint in both. Each method starts from commonParams(), adds
 * paging plus its own key, and returns the call for the caller to enqueue.
 */
package com.elveza.emlive.sdk.label.remote;

import com.elveza.connect.http.adapter.CachedCall;
import com.elveza.connect.http.connector.HttpClientManager;
import com.elveza.emlive.sdk.ApiHosts;
import com.elveza.emlive.sdk.BaseLiveHttpService;
import com.elveza.emlive.sdk.label.model.LabelResponse;
import com.elveza.emlive.sdk.label.model.LabelSocialResponse;

import java.util.Map;

import retrofit2.Call;

/**
 * <br>提供获取标签的API请求方法
 */

public class LabelRemote extends BaseLiveHttpService {

    /**
     * 获取话题评论
     */
    public static CachedCall<LabelSocialResponse> fetchTopicComments(int page, int len, int topicId) {
        // len is sent under the key count, and topicId under topic_id.
        Map<String, Object> parameters = commonParams();
        parameters.put("page", page);
        parameters.put("count", len);
        parameters.put("topic_id", topicId);
        return ApiHolder.api.getTopicCommentList(ApiHosts.snsHost, parameters);
    }

    /**
     * 搜索标签请求
     */
    public static Call<LabelResponse> searchTopics(int pageNum, int pageSize, String keyword) {
        Map<String, Object> parameters = commonParams();
        parameters.put("page", pageNum);
        parameters.put("count", pageSize);
        parameters.put("key_word", keyword);
        return ApiHolder.api.searchTopic(ApiHosts.snsHost, parameters);
    }

    private static class ApiHolder {
        /**
         * Holder class: the JVM initializes it on the first read of api, so retrofit.create runs
         * once, and only when a label request is first built.
         */
        private static final LabelApi api = HttpClientManager.ClientHolder.retrofit.create(LabelApi.class);
    }
}
