/*
 * Callbacks for a distance-privacy screen: a list of DistancePrivacyInfo entries, an option passed
 * as an int, and error, message and loading-end signals.
 */
package com.elveza.moduleme.view;

import com.elveza.emlive.sdk.user.model.DistancePrivacyInfo;

import java.util.List;

public interface DistancePrivacyView {
    void hideLoading();

    void showError(String str);

    void showMessage(String str);

    void showPrivacyList(List<DistancePrivacyInfo> list);

    void showPrivacyOption(int i);
}
