package com.elveza.modulehome.callback;

/**
 * The register request of the register screen; the answer comes to a ProgressView.
 */
public interface SubmitCallback {

    void register(String phone, String password, String nickName, int gender, String apiContext);

    void unregister();
}
