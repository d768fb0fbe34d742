/*
 * Callbacks for live settings: three LiveSettingData values delivered in one call, a list of
 * UserSetting with a string, messages, and paired show and hide loading calls.
 */
package com.elveza.moduleme.view;

import com.elveza.calrarex.push.sdk.model.LiveSettingData;
import com.elveza.calrarex.push.sdk.model.UserSetting;

import java.util.List;

public interface LiveSettingView {
    void hideLoading();

    void showLoading();

    void showMessage(String str);

    void showSettings(LiveSettingData firstSetting, LiveSettingData secondSetting, LiveSettingData thirdSetting);

    void showUserSettings(List<UserSetting> list, String str);
}
