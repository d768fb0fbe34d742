/*
 * Response to GetMyGroupSetting, wrapping one UserGroupSetting as data on top of the
 * BaseIMResponse fields.
 */
package com.elveza.emlive.sdk.groupmessage.model;

import com.elveza.emlive.sdk.im.model.BaseIMResponse;

public class GetUserGroupSettingResponse extends BaseIMResponse {

    UserGroupSetting data;

    public UserGroupSetting getData() {
        return data;
    }

    public void setData(UserGroupSetting data) {
        this.data = data;
    }

}
