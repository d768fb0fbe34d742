/*
 * Drives a cash-withdrawal screen. The request methods fire calls on the cash API and return at
 * once, and the replies come back as CashModule events that onCashEvent routes to the CashView by
 * event type. The constructor registers with the default EventBus, and release() both nulls the
 * view and unregisters, so it must be the last call. Each reply case checks event.success first
 * and then the server result, where 1 means success, before choosing between a show method and an
 * error method. Nothing matches a reply to the call that caused it; the event type alone decides
 * the handler.
 */
package com.elveza.moduleme.presenter.impl;

import com.elveza.emlive.sdk.ApiLocator;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.cash.CashModule;
import com.elveza.emlive.sdk.cash.model.BindAliPayAccountResponse;
import com.elveza.emlive.sdk.cash.model.ExchangeResponse;
import com.elveza.emlive.sdk.cash.model.GetCashHistoryResponse;
import com.elveza.emlive.sdk.cash.model.GetCashInfoResponse;
import com.elveza.emlive.sdk.cash.model.GetCurrentCashInfoResponse;
import com.elveza.emlive.sdk.cash.model.GetExchangeListResp;
import com.elveza.emlive.sdk.cash.model.GetUserPayAccountResponse;
import com.elveza.moduleme.presenter.ReloadPresenter;
import com.elveza.moduleme.view.CashView;

import java.math.BigDecimal;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 提现
 */
public class CashPresenter implements ReloadPresenter {
    /**
     * release() clears this and unregisters in the same call, so no handler should run after
     * release().
     */
    private CashView view;

    public CashPresenter(CashView view) {
        this.view = view;
        // register event bus
        EventBus.getDefault().register(this);
    }

    @Override
    public void loadCurrentCash() {
        // getAccount2() is read twice, and the request is only made when an account exists;
        // otherwise the call does nothing and no event follows.
        if (AccountManager.getAccount2() != null) {
            String uid = AccountManager.getAccount2().getUid();
            ApiLocator.getCashApi().getCurrentCashInfo(uid);
        }
    }

    /**
     * type, cash and ets go to the API unchanged; the outcome is reported only through a later bus
     * event.
     */
    public void exchange(String type, int cash, String ets) {
        ApiLocator.getCashApi().exchange(type, cash, ets);
    }

    public void loadExchangeRates() {
        ApiLocator.getCashApi().getCashInfo();
    }

    public void loadCashHistory(int page, int pageSize) {
        // Unlike loadCurrentCash, this reads the account's uid without a null check, so it must
        // only be called while an account is present.
        ApiLocator.getCashApi().getCashHistory(AccountManager.getAccount2().getUid(), page, pageSize);
    }

    /**
     * BigDecimal keeps the requested amount exact, and it is passed through unchanged.
     */
    public void requestCash(BigDecimal digits) {
        ApiLocator.getCashApi().requestCash(digits);
    }

    /**
     * All four identity fields are forwarded as given; no validation happens here.
     */
    public void bindAliPayAccount(String account, String realName, String idNumber,String phoneNumber) {
        ApiLocator.getCashApi().bindAliPayAccount(account, realName, idNumber,phoneNumber);
    }

    public void loadUserPayAccount() {
        ApiLocator.getCashApi().getUserPayAccount();
    }

    @Override
    public void release() {
        view = null;

        // 解绑定
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onCashEvent(CashModule event) {
        // The cast in each case assumes the event type fixes the class of event.data; an unmatched
        // type reaches default and is dropped.
        switch (event.type) {
            case 0:
                if (event.success) {
                    GetCurrentCashInfoResponse response = (GetCurrentCashInfoResponse) event.data;
                    // Result 1 passes the payload to showCurrentCash; any other result shows the
                    // server message, and a transport failure goes to the generic onNetworkError.
                    if (response.getResult() == 1) {
                        view.showCurrentCash(response.getData());
                    } else {
                        view.showCurrentCashError(response.getMessage());
                    }
                } else {
                    view.onNetworkError();
                }
                break;
            case 1:
                if (event.success) {
                    GetCashInfoResponse response = (GetCashInfoResponse) event.data;
                    // Case 1 always ends in showRequestCashResult, even for result 1, and passes
                    // the server's code and message.
                    int result = response.getResult();
                    view.showRequestCashResult(result, response.getMessage());
                } else {
                    // A network failure reuses the same view call with the fixed code 999 and the
                    // text 网络不佳 in place of a server reply, so the view gets one callback for both
                    // paths.
                    view.showRequestCashResult(999, "网络不佳");
                }
                break;
            case 2:
                if (event.success) {
                    GetCashHistoryResponse response = (GetCashHistoryResponse) event.data;
                    if (response.getResult() == 1) {
                        // event.ext must hold an Integer here, and the view receives it alongside
                        // the history data; a non-Integer ext would throw on this cast.
                        int type = (int) event.ext;
                        view.showCashHistory(response.getData(), type);
                    } else {
                        view.showCashHistoryError(response.getMessage());
                    }
                } else {
                    // A failed request reaches showCashHistoryError with an empty string instead of
                    // a server message.
                    view.showCashHistoryError("");
                }
                break;
            case 3:
                if(event.success){
                    BindAliPayAccountResponse response = (BindAliPayAccountResponse) event.data;
                    if(response.getResult() ==1){
                        view.onBindAliPayAccountSucceed();
                    }
                    else {
                        // Unlike the other error paths, a bind failure passes the numeric result
                        // as well as the message, so the view can tell error codes apart.
                        view.showBindAliPayAccountError(response.getResult(),response.getMessage());
                    }
                }else {
                    view.onNetworkError();
                }
                break;
            case 4:
                if(event.success){
                    ExchangeResponse response = (ExchangeResponse) event.data;
                    if(response.getResult() ==1){
                        view.onExchangeSucceed();
                    }
                    else {
                        view.onExchangeFailed(response.getMessage());
                    }
                }else {
                    view.onNetworkError();
                }
                break;
            case 5:
                if(event.success){
                    GetExchangeListResp response = (GetExchangeListResp)event.data;
                    if(response.getResult() == 1){
                        view.showExchangeItems(response.getData());
                    }
                    else {
                      // This error callback takes no argument, so the server's message for a
                      // rejected exchange-list reply is not passed on.
                      view.showExchangeItemsError();
                    }
                }
                else {
                    view.onNetworkError();
                }
                break;
            case 6:
                if(event.success){
                    GetUserPayAccountResponse response = (GetUserPayAccountResponse)event.data;
                    if(response.getResult() == 1){
                        // The whole response, not just its data, goes to the view.
                        view.showPayAccount(response);
                    }
                    else {
                        view.showPayAccountError(response.getMessage());
                    }
                }
                else {
                    view.onNetworkError();
                }
                break;

            default:
                break;
        }
    }

}
