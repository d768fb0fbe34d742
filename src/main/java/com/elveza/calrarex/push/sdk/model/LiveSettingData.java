/*
 * Entry in the push setting list, parsed by Gson from the server's capitalised keys and stored by
 * the ORM in the push table with columns type, describe and state. explain, UserCount and
 * UserSettings carry no column annotation. The switch counts as on only when state equals 1, and
 * changeStatus writes 1 or 0 while toggling a changed flag that has no column annotation either.
 */
package com.elveza.calrarex.push.sdk.model;

import android.text.TextUtils;

import com.elveza.orm.TableEntry;
import com.elveza.orm.annotation.Table;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 功能说明：
 * 1、订阅列表数据
 */

@Table(name = LiveSettingData.TABLE_NAME)
public class LiveSettingData extends TableEntry {

    /**
     * SettingStore.clearAll deletes from this table by a raw SQL string, so the two names must
     * stay equal.
     */
    public static final String TABLE_NAME = "push";
    public static final int TABLE_ADD_VERSION = 0;

    @SerializedName("Type")
    @Table.Column(name = "type")
    private String type;

    @SerializedName("Describe")
    @Table.Column(name = "describe")
    private String describe;

    /**
     * 状态
     */
    @SerializedName("State")
    @Table.Column(name = "state")
    private int state;

    /**
     * 分组推送人数
     */
    private int UserCount;
    /**
     * 分组推送的用户
     */
    private List<UserSetting> UserSettings;

    /**
     * 这里显示的文案
     */
    @SerializedName("Explain")
    private String explain;


    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    /**
     * 获取订阅设置开状态
     *
     * @return
     */
    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    /**
     * 判断结果是否正确
     *
     * @return
     */
    public boolean isOk() {
        // A null or empty type counts as not OK; state is not checked.
        return !TextUtils.isEmpty(type);
    }

    /**
     * 订阅内容开关是否处于打开状态
     *
     * @return
     */
    public boolean isSwitchOn() {
        return state == 1;
    }

    /**
     * 改变订阅内容状态
     * @param isOn
     */
    public void changeStatus(boolean isOn) {
        this.state = isOn ? 1 : 0;
        // Flips rather than sets the flag: changeStatus(true) twice keeps state 1 but leaves
        // isChanged false, as does any even number of calls.
        isChanged = !isChanged;
    }

    //标记状态有没有被改变
    private boolean isChanged;

    //标记状态有没有被改变
    public boolean isChanged() {
        return isChanged;
    }

    public int getUserCount() {
        return UserCount;
    }

    public void setUserCount(int userCount) {
        UserCount = userCount;
    }

    public List<UserSetting> getUserSettings() {
        return UserSettings;
    }

    public void setUserSettings(List<UserSetting> userSettings) {
        UserSettings = userSettings;
    }

    public String getExplain() {
        return explain;
    }

    public void setExplain(String explain) {
        this.explain = explain;
    }
}
