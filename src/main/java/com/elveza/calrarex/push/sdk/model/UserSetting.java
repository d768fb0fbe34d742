/*
 * Gson model for one user entry in LiveSettingData's UserSettings list; user_state is mapped
 * explicitly, while User is matched by its field name.
 */
package com.elveza.calrarex.push.sdk.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UserSetting implements Serializable{

    private UserInfo User;
    @SerializedName("user_state")
    private int UserState;

    public UserInfo getUser() {
        return User;
    }

    public void setUser(UserInfo user) {
        User = user;
    }

    public int getUserState() {
        return UserState;
    }

    public void setUserState(int userState) {
        UserState = userState;
    }
}
