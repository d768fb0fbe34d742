/*
 * Contract between a payment flow and its screen: the screen supplies its Activity and receives
 * channels, pay info items, an order id, and a result given as a string and an int.
 */
package com.elveza.moduleme.view;

import android.app.Activity;

import com.elveza.emlive.sdk.pay.model.PayChannelItem;
import com.elveza.emlive.sdk.pay.model.PayInfoItem;

import java.util.List;

public interface PayView {
    Activity getActivity();

    void hideLoading();

    void showChannels(List<PayChannelItem> list);

    void showLoading();

    /**
     * orderId is a boxed Long, so it may be null.
     */
    void showOrder(Long orderId);

    void showPayInfo(List<PayInfoItem> list);

    void showPayResult(String str, int i);
}
