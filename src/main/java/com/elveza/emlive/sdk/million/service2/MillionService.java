/*
 * Static entry points that build each quiz request. Each one starts from commonParams, inherited
 * from BaseLiveHttpService, adds its own keys, and passes the map to the shared MillionApi proxy
 * with ApiHosts.cfdrHost as the path prefix. The question detail, answer and IM auth calls also
 * read the cached location preference and add latitude and longitude when it parses. The cash
 * reward call instead builds a request body, has fillBody add account tokens and device fields,
 * and targets ApiHosts.paymentHost. Every method returns the call object and none executes it, so
 * callers choose whether to execute or enqueue.
 */
package com.elveza.emlive.sdk.million.service2;

import android.text.TextUtils;

import com.elveza.android.util.AppContext;
import com.elveza.android.util.NetworkUtil;
import com.elveza.android.util.PrefUtil;
import com.elveza.android.util.VersionUtil;
import com.elveza.android.util.device.DeviceIdUtil;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.android.util.haitunutil.config.ProductTypeConfig;
import com.elveza.connect.http.adapter.CachedCall;
import com.elveza.connect.http.connector.HttpClientManager;
import com.elveza.emlive.sdk.ApiHosts;
import com.elveza.emlive.sdk.BaseLiveHttpService;
import com.elveza.emlive.sdk.Response;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.million.model.BaseMillionBody;
import com.elveza.emlive.sdk.million.model.MillionConfigResp;
import com.elveza.emlive.sdk.million.model.MillionEnterChannelResp;
import com.elveza.emlive.sdk.million.model.MillionMoneyReqBody;
import com.elveza.emlive.sdk.million.model.MillionMoneyResp;
import com.elveza.emlive.sdk.million.model.MillionNextShowResp;
import com.elveza.emlive.sdk.million.model.MillionQuestionResp;
import com.elveza.emlive.sdk.million.model.MillionRankResp;
import com.elveza.emlive.sdk.million.model.MillionUserStateResp;
import com.elveza.emlive.sdk.million.model.MillionWinnersResp;
import com.tencent.bugly.crashreport.BuglyLog;

import java.util.Map;

import retrofit2.Call;

public class MillionService extends BaseLiveHttpService {

    /**
     * The holder class delays creating the Retrofit proxy until ApiHolder.api is first read, and
     * JVM class initialization runs that creation once even with several threads.
     * HttpClientManager.ClientHolder.retrofit must be usable by that moment.
     */
    private static class ApiHolder {
        private static final MillionApi api = HttpClientManager.ClientHolder.retrofit.create(MillionApi.class);
    }

    public static Call<MillionQuestionResp> getQuestionDetail() {
        Map<String, Object> paramsMap = commonParams();
        // cached location is stored as "longitude;latitude"
        String location = PrefUtil.getString("location_cache", null);
        // Location is added only when the cached string is non-empty and splits on ";" into
        // exactly two parts. For example, "12.5;34.25" gives longitude 12.5 and latitude 34.25,
        // while "12.5" or "1;2;3" adds nothing.
        if (!TextUtils.isEmpty(location)) {
            String[] str = location.split(";");
            if (str.length == 2) {
                // Double.parseDouble throws NumberFormatException on a non-numeric part; the
                // exception escapes this method and no call is returned.
                double lng = Double.parseDouble(str[0]);
                double lat = Double.parseDouble(str[1]);

                paramsMap.put("latitude", lat);
                paramsMap.put("longitude", lng);
            }
        }
        return ApiHolder.api.getQuestionDetail(ApiHosts.cfdrHost, paramsMap);
    }

    /**
     * Declared with the raw Call type even though the endpoint yields MillionAnswerResp, so
     * callers get no compile-time body type and must cast.
     */
    public static Call answerQuestion(String placeId, String questionId, String optionId) {
        Map<String, Object> paramsMap = commonParams();
        paramsMap.put("place_id", placeId);
        paramsMap.put("question_id", questionId);
        paramsMap.put("option_id", optionId);
        // This location block repeats the one in getQuestionDetail, and getImAuth has a third
        // copy; a change to the cache format must be made in all three.
        String location = PrefUtil.getString("location_cache", null);
        if (!TextUtils.isEmpty(location)) {
            String[] str = location.split(";");
            if (str.length == 2) {
                double lng = Double.parseDouble(str[0]);
                double lat = Double.parseDouble(str[1]);

                paramsMap.put("latitude", lat);
                paramsMap.put("longitude", lng);
            }
        }
        return ApiHolder.api.answerQuestion(ApiHosts.cfdrHost, paramsMap);
    }

    /**
     * Also returns a raw Call; the underlying response is MillionIMAuthResp carrying the token.
     */
    public static Call getImAuth( ) {
        Map<String, Object> paramsMap = commonParams();
        String location = PrefUtil.getString("location_cache", null);

        if (!TextUtils.isEmpty(location)) {
            String[] str = location.split(";");
            if (str.length == 2) {
                double lng = Double.parseDouble(str[0]);
                double lat = Double.parseDouble(str[1]);

                paramsMap.put("latitude", lat);
                paramsMap.put("longitude", lng);
            }
        }
        return ApiHolder.api.authUser(ApiHosts.cfdrHost, paramsMap);
    }

    public static CachedCall<MillionWinnersResp> getWinners(int placeId) {
        Map<String, Object> paramsMap = commonParams();
        // place_id goes in as an Integer here, while getUserQuestionState adds it as a String;
        // Retrofit sends both as the same decimal text.
        paramsMap.put("place_id", placeId);
        return ApiHolder.api.questionWinUserList(ApiHosts.cfdrHost, paramsMap);
    }

    /**
     * Sends only the common parameters, as does getTest below.
     */
    public static Call<MillionNextShowResp> getNextPlace() {
        Map<String, Object> paramsMap = commonParams();
        return ApiHolder.api.getNextPlace(ApiHosts.cfdrHost, paramsMap);
    }

    public static Call<MillionNextShowResp> getTest() {
        Map<String, Object> paramsMap = commonParams();
        return ApiHolder.api.getTest(ApiHosts.cfdrHost, paramsMap);
    }

    public static Call<Response> acceptInvite(String inviteCode) {
        Map<String, Object> paramsMap = commonParams();
        // A null inviteCode would put a null value into the query map, which Retrofit rejects when
        // building the request.
        paramsMap.put("invitecode", inviteCode);

        return ApiHolder.api.acceptInvite(ApiHosts.cfdrHost, paramsMap);
    }

    public static Call<MillionUserStateResp> getUserQuestionState(int placeId) {
        Map<String, Object> paramsMap = commonParams();
        // place_id is added only for positive ids: placeId 7 adds place_id="7", while 0 or a
        // negative value sends only the common parameters.
        if (placeId > 0) {
            paramsMap.put("place_id", String.valueOf(placeId));
        }
        return ApiHolder.api.getUserQuestionState(ApiHosts.cfdrHost, paramsMap);
    }

    public static Call<MillionConfigResp> getConfig() {
        Map<String, Object> paramsMap = commonParams();
        return ApiHolder.api.getConfig(ApiHosts.cfdrHost, paramsMap);
    }

    /**
     * type and count are passed through unchecked.
     */
    public static Call<MillionRankResp> getRank(int type, int count) {
        Map<String, Object> paramsMap = commonParams();
        paramsMap.put("type", type);
        paramsMap.put("count", count);
        return ApiHolder.api.questionUserRankList(ApiHosts.cfdrHost, paramsMap);
    }

    /**
     * Both ids are sent as given, with no check for zero or negative values.
     */
    public static Call<MillionEnterChannelResp> enterQuestionLive(int channelId, int placeId) {
        Map<String, Object> paramsMap = commonParams();
        paramsMap.put("channel_id", channelId);
        paramsMap.put("place_id", placeId);
        return ApiHolder.api.enterQuestionLive(ApiHosts.cfdrHost, paramsMap);
    }

    /**
     * Builds a body instead of a query map: uid is set first, then fillBody adds tokens and device
     * details, and the body is sent to the payment host.
     */
    public static Call<MillionMoneyResp> getCashReward(String uid) {
        MillionMoneyReqBody reqBody = new MillionMoneyReqBody();
        reqBody.setUid(uid);
        // fillBody still completes when no account is present; the body then has no ctoken or
        // utoken but still carries the device and app fields.
        fillBody(reqBody);

        return ApiHolder.api.getCashRewardSum(ApiHosts.paymentHost, reqBody);
    }

    public static Call<Response> reportShare(int type, int targetPlat, int relatId) {
        Map<String, Object> paramsMap = commonParams();

        paramsMap.put("type", type);
        paramsMap.put("target_plat", targetPlat);
        // The parameter relatId is sent under the key relate_id.
        paramsMap.put("relate_id", relatId);
        return ApiHolder.api.reportShare(ApiHosts.cfdrHost, paramsMap);
    }

    /**
     * Fills any BaseMillionBody: tokens come from the current account, and everything else comes
     * from device and app utilities.
     */
    private static void fillBody(BaseMillionBody baseBody) {
        // With no account, the problem is logged to Bugly and, with a NullPointerException
        // instance, to LogUtil, but nothing is thrown, so the request continues without tokens.
        if (AccountManager.getAccount2() != null) {
            baseBody.setCtoken(AccountManager.getAccount2().getCtoken());
            baseBody.setUtoken(AccountManager.getAccount2().getUtoken());
        } else {
            BuglyLog.e("MillionService fillBody", "account is null!");
            LogUtil.e("MillionService fillBody", new NullPointerException());
        }

        // These fields are set every time, whether or not an account was found.
        baseBody.setDeviceId(DeviceIdUtil.getDeviceId());
        // Stores the string form of whatever getNetWorkType returns.
        baseBody.setNetwork(NetworkUtil.getNetWorkType(AppContext.getAppContext()).toString());
        // plat and reqtype are fixed strings, the same on every request built here.
        baseBody.setPlat("Android");
        baseBody.setReqtype("server");
        baseBody.setProductType(ProductTypeConfig.productType);
        baseBody.setVersion(VersionUtil.getAppVersion());
        baseBody.setImei(DeviceIdUtil.getImei(AppContext.getAppContext()));
    }
}
