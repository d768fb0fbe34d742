/*
 * Starts each Million request asynchronously through the static methods of the service2
 * MillionService and reports each outcome as an event. Every method creates an EMRequest, enqueues
 * a Retrofit call, and returns request.withCall(call) before any callback runs. The callbacks
 * later post events carrying request.id. getQuestion, submitAnswer and requestImAuth post
 * MillionModule events straight to the default EventBus with a type number. The other methods go
 * through the BaseEventPoster helpers with a numeric code. Codes 0 to 11 are spread over the
 * methods, and 0 is used twice. buildRequest supplies a MillionModule through the overridable
 * createMillionModule.
 */
package com.elveza.emlive.sdk.million.service;

import com.elveza.connect.BaseEvent2;
import com.elveza.connect.EMRequest;
import com.elveza.connect.http.adapter.CacheCallback;
import com.elveza.connect.http.adapter.CachedCall;
import com.elveza.emlive.sdk.ApiHosts;
import com.elveza.emlive.sdk.BaseEventPoster;
import com.elveza.emlive.sdk.Response;
import com.elveza.emlive.sdk.million.MillionModule;
import com.elveza.emlive.sdk.million.model.MillionAnswerResp;
import com.elveza.emlive.sdk.million.model.MillionConfigResp;
import com.elveza.emlive.sdk.million.model.MillionEnterChannelResp;
import com.elveza.emlive.sdk.million.model.MillionIMAuthResp;
import com.elveza.emlive.sdk.million.model.MillionMoneyResp;
import com.elveza.emlive.sdk.million.model.MillionNextShowResp;
import com.elveza.emlive.sdk.million.model.MillionQuestionResp;
import com.elveza.emlive.sdk.million.model.MillionRankResp;
import com.elveza.emlive.sdk.million.model.MillionUserStateResp;
import com.elveza.emlive.sdk.million.model.MillionWinnersResp;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;

public class MillionServiceImpl extends BaseEventPoster implements MillionService {

    /**
     * Returns a fresh MillionModule from createMillionModule, so a subclass can change the event
     * object by overriding that protected factory.
     */
    @Override
    protected BaseEvent2 buildRequest() {
        return createMillionModule();
    }

    @Override
    public EMRequest getQuestion() {
        final EMRequest request = new EMRequest();
        Call<MillionQuestionResp> call = com.elveza.emlive.sdk.million.service2.MillionService.getQuestionDetail();
        call.enqueue(new Callback<MillionQuestionResp>() {
            @Override
            public void onResponse(Call<MillionQuestionResp> call, retrofit2.Response<MillionQuestionResp> response) {
                // Retrofit calls this for any HTTP response, including an error status, and the
                // event is still marked success(); for a non-2xx status body() is null, so the
                // event then carries null data.
                EventBus.getDefault().post(new MillionModule().id(request.id).success().type(9).data(response.body()));
            }

            @Override
            public void onFailure(Call<MillionQuestionResp> call, Throwable t) {
                // On a transport failure the event keeps request.id and type 9 but has no
                // success() mark and no data, which is all that separates it from the success
                // event.
                EventBus.getDefault().post(new MillionModule().id(request.id).type(9));
            }
        });
        return request.withCall(call);
    }

    @Override
    public EMRequest submitAnswer(String questionId, String answer, String openId) {
        final EMRequest request = new EMRequest();
        // The three strings go to answerQuestion unchanged, and results post as type 1 with the
        // same success and failure split as getQuestion.
        Call call = com.elveza.emlive.sdk.million.service2.MillionService.answerQuestion(questionId, answer, openId);
        call.enqueue(new Callback<MillionAnswerResp>() {
            @Override
            public void onResponse(Call<MillionAnswerResp> call, retrofit2.Response<MillionAnswerResp> response) {
                EventBus.getDefault().post(new MillionModule().id(request.id).success().type(1).data(response.body()));
            }

            @Override
            public void onFailure(Call<MillionAnswerResp> call, Throwable t) {
                EventBus.getDefault().post(new MillionModule().id(request.id).type(1));
            }
        });
        return request.withCall(call);
    }

    @Override
    public EMRequest requestImAuth() {
        final EMRequest request = new EMRequest();
        // IM auth follows the same pattern under type 6; the call takes no arguments.
        Call call = com.elveza.emlive.sdk.million.service2.MillionService.getImAuth();
        call.enqueue(new Callback<MillionIMAuthResp>() {
            @Override
            public void onResponse(Call<MillionIMAuthResp> call, retrofit2.Response<MillionIMAuthResp> response) {
                EventBus.getDefault().post(new MillionModule().id(request.id).success().type(6).data(response.body()));
            }

            @Override
            public void onFailure(Call<MillionIMAuthResp> call, Throwable t) {
                EventBus.getDefault().post(new MillionModule().id(request.id).type(6));
            }
        });
        return request.withCall(call);
    }

    @Override
    public EMRequest getWinners(final int questionId, final boolean silent) {
        final EMRequest request = new EMRequest();
        // The url is only given to enqueueCached; for questionId 7 it is snsHost followed by
        // /api/Question/QuestionWinUserList7, so each question gets its own string.
        final String url = ApiHosts.snsHost + "/api/Question/QuestionWinUserList" + questionId;
        CachedCall<MillionWinnersResp> call = com.elveza.emlive.sdk.million.service2.MillionService.getWinners(questionId);
        // This uses the two-argument enqueueCached, so unlike the topic comment request there is
        // no page flag.
        call.enqueueCached(url, new CacheCallback<MillionWinnersResp>() {
            @Override
            public void onCachedResponse(Call<MillionWinnersResp> call, retrofit2.Response<MillionWinnersResp> response) {
                // When silent is true, none of the three callbacks posts anything: the network
                // call still runs, but no cached, fresh or error event reaches subscribers.
                if (!silent) {
                    MillionWinnersResp resp = response.body();
                    // Cached and network results share code 2 and request.id with a null extra;
                    // only the helper that posts them differs.
                    postSuccessCachedWithExt(request.id, 2, resp, null);
                }
            }

            @Override
            public void onResponse(Call<MillionWinnersResp> call, retrofit2.Response<MillionWinnersResp> response) {
                if (!silent) {
                    postFull(request.id, 2, 1, false, null, response.body(), null);
                }
            }

            @Override
            public void onFailure(Call<MillionWinnersResp> call, Throwable t) {
                if (!silent) {
                    postError(request.id, 2,null);
                }
            }
        });
        return request.withCall(call);
    }

    @Override
    public EMRequest getMillionInfo() {
        final EMRequest request = new EMRequest();
        // Posts code 0 through postFull; a transport failure goes to postNetworkError rather than
        // postError, so it carries no extra.
        Call<MillionNextShowResp> call = com.elveza.emlive.sdk.million.service2.MillionService.getNextPlace();
        call.enqueue(new Callback<MillionNextShowResp>() {
            @Override
            public void onResponse(Call<MillionNextShowResp> call, retrofit2.Response<MillionNextShowResp> response) {
                postFull(request.id, 0, 1, false, null, response.body(), null);
            }

            @Override
            public void onFailure(Call<MillionNextShowResp> call, Throwable t) {
                postNetworkError(request.id, 0);
            }
        });
        return request.withCall(call);
    }

    @Override
    public EMRequest getBackDoorMillionInfo() {
        final EMRequest request = new EMRequest();
        // Uses getTest but posts with the same code 0 and the same MillionNextShowResp type as
        // getMillionInfo, so events from the two methods differ only in request.id.
        Call<MillionNextShowResp> call = com.elveza.emlive.sdk.million.service2.MillionService.getTest();
        call.enqueue(new Callback<MillionNextShowResp>() {
            @Override
            public void onResponse(Call<MillionNextShowResp> call, retrofit2.Response<MillionNextShowResp> response) {
                postFull(request.id, 0, 1, false, null, response.body(), null);
            }

            @Override
            public void onFailure(Call<MillionNextShowResp> call, Throwable t) {
                postNetworkError(request.id, 0);
            }
        });
        return request.withCall(call);
    }

    @Override
    public EMRequest acceptInvite(String inviteCode) {
        final EMRequest request = new EMRequest();
        // The body is typed as the base Response, and results post with code 4; a transport
        // failure posts a network error with the same code.
        Call<Response> call = com.elveza.emlive.sdk.million.service2.MillionService.acceptInvite(inviteCode);
        call.enqueue(new Callback<Response>() {
            @Override
            public void onResponse(Call<Response> call, retrofit2.Response<Response> response) {
                postFull(request.id, 4, 1, false, null, response.body(), null);
            }

            @Override
            public void onFailure(Call<Response> call, Throwable t) {
                postNetworkError(request.id, 4);
            }
        });
        return request.withCall(call);
    }

    @Override
    public EMRequest getUserState(int questionId, final int position) {
        final EMRequest request = new EMRequest();
        // Only questionId is sent to the server. position is passed as the extra of both the
        // success and the error event, so for position 3 both events carry 3 under code 5.
        Call<MillionUserStateResp> call = com.elveza.emlive.sdk.million.service2.MillionService.getUserQuestionState(questionId);
        call.enqueue(new Callback<MillionUserStateResp>() {
            @Override
            public void onResponse(Call<MillionUserStateResp> call, retrofit2.Response<MillionUserStateResp> response) {
                postFull(request.id, 5, 1, false, null, response.body(), position);
            }

            @Override
            public void onFailure(Call<MillionUserStateResp> call, Throwable t) {
                postError(request.id, 5, position);
            }
        });
        return request.withCall(call);
    }

    @Override
    public EMRequest requestConfig() {
        final EMRequest request = new EMRequest();
        // The config, enterChannel, getCashReward and reportShare methods post through postResult,
        // which takes one argument fewer than postFull; here config results post with code 7 and
        // no extra.
        Call<MillionConfigResp> call = com.elveza.emlive.sdk.million.service2.MillionService.getConfig();
        call.enqueue(new Callback<MillionConfigResp>() {
            @Override
            public void onResponse(Call<MillionConfigResp> call, retrofit2.Response<MillionConfigResp> response) {
                postResult(request.id, 7, 1, null, response.body(), null);
            }

            @Override
            public void onFailure(Call<MillionConfigResp> call, Throwable t) {
                postNetworkError(request.id, 7);
            }
        });
        return request.withCall(call);
    }

    @Override
    public EMRequest getRankList(final int questionId, final int page) {
        final EMRequest request = new EMRequest();
        // questionId and page are both sent. On success the extra is questionId, for example 12
        // for question 12, while a failure passes null, so on error only request.id links the
        // event back to the call.
        Call<MillionRankResp> call = com.elveza.emlive.sdk.million.service2.MillionService.getRank(questionId, page);
        call.enqueue(new Callback<MillionRankResp>() {
            @Override
            public void onResponse(Call<MillionRankResp> call, retrofit2.Response<MillionRankResp> response) {
                postSuccessWithExt(request.id, 3, response.body(), questionId);
            }

            @Override
            public void onFailure(Call<MillionRankResp> call, Throwable t) {
                postError(request.id, 3, null);
            }
        });
        return request.withCall(call);
    }

    @Override
    public EMRequest enterChannel(int questionId, int position) {
        final EMRequest request = new EMRequest();
        // Unlike getUserState, both questionId and position are sent to the server; results post
        // with code 8.
        Call<MillionEnterChannelResp> call = com.elveza.emlive.sdk.million.service2.MillionService.enterQuestionLive(questionId, position);
        call.enqueue(new Callback<MillionEnterChannelResp>() {
            @Override
            public void onResponse(Call<MillionEnterChannelResp> call, retrofit2.Response<MillionEnterChannelResp> response) {
                postResult(request.id, 8, 1, null, response.body(), null);
            }

            @Override
            public void onFailure(Call<MillionEnterChannelResp> call, Throwable t) {
                postNetworkError(request.id, 8);
            }
        });
        return request.withCall(call);
    }

    @Override
    public EMRequest getCashReward(String uid) {
        final EMRequest request = new EMRequest();
        // uid is passed unchanged, and results post with code 10.
        Call<MillionMoneyResp> call = com.elveza.emlive.sdk.million.service2.MillionService.getCashReward(uid);
        call.enqueue(new Callback<MillionMoneyResp>() {
            @Override
            public void onResponse(Call<MillionMoneyResp> call, retrofit2.Response<MillionMoneyResp> response) {
                postResult(request.id, 10, 1, null, response.body(), null);
            }

            @Override
            public void onFailure(Call<MillionMoneyResp> call, Throwable t) {
                postNetworkError(request.id, 10);
            }
        });
        return request.withCall(call);
    }

    @Override
    public EMRequest reportShare(int type, int targetPlat, int relatId) {
        final EMRequest request = new EMRequest();
        // type, targetPlat and relatId are passed in that order, and results post with code 11.
        Call<Response> call = com.elveza.emlive.sdk.million.service2.MillionService.reportShare(type, targetPlat, relatId);
        call.enqueue(new Callback<Response>() {
            @Override
            public void onResponse(Call<Response> call, retrofit2.Response<Response> response) {
                postResult(request.id, 11, 1, null, response.body(), null);
            }

            @Override
            public void onFailure(Call<Response> call, Throwable t) {
                postNetworkError(request.id, 11);
            }
        });
        return request.withCall(call);
    }

    /**
     * Protected factory used by buildRequest; the methods that post directly to EventBus construct
     * MillionModule themselves instead.
     */
    protected MillionModule createMillionModule() {
        return new MillionModule();
    }
}
