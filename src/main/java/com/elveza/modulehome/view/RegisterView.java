package com.elveza.modulehome.view;

import com.elveza.emlive.sdk.account.model.Account;
import com.elveza.emlive.sdk.account.model.SmsResponse;

public interface RegisterView {
    void showLoading();

    void hideLoading();

    void showAccount(Account account);

    void onAccountSaved(Account account);

    void showSmsResponse(SmsResponse response);

    void showPair(Object account, Object smsResponse);

    void showError(String error);

    void handleLogout(String alert);

    void onRegisterSuccess();

    void onCountdownTick();
}
