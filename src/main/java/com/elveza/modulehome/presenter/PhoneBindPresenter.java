/*
 * Binds a phone number to the current account, by SMS code or by an operator token, and reports
 * the outcome to a LoginView. Each request method stores the EMRequest it gets back.
 * onAccountEvent drops any AccountBase event whose requestId does not match that last request, so
 * only the reply to the newest request is handled. On a successful bind, the phone and its active
 * flag are written to both the account and the user data before the view is told.
 */
package com.elveza.modulehome.presenter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.elveza.connect.EMRequest;
import com.elveza.emlive.sdk.ApiLocator;
import com.elveza.emlive.sdk.account.AccountBase;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.account.model.BindPhoneResponse;
import com.elveza.emlive.sdk.account.model.SmsResponse;
import com.elveza.emlive.sdk.account.model.VerifyPhoneBindResponse;
import com.elveza.emlive.sdk.user.UserManager;
import com.elveza.modulehome.callback.UpdateCallback;
import com.elveza.modulehome.view.LoginView;

import java.lang.ref.SoftReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 手机绑定presenter
 */

public class PhoneBindPresenter implements UpdateCallback {

    /**
     * Reassigned from viewSoftRef at the start of every onAccountEvent, so it always holds the
     * view as it was when the current event arrived.
     */
    private LoginView viewRef;
    private SoftReference<LoginView> viewSoftRef;
    /**
     * The last request sent by any of the request methods. Each new request replaces it, so
     * replies to earlier requests no longer match and are ignored.
     */
    private EMRequest request;

    /**
     * Registers with the event bus here. unregister is the only place that unregisters, so it must
     * be called or the presenter stays subscribed.
     */
    public PhoneBindPresenter(LoginView view) {
        this.viewSoftRef = new SoftReference<>(view);
        EventBus.getDefault().register(this);
    }

    @Override
    public void sendSmsCode(String phone, String countryCode) {
        request = ApiLocator.getAccountApi().requestBindSms(phone, countryCode);
    }

    @Override
    public void bindPhone(String phone, String smsCode, String apiContext, String codeContext) {
        request = ApiLocator.getAccountApi().bindPhone(phone, smsCode, apiContext, codeContext);
    }

    @Override
    public void fetchCaptcha(String phone) {
        request = ApiLocator.getAccountApi().fetchCaptcha(phone);
    }

    @Override
    public void sendSmsCodeWithCaptcha(String phone, String countryCode, String captcha, String captchaContext) {
        request = ApiLocator.getAccountApi().sendBindPhoneSms(phone, countryCode, captcha, captchaContext);
    }

    @Override
    public void verifyOperatorToken(String phone, String token, int operatorId) {
        // Both tokens are read from the current account at call time. operatorId is passed through
        // unchanged.
        request = ApiLocator.getAccountApi().verifyPhoneBind(phone, token, AccountManager.getAccount2().getUtoken(), AccountManager.getAccount2().getCtoken(), operatorId);
    }

    @Override
    public void unregister() {
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onAccountEvent(AccountBase event) {
        // Events that arrive before any request has been sent, or after the view has been
        // collected, are dropped here.
        viewRef = viewSoftRef.get();
        if (viewRef == null || null == request)
            return;
        // Example: after fetchCaptcha and then sendSmsCode, request holds the SMS request, so a
        // late captcha reply with the older id stops here.
        if (request.id != event.requestId) return;

        switch (event.type) {
            case 1://获取验证码
                if (event.success) {
                    // The captcha arrives as raw image bytes and is decoded into a Bitmap here;
                    // ext carries a string that goes to the view with it.
                    byte[] data = (byte[]) event.data;
                    Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                    viewRef.showCaptcha(bitmap, (String) event.ext);
                } else {
                    viewRef.onCaptchaRequestFailed();
                }
                break;

            case 17://手机绑定获取验证码
                // Loading is hidden before the result is checked, so it clears on success and on
                // failure alike.
                viewRef.hideLoading();
                if (event.success) {
                    viewRef.showSmsResponse((SmsResponse) event.data);
                } else {
                    viewRef.onRequestFailed();
                }
                break;

            case 18://手机绑定
                viewRef.hideLoading();
                if (event.success) {
                    BindPhoneResponse phoneResponse = (BindPhoneResponse) event.data;
                    // A delivered reply still needs code 0; any other code shows the server
                    // message and changes no stored data.
                    if (phoneResponse.getCode() == 0) {
                        // 更新内存数据
                        AccountManager.getAccount2().setPhoneActed(1);
                        AccountManager.getAccount2().setPhone(phoneResponse.getData().getuMobphone());
                        // updateAccount2 runs only after both setters, so it sees the new flag and
                        // the new phone together.
                        AccountManager.updateAccount2();

                        // 更新缓存数据
                        UserManager.getUser2().setMobPhoneActed(1);
                        UserManager.getUser2().setPhoneNumber(phoneResponse.getData().getuMobphone());
                        UserManager.updateUser();
                        // The view is told of success only after both the account and the user
                        // data hold the new phone.
                        viewRef.onBindSuccess();
                    } else {
                        viewRef.showError(phoneResponse.getMsg());
                    }
                } else {
                    viewRef.onRequestFailed();
                }
                break;

            case 29://手机绑定验证码verifyPhoneBindResponse
                viewRef.hideLoading();
                if (event.success) {
                    VerifyPhoneBindResponse verifyPhoneBindResponse = (VerifyPhoneBindResponse) event.data;
                    // Results 0, 12 and 36 each get their own path. Any other result goes to
                    // onOperatorVerifyFailed with the server message.
                    if (verifyPhoneBindResponse.getResult() == 0) {
                        // 更新内存数据
                        AccountManager.getAccount2().setPhoneActed(1);
                        AccountManager.getAccount2().setPhone(verifyPhoneBindResponse.getData().getuMobPhone());
                        AccountManager.updateAccount2();

                        // 更新缓存数据
                        UserManager.getUser2().setMobPhoneActed(1);
                        UserManager.getUser2().setPhoneNumber(verifyPhoneBindResponse.getData().getuMobPhone());
                        UserManager.updateUser();
                        viewRef.onOperatorVerifySuccess();
                    } else if (verifyPhoneBindResponse.getResult() == 12) {
                        // Result 12 gets its own rejection call with the server message, separate
                        // from the general failure path.
                        viewRef.onOperatorVerifyRejected(verifyPhoneBindResponse.getMessage());
                    } else if (verifyPhoneBindResponse.getResult() == 36) {
                        viewRef.onOperatorVerifyFailedSilently();
                    } else {
                        viewRef.onOperatorVerifyFailed(verifyPhoneBindResponse.getMessage());
                    }
                } else {
                    viewRef.onRequestFailed();
                }
                break;
            default:
                break;
        }
    }
}
