/*
 * Builds request bodies for four red packet operations (send, grab, list who grabbed, check
 * remaining money) and posts each one through a single Retrofit API. Every public method sets its
 * own fields and then calls fillBody to add the shared account tokens, device id, platform,
 * product and a timestamp guid. It returns the Call without running it, so the caller decides
 * whether to enqueue or execute. The API proxy comes from the nested holder class the first time
 * it is used.
 */
package com.elveza.emlive.sdk.redpacket.service;

import com.elveza.android.util.device.DeviceIdUtil;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.android.util.haitunutil.config.ProductTypeConfig;
import com.elveza.connect.http.connector.HttpClientManager;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.cash.CashConfig;
import com.elveza.emlive.sdk.redpacket.model.BaseRedPacketBody;
import com.elveza.emlive.sdk.redpacket.model.GetGrabRedPacketListBody;
import com.elveza.emlive.sdk.redpacket.model.GetGrabRedPacketListResponse;
import com.elveza.emlive.sdk.redpacket.model.GrabRedPacketBody;
import com.elveza.emlive.sdk.redpacket.model.GrabRedPacketResponse;
import com.elveza.emlive.sdk.redpacket.model.IsRedPacketHasMoneyBody;
import com.elveza.emlive.sdk.redpacket.model.IsRedPacketHasMoneyResponse;
import com.elveza.emlive.sdk.redpacket.model.SendRedPacketBody;
import com.elveza.emlive.sdk.redpacket.model.SendRedPacketResponse;
import com.tencent.bugly.crashreport.BuglyLog;

import retrofit2.Call;

public final class RedPacketService {

    /**
     * sendPacketCount and sendDiamondNum go into the body unchanged. Nothing here checks their
     * range, so zero or negative values reach the server as given.
     */
    public static Call<SendRedPacketResponse> sendRedPacket(String ancohorUid, String redPacketRemark, int liveId, int giftNo, int sendPacketCount, int sendDiamondNum) {
        SendRedPacketBody body = new SendRedPacketBody();
        body.setAncohorUid(ancohorUid);
        body.setRedPacketRemark(redPacketRemark);
        body.setLiveId(liveId);
        body.setGiftNo(giftNo);
        body.setSendPacketCount(sendPacketCount);
        body.setSendDiamondNum(sendDiamondNum);
        fillBody(body);

        // All red packet requests post to the same CashConfig.paymentUrl target. Only the body type
        // differs between them.
        return ServiceHolder.api.post(CashConfig.paymentUrl, body);
    }

    public static Call<GrabRedPacketResponse> grabRedPacket(int liveId, long redPacketId) {
        GrabRedPacketBody body = new GrabRedPacketBody();
        body.setLiveId(liveId);
        body.setRedPacketId(redPacketId);
        fillBody(body);

        return ServiceHolder.api.post(CashConfig.paymentUrl, body);
    }

    public static Call<GetGrabRedPacketListResponse> getGrabRedPacketList(long redPacketId) {
        GetGrabRedPacketListBody body = new GetGrabRedPacketListBody();
        body.setRedPacketId(redPacketId);
        fillBody(body);

        return ServiceHolder.api.post(CashConfig.paymentUrl, body);
    }

    public static Call<IsRedPacketHasMoneyResponse> isRedPacketHasMoney(long redPacketId) {
        IsRedPacketHasMoneyBody body = new IsRedPacketHasMoneyBody();
        body.setRedPacketId(redPacketId);
        fillBody(body);

        return ServiceHolder.api.post(CashConfig.paymentUrl, body);
    }

    /**
     * Adds the fields that every red packet body shares. With no logged-in account the tokens stay
     * unset and the request is still built. The problem is only reported, to Bugly and to LogUtil
     * with a new NullPointerException for its stack trace, and nothing is thrown.
     */
    private static void fillBody(BaseRedPacketBody body) {
        if (AccountManager.getAccount2() != null) {
            body.setCtoken(AccountManager.getAccount2().getCtoken());
            body.setUtoken(AccountManager.getAccount2().getUtoken());
        } else {
            BuglyLog.e("GiftService fillBody", "account is null!");
            LogUtil.e("GiftService fillBody", new NullPointerException());
        }
        body.setDeviceId(DeviceIdUtil.getDeviceId());
        body.setPlat("Android");
        body.setProduct(ProductTypeConfig.product);
        // guid is the current epoch time in milliseconds as a decimal string, read fresh for each
        // body.
        body.setGuid(String.valueOf(System.currentTimeMillis()));
    }

    /**
     * Holder idiom: the JVM initializes this class, and so creates the RedPacketApi proxy, once,
     * the first time api is read.
     */
    private static class ServiceHolder {
        private static final RedPacketApi api = HttpClientManager.ClientHolder.retrofit.create(RedPacketApi.class);
    }
}
