package com.elveza.modulehome.callback;

/**
 * The requests of the phone binding; the answers come to a LoginView.
 */
public interface UpdateCallback {
     void bindPhone(String phone, String smsCode, String apiContext, String codeContext);
     void sendSmsCodeWithCaptcha(String phone, String countryCode, String captcha, String captchaContext);
     void verifyOperatorToken(String phone, String token, int operatorId);
     void sendSmsCode(String phone, String countryCode);
     void unregister();
     void fetchCaptcha(String phone);
}
