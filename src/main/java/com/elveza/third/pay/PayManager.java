/*
 * Starts Alipay and WeChat payments and carries the Alipay outcome back to the caller. payAlipay
 * runs the blocking PayTask on a new thread. It posts the raw result string and the trade number
 * as message 1001 to a PayCallbackHandler. That handler runs on the main looper, parses the string
 * with PayResult and PayOrderParser, and picks one of four callbacks. payWechat instead sets up
 * the host app's WXPayEntryActivity by reflection and sends the request through the WeChat SDK,
 * and getWxCallbackCode reads a code back out of an Intent.
 */
package com.elveza.third.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.elveza.third.pay.bean.PayExtraInfo;
import com.elveza.third.pay.bean.PayOrder;
import com.elveza.third.pay.util.LogUtil2;
import com.elveza.third.pay.codec.PayOrderParser;
import com.elveza.third.pay.codec.PayResult;
import com.elveza.third.pay.request.PayRequestFactory;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/// <summary>
/// 支付管理器
/// </summary>
public class PayManager {

    /**
     * Returns at once, and the outcome arrives later on the callback. An empty tradeNo or
     * orderInfo reports error "4000" on the calling thread and starts no payment.
     */
    public static void payAlipay(final Activity activity, final String tradeNo, final String orderInfo, @NonNull final PayCallbackHandler callback) {
        if (TextUtils.isEmpty(tradeNo) || TextUtils.isEmpty(orderInfo)) {
            if (callback != null) {
                callback.onError("4000", "支付参数为空");
            }

            return;
        }

        LogUtil2.log("" + orderInfo);

        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // PayTask.pay returns the result string only when the payment flow ends, which is
                // why it runs on a separate thread rather than the caller's.
                PayTask alipay = new PayTask(activity);
                String result = alipay.pay(orderInfo, false);
                LogUtil2.log("" + result);
                // With no callback the result is only logged and nothing is reported.
                if (callback != null) {
                    // The message carries both the raw result and the original trade number, so
                    // the handler can check that the paid order is the one that was requested.
                    Message msg = new Message();
                    msg.what = 1001;

                    Bundle bundle = new Bundle();
                    bundle.putString("tradeNo", tradeNo);
                    bundle.putString("result", result);
                    msg.setData(bundle);

                    // sendMessage queues the message on the handler's main-looper thread, so the
                    // callbacks run there and not on payThread.
                    callback.sendMessage(msg);
                }
            }
        };

        //异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Returns true only when a request was actually sent. It returns false for a null activity,
     * for any of the five caught reflection exceptions, when PayRequestFactory.isWxReady is false,
     * or when the built request is null. payOrder must be non-null, since getAppId is called on it
     * outside the caught cases.
     */
    public static boolean payWechat(Activity activity, PayOrder payOrder) {
        boolean result = false;

        if (activity == null) {
            return false;
        }

        try {
            // The entry class is looked up as the application package name plus
            // .wxapi.WXPayEntryActivity. If no class has that exact name, ClassNotFoundException
            // ends the method with false.
            Class<?> clsIWXPayEntry = Class.forName(activity.getApplication().getPackageName() + ".wxapi.WXPayEntryActivity");
            Field field_wxAppid = clsIWXPayEntry.getField("wxAppid");
            field_wxAppid.setAccessible(true);
            // getField finds only public fields, and passing the Class object as the target works
            // only for a static field. The field gets this order's app id before any request goes
            // out.
            field_wxAppid.set(clsIWXPayEntry, payOrder.getAppId());
            Method m = clsIWXPayEntry.getMethod("setmPayCallBackClass", new Class[]{Class.class});
            m.setAccessible(true);
            // Hands the calling activity's class to the entry class. Invoking with the Class
            // object as target likewise requires a static method.
            m.invoke(clsIWXPayEntry, activity.getClass());

            // The API object is created without an app id and registered with the order's id
            // before the readiness check and the request.
            IWXAPI wxApi = WXAPIFactory.createWXAPI(activity, null);
            wxApi.registerApp(payOrder.getAppId());
            if (PayRequestFactory.isWxReady(wxApi)) {
                PayReq request = PayRequestFactory.buildRequest(payOrder);
                if (request != null) {
                    wxApi.sendReq(request);
                    result = true;
                }
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Bound to the main looper, so it can be created on any thread and handleMessage, with every
     * callback it makes, runs on the main thread.
     */
    public static abstract class PayCallbackHandler extends Handler {
        public PayCallbackHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            // Only what 1001, the code payAlipay sends, is handled, and other messages are
            // ignored.
            switch (msg.what) {
                case 1001: {
                    Bundle bundle = msg.getData();
                    if (bundle != null) {
                        String json_payresult = bundle.getString("result", "");
                        String tradeNo = bundle.getString("tradeNo", "");

                        String payResultStatus = "";
                        String payResultMsg = "";

                        PayResult payResult = new PayResult();
                        // parse does not throw. If the input has no status item, or parsing fails,
                        // the status is empty and the flow falls through to onError below.
                        payResult.parse(json_payresult);
                        payResultStatus = payResult.getResultStatus();
                        payResultMsg = payResult.getResult();

                        LogUtil2.log("payResultMsg>>>" + payResultMsg + "  payResultStatus>>" + payResultStatus);

                        if (TextUtils.equals(payResultStatus, "9000")) {
                            PayExtraInfo info = PayOrderParser.parse(payResultMsg);

                            // Status 9000 counts as success only when the signature verified and
                            // the out_trade_no inside the result equals the tradeNo sent with the
                            // request. If either check fails, it is reported as processing.
                            // Example: tradeNo "A1" with out_trade_no="A1" and a valid RSA
                            // signature calls onSuccess, while out_trade_no="A2" calls
                            // onProcessing.
                            if (payResult.isVerified() && info != null && TextUtils.equals(tradeNo, info.getValue())) {
                                onSuccess(json_payresult, payResultStatus, tradeNo);
                                return;
                            } else {
                                onProcessing(json_payresult, payResultStatus, tradeNo);
                                return;
                            }
                        }

                        // Both 8000 and the 6004 below are reported as processing, and 6001 as a
                        // cancel.
                        if (TextUtils.equals(payResultStatus, "8000")) {
                            onProcessing(json_payresult, payResultStatus, tradeNo);
                            return;
                        }

                        if (TextUtils.equals(payResultStatus, "6004")) {
                            onProcessing(json_payresult, payResultStatus, tradeNo);
                            return;
                        }

                        if (TextUtils.equals(payResultStatus, "6001")) {
                            onCancel();
                            return;
                        }

                        if (TextUtils.isEmpty(payResultStatus)) {
                            payResultStatus = "";
                        }

                        // Any other status, including an empty one, reaches onError with that
                        // status and an empty message.
                        onError(payResultStatus, "");
                    } else {
                        onError("", "");
                    }

                    break;
                }
            }
        }

        public abstract void onSuccess(String json_payresult, String payResultStatus, String tradeNo);

        public abstract void onProcessing(String json_payresult, String payResultStatus, String tradeNo);

        public abstract void onError(String paystatuscode, String errMsg);

        public abstract void onCancel();
    }

    /**
     * 微信回调数据处理
     */
    public static String getWxCallbackCode(Intent intent) {
        // Returns null when the intent is null, has no extras or lacks the wxcallbackcode key.
        // Otherwise it returns the string stored under that key.
        if (intent == null) {
            return null;
        }

        String wxCode = null;
        Bundle bundle = intent.getExtras();
        if (bundle != null && bundle.containsKey("wxcallbackcode")) {
            wxCode = bundle.getString("wxcallbackcode");
        }

        return wxCode;
    }
}
