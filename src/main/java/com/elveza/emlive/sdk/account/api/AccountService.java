/*
 * Declares the Retrofit endpoints of the account server that AccountApi calls. Most methods are
 * POSTs whose path starts with the {endpoint} placeholder, filled with a server base at call time.
 * They carry the device id in the em_clt_uiid header and send a model object as the JSON or form
 * body chosen by the client's converter. The two captcha methods are GETs that take a target and a
 * random query value and return the raw image bytes. Retrofit builds the implementation from these
 * annotations, so each path, header name and parameter type defines the request sent.
 */
package com.elveza.emlive.sdk.account.api;

import com.elveza.connect.http.adapter.CachedCall;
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

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface AccountService {

    /**
     * encoded = true inserts the endpoint without percent-escaping, so a value holding a scheme,
     * host and slashes stays a usable URL prefix. Every {endpoint} method in this interface uses
     * the same setting.
     */
    @POST("{endpoint}/api/EMLivePassport/LoginByEMAccount")
    Call<LoginResponse> loginByAccount(@Path(value = "endpoint", encoded = true) String endpoint, @Header("em_clt_uiid") String loginUiid, @Body AccountLoginBody body);

    @POST("{endpoint}/api/EMLivePassport/AutoLoginEMLiveByCToken")
    Call<LoginResponse> autoLoginByCToken(@Path(value = "endpoint", encoded = true) String endpoint, @Header("em_clt_uiid") String loginUiid, @Body AutoLoginBody body);

    @POST("{endpoint}/api/EMLivePassport/EMLiveBindMobile")
    Call<BindPhoneResponse> bindPhone(@Path(value = "endpoint", encoded = true) String endpoint, @Header("em_clt_uiid") String loginUiid, @Body BindPhoneBody body);

    /**
     * This route, like ActivateEMLiveByEMCToken, sits under QuestionPassport rather than
     * EMLivePassport. Both still get their endpoint from AccountUrls.accountUrl.
     */
    @POST("{endpoint}/api/QuestionPassport/EMAccountAuth")
    Call<LoginResponse> emAuth(@Path(value = "endpoint", encoded = true) String endpoint, @Header("em_clt_uiid") String loginUiid, @Body EmAuthBody body);

    /**
     * The ThirdParty routes here are the QQ URL request, the QQ H5 second step and the app
     * third-party login. All three share the same endpoint and header as the passport routes.
     */
    @POST("{endpoint}/api/ThirdParty/GetLoginUrlForQQ")
    Call<GetLoginUrlForQQResponse> getLoginUrlForQQ(@Path(value = "endpoint", encoded = true) String endpoint, @Header("em_clt_uiid") String loginUiid, @Body GetLoginUrlForQQBody body);

    /**
     * A POST with a token body, not a GET, even though it only reads the province list.
     */
    @POST("{endpoint}/api/EMLivePassport/GetAllProvincesWithAreas")
    Call<GetProvinceResponse> getProvinces(@Path(value = "endpoint", encoded = true) String endpoint, @Header("em_clt_uiid") String loginUiid, @Body GetProvinceBody body);

    @POST("{endpoint}/api/ThirdParty/LiveH5QQLoginStep2")
    Call<LoginResponse> liveH5QQLoginStep2(@Path(value = "endpoint", encoded = true) String endpoint, @Header("em_clt_uiid") String loginUiid, @Body LiveH5QQLoginStep2Body body);

    @POST("{endpoint}/api/EMLivePassport/EMLiveLoginByMobilephone")
    Call<LoginResponse> loginByMobile(@Path(value = "endpoint", encoded = true) String endpoint, @Header("em_clt_uiid") String loginUiid, @Body LoginBody body);

    @POST("{endpoint}/api/QuestionPassport/ActivateEMLiveByEMCToken")
    Call<LoginResponse> activateByEMToken(@Path(value = "endpoint", encoded = true) String endpoint, @Header("em_clt_uiid") String loginUiid, @Body LoginByEMTokenBody body);

    @POST("{endpoint}/api/EMLivePassport/RegisterEMLiveAccount")
    Call<LoginResponse> register(@Path(value = "endpoint", encoded = true) String endpoint, @Header("em_clt_uiid") String loginUiid, @Body RegisterBody body);

    @POST("{endpoint}/api/EMLivePassport/SendActiveCodeForEMLiveBindMobile")
    Call<SmsResponse> sendBindPhoneSms(@Path(value = "endpoint", encoded = true) String endpoint, @Header("em_clt_uiid") String loginUiid, @Body SendBindPhoneSmsBody body);

    @POST("{endpoint}/api/EMLivePassport/SendActiveCodeForEMLiveLogin")
    Call<SmsResponse> sendSms(@Path(value = "endpoint", encoded = true) String endpoint, @Header("em_clt_uiid") String loginUiid, @Body SendSmsBody body);

    @POST("{endpoint}/api/ThirdParty/AppThirdpartyAccountLoginForLive")
    Call<LoginResponse> loginByThirdParty(@Path(value = "endpoint", encoded = true) String endpoint, @Header("em_clt_uiid") String loginUiid, @Body ThirdLoginBody body);

    @POST("{endpoint}/api/EMLivePassport/UnActiveEMLiveUser")
    Call<SimpleAccountResponse> unActivateUser(@Path(value = "endpoint", encoded = true) String endpoint, @Header("em_clt_uiid") String loginUiid, @Body UnActiveUserBody body);

    @POST("{endpoint}/api/EMLivePassport/UpdateLiveUserInfo")
    Call<UpdateProfileResponse> updateProfile(@Path(value = "endpoint", encoded = true) String endpoint, @Header("em_clt_uiid") String loginUiid, @Body UpdateProfileBody body);

    /**
     * The WithoutCode routes take a phone, code and operatorId. Each returns its own response type
     * rather than LoginResponse.
     */
    @POST("{endpoint}/api/EMLivePassport/EMLiveBindMobileByWithoutCode")
    Call<VerifyPhoneBindResponse> verifyPhoneBind(@Path(value = "endpoint", encoded = true) String endpoint, @Header("em_clt_uiid") String emCltUiid, @Body VerifyPhoneBindBody body);

    @POST("{endpoint}/api/EMLivePassport/EMLiveLoginByWithoutCode")
    Call<VerifyPhoneResponse> verifyPhone(@Path(value = "endpoint", encoded = true) String endpoint, @Header("em_clt_uiid") String emCltUiid, @Body VerifyPhoneBody body);

    /**
     * Retrofit rejects a non-Call return type unless the Retrofit instance has a
     * CallAdapter.Factory for CachedCall.
     */
    @POST("{endpoint}/api/EMLivePassport/GetCountrys")
    CachedCall<GetCountriesResponse> getCountries(@Path(value = "endpoint", encoded = true) String endpoint, @Header("em_clt_uiid") String emCltUiid, @Body BaseLoginBody body);

    @GET(value = "https://verifycode.example/V2/verifycode2.ashx")
    Call<byte[]> getVerifyCodeImage(@Query(value = "vcodeTarget") String fileName, @Query(value = "rnd") String rnd);

    /**
     * Takes the same query names as getVerifyCodeImage, but under a caller-given base; AccountApi
     * passes AccountUrls.codeUrl.
     */
    @GET(value = "{endpoint}/VerifyCode2.ashx")
    Call<byte[]> getVerifyCodeWithEndpoint(@Path(value = "endpoint", encoded = true) String endpoint, @Query(value = "vcodeTarget") String fileName, @Query(value = "rnd") String rnd);
}
