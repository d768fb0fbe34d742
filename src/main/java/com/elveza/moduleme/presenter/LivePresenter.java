/*
 * Live settings contract: initialise, set a user with a state flag, read whether it is enabled,
 * read the settings list, switch a flag by tag, and apply.
 */
package com.elveza.moduleme.presenter;

import com.elveza.calrarex.push.sdk.model.LiveSettingData;
import com.elveza.calrarex.push.sdk.model.UserInfo;

import java.util.List;

public interface LivePresenter {
    void init();

    void setUser(UserInfo curUserInfo, boolean state);

    boolean isEnabled();

    List<LiveSettingData> getSettings();

    boolean setFlag(String tag, boolean state);

    void apply();
}
