/*
 * Builds the request bodies for the gift endpoints and turns them into Retrofit Calls, running
 * none of them itself. Each factory method fills the shared account and device fields through
 * fillCommonBody and then adds its own fields. It hands the body to a GiftService created once by
 * ServiceHolder, always with CashConfig.paymentUrl as the target.
 */
package com.elveza.emlive.sdk.gift.request;

import android.support.annotation.NonNull;

import com.elveza.android.util.AppContext;
import com.elveza.android.util.DeviceUtil;
import com.elveza.android.util.NetworkUtil;
import com.elveza.android.util.VersionUtil;
import com.elveza.android.util.device.DeviceIdUtil;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.android.util.haitunutil.config.ProductTypeConfig;
import com.elveza.connect.http.connector.HttpClientManager.ClientHolder;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.cash.CashConfig;
import com.elveza.emlive.sdk.gift.model.BaseGiftBody;
import com.elveza.emlive.sdk.gift.model.BatchSendOptionResponse;
import com.elveza.emlive.sdk.gift.model.GetGiftListBody;
import com.elveza.emlive.sdk.gift.model.GetGiftsByIdBody;
import com.elveza.emlive.sdk.gift.model.GiftListResponse;
import com.elveza.emlive.sdk.gift.model.SendBarrageBody;
import com.elveza.emlive.sdk.gift.model.SendBarrageResponse;
import com.elveza.emlive.sdk.gift.model.SendGiftBody;
import com.elveza.emlive.sdk.gift.model.SendGiftResponse;
import com.tencent.bugly.crashreport.BuglyLog;

import java.util.List;

import retrofit2.Call;

/**
 * 礼物请求类
 */
public final class GiftRequests {
    public static Call<GiftListResponse> fetchGiftList() {
        GetGiftListBody body = new GetGiftListBody();
        fillCommonBody(body);
        return ServiceHolder.service.getGiftList(CashConfig.paymentUrl, body);
    }

    /**
     * channelId is written both as the channel id and as the live id.
     */
    public static Call<SendGiftResponse> sendGift(int giftId, int channelId, String receiverUid
            , int sendNum, boolean continued, int clickCount, int burstsId) {
        SendGiftBody body = new SendGiftBody();
        fillCommonBody(body);
        body.setChannelId(channelId);
        body.setGiftNo(giftId);
        body.setReceiverUid(receiverUid);
        body.setSendCount(sendNum);
        body.setContinued(continued);
        // The sender uid is set only when an account exists; without one it stays unset, like the
        // tokens in fillCommonBody.
        if (AccountManager.getAccount2() != null) {
            body.setSenderUid(AccountManager.getAccount2().getUid());
        }
        // The guid is the current time in milliseconds as text, so two sends within the same
        // millisecond share a guid.
        body.setGuid(String.valueOf(System.currentTimeMillis()));
        body.setLiveId(channelId);
        body.setClickCount(clickCount);
        body.setBurstsId(burstsId);
        return ServiceHolder.service.sendGift(CashConfig.paymentUrl, body);
    }

    public static Call<SendBarrageResponse> sendBarrage(String message, int channelId) {
        SendBarrageBody body = new SendBarrageBody();
        fillCommonBody(body);
        body.setSendMessage(message);
        body.setLiveId(channelId);
        body.setChannelId(channelId);
        body.setGuid(String.valueOf(System.currentTimeMillis()));
        return ServiceHolder.service.sendBarrage(CashConfig.paymentUrl, body);
    }

    public static Call<GiftListResponse> fetchGiftsById(@NonNull List<Integer> idList) {
        GetGiftsByIdBody body = new GetGiftsByIdBody();
        fillCommonBody(body);
        body.setGiftIds(idList);
        return ServiceHolder.service.getGiftsById(CashConfig.paymentUrl, body);
    }

    public static Call<BatchSendOptionResponse> fetchBatchSendOptions() {
        BaseGiftBody body = new BaseGiftBody();
        fillCommonBody(body);
        return ServiceHolder.service.getBatchSendOptions(CashConfig.paymentUrl, body);
    }

    /**
     * Tokens come from the current account. With no account they stay unset, and the problem is
     * only logged to Bugly and LogUtil, so the request is still built and sent. Device id, network
     * type, platform, request type, product type, model and version are filled in every case.
     */
    public static void fillCommonBody(BaseGiftBody body) {
        if (AccountManager.getAccount2() != null) {
            body.setCtoken(AccountManager.getAccount2().getCtoken());
            body.setUtoken(AccountManager.getAccount2().getUtoken());
        } else {
            BuglyLog.e("GiftService fillBody", "account is null!");
            LogUtil.e("GiftService fillBody", new NullPointerException());
        }

        body.setDeviceId(DeviceIdUtil.getDeviceId());
        body.setNetwork(NetworkUtil.getNetWorkType(AppContext.getAppContext()).toString());
        body.setPlat("Android");
        body.setReqtype("server");
        body.setProductType(ProductTypeConfig.PRODUCT_TYPE);
        String model = DeviceUtil.getModel();
        // On an emulator the model gets a suffix, so a model X becomes X|Simulator.
        if (DeviceUtil.isSimulator(AppContext.getAppContext())) {
            model = model + "|Simulator";
        }
        body.setModel(model);
        body.setVersion(VersionUtil.getVersionName());
    }

    /**
     * Holder of GiftService, singleton.
     */
    private static class ServiceHolder {
        /**
         * Initialized when ServiceHolder.service is first read, so the service is created once, on
         * first use, from the shared ClientHolder.retrofit.
         */
        private static final GiftService service = ClientHolder.retrofit.create(GiftService.class);
    }
}
