/*
 * Drives SMS, captcha and operator-token login for a RegisterView. Each public request method only
 * calls the account API. The replies come back later as AccountBase events on the event bus, and
 * onAccountEvent routes them by event type to the matching view method. The presenter registers
 * itself on the bus when it is built and stays registered until unregister runs. The view is held
 * through a SoftReference, so events that arrive after it has been collected are ignored.
 */
package com.elveza.modulehome.presenter;

import com.elveza.emlive.sdk.ApiLocator;
import com.elveza.emlive.sdk.account.AccountBase;
import com.elveza.emlive.sdk.account.model.LoginResponse;
import com.elveza.emlive.sdk.account.model.SmsResponse;
import com.elveza.emlive.sdk.account.model.VerifyPhoneResponse;
import com.elveza.modulehome.view.RegisterView;

import java.lang.ref.SoftReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoginPresenter {

    private SoftReference<RegisterView> viewRef;

    public LoginPresenter(RegisterView view) {
        this.viewRef = new SoftReference<>(view);
        // Registering here lets the replies to the request methods reach onAccountEvent;
        // unregister is the matching call.
        EventBus.getDefault().register(this);
    }

    public void sendSmsCode(String phone, String countryCode) {
        ApiLocator.getAccountApi().requestSms(phone, countryCode);
    }

    public void loginWithSmsCode(String phone, String smsCode, String codeContext, String apiContext) {
        ApiLocator.getAccountApi().loginByMobile(phone, smsCode, codeContext, apiContext);
    }

    public void sendSmsCodeWithCaptcha(String phone, String countryCode, String captcha, String captchaContext) {
        ApiLocator.getAccountApi().sendSms(phone, countryCode, captcha, captchaContext);
    }

    public void verifyOperatorToken(String phone, String token, int operatorId) {
        ApiLocator.getAccountApi().verifyPhone(phone, token, operatorId);
    }

    public void fetchCaptcha(String mobile) {
        ApiLocator.getAccountApi().fetchCaptcha(mobile);
    }

    public void unregister() {
        this.viewRef = null;
        // Besides leaving the bus, this drops the view reference, so the presenter is not meant to
        // be used after this call.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onAccountEvent(AccountBase event) {
        // get returns null once the view has been collected, and in that case the event is
        // ignored.
        RegisterView view = viewRef.get();
        if (view == null) {
            return;
        }
        // Types 1, 5, 7 and 28 are handled, feeding the captcha, SMS request, SMS login and
        // operator verification view methods. Any other type is ignored.
        switch (event.type) {
            case 1:
                if (event.success) {
                    // Captcha data and ext are passed to the view as they arrived, with no cast or
                    // decoding here.
                    view.showCaptcha(event.data, event.ext);
                } else {
                    view.onCaptchaRequestFailed();
                }
                break;
            case 5:
                if (event.success) {
                    // A successful SMS request passes the whole SmsResponse to the view; a failed
                    // one carries no message.
                    view.showSmsResponse((SmsResponse) event.data);
                } else {
                    view.onSmsRequestFailed();
                }
                break;

            case 7:
                if (event.success) {
                    LoginResponse response = (LoginResponse) event.data;
                    // event.success only means a reply arrived. The server code must also be 0,
                    // otherwise its message is shown instead.
                    if (response.getCode() == 0) {
                        view.onSmsLoginSuccess(response.getData());
                    } else {
                        view.showError(response.getMsg());
                    }
                } else {
                    view.onLoginRequestFailed();
                }
                break;

            case 28:
                if (event.success) {//VerifyPhoneResponse
                    VerifyPhoneResponse verifyPhoneResponse = (VerifyPhoneResponse) event.data;
                    // Result 0 saves the account, 36 triggers a countdown tick, and any other
                    // result goes to onOperatorVerifyFailed with the message.
                    if (verifyPhoneResponse.getResult() == 0) {
                        view.onOperatorVerifySuccess(verifyPhoneResponse.getData());
                    } else if (verifyPhoneResponse.getResult() == 36) {
                        view.onOperatorVerifyFailedSilently();
                    } else {
                        view.onOperatorVerifyFailed(verifyPhoneResponse.getMessage());
                    }
                } else {
                    // A failed operator verification request reports through onLoginRequestFailed,
                    // the same view call as a failed SMS login.
                    view.onLoginRequestFailed();
                }
                break;

            default:
                break;
        }
    }
}
