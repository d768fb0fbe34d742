/*
 * Handles PayConnection events for a PayView, switching on the event type. Alipay and WeChat order
 * responses are passed to PayManager. Server pay-callback replies show a trade state and diamond
 * number. The pay page reply fills the channel, pay info and order views. The view is held softly,
 * so each event and each later Alipay callback reads it again and does nothing once it has been
 * cleared. Failed or empty replies for types 0 to 3 hide the loading indicator, and some also log
 * under tag.
 */
package com.elveza.moduleme.presenter.impl;

import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.emlive.sdk.ApiLocator;
import com.elveza.emlive.sdk.pay.PayConnection;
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
import com.elveza.moduleme.view.PayView;
import com.elveza.third.pay.PayManager;
import com.elveza.third.pay.bean.PayOrder;
import com.elveza.third.pay.util.DesUtil;

import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PayPresenter {

    /**
     * Log tag for the failure messages in onPayEvent.
     */
    private String tag;
    /**
     * Soft reference, so this presenter does not keep the view strongly reachable. get() may
     * return null at any event.
     */
    private SoftReference<PayView> view;
    /**
     * Out trade number of the most recent WeChat order, written when that order is built.
     */
    private String orderNo;

    public enum PAY_TYPE{
        PAY_ALI,PAY_WECHAT
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onPayEvent(PayConnection event){
        PayView payView = view.get();
        if(payView == null)
            return;

        // Types 0 and 2 carry order-creation responses, types 1 and 3 carry pay-callback
        // responses, and type 4 carries the pay page. Other types do nothing.
        switch (event.type){
            case 0:
                // Both the success flag and a non-null payload are required before the cast.
                // Failing either one hides loading and logs.
                if(!event.success || event.data == null){
                    payView.hideLoading();
                    LogUtil.d(tag, "CREATE_ORDERINFO_AlI 返回code失败");
                    break;
                }
                AliPayInfoItem pay = ((CreateOrderInfoAliResponse)event.data).getData();
                if(pay == null){
                    payView.hideLoading();
                    break;
                }

                // Success and processing both pass the three SDK result strings unchanged to
                // payCallBackAli.
                PayManager.payAlipay(payView.getActivity(), pay.getOutTradeNo(), pay.getOrderinfo(), new PayManager.PayCallbackHandler() {
                    @Override
                    public void onSuccess(String s, String s1, String s2) {
                        ApiLocator.getPayApi().payCallBackAli(s,s1,s2);
                    }

                    @Override
                    public void onCancel() {
                        // This callback can run long after the event, so the view is fetched again
                        // instead of reusing payView.
                        PayView view1 = view.get();
                        if(view1 != null){
                            // Cancel and error show fixed state codes with a diamond number of 0,
                            // without calling the server.
                            view1.showPayResult("4",0);
                        }
                    }

                    @Override
                    public void onError(String s, String s1) {
                        PayView view1 = view.get();
                        if(view1 != null){
                            view1.showPayResult("2",0);
                        }
                    }

                    @Override
                    public void onProcessing(String s, String s1, String s2) {
                        ApiLocator.getPayApi().payCallBackAli(s,s1,s2);
                    }
                });
                break;
            case 1:
                if(!event.success || event.data == null){
                    payView.hideLoading();
                    LogUtil.d(tag, "PAY_CALLBACK_AlI 返回code失败");
                    break;
                }
                PayCallBackAliItem item = ((PayCallBackAliResponse)event.data).getData();
                if(item == null){
                    payView.hideLoading();
                    break;
                }
                // Shows the server's trade state and the diamond number returned with it.
                payView.showPayResult(item.getTradeState(),item.getMyDiamondNum());
                LogUtil.d(tag, "ali pay callback"+" tradeNo:"+item.getOutTradeNo()+"    orderinfo:"+item.getTradeState());
                break;
            case 2:
                if(!event.success || event.data == null){
                    payView.hideLoading();
                    LogUtil.d(tag, "CREATE_ORDERINFO_WECHAT 返回code失败");
                    break;
                }
                WeChatPayInfoItem weChatPayInfo = ((CreateOrderInfoWeChatResponse)event.data).getData();
                if(weChatPayInfo == null){
                    payView.hideLoading();
                    break;
                }
                // Builds the WeChat order field by field. The app id and partner id are run
                // through DesUtil.decrypt first. The out trade number fills both the remark and
                // orderNo.
                PayOrder payOrder = new PayOrder();
                payOrder.setAppId( DesUtil.decrypt(weChatPayInfo.getAppIddes()));
                payOrder.setNonceStr(weChatPayInfo.getNonceStr());
                payOrder.setRemark(weChatPayInfo.getOutTradeNo());
                orderNo = weChatPayInfo.getOutTradeNo();

                payOrder.setPackageValue(weChatPayInfo.getPackageName());
                payOrder.setPartnerId( DesUtil.decrypt(weChatPayInfo.getGetPartnerIdddes()));
                payOrder.setPrepayId(weChatPayInfo.getPrepayId());
                payOrder.setSign(weChatPayInfo.getSign());
                payOrder.setTimeStamp(weChatPayInfo.getTimeStamp());

                PayManager.payWechat(payView.getActivity(),payOrder);
                break;
            case 3:
                if(!event.success || event.data == null){
                    payView.hideLoading();
                    LogUtil.d(tag, "PAY_CALLBACK_WECHAT 返回code失败");
                    break;
                }
                // Handled the same way as the Alipay callback in type 1.
                PayCallBackWeChatItem wechatItem = ((PayCallBackWeChatResponse)event.data).getData();
                if(wechatItem == null){
                    payView.hideLoading();
                    break;
                }
                payView.showPayResult(wechatItem.getTradeState(),wechatItem.getMyDiamondNum());
                LogUtil.d(tag, "ali pay callback"+" tradeNo:"+wechatItem.getOutTradeNo()+"    orderinfo:"+wechatItem.getTradeState());
                break;
            case 4:
                // Casting null does not throw, so the checks that follow still catch a missing
                // payload.
                GetPayPageInfoResponse response =(GetPayPageInfoResponse)event.data;
                if(!event.success || event.data == null){
                    LogUtil.d(tag, "GET_PAYINFOPAGE_ 返回code失败");
                    payView.showLoading();
                    break;
                }
                PayPageInfoItem payPageInfo = response.getPayPageInfoItem();
                if(payPageInfo == null){
                    payView.showLoading();
                    break;
                }
                // Sorts the channel list in place by ascending sn: values 3, 1, 2 come out as 1,
                // 2, 3. The view receives that same list object.
                List<PayChannelItem> list = payPageInfo.getPayChannelItemList();

                Collections.sort(list, new Comparator() {
                    @Override
                    public int compare(Object o1, Object o2) {
                        return compareItems((PayChannelItem) o1,(PayChannelItem) o2);
                    }
                    public int compareItems(PayChannelItem item1, PayChannelItem item2){
                        return item1.getSn()< item2.getSn()?-1:1;
                    }
                });
                // Channels, pay info items and the diamond number go to the view in that order.
                payView.showChannels(list);
                payView.showPayInfo(payPageInfo.getPayInfoItemList());
                payView.showOrder(payPageInfo.getDiamondNum());
                break;
        }
    }
}
