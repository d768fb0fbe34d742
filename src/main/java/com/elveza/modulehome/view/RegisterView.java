/*
 * Receives registration and login outcomes: SMS and captcha results, success with the Account,
 * operator verification results, and errors. showCaptcha takes untyped image and context objects.
 */
package com.elveza.modulehome.view;

import com.elveza.emlive.sdk.account.model.Account;
import com.elveza.emlive.sdk.account.model.SmsResponse;

public interface RegisterView {
    void onSmsRequestFailed();

    void onCaptchaRequestFailed();

    void onSmsLoginSuccess(Account account);

    void onOperatorVerifySuccess(Account account);

    void showSmsResponse(SmsResponse response);

    void showCaptcha(Object image, Object captchaContext);

    void showError(String error);

    void onOperatorVerifyFailed(String alert);

    void onLoginRequestFailed();

    void onOperatorVerifyFailedSilently();
}
