/*
 * Builds the request bodies for the IM gateway calls and hands them to one shared Retrofit
 * service. It returns the Call without running it, so the caller decides whether to execute it or
 * enqueue it. Every method except authUser first runs fillBody to stamp account tokens and device,
 * network, platform and version fields onto the body, then sets its own fields such as the channel
 * ID. Each call passes ImApiConfig.baseUrl as the encoded endpoint path segment, so its current
 * value is read each time a call is built.
 */
package com.elveza.emlive.sdk.im.service;

import com.elveza.android.util.AppContext;
import com.elveza.android.util.DeviceUtil;
import com.elveza.android.util.NetworkUtil;
import com.elveza.android.util.VersionUtil;
import com.elveza.android.util.device.DeviceIdUtil;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.android.util.haitunutil.config.ProductTypeConfig;
import com.elveza.connect.http.connector.HttpClientManager;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.im.ImApiConfig;
import com.elveza.emlive.sdk.im.model.BaseIMBody;
import com.elveza.emlive.sdk.im.model.ChannelIdBody;
import com.elveza.emlive.sdk.im.model.EnterChannelBody;
import com.elveza.emlive.sdk.im.model.EnterChannelResponse;
import com.elveza.emlive.sdk.im.model.GagOffChannelUsersBody;
import com.elveza.emlive.sdk.im.model.GagOnChannelUsersBody;
import com.elveza.emlive.sdk.im.model.GagOnChannelUsersItem;
import com.elveza.emlive.sdk.im.model.GetChannelMsgBody;
import com.elveza.emlive.sdk.im.model.GetChannelMsgIndexResponse;
import com.elveza.emlive.sdk.im.model.GetChannelMsgResponse;
import com.elveza.emlive.sdk.im.model.GetTopUserResponse;
import com.elveza.emlive.sdk.im.model.IMAuthUserBody;
import com.elveza.emlive.sdk.im.model.IMAuthUserResponse;
import com.elveza.emlive.sdk.im.model.IMBooleanResponse;
import com.elveza.emlive.sdk.im.model.IMManagerResponse;
import com.elveza.emlive.sdk.im.model.IMResponse;
import com.elveza.emlive.sdk.im.model.SendLightMessageBody;
import com.elveza.emlive.sdk.im.model.SetManagerBody;
import com.tencent.bugly.crashreport.BuglyLog;

import java.util.List;

import retrofit2.Call;

/**
 * IM 接口
 */

public final class ImApiClient {
    /**
     * The caller's IM user ID and access token travel as request headers, while the channel ID
     * goes in the body next to the fields fillBody sets.
     */
    public static Call<GetTopUserResponse> getTopUsersFromChannel(String imUserID, String accessToken, int channelId) {
        ChannelIdBody channelIdBody = new ChannelIdBody();
        fillBody(channelIdBody);
        channelIdBody.setChannelID(channelId);
        return ApiHolder.api.getTopUsersFromChannel(ImApiConfig.baseUrl, imUserID, accessToken, channelIdBody);
    }

    /**
     * The device string goes into the body, set after fillBody has written the shared fields.
     */
    public static Call<EnterChannelResponse> userEnter(String imUserID, String device, String accessToken, int channelId) {
        EnterChannelBody enterChannelBody = new EnterChannelBody();
        fillBody(enterChannelBody);
        enterChannelBody.setChannelID(channelId);
        enterChannelBody.setDevice(device);
        return ApiHolder.api.userEnter(ImApiConfig.baseUrl, imUserID, accessToken, enterChannelBody);
    }

    /**
     * Builds the same channel-only body as getTopUsersFromChannel; only the endpoint and the
     * boolean response type differ.
     */
    public static Call<IMBooleanResponse> userLeave(String imUserID,String accessToken, int channelId) {
        ChannelIdBody channelIdBody = new ChannelIdBody();
        fillBody(channelIdBody);
        channelIdBody.setChannelID(channelId);
        return ApiHolder.api.userLeave(ImApiConfig.baseUrl, imUserID, accessToken, channelIdBody);
    }

    /**
     * The item list is stored in the body as given, with no check here for null or empty.
     */
    public static Call<IMResponse> gagOnChannelUsers(String imUserID, String accessToken, int channelId, List<GagOnChannelUsersItem> gagOnChannelUsersItems) {
        GagOnChannelUsersBody gagOnChannelUsersBody = new GagOnChannelUsersBody();
        fillBody(gagOnChannelUsersBody);
        gagOnChannelUsersBody.setChannelID(channelId);
        gagOnChannelUsersBody.setUlts(gagOnChannelUsersItems);
        return ApiHolder.api.gagOnChannelUsers(ImApiConfig.baseUrl, imUserID, accessToken, gagOnChannelUsersBody);
    }

    /**
     * Takes plain ID strings, not the item objects that gagOnChannelUsers takes.
     */
    public static Call<IMResponse> gagOffChannelUsers(String imUserID, String accessToken, int channelId, List<String> ids) {
        GagOffChannelUsersBody gagOffChannelUsersBody = new GagOffChannelUsersBody();
        fillBody(gagOffChannelUsersBody);
        gagOffChannelUsersBody.setChannelID(channelId);
        gagOffChannelUsersBody.setUlts(ids);
        return ApiHolder.api.gagOffChannelUsers(ImApiConfig.baseUrl, imUserID, accessToken, gagOffChannelUsersBody);
    }

    /**
     * 任命管理员
     *
     * @param imUserID             用户imuserid
     * @param accessToken          accessToken
     * @param anchor               主播imuserid
     * @param manager              被任命的管理员imuserid
     */

    public static Call<IMManagerResponse> setManager(String imUserID, String accessToken, String anchor, String manager) {
        // The single manager string is stored through setManagers; anchor and manager are not
        // checked here.
        SetManagerBody setManagerBody = new SetManagerBody();
        fillBody(setManagerBody);
        setManagerBody.setAnchor(anchor);
        setManagerBody.setManagers(manager);
        return ApiHolder.api.setMyManager(ImApiConfig.baseUrl, imUserID, accessToken, setManagerBody);
    }

    /**
     * 取消管理员
     *
     * @param imUserID             用户imuserid
     * @param accessToken          accessToken
     * @param anchor               主播imuserid
     * @param manager              管理员imuserid
     */
    public static Call<IMManagerResponse> removeManager(String imUserID, String accessToken, String anchor, String manager) {
        // Builds exactly the same body as setManager; only the endpoint called differs.
        SetManagerBody setManagerBody = new SetManagerBody();
        fillBody(setManagerBody);
        setManagerBody.setAnchor(anchor);
        setManagerBody.setManagers(manager);
        return ApiHolder.api.removeMyManager(ImApiConfig.baseUrl, imUserID, accessToken, setManagerBody);
    }


    /**
     * 发送轻直播消息
     *
     * @param lightType 光芒类型
     * @param lightNum  每次发送数量
     */
    public static Call<IMResponse> sendLightMessage(String imUserID, String accessToken, int channelId, int lightType, int lightNum) {
        // Light type, count and channel are copied into the body with no range check here.
        SendLightMessageBody sendLightMessageBody = new SendLightMessageBody();
        fillBody(sendLightMessageBody);
        sendLightMessageBody.setLightType(lightType);
        sendLightMessageBody.setLightNum(lightNum);
        sendLightMessageBody.setChannelID(channelId);
        return ApiHolder.api.sendLightMessageForChannel(ImApiConfig.baseUrl, imUserID, accessToken, sendLightMessageBody);
    }

    /**
     * Unlike the other calls, it skips fillBody: the tokens come from the arguments, not the
     * stored account, no imUserID or accessToken headers are sent, and the device-related fields
     * that fillBody would add are not set.
     */
    public static Call<IMAuthUserResponse> authUser(String uToken, String cToken, String uniqueID,
                                                                   String productType, String device, String sessionInfo) {
        IMAuthUserBody imAuthUserBody = new IMAuthUserBody();
        imAuthUserBody.setuToken(uToken);
        imAuthUserBody.setcToken(cToken);
        imAuthUserBody.setUniqueID(uniqueID);
        imAuthUserBody.setProductType(productType);
        imAuthUserBody.setDevice(device);
        imAuthUserBody.setSessionInfo(sessionInfo);
        imAuthUserBody.setVersion(VersionUtil.getVersion());
        return ApiHolder.api.authUser(ImApiConfig.baseUrl, imAuthUserBody);
    }

    /**
     * Sends the same channel-only body as getTopUsersFromChannel, but to the max-index endpoint.
     */
    public static Call<GetChannelMsgIndexResponse> getMsgMaxIndex(String imUserID, String accessToken, int channelId) {
        ChannelIdBody channelIdBody = new ChannelIdBody();
        fillBody(channelIdBody);
        channelIdBody.setChannelID(channelId);
        return ApiHolder.api.getMsgMaxIndex(ImApiConfig.baseUrl, imUserID, accessToken, channelIdBody);
    }

    /**
     * endIndex is stored through setIndex as is.
     */
    public static Call<GetChannelMsgResponse> getMessageListByIndex(String imUserID, String accessToken, int channelId, long endIndex) {
        GetChannelMsgBody getMessageBody = new GetChannelMsgBody();
        fillBody(getMessageBody);
        getMessageBody.setChannelID(channelId);
        getMessageBody.setIndex(endIndex);
        return ApiHolder.api.getMessageListByIndex(ImApiConfig.baseUrl, imUserID, accessToken, getMessageBody);
    }

    /**
     * Channel-only body again; unlike getMessageListByIndex, no index is sent.
     */
    public static Call<GetChannelMsgResponse> getHistoryMsgList(String imUserID, String accessToken, int channelId) {
        ChannelIdBody channelIdBody = new ChannelIdBody();
        fillBody(channelIdBody);
        channelIdBody.setChannelID(channelId);
        return ApiHolder.api.getHistoryMsgList(ImApiConfig.baseUrl, imUserID, accessToken, channelIdBody);
    }

    /**
     * Writes the fields shared by every request body except the auth one. It sets no channel ID,
     * so callers set that afterwards.
     */
    private static void fillBody(BaseIMBody baseIMBody) {
        // getAccount2 is called up to three times. If it returns null, the tokens stay unset and
        // the problem is logged both to Bugly and locally, with a NullPointerException attached
        // for its stack trace. The request is still built and returned.
        if (AccountManager.getAccount2() != null) {
            baseIMBody.setCtoken(AccountManager.getAccount2().getCtoken());
            baseIMBody.setUtoken(AccountManager.getAccount2().getUtoken());
        } else {
            BuglyLog.e("IMService fillBody", "account is null!");
            LogUtil.e("IMService fillBody", new NullPointerException());
        }
        // Device ID and network type are read fresh for each body, so a network change between
        // calls shows up in later requests.
        baseIMBody.setDeviceId(DeviceIdUtil.getDeviceId());
        baseIMBody.setNetwork(NetworkUtil.getNetWorkType(AppContext.getAppContext()).toString());
        baseIMBody.setPlat("Android");
        baseIMBody.setReqtype("server");
        baseIMBody.setProductType(ProductTypeConfig.productType);

        String model = DeviceUtil.getDeviceModel();
        // On an emulator the model gets a "|Simulator" suffix, so a model string X is sent as
        // "X|Simulator".
        baseIMBody.setModel(DeviceUtil.isSimulator(AppContext.getAppContext()) ? model + "|Simulator" : model);
        baseIMBody.setVersion(VersionUtil.getVersion());
    }

    /**
     * Holder idiom: the JVM initializes this class, and so creates the Retrofit service, once and
     * thread-safely on the first access to api, and every method shares that instance.
     * HttpClientManager's retrofit must therefore be ready before the first call here.
     */
    private static class ApiHolder {
        private final static ImApi api = HttpClientManager.ClientHolder.retrofit.create(ImApi.class);
    }
}
