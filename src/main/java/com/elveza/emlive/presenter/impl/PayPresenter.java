/*
 * Runs the in-app purchase flow. Requests go out through DirectMessageManager, and replies come
 * back as PayEvent objects on EventBus. onEvent routes each reply by resultCode either to a
 * third-party payment SDK or to a PayView update. The view is held only through a SoftReference,
 * so events that arrive after it is reclaimed are dropped. The constructor registers the presenter
 * on the default bus, and unregisterEvents must be called to undo that. The WeChat order number is
 * kept in orderId so the later activity result can be reported against it.
 */
package com.elveza.emlive.presenter.impl;

import android.content.Intent;
import android.text.TextUtils;

import cn.jiajixin.nuwa.Hack;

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
import com.elveza.emlive.view.contract.PayView;
import com.elveza.third.pay.ThirdPayUtil;
import com.elveza.third.pay.bean.WeChatPayRequest;
import com.elveza.third.pay.util.PayParamCodec;

import de.greenrobot.event.EventBus;

import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PayPresenter {

    private final String tag = PayPresenter.class.getSimpleName();
    /**
     * A soft reference lets the view be reclaimed while the presenter stays subscribed, so every
     * event reads it again.
     */
    private SoftReference<PayView> viewRef;

    /**
     * Set only when a WeChat order is created. It stays null until then, and each later WeChat
     * order overwrites it.
     */
    private String orderId;

    public PayPresenter(PayView view) {
        viewRef = new SoftReference<>(view);
        EventBus.getDefault().register(this);
        // Boolean.FALSE unboxes to false, so this never prints. Its only effect is a reference to
        // Hack in the constructor.
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Reads the status from the returned intent through ThirdPayUtil. A non-empty status is
     * reported with an empty first argument and the stored orderId. An empty status sends nothing.
     */
    public void handleResultIntent(Intent data) {
        String statusCode = ThirdPayUtil.getPayResult(data);
        if (!TextUtils.isEmpty(statusCode)) {
            DirectMessageManager.getInstance().sendPayCallback("", statusCode, orderId);
        }
    }

    /**
     * Only PAY_ALI and PAY_WECHAT send a request. Any other value, including null, does nothing.
     */
    public void payByType(String pageId, PAY_TYPE payType) {
        if (payType == PAY_TYPE.PAY_ALI) {
            DirectMessageManager.getInstance().payAli(pageId);
        } else if (payType == PAY_TYPE.PAY_WECHAT) {
            DirectMessageManager.getInstance().payWeChat(pageId);
        }
    }

    public void queryOrder(String orderId) {
        DirectMessageManager.getInstance().queryOrder(orderId);
    }

    /**
     * EventBus finds this subscriber by its onEvent name. Each branch casts event.response to the
     * type its resultCode implies, so a mismatched type throws ClassCastException. A failed event
     * or a null payload shows an error instead, and unknown codes are ignored.
     */
    public void onEvent(final PayEvent event) {

        // Checked first so that no branch touches a reclaimed view.
        final PayView view = viewRef.get();
        if (view == null) {
            return;
        }

        switch (event.resultCode) {
            case 0: // CREATE_ORDERINFO_AlI
                if (event.success && event.response != null) {
                    CreateOrderInfoAliResponse aliResponse = (CreateOrderInfoAliResponse)event.response;
                    AliPayInfoItem item = aliResponse.getData();
                    if (item != null) {
                        // Hands the server's order string to the Alipay SDK. Only a successful
                        // result is sent back to the server; a failed one is dropped without any
                        // view update.
                        ThirdPayUtil.aliPay(view.getActivity(), item.getOutTradeNo(), item.getOrderinfo(), new ThirdPayUtil.PayResultListener() {
                            {
                                if (Boolean.FALSE) {
                                    System.out.println(Hack.class);
                                }
                            }

                            @Override
                            public void onPayResult(boolean result, String tradeNumber, String response, String outTradeNo) {
                                if (result) {
                                    DirectMessageManager.getInstance().sendAliPayCallback(tradeNumber, response, outTradeNo);
                                }
                            }
                        });
                    } else {
                        view.showError();
                    }
                } else {
                    view.showError();
                    LogUtil.d(tag, "CREATE_ORDERINFO_AlI 返回code失败");
                }
                break;
            case 2: // CREATE_ORDERINFO_WECHAT

                if (event.success && event.response != null) {
                    CreateOrderInfoWeChatResponse weChatInfoResponse = (CreateOrderInfoWeChatResponse) event.response;
                    WeChatPayInfoItem item = weChatInfoResponse.getData();
                    if (item != null) {
                        // Builds the WeChat request from the item. The app ID and partner ID
                        // arrive encoded and pass through PayParamCodec.decode; the other values
                        // are copied as they are.
                        WeChatPayRequest payReq = new WeChatPayRequest();
                        payReq.setAppId(PayParamCodec.decode(item.getAppIddes()));
                        payReq.setNonceStr(item.getNonceStr());
                        payReq.setOutTradeNo(item.getOutTradeNo());
                        // Remembered so handleResultIntent can report the WeChat outcome against
                        // this order.
                        orderId = item.getOutTradeNo();
                        payReq.setPackageName(item.getPackageName());
                        payReq.setPartnerId(PayParamCodec.decode(item.getGetPartnerIdddes()));
                        payReq.setPrepayId(item.getPrepayId());
                        payReq.setSign(item.getSign());
                        payReq.setTimeStamp(item.getTimeStamp());
                        ThirdPayUtil.weChatPay(view.getActivity(), payReq);
                    } else {
                        view.showError();
                    }
                } else {
                    view.showError();
                    LogUtil.d(tag, "CREATE_ORDERINFO_WECHAT 返回code失败");
                }
                break;
            case 1: // PAY_CALLBACK_AlI
                if (event.success && event.response != null) {
                    PayCallBackAliResponse aliPayInfoResponse = (PayCallBackAliResponse) event.response;
                    PayCallBackAliItem aliPayInfoItem = aliPayInfoResponse.getData();
                    if (aliPayInfoItem != null) {
                        // Passes the trade state and the updated diamond count straight to the
                        // view.
                        view.showPayResult(aliPayInfoItem.getTradeState(), aliPayInfoItem.getMyDiamondNum());
                        LogUtil.d(this.tag,"ali pay callback tradeNo:" + aliPayInfoItem.getOutTradeNo() + "    orderinfo:" + aliPayInfoItem.getTradeState());
                    } else {
                        view.showError();
                    }
                } else {
                    view.showError();
                    LogUtil.d(tag, "PAY_CALLBACK_AlI 返回code失败");
                }
                break;
            case 3: // PAY_CALLBACK_WECHAT
                if (event.success && event.response != null) {
                    PayCallBackWeChatResponse weChatResponse = (PayCallBackWeChatResponse) event.response;
                    PayCallBackWeChatItem weChatInfoItem = weChatResponse.getData();
                    if (weChatInfoItem != null) {
                        view.showPayResult(weChatInfoItem.getTradeState(), weChatInfoItem.getMyDiamondNum());
                        LogUtil.d(this.tag,"ali pay callback tradeNo:" + weChatInfoItem.getOutTradeNo() + "    orderinfo:" + weChatInfoItem.getTradeState());
                    } else {
                        view.showError();
                    }
                } else {
                    view.showError();
                    LogUtil.d(tag, "PAY_CALLBACK_WECHAT 返回code失败");
                }
                break;
            case 4: // GET_PAYINFOPAGE_
                // The cast runs before the success check. Casting a null response is legal, so a
                // failed event still reaches the error branch.
                GetPayPageInfoResponse response = (GetPayPageInfoResponse) event.response;
                if (event.success && event.response != null) {
                    PayPageInfoItem pageInfoItem = response.getPayPageInfoItem();
                    if (pageInfoItem != null) {

                        // 对渠道列表进行排序
                        List<PayChannelItem> items = pageInfoItem.getPayChannelItemList();
                        // Sorts the list in place by ascending sn. For example, with sn 3 against
                        // sn 1 the comparator returns 1, so the sn-1 channel goes first. Equal sn
                        // values also return 1.
                        Collections.sort(items, new Comparator<PayChannelItem>() {
                            {
                                if (Boolean.FALSE) {
                                    System.out.println(Hack.class);
                                }
                            }

                            @Override
                            public int compare(PayChannelItem left, PayChannelItem right) {

                                return left.getSn() < right.getSn() ? -1 :1;
                            }
                        });

                        // Channels are shown only after sorting, followed by the pay options and
                        // the diamond balance.
                        view.showChannels(items);
                        view.showPayInfoItems(pageInfoItem.getPayInfoItemList());
                        view.showDiamondNum(pageInfoItem.getDiamondNum());
                    } else {
                        view.showPageError();
                    }
                } else {
                    LogUtil.d(tag, "GET_PAYINFOPAGE_ 返回code失败");
                    view.showPageError();
                }
                break;
        }
    }

    /**
     * Call this when the view goes away. Until then, the default bus keeps this presenter
     * reachable and keeps delivering events to it.
     */
    public void unregisterEvents() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * Selects which order-creation request payByType sends.
     */
    public enum PAY_TYPE {
        PAY_ALI, PAY_WECHAT;

        PAY_TYPE() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }
}
