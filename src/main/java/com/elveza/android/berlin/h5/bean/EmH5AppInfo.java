/*
 * Extends the app-info type of CommonWebPresenter with a keychain ID, channel and push token; only
 * keychain ID and push token have setters.
 */
package com.elveza.android.berlin.h5.bean;

import com.elveza.android.h5.presenter.CommonWebPresenter;

public class EmH5AppInfo extends CommonWebPresenter.OnGetAppInfoListener.AppInfo {

    private String keychainID;
    private String channel = "unkown";
    private String pushtoken;

    public void setKeychainID(String keychainID) {
        this.keychainID = keychainID;
    }

    public void setPushtoken(String pushtoken) {
        this.pushtoken = pushtoken;
    }
}
