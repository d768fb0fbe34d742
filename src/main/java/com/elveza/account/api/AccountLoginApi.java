/*
 * Runs three kinds of automatic login and reports each result by posting an ApiResponse to the
 * default EventBus rather than returning it to the caller. Each method passes a success/failure
 * callback to a LoginApi call, wraps that call in a new EMRequest and hands the request back. Each
 * login kind has its own request code: 1007 for the cToken login, 1008 for the account/password
 * login and 1010 for the C1/C2 login. Subscribers tell the outcomes apart by that code, since
 * every failure is posted as ApiResponse(-1, code) and every success as ApiResponse(code, null,
 * body).
 */
package com.elveza.account.api;

import com.elveza.account.api2.LoginApi;
import com.elveza.account.model.ApiResponse;
import com.elveza.account.util.AccountHelper;
import com.elveza.android.util.log.AppLog;
import com.elveza.connect.EMCallback;
import com.elveza.connect.EMRequest;

import de.greenrobot.event.EventBus;
import retrofit2.Call;
import retrofit2.Response;

/**
 * Login
 */
public class AccountLoginApi {

    /**
     * volatile is needed by the double-checked locking in getInstance: without it another thread
     * could see a non-null reference to an object that is not fully built.
     */
    private volatile static AccountLoginApi instance = null;

    private AccountLoginApi() {

    }

    /**
     * The outer null check skips locking once the instance exists. The inner check, under the
     * class lock, stops two threads that both passed the outer check from each creating an
     * instance.
     */
    public static AccountLoginApi getInstance() {
        if (instance == null) {
            synchronized (AccountLoginApi.class) {
                if (instance == null) {
                    instance = new AccountLoginApi();
                }
            }
        }
        return instance;
    }

    /**
     * The response body is posted as-is without parsing, so a subscriber to code 1007 may receive
     * a null body. userId, cToken and ctoken_type go to LoginApi unencoded.
     */
    public EMRequest autoLoginByCToken(final String userId, String cToken, String ctoken_type) {
        return new EMRequest().withCall(LoginApi.loginByCToken(userId, cToken, ctoken_type, new EMCallback<String>() {
            @Override
            public void onSuccess(Call<String> call, Response<String> response) {
                String content = response.body();
                AppLog.trace("AccountLoginApi", "login:autoLoginByCToken content:" + content);
                // A success event carries the request code in the first argument; failures below
                // carry -1 there and move the code to the second argument.
                EventBus.getDefault().post(new ApiResponse(1007, null, content));
            }

            @Override
            public void onFail(Call<String> call, Throwable t) {
                AppLog.trace("AccountLoginApi", "login:autoLoginByCToken network errorCode:"
                        + errorCodeOf(t));
                EventBus.getDefault().post(new ApiResponse(-1, 1007));
            }
        }));
    }

    public EMRequest autoLoginByUserAccount(final String account, String password) {
        // Only the account is URL-encoded through AccountHelper before the call; the password is
        // passed exactly as given.
        return new EMRequest().withCall(LoginApi.loginByPassword(AccountHelper.encodeUrlParam(account), password, new EMCallback<String>() {
            @Override
            public void onSuccess(Call<String> call, Response<String> response) {
                String content = response.body();
                AppLog.trace("AccountLoginApi", "login:autoLoginByUserAccount account:" + account + " content:" + content);
                // A subscriber to 1008 receives the raw body.
                EventBus.getDefault().post(new ApiResponse(1008, null, content));
            }

            @Override
            public void onFail(Call<String> call, Throwable t) {
                AppLog.trace("AccountLoginApi", "login:autoLoginByUserAccount network errorCode:"
                        + errorCodeOf(t));
                EventBus.getDefault().post(new ApiResponse(-1, 1008));
            }
        }));
    }

    public EMRequest autoLoginByC1C2(String c1, String c2, String cid, String phoneInfo) {
        // Only c1 is URL-encoded; c2, cid and phoneInfo are passed unchanged.
        return new EMRequest().withCall(LoginApi.loginByC1C2(AccountHelper.encodeUrlParam(c1), c2, cid, phoneInfo, new EMCallback<String>() {
            @Override
            public void onSuccess(Call<String> call, Response<String> response) {
                String content = response.body();
                AppLog.trace("AccountLoginApi", "login:autoLoginByC1C2 content:" + content);
                EventBus.getDefault().post(new ApiResponse(1010, null, content));
            }

            @Override
            public void onFail(Call<String> call, Throwable t) {
                AppLog.trace("AccountLoginApi", "login:autoLoginByC1C2 network errorCode:"
                        + errorCodeOf(t));
                // Network failure posts -1 with code 1010.
                EventBus.getDefault().post(new ApiResponse(-1, 1010));
            }
        }));
    }
}
