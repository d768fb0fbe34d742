/*
 * Drives a recharge screen by passing requests to the pay manager and reacting to PayEvent objects
 * posted on the default EventBus. The constructor joins that bus and unregister leaves it. pay and
 * queryOrder only send requests. onEvent picks a branch by the event's type, reads its data as the
 * response class that branch expects, and then fills the view, launches the Alipay or WeChat
 * payment flow, or shows an error. The view is held through a SoftReference, so once it has been
 * collected, incoming events are dropped.
 */
package com.elveza.emlive.user.presenter.impl;

import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.emlive.sdk.DirectMessageManager;
import com.elveza.emlive.sdk.pay.PayEvent;
import com.elveza.emlive.sdk.pay.model.AliPayInfoItem;
import com.elveza.emlive.sdk.pay.model.CreateOrderInfoAliResponse;
import com.elveza.emlive.sdk.pay.model.CreateOrderInfoWeChatResponse;
import com.elveza.emlive.sdk.pay.model.GetPayPageInfoResponse;
import com.elveza.emlive.sdk.pay.model.PayCallBackAliItem;
import com.elveza.emlive.sdk.pay.model.PayCallBackAliResponse;
import com.elveza.emlive.sdk.pay.model.PayCallBackWeChatItem;
import com.elveza.emlive.sdk.pay.model.PayCallBackWeChatResponse;
import com.elveza.emlive.sdk.pay.model.PayChannelItem;
import com.elveza.emlive.sdk.pay.model.PayPageInfoItem;
import com.elveza.emlive.sdk.pay.model.WeChatPayInfoItem;
import com.elveza.emlive.user.view.PayView;
import com.elveza.third.pay.ThirdPayLauncher;
import com.elveza.third.pay.util.PayDecoder;
import com.elveza.third.pay.bean.WeChatPayRequest;

import de.greenrobot.event.EventBus;

import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 充值presenter层
 */
public class PayPresenter {

    private final String logTag = PayPresenter.class.getSimpleName();
    /**
     * A soft reference means the presenter, kept alive by its bus registration, does not on its
     * own keep the view alive. Each place that uses it reads it again and checks for null.
     */
    private SoftReference<PayView> viewRef;

    /**
     * Trade number of the latest WeChat order handed to the payment flow, set in the branch that
     * builds the WeChat request.
     */
    private String lastOutTradeNo;

    public PayPresenter(PayView payView) {
        viewRef = new SoftReference<>(payView);
        // Registering here keeps each presenter on the bus from construction until unregister is
        // called, and every registered presenter receives every PayEvent.
        EventBus.getDefault().register(this);
    }

    public enum PAY_TYPE {
        PAY_ALI, PAY_WECHAT
    }

    /**
     * Only asks the pay manager to create an order; payment is launched in onEvent when an event
     * carrying the created order arrives. A null payType matches neither branch and does nothing.
     */
    public void pay(String payChannel, PAY_TYPE payType) {
        if (payType == PAY_TYPE.PAY_ALI) {
            DirectMessageManager.getPayManager().createAliOrder(payChannel);
        } else if (payType == PAY_TYPE.PAY_WECHAT) {
            DirectMessageManager.getPayManager().createWeChatOrder(payChannel);
        }
    }

    public void queryOrder(String tradeNo) {
        DirectMessageManager.getPayManager().queryOrder(tradeNo);
    }

    public void onEvent(PayEvent payEvent) {
        PayView payView = viewRef.get();
        // The view is read once here and that same reference is used for the whole branch below.
        if (payView == null) {
            //如果软引用已经为空，则直接返回
            return;
        }
        // A type not listed here matches no case and has no effect. In each branch, a false
        // success flag or null data counts as an error: the page-info branch shows it with
        // showPayPageError, the others with showPayError.
        switch (payEvent.type) {
            case 4:
                // Casting null does not throw, so doing the cast before the success and null check
                // is harmless for failed events.
                GetPayPageInfoResponse getPayPageInfoResponse = (GetPayPageInfoResponse) payEvent.data;
                if (payEvent.success && payEvent.data != null) {
                    PayPageInfoItem payPageInfoItem = getPayPageInfoResponse.getPayPageInfoItem();
                    if (payPageInfoItem != null) {
                        List<PayChannelItem> payChannelItems = payPageInfoItem.getPayChannelItemList();
                        // 支付通道按照sn排序
                        Collections.sort(payChannelItems, new Comparator<PayChannelItem>() {
                            @Override
                            public int compare(PayChannelItem channelItem0, PayChannelItem channelItem1) {
                                return (channelItem0.getSn() < channelItem1.getSn() ? -1 : 1);
                            }
                        });
                        payView.showPayChannels(payChannelItems);
                        payView.showPayInfoItems(payPageInfoItem.getPayInfoItemList());
                        payView.showDiamondNum(payPageInfoItem.getDiamondNum());
                    } else {
                        payView.showPayPageError();
                    }
                } else {
                    LogUtil.d(logTag, "GET_PAYINFOPAGE_ \u8fd4\u56decode\u5931\u8d25");
                    payView.showPayPageError();
                }
                break;
            case 0:
                if (payEvent.success && payEvent.data != null) {
                    CreateOrderInfoAliResponse createOrderInfoAliResponse = (CreateOrderInfoAliResponse) payEvent.data;
                    AliPayInfoItem aliPayInfoItem = createOrderInfoAliResponse.getData();
                    if (aliPayInfoItem != null) {
                        // Alipay answers through the callback below. Success and pending both pass
                        // the trade number, total fee and notify address to the pay manager's
                        // aliPayCallback, while cancel and failure go straight to the view.
                        ThirdPayLauncher.startAliPay(payView.getHostActivity(), aliPayInfoItem.getOutTradeNo(), aliPayInfoItem.getOrderinfo(),
                                new ThirdPayLauncher.ThirdPayCallback() {

                                    @Override
                                    public void onPaySuccess(String tradeNo, String totalFee, String notifyUrl) {
                                        DirectMessageManager.getPayManager().aliPayCallback(tradeNo, totalFee, notifyUrl);
                                    }

                                    @Override
                                    public void onPayCancel() {
                                        // This callback runs after the payment flow returns, by
                                        // which time the view may have been collected, so the
                                        // reference is read again instead of reusing the outer
                                        // payView.
                                        PayView payView = viewRef.get();
                                        if (payView != null) {
                                            // Reports a fixed state code with 0 as the diamond
                                            // count; the failure callback below does the same with
                                            // a different code.
                                            payView.showPayResult("4",0);
                                        }
                                    }

                                    @Override
                                    public void onPayFail(String resultInfo, String result) {
                                        PayView payView = viewRef.get();
                                        if (payView != null) {
                                            payView.showPayResult("2",0);
                                        }
                                    }

                                    @Override
                                    public void onPayPending(String tradeNo, String totalFee, String notifyUrl) {
                                        DirectMessageManager.getPayManager().aliPayCallback(tradeNo, totalFee, notifyUrl);
                                    }
                                });
                    } else {
                        payView.showPayError();
                    }
                } else {
                    payView.showPayError();
                    LogUtil.d(logTag, "CREATE_ORDERINFO_AlI \u8fd4\u56decode\u5931\u8d25");
                }
                break;
            case 2:
                if (payEvent.success && payEvent.data != null) {
                    CreateOrderInfoWeChatResponse createOrderInfoWeChatResponse = (CreateOrderInfoWeChatResponse) payEvent.data;
                    WeChatPayInfoItem weChatPayInfoItem = createOrderInfoWeChatResponse.getData();
                    if (weChatPayInfoItem != null) {
                        WeChatPayRequest weChatPayRequest = new WeChatPayRequest();
                        // The app id and partner id pass through PayDecoder before use, while the
                        // other fields are copied as received.
                        weChatPayRequest.setAppId(PayDecoder.decode(weChatPayInfoItem.getAppIddes()));
                        weChatPayRequest.setNonceStr(weChatPayInfoItem.getNonceStr());
                        weChatPayRequest.setOutTradeNo(weChatPayInfoItem.getOutTradeNo());
                        lastOutTradeNo = weChatPayInfoItem.getOutTradeNo();
                        weChatPayRequest.setPackageValue(weChatPayInfoItem.getPackageName());
                        weChatPayRequest.setPartnerId(PayDecoder.decode(weChatPayInfoItem.getGetPartnerIdddes()));
                        weChatPayRequest.setPrepayId(weChatPayInfoItem.getPrepayId());
                        weChatPayRequest.setSign(weChatPayInfoItem.getSign());
                        weChatPayRequest.setTimeStamp(weChatPayInfoItem.getTimeStamp());
                        // Unlike the Alipay branch, no callback is passed here, so this class gets
                        // no direct result from the WeChat flow.
                        ThirdPayLauncher.startWeChatPay(payView.getHostActivity(), weChatPayRequest);
                    } else {
                        payView.showPayError();
                    }
                } else {
                    payView.showPayError();
                    LogUtil.d(logTag, "CREATE_ORDERINFO_WECHAT \u8fd4\u56decode\u5931\u8d25");
                }
                break;
            case 1:
                if (payEvent.success && payEvent.data != null) {
                    PayCallBackAliResponse payCallBackAliResponse = (PayCallBackAliResponse) payEvent.data;
                    PayCallBackAliItem payCallBackAliItem = payCallBackAliResponse.getData();
                    if (payCallBackAliItem != null) {
                        // The trade state and diamond count come from the callback response and go
                        // to the same showPayResult that the cancel and failure callbacks use.
                        payView.showPayResult(payCallBackAliItem.getTradeState(), payCallBackAliItem.getMyDiamondNum());
                        LogUtil.d(logTag, "ali pay callback tradeNo:" + payCallBackAliItem.getOutTradeNo() + "    orderinfo:" + payCallBackAliItem.getTradeState());
                    } else {
                        payView.showPayError();
                    }
                } else {
                    payView.showPayError();
                    LogUtil.d(logTag, "PAY_CALLBACK_AlI 返回code失败");
                }
                break;
            case 3:
                if (payEvent.success && payEvent.data != null) {
                    PayCallBackWeChatResponse payCallBackWeChatResponse = (PayCallBackWeChatResponse) payEvent.data;
                    PayCallBackWeChatItem payCallBackWeChatItem = payCallBackWeChatResponse.getData();
                    if (payCallBackWeChatItem != null) {
                        // Handled the same way as the Alipay callback branch, but reading the
                        // WeChat response type.
                        payView.showPayResult(payCallBackWeChatItem.getTradeState(), payCallBackWeChatItem.getMyDiamondNum());
                        LogUtil.d(logTag, "ali pay callback tradeNo:" + payCallBackWeChatItem.getOutTradeNo() + "    orderinfo:" + payCallBackWeChatItem.getTradeState());
                    } else {
                        payView.showPayError();
                    }
                } else {
                    payView.showPayError();
                    LogUtil.d(logTag, "PAY_CALLBACK_WECHAT 返回code失败");
                }
                break;
        }
    }

    /**
     * Without this call, the default bus keeps holding this presenter and keeps delivering events
     * to it after its view is gone.
     */
    public void unregister() {
        EventBus.getDefault().unregister(this);
    }

}
