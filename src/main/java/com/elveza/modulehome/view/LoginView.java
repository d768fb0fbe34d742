package com.elveza.modulehome.view;

import android.graphics.Bitmap;

import com.elveza.emlive.sdk.account.model.SmsResponse;

public interface LoginView {
    void showLoading();

    void onCountdownTick();

    void onCountdownStart();

    void onCountdownEnd();

    void showCaptcha(Bitmap captchaImg, String ctoken);

    void showSmsResponse(SmsResponse smsResponse);

    void showError(String message);

    void onLoginSuccess();

    void handleLogout(String alert);

    void showLogoutDialog(String alert);

    void onLogout();
}
