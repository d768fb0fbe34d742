/*
 * Builds request bodies for the account server and returns unsent Retrofit calls for login,
 * registration, SMS codes, phone binding, profile edits, region lists and captcha images. Each
 * public method fills one model body and, for the endpoints that need them, adds the device and
 * product fields through fillCommonParams. It then hands the body to the single AccountService
 * proxy in ServiceHolder, passing AccountUrls.accountUrl as the path endpoint and the device id as
 * the em_clt_uiid header. Methods acting for the signed-in user read cToken and uToken from
 * AccountManager.getAccount2() at call time. If no account is set, they log an error and still
 * return a call whose body has no tokens.
 */
package com.elveza.emlive.sdk.account.api;

import android.os.Build;
import android.text.TextUtils;

import com.elveza.android.util.NetworkUtil;
import com.elveza.android.util.AppContext;
import com.elveza.android.util.DeviceUtil;
import com.elveza.android.util.HashUtil;
import com.elveza.android.util.VersionUtil;
import com.elveza.android.util.device.DeviceIdUtil;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.android.util.haitunutil.config.ProductTypeConfig;
import com.elveza.connect.http.adapter.CachedCall;
import com.elveza.connect.http.connector.HttpClientManager;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.account.AccountUrls;
import com.elveza.emlive.sdk.account.model.AccountLoginBody;
import com.elveza.emlive.sdk.account.model.AutoLoginBody;
import com.elveza.emlive.sdk.account.model.BaseLoginBody;
import com.elveza.emlive.sdk.account.model.BindPhoneBody;
import com.elveza.emlive.sdk.account.model.BindPhoneResponse;
import com.elveza.emlive.sdk.account.model.EmAuthBody;
import com.elveza.emlive.sdk.account.model.GetCountriesResponse;
import com.elveza.emlive.sdk.account.model.GetLoginUrlForQQBody;
import com.elveza.emlive.sdk.account.model.GetLoginUrlForQQResponse;
import com.elveza.emlive.sdk.account.model.GetProvinceBody;
import com.elveza.emlive.sdk.account.model.GetProvinceResponse;
import com.elveza.emlive.sdk.account.model.LiveH5QQLoginStep2Body;
import com.elveza.emlive.sdk.account.model.LoginBody;
import com.elveza.emlive.sdk.account.model.LoginByEMTokenBody;
import com.elveza.emlive.sdk.account.model.LoginResponse;
import com.elveza.emlive.sdk.account.model.RegisterBody;
import com.elveza.emlive.sdk.account.model.SendBindPhoneSmsBody;
import com.elveza.emlive.sdk.account.model.SendSmsBody;
import com.elveza.emlive.sdk.account.model.SimpleAccountResponse;
import com.elveza.emlive.sdk.account.model.SmsResponse;
import com.elveza.emlive.sdk.account.model.ThirdLoginBody;
import com.elveza.emlive.sdk.account.model.UnActiveUserBody;
import com.elveza.emlive.sdk.account.model.UpdateProfileBody;
import com.elveza.emlive.sdk.account.model.UpdateProfileResponse;
import com.elveza.emlive.sdk.account.model.VerifyPhoneBindBody;
import com.elveza.emlive.sdk.account.model.VerifyPhoneBindResponse;
import com.elveza.emlive.sdk.account.model.VerifyPhoneBody;
import com.elveza.emlive.sdk.account.model.VerifyPhoneResponse;

import java.net.URLEncoder;

import retrofit2.Call;

public class AccountApi {

    /**
     * Password login: the account string is URL-encoded and the password is replaced by its
     * HashUtil digest. vcode and vcodeContext carry the captcha answer, and
     * mobileActiveCodeContext is stored in the body's apiContext field.
     */
    public static Call<LoginResponse> loginWithAccount(String uMobphone, String uPassword,
                                                      String vcode, String vcodeContext, String mobileActiveCodeContext) {
        AccountLoginBody body = new AccountLoginBody();
        body.setAccount(urlEncode(uMobphone));
        // Only the digest goes into the body; register applies the same HashUtil.hash, so both
        // endpoints receive the password in one form.
        body.setPassword(HashUtil.hash(uPassword));
        body.setvCode(vcode);
        body.setvCodeContext(vcodeContext);
        body.setApiContext(mobileActiveCodeContext);
        fillCommonParams(body);
        return ServiceHolder.service.loginByAccount(AccountUrls.accountUrl, DeviceIdUtil.getDeviceId(), body);
    }

    /**
     * Re-logs in from the stored account's uid and tokens. Unlike most login calls, it adds no
     * device or product fields.
     */
    public static Call<LoginResponse> autoLogin() {
        AutoLoginBody body = new AutoLoginBody();
        // getAccount2() is read again for each field, so all three values come from whatever
        // account is current at this moment.
        if (AccountManager.getAccount2() != null) {
            body.setUid(AccountManager.getAccount2().getUid());
            body.setcToken(AccountManager.getAccount2().getCtoken());
            body.setuToken(AccountManager.getAccount2().getUtoken());
        } else {
            LogUtil.e("autoLogin", "account is null!");
        }
        return ServiceHolder.service.autoLoginByCToken(AccountUrls.accountUrl, DeviceIdUtil.getDeviceId(), body);
    }

    /**
     * Exchanges the caller's eMCToken and eMUToken for a live login through the activation
     * endpoint, with the common device fields added.
     */
    public static Call<LoginResponse> loginByEMToken(String eMCToken, String eMUToken) {
        LoginByEMTokenBody body = new LoginByEMTokenBody();
        body.seteMCToken(eMCToken);
        body.seteMUToken(eMUToken);
        fillCommonParams(body);
        return ServiceHolder.service.activateByEMToken(AccountUrls.accountUrl, DeviceIdUtil.getDeviceId(), body);
    }

    /**
     * Tokens come from the caller, not from AccountManager, and no common fields are added.
     */
    public static Call<SimpleAccountResponse> unActivateUser(String cToken, String uToken) {
        UnActiveUserBody body = new UnActiveUserBody();
        body.setcToken(cToken);
        body.setuToken(uToken);
        return ServiceHolder.service.unActivateUser(AccountUrls.accountUrl, DeviceIdUtil.getDeviceId(), body);
    }

    /**
     * ProductTypeConfig.appType is taken from global config rather than from a parameter, so every
     * third-party login reports the same app type.
     */
    public static Call<LoginResponse> loginWithThirdParty(int thirdPartyType, String openId, String appId, String at, String alias) {
        ThirdLoginBody body = new ThirdLoginBody();
        body.setThirdAccountType(thirdPartyType);
        body.setOpenId(openId);
        body.setAppId(appId);
        body.setAt(at);
        body.setAppType(ProductTypeConfig.appType);
        body.setAlias(alias);
        fillCommonParams(body);
        return ServiceHolder.service.loginByThirdParty(AccountUrls.accountUrl, DeviceIdUtil.getDeviceId(), body);
    }

    public static Call<GetLoginUrlForQQResponse> getLoginUrlForQQ() {
        GetLoginUrlForQQBody body = new GetLoginUrlForQQBody();
        // The back URL is built from the same base as the request, e.g. base "B" gives
        // "B/Content/H5Login.html".
        body.setBackUrl(AccountUrls.accountUrl + "/Content/H5Login.html");
        body.setIp(NetworkUtil.getIpAddress(AppContext.getAppContext()));
        fillCommonParams(body);
        return ServiceHolder.service.getLoginUrlForQQ(AccountUrls.accountUrl, DeviceIdUtil.getDeviceId(), body);
    }

    /**
     * Sends the caller's apiContext with the client IP and the common fields; the reply is a
     * LoginResponse like the other login calls.
     */
    public static Call<LoginResponse> liveH5QQLoginStep2(String apiContext) {
        LiveH5QQLoginStep2Body body = new LiveH5QQLoginStep2Body();
        body.setApiContext(apiContext);
        body.setIp(NetworkUtil.getIpAddress(AppContext.getAppContext()));
        fillCommonParams(body);
        return ServiceHolder.service.liveH5QQLoginStep2(AccountUrls.accountUrl, DeviceIdUtil.getDeviceId(), body);
    }

    public static Call<SmsResponse> sendSms(String uMobphone, String countryId, String vCode, String vcodeContext) {
        SendSmsBody body = new SendSmsBody();
        body.setUMobphone(uMobphone);
        body.setVCode(vCode);
        body.setVCodeContext(vcodeContext);

        // A null or empty countryId leaves the field unset instead of sending an empty value.
        if (!TextUtils.isEmpty(countryId)) {
            body.setCountryId(countryId);
        }
        fillCommonParams(body);
        return ServiceHolder.service.sendSms(AccountUrls.accountUrl, DeviceIdUtil.getDeviceId(), body);
    }

    /**
     * Mind the argument mapping: smsActiveCodeContext fills the body's mobileActiveCodeContext
     * field, while mobileActiveCodeContext fills apiContext. Callers must pass the two contexts in
     * this order.
     */
    public static Call<LoginResponse> loginByMobile(String uMobphone, String activeCode, String smsActiveCodeContext, String mobileActiveCodeContext) {
        LoginBody body = new LoginBody();
        body.setUMobphone(uMobphone);
        body.setActiveCode(activeCode);
        body.setMobileActiveCodeContext(smsActiveCodeContext);
        body.setApiContext(mobileActiveCodeContext);
        fillCommonParams(body);
        return ServiceHolder.service.loginByMobile(AccountUrls.accountUrl, DeviceIdUtil.getDeviceId(), body);
    }

    /**
     * The phone number is sent as given, the display name is URL-encoded and the password is
     * hashed. activeCodeContext goes into apiContext.
     */
    public static Call<LoginResponse> register(String uMobphone, String uPassword, String name, int gender, String activeCodeContext) {
        RegisterBody body = new RegisterBody();
        body.setuMobPhone(uMobphone);
        body.setuPassword(HashUtil.hash(uPassword));
        body.setDisplayName(urlEncode(name));
        body.setuGender(gender);
        body.setApiContext(activeCodeContext);
        fillCommonParams(body);
        return ServiceHolder.service.register(AccountUrls.accountUrl, DeviceIdUtil.getDeviceId(), body);
    }

    /**
     * The display name is URL-encoded like in register, and the common device fields are added.
     */
    public static Call<LoginResponse> emAuth(String name, int gender, String account, String apiContext) {
        EmAuthBody body = new EmAuthBody();
        body.setDisplayName(urlEncode(name));
        body.setuGender(gender);
        body.setApiContext(account);
        body.setRegisterTime(apiContext);
        fillCommonParams(body);
        return ServiceHolder.service.emAuth(AccountUrls.accountUrl, DeviceIdUtil.getDeviceId(), body);
    }

    /**
     * Unlike sendSms, it sends the current account's tokens and no common fields.
     */
    public static Call<SmsResponse> sendBindPhoneSms(String uMobphone, String smsActiveCode, String vcode, String vodeContext) {
        SendBindPhoneSmsBody body = new SendBindPhoneSmsBody();
        if (AccountManager.getAccount2() != null) {
            body.setcToken(AccountManager.getAccount2().getCtoken());
            body.setUtoken(AccountManager.getAccount2().getUtoken());
        } else {
            LogUtil.e("sendBindPhoneSms", "account is null!");
        }
        body.setuMobphone(uMobphone);
        body.setvCode(vcode);
        body.setVodeContext(vodeContext);
        return ServiceHolder.service.sendBindPhoneSms(AccountUrls.accountUrl, DeviceIdUtil.getDeviceId(), body);
    }

    /**
     * Only the display name and introduction are URL-encoded; gender, birthday, province and city
     * are sent as plain strings.
     */
    public static Call<UpdateProfileResponse> updateProfile(String displayName, String intro, String gender, String birthday, String province, String city) {
        UpdateProfileBody body = new UpdateProfileBody();
        if (AccountManager.getAccount2() != null) {
            body.setcToken(AccountManager.getAccount2().getCtoken());
            body.setuToken(AccountManager.getAccount2().getUtoken());
        } else {
            LogUtil.e("updateProfile", "account is null!");
        }
        body.setDisplayName(urlEncode(displayName));
        body.setIntroduction(urlEncode(intro));
        body.setGender(gender);
        body.setBirth(birthday);
        body.setProvince(province);
        body.setCity(city);
        return ServiceHolder.service.updateProfile(AccountUrls.accountUrl, DeviceIdUtil.getDeviceId(), body);
    }

    /**
     * Passes the phone, code and operatorId with the common fields; the reply type is
     * VerifyPhoneResponse, not LoginResponse.
     */
    public static Call<VerifyPhoneResponse> verifyPhone(String phone, String code, int operatorId) {
        VerifyPhoneBody body = new VerifyPhoneBody();
        body.setPhone(phone);
        body.setCode(code);
        body.setOperatorId(operatorId);
        fillCommonParams(body);
        return ServiceHolder.service.verifyPhone(AccountUrls.accountUrl, DeviceIdUtil.getDeviceId(), body);
    }

    public static Call<VerifyPhoneBindResponse> verifyPhoneBind(String phone, String code, String uToken, String cToken, int operatorId) {
        VerifyPhoneBindBody body = new VerifyPhoneBindBody();
        // Here the common fields are filled before the request-specific ones, while the other
        // builders fill them last.
        fillCommonParams(body);
        body.setPhone(phone);
        body.setCode(code);
        body.setuToken(uToken);
        body.setcToken(cToken);
        body.setOperatorId(operatorId);
        return ServiceHolder.service.verifyPhoneBind(AccountUrls.accountUrl, DeviceIdUtil.getDeviceId(), body);
    }

    /**
     * smsActiveCode becomes activeCode, smsActiveCodeContext becomes apiContext, and
     * mobileActiveCodeContext keeps its own field.
     */
    public static Call<BindPhoneResponse> bindPhone(String uMobphone, String smsActiveCode, String smsActiveCodeContext, String mobileActiveCodeContext) {
        BindPhoneBody body = new BindPhoneBody();
        if (AccountManager.getAccount2() != null) {
            body.setcToken(AccountManager.getAccount2().getCtoken());
            body.setUtoken(AccountManager.getAccount2().getUtoken());
        } else {
            LogUtil.e("bindPhone", "account is null!");
        }
        body.setuMobphone(uMobphone);
        body.setActiveCode(smsActiveCode);
        body.setApiContext(smsActiveCodeContext);
        body.setMobileActiveCodeContext(mobileActiveCodeContext);
        return ServiceHolder.service.bindPhone(AccountUrls.accountUrl, DeviceIdUtil.getDeviceId(), body);
    }

    /**
     * Even this lookup of regions sends the current account's tokens.
     */
    public static Call<GetProvinceResponse> getProvince() {
        GetProvinceBody body = new GetProvinceBody();
        if (AccountManager.getAccount2() != null) {
            body.setcToken(AccountManager.getAccount2().getCtoken());
            body.setuToken(AccountManager.getAccount2().getUtoken());
        } else {
            LogUtil.e("getProvince", "account is null!");
        }
        return ServiceHolder.service.getProvinces(AccountUrls.accountUrl, DeviceIdUtil.getDeviceId(), body);
    }

    /**
     * The body holds only the common fields. The return type is CachedCall instead of Call, so it
     * goes through a different call adapter.
     */
    public static CachedCall<GetCountriesResponse> getCountries() {
        BaseLoginBody body = new BaseLoginBody();
        fillCommonParams(body);
        return ServiceHolder.service.getCountries(AccountUrls.accountUrl, DeviceIdUtil.getDeviceId(), body);
    }

    public static Call<byte[]> getVerifyCode(String vcodeTarget) {
        // The current time in milliseconds makes each request URL distinct, so an HTTP cache does
        // not return a previous captcha image.
        return ServiceHolder.service.getVerifyCodeImage(vcodeTarget, Long.toString(System.currentTimeMillis()));
    }

    public static Call<byte[]> getVerifyCodeByTarget(String target) {
        // Same as getVerifyCode, but against the host in AccountUrls.codeUrl.
        return ServiceHolder.service.getVerifyCodeWithEndpoint(AccountUrls.codeUrl, target, Long.toString(System.currentTimeMillis()));
    }

    // Lazily creates the service on first use.
    private static class ServiceHolder {
        /**
         * The JVM initialises a class only once, on its first use, so concurrent first calls still
         * share one proxy.
         */
        private static final AccountService service = HttpClientManager.ClientHolder.ServiceFactory.createService(AccountService.class);
    }

    /**
     * Percent-encodes a string as UTF-8 form data, e.g. "Tom & Jo" becomes "Tom+%26+Jo".
     */
    private static String urlEncode(String str) {
        // Null and "" are returned unchanged, so callers may pass absent optional fields.
        if (null != str && !str.equals("")) {
            try {
                str = URLEncoder.encode(str, "UTF-8");
            } catch (Exception e) {
                LogUtil.d(e.getMessage());
            }
        }
        return str;
    }

    // Adds the device and product fields shared by the login requests.
    private static void fillCommonParams(BaseLoginBody body) {
        body.setUniqueID(DeviceIdUtil.getDeviceId());
        body.setDomainName(ProductTypeConfig.domainName);
        body.setProductType(ProductTypeConfig.productType);
        body.setVersion(VersionUtil.getVersion());
        // The release string is appended with no separator; release "12" gives "Android12".
        body.setDeviceType("Android" + Build.VERSION.RELEASE);
        String deviceModel = DeviceUtil.getDeviceModel();
        if (DeviceUtil.isSimulator(AppContext.getAppContext())) {
            // On an emulator the model gets a suffix; model "X" becomes "X|Simulator".
            deviceModel += "|" + "Simulator";
        }
        body.setDeviceModel(deviceModel);
    }
}
