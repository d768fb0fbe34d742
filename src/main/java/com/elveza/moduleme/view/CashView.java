/*
 * Callbacks for cash screens: current cash, cash history, pay account, exchange items, exchange
 * outcomes, a request-cash result and AliPay account binding. Each of the four data callbacks has
 * a paired error callback, while onNetworkError carries nothing.
 */
package com.elveza.moduleme.view;

import com.elveza.emlive.sdk.cash.model.CurrentCashInfo;
import com.elveza.emlive.sdk.cash.model.ExchangeItem;
import com.elveza.emlive.sdk.cash.model.GetCashHistoryItem;
import com.elveza.emlive.sdk.cash.model.GetUserPayAccountResponse;

import java.util.List;

public interface CashView {
    void onExchangeFailed(String str);

    /**
     * Unlike the other error callbacks, this one takes no message.
     */
    void showExchangeItemsError();

    void onBindAliPayAccountSucceed();

    void onNetworkError();

    /**
     * Reports the request outcome as an int plus a string in one call, not through a separate
     * error method.
     */
    void showRequestCashResult(int i, String str);

    void showCashHistory(List<GetCashHistoryItem> list, int i);

    void showCurrentCash(CurrentCashInfo currentCashInfo);

    void showBindAliPayAccountError(int i, String str);

    void showExchangeItems(List<ExchangeItem> list);

    void showPayAccountError(String str);

    void onExchangeSucceed();

    void showCashHistoryError(String str);

    void showCurrentCashError(String str);

    void showPayAccount(GetUserPayAccountResponse getUserPayAccountResponse);
}
