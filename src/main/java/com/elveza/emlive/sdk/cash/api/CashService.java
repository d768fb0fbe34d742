/*
 * Runs each cash operation as an asynchronous Retrofit call and reports its outcome as an event
 * instead of returning data. Every method follows the same path: it makes an EMRequest, gets a
 * Call from the CashService class of the same name in the cash.api2 package, enqueues it, and
 * returns the handle carrying that call. The callback posts with the request id and a fixed
 * operation code from 0 to 6, so listeners need both values to place a result. buildRequest
 * supplies a CashModule as the event object.
 */
package com.elveza.emlive.sdk.cash.api;

import com.elveza.connect.BaseEvent2;
import com.elveza.connect.EMRequest;
import com.elveza.emlive.sdk.BaseEventPoster;
import com.elveza.emlive.sdk.cash.CashModule;
import com.elveza.emlive.sdk.cash.model.BindAliPayAccountResponse;
import com.elveza.emlive.sdk.cash.model.ExchangeResponse;
import com.elveza.emlive.sdk.cash.model.GetCashHistoryResponse;
import com.elveza.emlive.sdk.cash.model.GetCashInfoResponse;
import com.elveza.emlive.sdk.cash.model.GetCurrentCashInfoResponse;
import com.elveza.emlive.sdk.cash.model.GetExchangeListResp;
import com.elveza.emlive.sdk.cash.model.GetUserPayAccountResponse;

import java.math.BigDecimal;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CashService extends BaseEventPoster implements CashApi {
    /**
     * This is the BaseEventPoster hook; it delegates to createService, so a subclass can override
     * createService to change the event object for every operation.
     */
    @Override
    protected BaseEvent2 buildRequest() {
        return createService();
    }


    @Override
    public EMRequest getCurrentCashInfo(String targetUid) {
        EMRequest request = new EMRequest();
        // The name is fully qualified because this class shares the simple name CashService with
        // the api2 class that builds the actual Call.
        Call<GetCurrentCashInfoResponse> call = com.elveza.emlive.sdk.cash.api2.CashService.getCurrentCashInfo(targetUid);
        call.enqueue(new Callback<GetCurrentCashInfoResponse>() {
            @Override
            public void onResponse(Call<GetCurrentCashInfoResponse> call, Response<GetCurrentCashInfoResponse> response) {
                // Code 0 marks current cash info. Retrofit also lands HTTP error statuses here
                // with a null response.body(), so listeners may receive a null result.
                postResult(request.id, 0, 1, null, response.body(), null);

            }

            @Override
            public void onFailure(Call<GetCurrentCashInfoResponse> call, Throwable t) {
                // Only transport failures reach onFailure; they are posted as a network error
                // under the same code 0.
                postNetworkError(request.id, 0);
            }
        });
        return request.withCall(call);
    }

    @Override
    public EMRequest requestCash(BigDecimal toBillInt) {
        EMRequest request = new EMRequest();
        // The amount is forwarded through api2 getCashInfo and posted under code 1. The
        // getCashInfo method below uses code 5 for a different call, so the codes, not the method
        // names, identify the operation.
        Call<GetCashInfoResponse> call = com.elveza.emlive.sdk.cash.api2.CashService.getCashInfo(toBillInt);
        call.enqueue(new Callback<GetCashInfoResponse>() {
            @Override
            public void onResponse(Call<GetCashInfoResponse> call, Response<GetCashInfoResponse> response) {
                postResult(request.id, 1, 1, null, response.body(), null);
            }

            @Override
            public void onFailure(Call<GetCashInfoResponse> call, Throwable throwable) {
                postNetworkError(request.id, 1);
            }
        });
        return request.withCall(call);

    }
    @Override
    public EMRequest bindAliPayAccount(String account, String name, String noteName, String token) {
        EMRequest request = new EMRequest();
        // The third argument is noteName here but nickName in CashApi; its position, not its name,
        // decides where the value goes.
        Call<BindAliPayAccountResponse> call = com.elveza.emlive.sdk.cash.api2.CashService.bindAliPayAccount(account, name, noteName, token);
        call.enqueue(new Callback<BindAliPayAccountResponse>() {
            @Override
            public void onResponse(Call<BindAliPayAccountResponse> call, Response<BindAliPayAccountResponse> response) {
                postResult(request.id, 3, 1, null, response.body(), null);
            }

            @Override
            public void onFailure(Call<BindAliPayAccountResponse> call, Throwable throwable) {
                postNetworkError(request.id, 3);
            }
        });
        return request.withCall(call);
    }

    @Override
    public EMRequest exchange(String sspay, int versionCode, String pwd) {
        EMRequest request = new EMRequest();
        // sspay and pwd match CashApi's diamond and token by position; the value stays a String,
        // and no conversion happens in this class.
        Call<ExchangeResponse> call = com.elveza.emlive.sdk.cash.api2.CashService.exchangeDiamond(sspay, versionCode, pwd);
        call.enqueue(new Callback<ExchangeResponse>() {
            @Override
            public void onResponse(Call<ExchangeResponse> call, Response<ExchangeResponse> response) {
                postResult(request.id, 4, 1, null, response.body(), null);
            }

            @Override
            public void onFailure(Call<ExchangeResponse> call, Throwable throwable) {
                postNetworkError(request.id, 4);

            }
        });
        return request.withCall(call);
    }

    @Override
    public EMRequest getCashInfo() {
        EMRequest request = new EMRequest();
        Call<GetExchangeListResp> call = com.elveza.emlive.sdk.cash.api2.CashService.getExchangeList();
        call.enqueue(new Callback<GetExchangeListResp>() {
            @Override
            public void onResponse(Call<GetExchangeListResp> call, Response<GetExchangeListResp> response) {
                // This posts the exchange-list response under code 5, which is distinct from
                // requestCash's code 1.
                postResult(request.id, 5, 1, null, response.body(), null);
            }

            @Override
            public void onFailure(Call<GetExchangeListResp> call, Throwable throwable) {
                postNetworkError(request.id, 5);
            }
        });
        return request.withCall(call);
    }

    @Override
    public EMRequest getCashHistory(String userId, int pageNo, int count) {
        EMRequest request = new EMRequest();
        Call<GetCashHistoryResponse> call = com.elveza.emlive.sdk.cash.api2.CashService.getCashHistory(userId, pageNo, count);
        call.enqueue(new Callback<GetCashHistoryResponse>() {
            @Override
            public void onResponse(Call<GetCashHistoryResponse> call, Response<GetCashHistoryResponse> response) {
                // Only this method passes an extra argument: the captured pageNo. For example,
                // getCashHistory(uid, 2, 20) posts code 2 with extra 2, so a listener can tell
                // which page arrived.
                postResult(request.id, 2, 1, null, response.body(), pageNo);
            }

            @Override
            public void onFailure(Call<GetCashHistoryResponse> call, Throwable throwable) {
                // The error path posts only the code, so the page number is not available to a
                // failure listener.
                postNetworkError(request.id, 2);
            }
        });
        return request.withCall(call);
    }

    @Override
    public EMRequest getUserPayAccount() {
        EMRequest request = new EMRequest();
        Call<GetUserPayAccountResponse> call = com.elveza.emlive.sdk.cash.api2.CashService.getUserPayAccount();
        call.enqueue(new Callback<GetUserPayAccountResponse>() {
            @Override
            public void onResponse(Call<GetUserPayAccountResponse> call, Response<GetUserPayAccountResponse> response) {
                // Code 6 marks the user pay account lookup; the success and failure paths match
                // the other methods.
                postResult(request.id, 6, 1, null, response.body(), null);
            }

            @Override
            public void onFailure(Call<GetUserPayAccountResponse> call, Throwable throwable) {
                postNetworkError(request.id, 6);
            }
        });
        return request.withCall(call);
    }

    /**
     * Returns a new CashModule on each call; because buildRequest goes through here, overriding
     * this method changes the event object for all operations.
     */
    protected CashModule createService() {
        return new CashModule();
    }
}
