package com.elveza.emlive.sdk.label.remote;

import com.elveza.connect.http.adapter.CachedCall;
import com.elveza.emlive.sdk.label.model.LabelResponse;
import com.elveza.emlive.sdk.label.model.LabelSocialResponse;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

/**
 * <br>标签API请求接口定义
 */

public interface LabelApi {

    /**
     * 获取话题评论列表
     */
    @GET("{endpoint}/LVB/api/Topic/GetTopicCommList")
    CachedCall<LabelSocialResponse> getTopicCommentList(@Path(value = "endpoint", encoded = true) String endpoint,
                                                        @QueryMap Map<String, Object> parameters);

    /**
     * 搜索标签请求
     */
    @GET("{endpoint}/LVB/api/Topic/SearchTopic")
    Call<LabelResponse> searchTopic(@Path(value = "endpoint", encoded = true) String endpoint,
                                                          @QueryMap Map<String, Object> parameters);
}
