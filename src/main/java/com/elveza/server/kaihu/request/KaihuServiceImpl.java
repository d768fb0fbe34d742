/*
 * Implements KaihuService as a lazily created singleton that turns each call into an asynchronous
 * Retrofit request and reports the outcome on the default EventBus. Every public method follows
 * one pattern: create an EMRequest, fill a parameter map, get a Call from a static
 * KaihuRetrofitApi method, and enqueue it with a callback bound to the request id and a numeric
 * reply code. It then attaches the Call to the EMRequest and returns that EMRequest straight away.
 * Three callback factories unwrap BaseMessage, BaseListMessage or plain String bodies and hand off
 * to post helpers, which build a KaihuResponse whose status is 0 for success, -1 for a non-zero
 * server status, and -2 for a transport failure or empty body. The only shared state changed here
 * is the session token stored through KaihuHelper after a successful registration.
 */
package com.elveza.server.kaihu.request;

import android.util.Log;

import com.elveza.connect.EMCallback;
import com.elveza.connect.EMRequest;
import com.elveza.server.kaihu.bean.Account;
import com.elveza.server.kaihu.bean.AccountInfoReport;
import com.elveza.server.kaihu.bean.Bank;
import com.elveza.server.kaihu.bean.BaseListMessage;
import com.elveza.server.kaihu.bean.BaseMessage;
import com.elveza.server.kaihu.bean.Department;
import com.elveza.server.kaihu.bean.Dict;
import com.elveza.server.kaihu.bean.IdentInfoModel;
import com.elveza.server.kaihu.bean.NoticeInfo;
import com.elveza.server.kaihu.bean.OCRInfoModel;
import com.elveza.server.kaihu.bean.ProtocolInfo;
import com.elveza.server.kaihu.bean.QAEntity;
import com.elveza.server.kaihu.bean.StatusModel;
import com.elveza.server.kaihu.response.KaihuResponse;
import com.elveza.server.kaihu.api.KaihuRetrofitApi;
import com.elveza.server.kaihu.util.KaihuHelper;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import de.greenrobot.event.EventBus;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Has no field besides the singleton reference, so one instance can serve every caller.
 * Per-request state lives only in the EMRequest and in the values each callback captures.
 */
public class KaihuServiceImpl implements KaihuService {

    /**
     * Private, so getInstance is the only way to obtain an instance.
     */
    private KaihuServiceImpl() {
    }

    /**
     * volatile is needed for the double-checked locking in getInstance: without it, another thread
     * could see a non-null reference before the constructor's writes were visible to it.
     */
    private static volatile KaihuService instance = null;

    /**
     * Returns the interface type, so callers depend only on KaihuService and not on this class.
     */
    public static
    KaihuService
    getInstance() {
        // The unlocked check lets every call after the first skip synchronisation once the
        // instance exists.
        if (instance == null) {
            synchronized (KaihuServiceImpl.class) {
                // Checked again inside the lock because two threads can both pass the first check;
                // only the first to enter creates the instance.
                if (instance == null) {
                    instance = new KaihuServiceImpl();
                }
            }
        }
        return instance;
    }

    @Override
    public EMRequest checkMobileRegistered(String serviceTag, String mobile) {
        EMRequest request = new EMRequest();
        Map<String, Object> map = new HashMap<>();
        map.put("mobile", mobile);
        // The mobile goes under the key "mobile", and an empty String map is passed as
        // checkNeedPvCode's third argument.
        Call<BaseMessage<Boolean>> reply = KaihuRetrofitApi.checkNeedPvCode(serviceTag, map, new HashMap<String, String>());
        // The callback captures request.id before the call goes out. enqueue returns immediately,
        // and this id is what ties the later EventBus reply to this EMRequest.
        reply.enqueue(createBaseCallback(request.id, 10003, Boolean.class));
        // Attaching the Call gives the holder of the returned EMRequest a handle on the request
        // that is in flight.
        request.setTarget(reply);
        return request;
    }

    @Override
    public EMRequest verifySmsCode(String serviceTag, String mobile, String smsRndVcode, String smsRndKey, String smsRndValue, String yzmRnd, String pvcode) {
        EMRequest request = new EMRequest();
        Map<String, String> map = new HashMap<>();
        map.put("mobile", mobile);
        map.put("smsRndVcode", smsRndVcode);
        map.put("smsRndKey", smsRndKey);
        // Only smsRndValue passes through KaihuHelper.md5; the other fields are sent as given.
        map.put("smsRndValue", KaihuHelper.md5(smsRndValue));
        map.put("yzmRnd", yzmRnd);
        map.put("pvcode", pvcode);
        // The reply is a String under code 10004; every field except smsRndValue is sent exactly
        // as passed in.
        Call<BaseMessage<String>> reply = KaihuRetrofitApi.sendVerificationCode(serviceTag, map);
        reply.enqueue(createBaseCallback(request.id, 10004, String.class));
        request.setTarget(reply);
        return request;
    }

    @Override
    public EMRequest sendMobileCode(String serviceTag, String mobile) {
        EMRequest request = new EMRequest();
        Map<String, String> map = new HashMap<>();
        // These keys are capitalised, unlike "mobile" in verifySmsCode; map keys are sent as
        // written, so changing their case changes the request. Origin and Type are fixed here and
        // not taken from the caller.
        map.put("MobileNumber", mobile);
        map.put("Origin", "Android");
        map.put("Type", "1");
        Call<BaseMessage<Boolean>> reply = KaihuRetrofitApi.sendVoiceVerCode(serviceTag, map);
        reply.enqueue(createBaseCallback(request.id, 10030, Boolean.class));
        request.setTarget(reply);
        return request;
    }

    @Override
    public EMRequest registerAccount(String serviceTag, String mobile, String verificationCode, String source, String sysInfo, String sysStr, String sourceId, String recommandCode, Map<String, String> otherParams) {
        EMRequest request = new EMRequest();
        Map<String, Object> map = new HashMap<>();
        map.put("mobile", mobile);
        map.put("verificationCode", verificationCode);
        map.put("source", source);
        map.put("sysInfo", sysInfo);
        map.put("sysStr", sysStr);
        map.put("sourceId", sourceId);
        map.put("outerSource", "");
        map.put("recommandCode", recommandCode);
        // otherParams is nested as a whole map, which is why this parameter map is typed
        // Map<String, Object>.
        map.put("otherParams", otherParams);
        Call<BaseMessage<Account>> reply = KaihuRetrofitApi.checkVerificationCode(serviceTag, map);
        // 10005 is the one code for which createBaseCallback stores the Set-Cookie header as the
        // session token, so this call must keep that code.
        reply.enqueue(createBaseCallback(request.id, 10005, Account.class));
        request.setTarget(reply);
        return request;
    }

    @Override
    public EMRequest queryDict(String serviceTag, String ver) {
        EMRequest request = new EMRequest();
        Map<String, Object> map = new HashMap<>();
        map.put("ver", ver);
        // Same "ver" parameter and Dict list type as queryDictUpdate, but a different endpoint and
        // code 10006; subscribers can tell the two replies apart only by code.
        Call<BaseListMessage<Dict>> reply = KaihuRetrofitApi.getOccupationList(serviceTag, map);
        reply.enqueue(createListCallback(request.id, 10006, Dict.class));
        request.setTarget(reply);
        return request;
    }

    @Override
    public EMRequest queryDictUpdate(String serviceTag, String ver) {
        EMRequest request = new EMRequest();
        Map<String, Object> map = new HashMap<>();
        map.put("ver", ver);
        Call<BaseListMessage<Dict>> reply = KaihuRetrofitApi.getEducationList(serviceTag, map);
        reply.enqueue(createListCallback(request.id, 10007, Dict.class));
        request.setTarget(reply);
        return request;
    }

    @Override
    public EMRequest submitIdentity(String serviceTag, String Type, String Name, String CertNo, String IssueOrg, String Address, String Nation, String StartDate, String EndDate,
                                    boolean Changed) {
        EMRequest request = new EMRequest();
        HashMap<String, Object> map = new HashMap<>();
        map.put("Type", Type);
        map.put("Name", Name);
        map.put("CertNo", CertNo);
        map.put("IssueOrg", IssueOrg);
        map.put("Address", Address);
        map.put("Nation", Nation);
        map.put("StartDate", StartDate);
        map.put("EndDate", EndDate);
        // Changed stays a Boolean object in the Object map rather than being turned into a string.
        map.put("Changed", Changed);
        Call<BaseMessage<Boolean>> reply = KaihuRetrofitApi.fillInOcr(serviceTag, map);
        reply.enqueue(createBaseCallback(request.id, 10008, Boolean.class));
        request.setTarget(reply);
        return request;
    }

    @Override
    public EMRequest queryProtocol(String serviceTag, String Ver, boolean forceQuery) {
        EMRequest request = new EMRequest();
        Map<String, Object> map = new HashMap<>();
        map.put("ver", Ver);
        Call<BaseListMessage<ProtocolInfo>> reply = KaihuRetrofitApi.getProtocolInfo(serviceTag, map);
        // forceQuery does not change the request sent, only the reply code: true gives 12001,
        // false gives 12002.
        reply.enqueue(createListCallback(request.id, forceQuery ? 12001 : 12002, ProtocolInfo.class));
        request.setTarget(reply);
        return request;
    }

    @Override
    public EMRequest queryProtocolInfo(String serviceTag, String Ver) {
        EMRequest request = new EMRequest();
        Map<String, Object> map = new HashMap<>();
        map.put("ver", Ver);
        // Same parameter and result type as queryProtocol, but it goes to getFundProtocolInfo and
        // always replies under 10044.
        Call<BaseListMessage<ProtocolInfo>> reply = KaihuRetrofitApi.getFundProtocolInfo(serviceTag, map);
        reply.enqueue(createListCallback(request.id, 10044, ProtocolInfo.class));
        request.setTarget(reply);
        return request;
    }

    @Override
    public EMRequest setTradePassword(String serviceTag, String PwdTrade, String PwdFund) {
        EMRequest request = new EMRequest();
        HashMap<String, String> map = new HashMap<>();
        // Both passwords are put into the map as passed in, with no hashing at this point.
        map.put("PwdTrade", PwdTrade);
        map.put("PwdFund", PwdFund);
        Call<BaseMessage<Boolean>> reply = KaihuRetrofitApi.registPassword(serviceTag, map);
        reply.enqueue(createBaseCallback(request.id, 10010, Boolean.class));
        request.setTarget(reply);
        return request;
    }

    @Override
    public EMRequest queryDepartments(String serviceTag, String Ver) {
        EMRequest request = new EMRequest();
        Map<String, Object> map = new HashMap<>();
        map.put("ver", Ver);
        Call<BaseListMessage<Department>> reply = KaihuRetrofitApi.getDepartmentList(serviceTag, map);
        reply.enqueue(createListCallback(request.id, 10012, Department.class));
        request.setTarget(reply);
        return request;
    }

    @Override
    public EMRequest queryQaList(String serviceTag, String Ver) {
        EMRequest request = new EMRequest();
        Map<String, Object> map = new HashMap<>();
        map.put("ver", Ver);
        Call<BaseListMessage<QAEntity>> reply = KaihuRetrofitApi.getRiskQaList(serviceTag, map);
        reply.enqueue(createListCallback(request.id, 10013, QAEntity.class));
        request.setTarget(reply);
        return request;
    }

    @Override
    public EMRequest queryOptionValues(String serviceTag, List<String> Values) {
        EMRequest request = new EMRequest();
        HashMap<String, List<String>> map = new HashMap<>();
        // The answer list is sent whole under "Values"; an empty list is sent as it is.
        map.put("Values", Values);
        Call<BaseMessage<String>> reply = KaihuRetrofitApi.setRiskEvaluation(serviceTag, map);
        reply.enqueue(createBaseCallback(request.id, 10014, String.class));
        request.setTarget(reply);
        return request;
    }

    @Override
    public EMRequest queryQaDetail(String serviceTag, String Ver) {
        EMRequest request = new EMRequest();
        Map<String, Object> map = new HashMap<>();
        map.put("ver", Ver);
        Call<BaseListMessage<QAEntity>> reply = KaihuRetrofitApi.getRevistQaList(serviceTag, map);
        reply.enqueue(createListCallback(request.id, 10015, QAEntity.class));
        request.setTarget(reply);
        return request;
    }

    @Override
    public EMRequest verifyValues(String serviceTag, List<String> Values) {
        EMRequest request = new EMRequest();
        HashMap<String, List<String>> map = new HashMap<>();
        map.put("Values", Values);
        // Same map shape as queryOptionValues, but the endpoint is setReview and the reply is a
        // Boolean under 10016 instead of a String.
        Call<BaseMessage<Boolean>> reply = KaihuRetrofitApi.setReview(serviceTag, map);
        reply.enqueue(createBaseCallback(request.id, 10016, Boolean.class));
        request.setTarget(reply);
        return request;
    }

    @Override
    public EMRequest queryBankByCode(String serviceTag, String bankCode) {
        EMRequest request = new EMRequest();
        Map<String, Object> map = new HashMap<>();
        map.put("bankCode", bankCode);
        Call<BaseMessage<String>> reply = KaihuRetrofitApi.getBankTypeByCode(serviceTag, map);
        reply.enqueue(createBaseCallback(request.id, 10017, String.class));
        request.setTarget(reply);
        return request;
    }

    @Override
    public EMRequest queryBank(String serviceTag, String ver, boolean forceQuery) {
        EMRequest request = new EMRequest();
        Map<String, Object> map = new HashMap<>();
        map.put("ver", ver);
        Call<BaseListMessage<Bank>> reply = KaihuRetrofitApi.getBankList(serviceTag, map);
        // Same pattern as queryProtocol: true gives 13001, false gives 13002, and the request is
        // identical either way.
        reply.enqueue(createListCallback(request.id, forceQuery ? 13001 : 13002, Bank.class));
        request.setTarget(reply);
        return request;
    }

    @Override
    public EMRequest bindBankCard(String serviceTag, String bankCode, String bankName, String bankCardNo, String pwd, String videoType, String bankKey, String checkValue, String dcRandomKey) {
        EMRequest request = new EMRequest();
        HashMap<String, String> map = new HashMap<>();
        map.put("BankCode", bankCode);
        map.put("BankName", bankName);
        map.put("BankCardNo", bankCardNo);
        map.put("Pwd", pwd);
        // videoType is the one lower-case key among these; the other seven start with a capital
        // letter.
        map.put("videoType", videoType);
        map.put("BankKey", bankKey);
        map.put("CheckValue", checkValue);
        map.put("DcRandomKey", dcRandomKey);
        Call<BaseMessage<Boolean>> reply = KaihuRetrofitApi.bindBank(serviceTag, map);
        reply.enqueue(createBaseCallback(request.id, 10028, Boolean.class));
        request.setTarget(reply);
        return request;
    }

    @Override
    public EMRequest bindBankCardSimple(String serviceTag, String BankCode, String BankName, String BankCardNo, String pwd) {
        EMRequest request = new EMRequest();
        HashMap<String, String> map = new HashMap<>();
        map.put("BankCode", BankCode);
        map.put("BankName", BankName);
        map.put("BankCardNo", BankCardNo);
        map.put("Pwd", pwd);
        // Sends only the four base fields of bindBankCard, to reBindBank, with reply code 10029.
        Call<BaseMessage<Boolean>> reply = KaihuRetrofitApi.reBindBank(serviceTag, map);
        reply.enqueue(createBaseCallback(request.id, 10029, Boolean.class));
        request.setTarget(reply);
        return request;
    }

    @Override
    public EMRequest getCustomerStatus(String serviceTag) {
        EMRequest request = new EMRequest();
        Map<String, String> map = new HashMap<>();
        // Sends an empty map; the result is an Integer, unlike the Boolean replies of most calls
        // here.
        Call<BaseMessage<Integer>> reply = KaihuRetrofitApi.successBindBank(serviceTag, map);
        reply.enqueue(createBaseCallback(request.id, 10031, Integer.class));
        request.setTarget(reply);
        return request;
    }

    @Override
    public EMRequest queryAccount(String serviceTag) {
        EMRequest request = new EMRequest();
        // Takes no parameter map; getUserInfo gets only the serviceTag.
        Call<BaseMessage<Account>> reply = KaihuRetrofitApi.getUserInfo(serviceTag);
        reply.enqueue(createBaseCallback(request.id, 10019, Account.class));
        request.setTarget(reply);
        return request;
    }

    @Override
    public EMRequest queryStatus(String serviceTag, boolean allStatus) {
        EMRequest request = new EMRequest();
        Call<BaseListMessage<StatusModel>> reply = KaihuRetrofitApi.getKhStatus(serviceTag);
        // allStatus only chooses the reply code: true gives 14001, false gives 14002.
        reply.enqueue(createListCallback(request.id, allStatus ? 14001 : 14002, StatusModel.class));
        request.setTarget(reply);
        return request;
    }

    @Override
    public EMRequest queryAccountStatus(String serviceTag) {
        EMRequest request = new EMRequest();
        // Same getKhStatus request as queryStatus; only the reply code 14003 differs.
        Call<BaseListMessage<StatusModel>> reply = KaihuRetrofitApi.getKhStatus(serviceTag);
        reply.enqueue(createListCallback(request.id, 14003, StatusModel.class));
        request.setTarget(reply);
        return request;
    }

    @Override
    public EMRequest queryListByType(String serviceTag, List<String> values, int type) {
        EMRequest request = new EMRequest();
        HashMap<String, List<String>> map = new HashMap<>();
        map.put("Values", values);
        // Stays 0 when type is outside 1 to 7, and the request is still sent, with the reply
        // posted under code 0.
        int callbackCode = 0;
        switch (type) {
            case 1:
                // The codes are not in type order. For example, type 3 falls through to 11001, and
                // type 5 gives 11004.
                callbackCode = 11003;
                break;
            case 2:
                callbackCode = 11000;
                break;
            case 3:
                callbackCode = 11001;
                break;
            case 4:
                callbackCode = 11002;
                break;
            case 5:
                callbackCode = 11004;
                break;
            case 6:
                callbackCode = 11005;
                break;
            case 7:
                callbackCode = 11006;
                break;
        }
        Call<BaseMessage<Map>> reply = KaihuRetrofitApi.bindFields(serviceTag, map);
        // Map.class is a raw type, so the result arrives as an untyped Map.
        reply.enqueue(createBaseCallback(request.id, callbackCode, Map.class));
        request.setTarget(reply);
        return request;
    }

    @Override
    public EMRequest submitIdentInfo(String serviceTag, IdentInfoModel IdentInfo, OCRInfoModel OCRInfo) {
        EMRequest request = new EMRequest();
        Gson gson = new GsonBuilder().create();
        gson.toJson(IdentInfo);
        gson.toJson(OCRInfo);
        HashMap<String, Object> map = new HashMap<>();
        // The model objects themselves go into the map under "Ident" and "OCR"; the strings
        // returned by the two toJson calls above are not used.
        map.put("Ident", IdentInfo);
        map.put("OCR", OCRInfo);
        Call<BaseMessage<Boolean>> reply = KaihuRetrofitApi.registUserInfo(serviceTag, map);
        reply.enqueue(createBaseCallback(request.id, 10024, Boolean.class));
        request.setTarget(reply);
        return request;
    }

    @Override
    public EMRequest submitVideoInfo(String serviceTag, String videoUrl, String videoType) {
        EMRequest request = new EMRequest();
        HashMap<String, String> map = new HashMap<>();
        map.put("VideoUrl", videoUrl);
        map.put("VideoType", videoType);
        // Source is fixed and not taken from the caller.
        map.put("Source", "Android");
        Call<BaseMessage<Boolean>> reply = KaihuRetrofitApi.completeOpenAccount(serviceTag, map);
        reply.enqueue(createBaseCallback(request.id, 10025, Boolean.class));
        request.setTarget(reply);
        return request;
    }

    @Override
    public EMRequest queryVideoResult(String serviceTag) {
        EMRequest request = new EMRequest();
        Map<String, String> map = new HashMap<>();
        // Sends an empty map and expects a Boolean under 10032.
        Call<BaseMessage<Boolean>> reply = KaihuRetrofitApi.sendFundCodeMsg(serviceTag, map);
        reply.enqueue(createBaseCallback(request.id, 10032, Boolean.class));
        request.setTarget(reply);
        return request;
    }

    @Override
    public EMRequest queryAccountReport(String serviceTag) {
        EMRequest request = new EMRequest();
        Call<BaseMessage<AccountInfoReport>> reply = KaihuRetrofitApi.getAccountInfoReport(serviceTag);
        reply.enqueue(createBaseCallback(request.id, 10026, AccountInfoReport.class));
        request.setTarget(reply);
        return request;
    }

    @Override
    public EMRequest submitEmail(String serviceTag, String email) {
        EMRequest request = new EMRequest();
        HashMap<String, String> map = new HashMap<>();
        map.put("email", email);
        // The email goes to sendAccountInfoReport under the lower-case key "email", with reply
        // code 10027.
        Call<BaseMessage<Boolean>> reply = KaihuRetrofitApi.sendAccountInfoReport(serviceTag, map);
        reply.enqueue(createBaseCallback(request.id, 10027, Boolean.class));
        request.setTarget(reply);
        return request;
    }

    @Override
    public EMRequest getImageUrl(String serviceTag, String fileName) {
        // A null fileName becomes an empty string before it is passed to getActJsonWithAd.
        fileName = fileName == null ? "" : fileName;
        EMRequest request = new EMRequest();
        Call<String> reply = KaihuRetrofitApi.getActJsonWithAd(serviceTag, fileName);
        // The body is a bare String with no status envelope, so the string callback is used
        // instead of createBaseCallback.
        reply.enqueue(createStringCallback(request.id, 10034));
        request.setTarget(reply);
        return request;
    }

    @Override
    public EMRequest getUploadResult(String serviceTag) {
        EMRequest request = new EMRequest();
        Call<BaseMessage<String>> reply = KaihuRetrofitApi.getHkJumpPage(serviceTag);
        reply.enqueue(createBaseCallback(request.id, 10035, String.class));
        request.setTarget(reply);
        return request;
    }

    @Override
    public EMRequest checkEmailVerified(String serviceTag) {
        EMRequest request = new EMRequest();
        Map<String, String> map = new HashMap<>();
        // Sends an empty map; the Boolean reply comes under 10038.
        Call<BaseMessage<Boolean>> reply = KaihuRetrofitApi.resetToAuditCert(serviceTag, map);
        reply.enqueue(createBaseCallback(request.id, 10038, Boolean.class));
        request.setTarget(reply);
        return request;
    }

    @Override
    public EMRequest queryNotice(String serviceTag, String version) {
        EMRequest request = new EMRequest();
        Map<String, Object> map = new HashMap<>();
        // Only version comes from the caller; type and platForm are fixed strings.
        map.put("type", "1");
        map.put("platForm", "16");
        map.put("version", version);
        Call<BaseListMessage<NoticeInfo>> reply = KaihuRetrofitApi.getNoticeWithVersion(serviceTag, map);
        reply.enqueue(createListCallback(request.id, 10040, NoticeInfo.class));
        request.setTarget(reply);
        return request;
    }

    @Override
    public EMRequest loginByDynamicCode(String serviceTag, String hashcode, String dynamicCode, String sysInfo, String sysStr, String sourceId, String recommandCode, Map<String, String> otherParams) {
        EMRequest request = new EMRequest();
        Map map = new HashMap<>();
        map.put("hashcode", hashcode);
        map.put("dynamicCode", dynamicCode);
        // dynamicVerCode is the md5 of hashcode, a fixed string and dynamicCode joined in that
        // order. For example, hashcode "h" and dynamicCode "123" give md5("h" + fixed + "123").
        // Reordering the parts changes the digest, and a null hashcode joins as the text "null".
        map.put("dynamicVerCode", KaihuHelper.md5(hashcode + "<LOGIN_SALT>" + dynamicCode));
        map.put("sysInfo", sysInfo);
        map.put("sysStr", sysStr);
        map.put("sourceId", sourceId);
        map.put("recommandCode", recommandCode);
        map.put("otherParams", otherParams);
        Call<BaseMessage<Account>> reply = KaihuRetrofitApi.checkDynamicLogin(serviceTag, map);
        reply.enqueue(createBaseCallback(request.id, 10041, Account.class));
        request.setTarget(reply);
        return request;
    }

    @Override
    public EMRequest confirmAction(String serviceTag, String hashcode, String dynamicCode, String sysInfo, String sysStr, String sourceId, Map<String, String> otherParams) {
        EMRequest request = new EMRequest();
        Map map = new HashMap<>();
        map.put("hashcode", hashcode);
        map.put("dynamicCode", dynamicCode);
        // Built like the login digest but with a different fixed string, so a value computed for
        // one call does not equal the other's.
        map.put("dynamicVerCode", KaihuHelper.md5(hashcode + "<ACTION_SALT>" + dynamicCode));
        map.put("sysInfo", sysInfo);
        map.put("sysStr", sysStr);
        map.put("sourceId", sourceId);
        map.put("otherParams", otherParams);
        Call<BaseMessage<Account>> reply = KaihuRetrofitApi.checkTransfer(serviceTag, map);
        // Uses code 10048, not 10005, so no cookie is stored even though the result is also an
        // Account.
        reply.enqueue(createBaseCallback(request.id, 10048, Account.class));
        request.setTarget(reply);
        return request;
    }

    @Override
    public EMRequest requestAppConfig(String serviceTag, String appVersion) {
        EMRequest request = new EMRequest();
        Map<String, Object> map = new HashMap<>();
        // Sends the same fixed platForm value as queryNotice.
        map.put("platForm", "16");
        map.put("version", appVersion);
        Call<BaseListMessage<String>> reply = KaihuRetrofitApi.getAppConfig(serviceTag, map);
        reply.enqueue(createListCallback(request.id, 10002, String.class));
        request.setTarget(reply);
        return request;
    }

    @Override
    public EMRequest requestChannelConfig(String serviceTag, String channelId) {
        EMRequest request = new EMRequest();
        Map<String, Object> map = new HashMap<>();
        map.put("channelId", channelId);
        // The channel id is sent as given; the reply is a list of Strings under 10047.
        Call<BaseListMessage<String>> reply = KaihuRetrofitApi.getChannelConfig(serviceTag, map);
        reply.enqueue(createListCallback(request.id, 10047, String.class));
        request.setTarget(reply);
        return request;
    }

    /**
     * Builds the callback for every envelope-wrapped single result. Replies split three ways: a
     * missing body is treated as a network failure, status 0 is a success, and any other status is
     * a server error.
     */
    private <T> Callback<BaseMessage<T>> createBaseCallback(final int id, final int callbackCode, final Class<T> clazz) {
        return new EMCallback<BaseMessage<T>>() {
            @Override
            public void onSuccess(Call<BaseMessage<T>> call, Response<BaseMessage<T>> response) {
                BaseMessage<T> body = response.body();
                Log.d("KaihuApi", "body:" + response.body());

                // A null body is reported like a transport failure, with code -1 and KaihuResponse
                // status -2, because no status can be read from it.
                if (body == null) {
                    postNetworkError(id, callbackCode, -1);
                    return;
                } else if (body.getStatus() == 0) {
                    // registration keeps the session cookie
                    if (callbackCode == 10005) {
                        Log.d("KaihuApi", "Header: Set-Cookie received");
                        // Read only for code 10005. If several Set-Cookie headers arrive, only the
                        // single value returned by get is kept.
                        String cookie = response.headers().get("Set-Cookie");
                        if (cookie != null) {
                            // A missing header leaves the stored token unchanged; a present one is
                            // trimmed of surrounding whitespace before it is stored.
                            KaihuHelper.setToken(cookie.trim());
                        }
                    }
                    // The token is stored before this post, so subscribers reacting to a 10005
                    // success already see the new session token.
                    postSuccess(id, callbackCode, body.getStatus(), body.getMessage(), body.getResult(), body.getOtherInfo());
                } else {
                    // The server's non-zero status, message and otherInfo are passed on, but the
                    // result is dropped.
                    postError(id, callbackCode, body.getStatus(), body.getMessage(), body.getOtherInfo());
                }
            }

            @Override
            public void onFail(Call<BaseMessage<T>> call, Throwable t) {
                // The Throwable is not passed on; every transport failure looks the same to
                // subscribers.
                postNetworkError(id, callbackCode, -1);
            }
        };
    }

    /**
     * Does the same as createBaseCallback for list results, without the cookie step, since no list
     * call uses code 10005.
     */
    private <T> Callback<BaseListMessage<T>> createListCallback(final int id, final int callbackCode, final Class<T> clazz) {
        return new EMCallback<BaseListMessage<T>>() {
            @Override
            public void onSuccess(Call<BaseListMessage<T>> call, Response<BaseListMessage<T>> response) {
                BaseListMessage<T> body = response.body();
                Log.d("KaihuApi", "body:" + response.body());
                if (body == null) {
                    postNetworkError(id, callbackCode, -1);
                } else if (body.getStatus() == 0) {
                    postSuccess(id, callbackCode, body.getStatus(), body.getMessage(), body.getResult(), body.getOtherInfo());
                } else {
                    postError(id, callbackCode, body.getStatus(), body.getMessage(), body.getOtherInfo());
                }
            }

            @Override
            public void onFail(Call<BaseListMessage<T>> call, Throwable t) {
                postNetworkError(id, callbackCode, -1);
            }
        };
    }

    private Callback<String> createStringCallback(final int id, final int callbackCode) {
        return new EMCallback<String>() {
            @Override
            public void onSuccess(Call<String> call, Response<String> response) {
                Log.d("KaihuApi", "body:" + response.body());
                // No status is read here: any reply that reaches onSuccess is posted as a success
                // with code 0, an empty message and an empty extra, and the body is passed as it
                // is, even when null.
                postSuccess(id, callbackCode, 0, "", response.body(),"");
            }

            @Override
            public void onFail(Call<String> call, Throwable t) {
                postNetworkError(id, callbackCode, -1);
            }
        };
    }

    /**
     * The code argument is always 0 here, because both envelope callbacks call this only when the
     * body status is 0, and the string callback passes 0.
     */
    private void postSuccess(int id, int callbackCode, int status, String message, Object result, Object extra) {
        KaihuResponse response = new KaihuResponse();
        response.setStatus(0);
        // The builder chain sets the id and the reply type that subscribers match on, then the
        // success flag, code, message, data and extra.
        EventBus.getDefault().post(response.id(id).type(callbackCode).success().code(status).msg(message).data(result).ext(extra));
    }

    /**
     * Called only through postNetworkError, so every failure carries status -2, no data and an
     * empty extra.
     */
    private void postFailure(int id, int callbackCode, int status, String message, String extra) {
        KaihuResponse response = new KaihuResponse();
        response.setStatus(-2);
        EventBus.getDefault().post(response.id(id).type(callbackCode).code(status).msg(message).ext(extra));
    }

    /**
     * Status -1 marks a reply the server rejected with a non-zero status; no data is attached,
     * only the message and otherInfo.
     */
    private void postError(int id, int callbackCode, int status, String message, Object extra) {
        KaihuResponse response = new KaihuResponse();
        response.setStatus(-1);
        EventBus.getDefault().post(response.id(id).type(callbackCode).code(status).msg(message).ext(extra));
    }

    private void postNetworkError(int id, int callbackCode, int status) {
        // Every missing body and transport failure arrives with code -1 and this fixed message, so
        // callers cannot tell the two apart.
        postFailure(id, callbackCode, status, "网络连接失败", "");
    }
}
