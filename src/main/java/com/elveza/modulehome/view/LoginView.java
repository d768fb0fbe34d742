/*
 * Receives login screen outcomes: captcha image and token, SMS responses, operator verification
 * success, failure, silent failure or rejection, binding success, errors and loading state.
 */
package com.elveza.modulehome.view;

import android.graphics.Bitmap;

import com.elveza.emlive.sdk.account.model.SmsResponse;

public interface LoginView {
    void hideLoading();

    void onOperatorVerifyFailedSilently();

    void onOperatorVerifySuccess();

    void onRequestFailed();

    void showCaptcha(Bitmap captchaImg, String ctoken);

    void showSmsResponse(SmsResponse smsResponse);

    void showError(String message);

    void onBindSuccess();

    void onOperatorVerifyFailed(String alert);

    void onOperatorVerifyRejected(String alert);

    void onCaptchaRequestFailed();
}
