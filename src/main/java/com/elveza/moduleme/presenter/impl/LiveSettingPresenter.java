/*
 * Fetches and updates live-push notification settings for the signed-in account. init() requests
 * one page of settings, the reply is indexed by type into settingMap, and the view receives the
 * three known settings plus the followed users' settings. setFlag changes an entry in that map.
 * setUser sends the current states of the three types, with an optional per-user state, back to
 * the server. The constructor registers with the EventBus, and apply() clears the view and
 * unregisters, so no event should arrive after apply().
 */
package com.elveza.moduleme.presenter.impl;

import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.account.model.Account;
import com.elveza.emlive.sdk.push.LivePushHelper;
import com.elveza.calrarex.push.LivePushManager;
import com.elveza.calrarex.push.sdk.ResultEvent;
import com.elveza.calrarex.push.sdk.model.LiveSetting;
import com.elveza.calrarex.push.sdk.model.LiveSettingData;
import com.elveza.calrarex.push.sdk.model.LiveSettingResponse;
import com.elveza.calrarex.push.sdk.model.UserInfo;
import com.elveza.calrarex.push.sdk.model.UserSetting;
import com.elveza.moduleme.presenter.LivePresenter;
import com.elveza.moduleme.view.LiveSettingView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LiveSettingPresenter implements LivePresenter {

    private LiveSettingView view;
    /**
     * True only while pushPage is still 1 when init() runs.
     */
    private boolean enabled;
    /**
     * Advances after each reply that carries followed-user settings, so the next init() asks for
     * the following page.
     */
    private int pushPage = 1;

    /**
     * Settings from the latest reply, keyed by type; null until the first successful reply, which
     * is why every reader checks for null.
     */
    private HashMap<String, LiveSettingData> settingMap;

    public LiveSettingPresenter(LiveSettingView view) {
        this.view = view;
        EventBus.getDefault().register(this);
    }

    @Override
    public void apply() {
        view = null;
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void init() {
        // For example, the first init() sees page 1, sets enabled to true and fetches page 1 with
        // size 5. After a reply with followed-user settings, pushPage is 2, so the next init()
        // sets enabled to false and fetches page 2.
        if (pushPage == 1) {
            enabled = true;
        } else {
            enabled = false;
        }
        Account account = AccountManager.getAccount2();
        // With no signed-in account nothing is requested, so no reply event follows.
        if (account != null) {
            LivePushManager.fetchPage(LivePushHelper.pushUserInfo(account, pushPage, 5));
        }
    }

    @Override
    public void setUser(UserInfo user, boolean enabled) {
        Account account = AccountManager.getAccount2();
        if (account != null) {
            LiveSetting liveSetting = new LiveSetting();
            // A type absent from settingMap is sent as state 0.
            liveSetting.setFollowing_live(getSettingState("following_live"));
            liveSetting.setSystem(getSettingState("system"));
            liveSetting.setStranger_direct_message(getSettingState("stranger_direct_message"));
            // Without a user, only the three type states are sent and the enabled argument is not
            // used.
            if (user != null) {
                liveSetting.setUser_id(user.getId());
                liveSetting.setUser_state(enabled ? 1 : 0);
            }
            LivePushManager.updateLiveSetting(LivePushHelper.pushUserInfo(account), liveSetting);
        }
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onLivePushEvent(ResultEvent event) {
        switch (event.type) {
            // Type 371 is the settings-page reply; the loading indicator is hidden first, whatever
            // the outcome.
            case 371:
                view.hideLoading();
                if (event.success) {
                    LiveSettingResponse response = (LiveSettingResponse) event.data;
                    if (response != null && response.getResult() == 1) {
                        List<UserSetting> userSettings = getFollowingSettings(response);
                        storeSettings(response);
                        // A page with no followed-user settings does not advance pushPage, so
                        // asking again repeats the same page.
                        if (userSettings != null && userSettings.size() != 0) {
                            pushPage++;
                        }
                        view.showSettings(getSettingData("system"), getSettingData("stranger_direct_message"), getSettingData("following_live"));
                        view.showUserSettings(userSettings, response.getMessage());
                    } else {
                        String message = response != null ? response.getMessage() : null;
                        view.showMessage(message);
                    }
                } else {
                    view.showLoading();
                }
                break;
        }
    }

    /**
     * Returns the user settings of the first following_live entry that has any, or null when no
     * entry qualifies or the data is empty.
     */
    private List<UserSetting> getFollowingSettings(LiveSettingResponse response) {
        List<UserSetting> userSettings = null;
        if (response.getData() != null && response.getData().size() != 0) {
            for (LiveSettingData settingData : response.getData()) {
                if ("following_live".equals(settingData.getType())) {
                    if (settingData.getUserSettings() != null && settingData.getUserSettings().size() != 0) {
                        userSettings = settingData.getUserSettings();
                        break;
                    }
                }
            }
        }
        return userSettings;
    }

    @Override
    public boolean setFlag(String type, boolean flag) {
        boolean result;
        // Returns true whenever the type is a key, even if its value is null and nothing changes;
        // returns false before any settings have arrived.
        if (settingMap != null && settingMap.containsKey(type)) {
            LiveSettingData settingData = settingMap.get(type);
            if (settingData != null) {
                settingData.changeStatus(flag);
            }
            result = true;
        } else {
            result = false;
        }
        return result;
    }

    private int getSettingState(String type) {
        int result = 0;
        if (settingMap != null) {
            if (settingMap != null && settingMap.containsKey(type)) {
                LiveSettingData settingData = settingMap.get(type);
                if (settingData != null) {
                    result = settingData.getState();
                }
            }
        }
        return result;
    }

    private LiveSettingData getSettingData(String type) {
        return settingMap != null && settingMap.containsKey(type) ? settingMap.get(type) : null;
    }

    @Override
    public List<LiveSettingData> getSettings() {
        List<LiveSettingData> settings = null;
        if (settingMap != null && settingMap.size() != 0) {
            settings = new ArrayList<>();
            settings.addAll(settingMap.values());
        }
        return settings;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * A response with null data keeps the previous map; when two entries share a type, the later
     * one wins.
     */
    public void storeSettings(LiveSettingResponse response) {
        if (response != null && response.getData() != null) {
            settingMap = new HashMap<>();
            for (LiveSettingData setting : response.getData()) {
                settingMap.put(setting.getType(), setting);
            }
        }
    }
}
