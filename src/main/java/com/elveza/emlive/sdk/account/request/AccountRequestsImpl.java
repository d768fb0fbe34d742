/*
 * Implements the account request interface on top of AccountApi's Retrofit calls. Nearly every
 * method builds a fresh EMRequest, enqueues a call, and in the callback hands the response body to
 * postSuccess or reports postNetworkError, tagged with that request's id and a fixed event number;
 * the request is then returned through withCall. The six profile edits funnel through
 * updateProfile, which takes the event number as a parameter. requestAccountInfo feeds
 * AccountManager instead, getCountryList goes through a cached call that can answer from two
 * callbacks, and the two captcha methods pull a cookie value from the response headers before
 * posting through postResult. buildRequest gets its AccountBase from the overridable
 * createAccountClient.
 */
package com.elveza.emlive.sdk.account.request;

import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.connect.BaseEvent2;
import com.elveza.connect.EMRequest;
import com.elveza.connect.http.adapter.CacheCallback;
import com.elveza.connect.http.adapter.CachedCall;
import com.elveza.emlive.sdk.BaseEventPoster;
import com.elveza.emlive.sdk.account.AccountBase;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.account.AccountUrls;
import com.elveza.emlive.sdk.account.api.AccountApi;
import com.elveza.emlive.sdk.account.model.BindPhoneResponse;
import com.elveza.emlive.sdk.account.model.GetCountriesResponse;
import com.elveza.emlive.sdk.account.model.GetLoginUrlForQQResponse;
import com.elveza.emlive.sdk.account.model.GetProvinceResponse;
import com.elveza.emlive.sdk.account.model.LoginResponse;
import com.elveza.emlive.sdk.account.model.SimpleAccountResponse;
import com.elveza.emlive.sdk.account.model.SmsResponse;
import com.elveza.emlive.sdk.account.model.UpdateProfileResponse;
import com.elveza.emlive.sdk.account.model.VerifyPhoneBindResponse;
import com.elveza.emlive.sdk.account.model.VerifyPhoneResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Event numbers are plain literals inside each method, so any subscriber that switches on them has
 * to be kept in step with this class by hand, and the same number can appear in more than one
 * method.
 */
public class AccountRequestsImpl extends BaseEventPoster implements AccountRequests {
    @Override
    protected BaseEvent2 buildRequest() {
        // Delegates to createAccountClient, so a subclass that overrides that one factory changes
        // what is returned here without touching this method.
        return createAccountClient();
    }

    @Override
    public EMRequest login(String account, String pwd) {
        // Shares event 2 with loginWithVerifyCode; the verify code, its context and the phone number are
        // sent as null.
        return loginWithVerifyCode(account, pwd, null, null, null);
    }

    @Override
    public EMRequest loginWithVerifyCode(String account, String pwd, String vCode, String vCodeContext, String phoneNumber) {
        // Created before the call is enqueued so the anonymous callback can capture it; the
        // callbacks use only its id to tag the posted event.
        EMRequest request = new EMRequest();
        Call<LoginResponse> call = AccountApi.loginWithAccount(account, pwd, vCode, vCodeContext, phoneNumber);
        call.enqueue(new Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                // Retrofit's body() is null when the HTTP status is not 2xx, so such replies land
                // here rather than in onFailure, and postSuccess can receive null.
                postSuccess(request.id, 2, response.body());
            }

            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                // The throwable is not passed on, so a subscriber learns only that event 2 failed
                // for this request id, not why.
                postNetworkError(request.id, 2);
            }
        });
        // withCall receives the enqueued call, so the request handed back to the caller carries
        // both the id used in the events and the call itself.
        return request.withCall(call);
    }

    @Override
    public EMRequest loginWithThirdParty(int tpId, String type, String iSms, String openId, String nickName) {
        EMRequest request = new EMRequest();
        Call<LoginResponse> call = AccountApi.loginWithThirdParty(tpId, type, iSms, openId, nickName);
        call.enqueue(new Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                // Third-party logins report under event 4, apart from the event 2 used by the
                // account-and-password logins, even though the body type is the same
                // LoginResponse.
                postSuccess(request.id, 4, response.body());
            }

            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                postNetworkError(request.id, 4);
            }
        });
        return request.withCall(call);
    }

    @Override
    public EMRequest loginWithQq() {
        EMRequest request = new EMRequest();
        Call<GetLoginUrlForQQResponse> call = AccountApi.getLoginUrlForQQ();
        call.enqueue(new Callback<GetLoginUrlForQQResponse>() {
            @Override
            public void onResponse(Call<GetLoginUrlForQQResponse> call, Response<GetLoginUrlForQQResponse> response) {
                // Event 24 carries the QQ login URL response; openQqLogin is the follow-up step
                // that takes the access token.
                postSuccess(request.id, 24, response.body());
            }

            @Override
            public void onFailure(Call<GetLoginUrlForQQResponse> call, Throwable t) {
                postNetworkError(request.id, 24);
            }
        });
        return request.withCall(call);
    }

    @Override
    public EMRequest openQqLogin(String accessToken) {
        EMRequest request = new EMRequest();
        // Second step after loginWithQq (event 24). Its result comes back as event 26, not the 2
        // used by the account logins.
        Call<LoginResponse> call = AccountApi.liveH5QQLoginStep2(accessToken);
        call.enqueue(new Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                postSuccess(request.id, 26, response.body());
            }

            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                postNetworkError(request.id, 26);
            }
        });
        return request.withCall(call);
    }

    @Override
    public EMRequest requestAccountInfo() {
        EMRequest request = new EMRequest();
        // Unlike every other method here, nothing is ever posted for this request's id, so a
        // caller waiting for an event tagged with it will not get one.
        Call<LoginResponse> call = AccountApi.autoLogin();
        call.enqueue(new Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                LoginResponse loginResponse = response.body();
                if (loginResponse == null) {
                    // A reply with no body is no refusal of the account: like a network error, it
                    // keeps the user signed in.
                    LogUtil.d("autoLogin err: " + response.code() + ", " + response.message());
                } else if (loginResponse.getCode() == 0) {
                    // Only a code of 0 counts as success, and only then is the response's data
                    // handed to AccountManager.login.
                    AccountManager.login(loginResponse.getData());
                    LogUtil.d("autoLogin success");
                } else {
                    LogUtil.d("autoLogin err: " + loginResponse.getCode() + ", " + loginResponse.getMsg());
                    // A non-zero server code is the only path that announces a failed auto-login,
                    // and it carries the server's message along.
                    AccountManager.sendAutoLoginFailedBroadcast(loginResponse.getMsg());
                }
            }

            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                // Network failures are only logged: no broadcast is sent and the account state is
                // left as it was.
                LogUtil.d("autoLogin network err");
            }
        });
        return request.withCall(call);
    }

    @Override
    public EMRequest loginWithTokens(String token, String userId) {
        EMRequest request = new EMRequest();
        Call<LoginResponse> call = AccountApi.loginByEMToken(token, userId);
        call.enqueue(new Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                // Token logins report under event 21, separate from every other login path.
                postSuccess(request.id, 21, response.body());
            }

            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                postNetworkError(request.id, 21);
            }
        });
        return request.withCall(call);
    }

    @Override
    public EMRequest logout(String account, String scenario) {
        EMRequest request = new EMRequest();
        Call<SimpleAccountResponse> call = AccountApi.unActivateUser(account, scenario);
        call.enqueue(new Callback<SimpleAccountResponse>() {
            @Override
            public void onResponse(Call<SimpleAccountResponse> call, Response<SimpleAccountResponse> response) {
                // Event 22 carries the raw SimpleAccountResponse from unActivateUser.
                postSuccess(request.id, 22, response.body());
            }

            @Override
            public void onFailure(Call<SimpleAccountResponse> call, Throwable t) {
                postNetworkError(request.id, 22);
            }
        });
        return request.withCall(call);
    }

    @Override
    public EMRequest requestSms(String mobile, String code) {
        return sendSms(mobile, code, null, null);
    }

    @Override
    public EMRequest sendSms(String mobile, String code, String type, String extra) {
        EMRequest request = new EMRequest();
        Call<SmsResponse> call = AccountApi.sendSms(mobile, code, type, extra);
        call.enqueue(new Callback<SmsResponse>() {
            @Override
            public void onResponse(Call<SmsResponse> call, Response<SmsResponse> response) {
                // sendSms and requestSms both report under event 5; the bind-phone SMS methods use
                // event 17 instead, so a subscriber can tell the two flows apart by number.
                postSuccess(request.id, 5, response.body());
            }

            @Override
            public void onFailure(Call<SmsResponse> call, Throwable t) {
                postNetworkError(request.id, 5);
            }
        });
        return request.withCall(call);
    }

    @Override
    public EMRequest loginByMobile(String mobile, String code, String pwd, String vCodeContext) {
        EMRequest request = new EMRequest();
        Call<LoginResponse> call = AccountApi.loginByMobile(mobile, code, pwd, vCodeContext);
        call.enqueue(new Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                // Mobile logins report under event 7, not the event 2 used by account logins.
                postSuccess(request.id, 7, response.body());
            }

            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                postNetworkError(request.id, 7);
            }
        });
        return request.withCall(call);
    }

    @Override
    public EMRequest register(String token, String pwd, String verifyCode, int allow, String context) {
        EMRequest request = new EMRequest();
        Call<LoginResponse> call = AccountApi.register(token, pwd, verifyCode, allow, context);
        call.enqueue(new Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                // Registration answers with a LoginResponse but under its own event 8.
                postSuccess(request.id, 8, response.body());
            }

            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                postNetworkError(request.id, 8);
            }
        });
        return request.withCall(call);
    }

    @Override
    public EMRequest authorize(String token, int code, String verifyCode, String pwd) {
        EMRequest request = new EMRequest();
        Call<LoginResponse> call = AccountApi.emAuth(token, code, verifyCode, pwd);
        call.enqueue(new Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                // authorize also returns a LoginResponse, reported under event 9.
                postSuccess(request.id, 9, response.body());
            }

            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                postNetworkError(request.id, 9);
            }
        });
        return request.withCall(call);
    }

    @Override
    public EMRequest updateNickname(String nickName) {
        // All five profile edits share one updateProfile call. They differ only in which slot
        // holds a value and in the event number, which is the only way a subscriber tells them
        // apart. The nickname goes in the displayName slot.
        return updateProfile(nickName, null, null, null, null, null, 12);
    }

    @Override
    public EMRequest updateIntroduce(String intro) {
        return updateProfile(null, intro, null, null, null, null, 15);
    }

    @Override
    public EMRequest updateGender(int gender) {
        // The int gender is sent as text, for example 1 becomes "1", because the profile slot is a
        // string like the others.
        return updateProfile(null, null, String.valueOf(gender), null, null, null, 13);
    }

    @Override
    public EMRequest updateBirthday(String birthday) {
        return updateProfile(null, null, null, birthday, null, null, 14);
    }

    @Override
    public EMRequest updateLocation(String province, String city) {
        // Province and city travel together in one request, both reported under event 16.
        return updateProfile(null, null, null, null, province, city, 16);
    }

    @Override
    public EMRequest updateBirthdayAndLocation(String birthday, String province, String city) {
        // Event 28 is also the number verifyPhone posts, so a subscriber can tell this result from
        // a phone verification only by request id.
        return updateProfile(null, null, null, birthday, province, city, 28);
    }

    @Override
    public EMRequest verifyPhone(String phoneNumber, String token, int code) {
        EMRequest request = new EMRequest();
        Call<VerifyPhoneResponse> call = AccountApi.verifyPhone(phoneNumber, token, code);
        call.enqueue(new Callback<VerifyPhoneResponse>() {
            @Override
            public void onResponse(Call<VerifyPhoneResponse> call, Response<VerifyPhoneResponse> response) {
                postSuccess(request.id, 28, response.body());
            }

            @Override
            public void onFailure(Call<VerifyPhoneResponse> call, Throwable t) {
                postNetworkError(request.id, 28);
            }
        });
        return request.withCall(call);
    }

    @Override
    public EMRequest verifyPhoneBind(String phoneNumber, String mobileCode, String verifyCodeContext, String token, int unbindChangeFlag) {
        EMRequest request = new EMRequest();
        Call<VerifyPhoneBindResponse> call = AccountApi.verifyPhoneBind(phoneNumber, mobileCode, verifyCodeContext, token, unbindChangeFlag);
        call.enqueue(new Callback<VerifyPhoneBindResponse>() {
            @Override
            public void onResponse(Call<VerifyPhoneBindResponse> call, Response<VerifyPhoneBindResponse> response) {
                // Bind verification reports under event 29, while the plain verifyPhone uses 28.
                postSuccess(request.id, 29, response.body());
            }

            @Override
            public void onFailure(Call<VerifyPhoneBindResponse> call, Throwable t) {
                postNetworkError(request.id, 29);
            }
        });
        return request.withCall(call);
    }

    /**
     * Argument order is display name, intro, gender, birthday, province, city, passed
     * straight to AccountApi.updateProfile; unused slots are handed over as null. For example,
     * updateBirthday("1") becomes updateProfile(null, null, null, "1", null, null, 14) and reports
     * under event 14.
     */
    public EMRequest updateProfile(String displayName, String intro, String gender,
                                           final String birthday, String province, String city, final int event) {
        EMRequest request = new EMRequest();
        Call<UpdateProfileResponse> call = AccountApi.updateProfile(displayName, intro, gender, birthday, province, city);
        call.enqueue(new Callback<UpdateProfileResponse>() {
            @Override
            public void onResponse(Call<UpdateProfileResponse> call, Response<UpdateProfileResponse> response) {
                // The event number comes from the caller, so this single callback body serves all
                // six profile methods.
                postSuccess(request.id, event, response.body());
            }

            @Override
            public void onFailure(Call<UpdateProfileResponse> call, Throwable t) {
                postNetworkError(request.id, event);
            }
        });
        return request.withCall(call);
    }

    @Override
    public EMRequest requestBindSms(String phoneNumber, String code) {
        return sendBindPhoneSms(phoneNumber, code, null, null);
    }

    @Override
    public EMRequest sendBindPhoneSms(String phoneNumber, String code, String type, String extra) {
        EMRequest request = new EMRequest();
        Call<SmsResponse> call = AccountApi.sendBindPhoneSms(phoneNumber, code, type, extra);
        call.enqueue(new Callback<SmsResponse>() {
            @Override
            public void onResponse(Call<SmsResponse> call, Response<SmsResponse> response) {
                // Both sendBindPhoneSms and requestBindSms report here under event 17.
                postSuccess(request.id, 17, response.body());
            }

            @Override
            public void onFailure(Call<SmsResponse> call, Throwable t) {
                postNetworkError(request.id, 17);
            }
        });
        return request.withCall(call);
    }

    @Override
    public EMRequest bindPhone(String phoneNumber, String mobileCode, String verifyCodeContext, String token) {
        EMRequest request = new EMRequest();
        Call<BindPhoneResponse> call = AccountApi.bindPhone(phoneNumber, mobileCode, verifyCodeContext, token);
        call.enqueue(new Callback<BindPhoneResponse>() {
            @Override
            public void onResponse(Call<BindPhoneResponse> call, Response<BindPhoneResponse> response) {
                // Binding the phone reports under event 18, after verifyPhoneBind's event 29 in
                // the bind flow.
                postSuccess(request.id, 18, response.body());
            }

            @Override
            public void onFailure(Call<BindPhoneResponse> call, Throwable t) {
                postNetworkError(request.id, 18);
            }
        });
        return request.withCall(call);
    }

    @Override
    public EMRequest fetchProvinces() {
        EMRequest request = new EMRequest();
        Call<GetProvinceResponse> call = AccountApi.getProvince();
        call.enqueue(new Callback<GetProvinceResponse>() {
            @Override
            public void onResponse(Call<GetProvinceResponse> call, Response<GetProvinceResponse> response) {
                // The province list is posted unchanged as the GetProvinceResponse body under
                // event 19.
                postSuccess(request.id, 19, response.body());
            }

            @Override
            public void onFailure(Call<GetProvinceResponse> call, Throwable t) {
                postNetworkError(request.id, 19);
            }
        });
        return request.withCall(call);
    }

    @Override
    public EMRequest getCountryList() {
        EMRequest request = new EMRequest();
        // The full endpoint URL is built here by concatenation and handed to enqueueCached
        // alongside the callback.
        String url = AccountUrls.accountUrl + "/api/EMLivePassport/GetCountrys";
        CachedCall<GetCountriesResponse> cachedCall= AccountApi.getCountries();

        // The callback has a separate onCachedResponse besides onResponse, so this request's event
        // 27 can be posted from either path.
        cachedCall.enqueueCached(url, new CacheCallback<GetCountriesResponse>() {

            @Override
            public void onCachedResponse(Call<GetCountriesResponse> call, Response<GetCountriesResponse> response) {
                GetCountriesResponse countries = response.body();
                // Posts the same event 27 with the same request id as the network path, so a
                // subscriber can receive event 27 more than once for this request and can't tell
                // from the event which path sent it.
                postSuccess(request.id, 27, countries);
            }

            @Override
            public void onResponse(Call<GetCountriesResponse> call, Response<GetCountriesResponse> response) {
                GetCountriesResponse countries = response.body();
                postSuccess(request.id, 27, countries);
            }

            @Override
            public void onFailure(Call<GetCountriesResponse> call, Throwable t) {
                postNetworkError(request.id, 27);
            }
        });
        return request.withCall(cachedCall);
    }

    @Override
    public EMRequest requestVerifyCodeImage(String token) {
        EMRequest request = new EMRequest();
        Call<byte[]> call = AccountApi.getVerifyCode(token);
        call.enqueue(new Callback<byte[]>() {
            @Override
            public void onResponse(Call<byte[]> call, Response<byte[]> response) {

                // Every Set-Cookie header is checked for "EmPaVCodeCo=". The value is the text
                // between "EmPaVCodeCo=" and the next ';' (or the end), so "EmPaVCodeCo=ab12; path=/"
                // yields "ab12". If no header holds that name, the request is reported as failed.
                String cookie = null;
                // The loop does not stop at the first match, so if several Set-Cookie headers hold
                // the name, the last one is used.
                for (String header : response.headers().values("Set-Cookie")) {
                    if (header.contains("EmPaVCodeCo=")) {
                        cookie = header;
                    }
                }
                if (cookie == null) {
                    // A missing cookie is reported as a network error even though the HTTP call
                    // completed, and the image bytes are dropped.
                    postNetworkError(request.id, 20);
                    return;
                }
                int i = cookie.indexOf("EmPaVCodeCo=");
                // The search for ';' starts at the name's position, so a ';' earlier in the header
                // is skipped: in "x=1; EmPaVCodeCo=ab12", i is 5, j is -1, and the value runs to
                // the end, giving "ab12".
                int j = cookie.indexOf(";", i);
                String cookieValue = cookie.substring(i + "EmPaVCodeCo=".length(), j < 0 ? cookie.length() : j);

                // Unlike the other methods, this goes through postResult so the raw image bytes
                // and the extracted cookie value are posted together under event 20.
                postResult(request.id, 20, 0, null, response.body(), cookieValue);
            }

            @Override
            public void onFailure(Call<byte[]> call, Throwable t) {
                // Also event 20, the number the missing-cookie case uses, so both failures look
                // alike to a subscriber.
                postNetworkError(request.id, 20);
            }
        });
        return request.withCall(call);
    }

    @Override
    public EMRequest fetchCaptcha(String accountOrPhoneNumber) {
        EMRequest request = new EMRequest();
        Call<byte[]> call = AccountApi.getVerifyCodeByTarget(accountOrPhoneNumber);
        call.enqueue(new Callback<byte[]>() {
            @Override
            public void onResponse(Call<byte[]> call, Response<byte[]> response) {

                // Same cookie extraction as requestVerifyCodeImage; the result goes out under event 1
                // instead of 20.
                String cookie = null;
                for (String header : response.headers().values("Set-Cookie")) {
                    if (header.contains("EmPaVCodeCo=")) {
                        cookie = header;
                    }
                }
                if (cookie == null) {
                    // Fetching by account or phone number reports under event 1, which no other
                    // method in this class uses.
                    postNetworkError(request.id, 1);
                    return;
                }
                int i = cookie.indexOf("EmPaVCodeCo=");
                int j = cookie.indexOf(";", i);
                String cookieValue = cookie.substring(i + "EmPaVCodeCo=".length(), j < 0 ? cookie.length() : j);

                // body() is the raw byte array and is null for a non-2xx status, which is still
                // posted as a result here whenever the cookie was found.
                postResult(request.id, 1, 0, null, response.body(), cookieValue);
            }

            @Override
            public void onFailure(Call<byte[]> call, Throwable t) {
                postNetworkError(request.id, 1);
            }
        });
        return request.withCall(call);
    }

    /**
     * Returns a new AccountBase on each call; overriding this protected factory is the way to
     * change what buildRequest returns.
     */
    protected AccountBase createAccountClient() {
        return new AccountBase();
    }
}
