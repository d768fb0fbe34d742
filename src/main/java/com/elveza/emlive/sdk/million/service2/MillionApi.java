/*
 * Retrofit interface describing the quiz HTTP endpoints; MillionService creates the implementation
 * once and supplies every argument. Each method puts a host string into the leading {endpoint}
 * path segment with encoded = true, so the scheme and slashes in that string go into the URL
 * without percent-encoding. All methods but one are GETs that flatten their parameters into the
 * query string through a map; the cash reward sum is a POST with a request body. The winner list
 * returns CachedCall and the rest return Retrofit's Call. The interface is package-private, so
 * only code in this package, such as MillionService, can use it directly.
 */
package com.elveza.emlive.sdk.million.service2;

import com.elveza.connect.http.adapter.CachedCall;
import com.elveza.emlive.sdk.Response;
import com.elveza.emlive.sdk.million.model.MillionAnswerResp;
import com.elveza.emlive.sdk.million.model.MillionConfigResp;
import com.elveza.emlive.sdk.million.model.MillionEnterChannelResp;
import com.elveza.emlive.sdk.million.model.MillionIMAuthResp;
import com.elveza.emlive.sdk.million.model.MillionMoneyReqBody;
import com.elveza.emlive.sdk.million.model.MillionMoneyResp;
import com.elveza.emlive.sdk.million.model.MillionNextShowResp;
import com.elveza.emlive.sdk.million.model.MillionQuestionResp;
import com.elveza.emlive.sdk.million.model.MillionRankResp;
import com.elveza.emlive.sdk.million.model.MillionUserStateResp;
import com.elveza.emlive.sdk.million.model.MillionWinnersResp;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

interface MillionApi {
    /**
     * The only POST: the MillionMoneyReqBody is written as the body by the converter configured on
     * the shared Retrofit instance. MillionService passes the payment host here rather than the
     * quiz host.
     */
    @POST("{endpoint}/api/reward/GetCashRewardSum")
    Call<MillionMoneyResp> getCashRewardSum(@Path(value = "endpoint", encoded = true) String endpoint,
                                                 @Body MillionMoneyReqBody req);

    /**
     * Retrofit turns each query map value into text with toString, so a Double latitude is sent as
     * its decimal form. A null value in the map makes Retrofit throw when the request is built.
     */
    @GET("{endpoint}/api/Question/GetQuestionDetail")
    Call<MillionQuestionResp> getQuestionDetail(@Path(value = "endpoint", encoded = true) String endpoint,
                                             @QueryMap Map<String, Object> paramMap);

    /**
     * The answer is submitted with GET, so the place, question and option ids travel in the URL
     * query.
     */
    @GET("{endpoint}/api/QuestionAction/Answer")
    Call<MillionAnswerResp> answerQuestion(@Path(value = "endpoint", encoded = true) String endpoint,
                                        @QueryMap Map<String, Object> paramMap);

    @GET("{endpoint}/api/QuestionAction/AuthUser")
    Call<MillionIMAuthResp> authUser(@Path(value = "endpoint", encoded = true) String endpoint, @QueryMap Map<String, Object> paramMap);

    /**
     * Returns CachedCall instead of Call, so the Retrofit instance needs a call adapter factory
     * that produces CachedCall; without one, Retrofit cannot build this method.
     */
    @GET("{endpoint}/api/Question/QuestionWinUserList")
    CachedCall<MillionWinnersResp> questionWinUserList(@Path(value = "endpoint", encoded = true) String endpoint,
                                                       @QueryMap Map<String, Object> paramMap);

    @GET("{endpoint}/api/Question/GetNextPlace")
    Call<MillionNextShowResp> getNextPlace(@Path(value = "endpoint", encoded = true) String endpoint, @QueryMap Map<String, Object> paramMap);

    /**
     * Same response type as getNextPlace, but the request goes to GetTest.
     */
    @GET("{endpoint}/api/Question/GetTest")
    Call<MillionNextShowResp> getTest(@Path(value = "endpoint", encoded = true) String endpoint, @QueryMap Map<String, Object> paramMap);

    /**
     * Typed with the base Response, so only the fields Response declares are parsed; reportShare
     * below works the same way.
     */
    @GET("{endpoint}/api/QuestionAction/AcceptInvite")
    Call<Response> acceptInvite(@Path(value = "endpoint", encoded = true) String endpoint, @QueryMap Map<String, Object> queryMap);

    @GET("{endpoint}/api/Question/GetUserQuestionState")
    Call<MillionUserStateResp> getUserQuestionState(@Path(value = "endpoint", encoded = true) String endpoint, @QueryMap Map<String, Object> paramMap);

    @GET("{endpoint}/api/Global/getconfig")
    Call<MillionConfigResp> getConfig(@Path(value = "endpoint", encoded = true) String endpoint, @QueryMap Map<String, Object> paramMap);

    @GET("{endpoint}/api/Question/QuestionUserRankList")
    Call<MillionRankResp> questionUserRankList(@Path(value = "endpoint", encoded = true) String endpoint, @QueryMap Map<String, Object> queryMap);

    @GET("{endpoint}/api/QuestionAction/EnterQuestionLive")
    Call<MillionEnterChannelResp> enterQuestionLive(@Path(value = "endpoint", encoded = true) String endpoint, @QueryMap Map<String, Object> paramMap);

    @GET("{endpoint}/api/QuestionAction/ReportShare")
    Call<Response> reportShare(@Path(value = "endpoint", encoded = true) String endpoint, @QueryMap Map<String, Object> paramMap);

}
