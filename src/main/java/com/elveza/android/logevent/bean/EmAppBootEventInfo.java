/*
 * Boot event bean tagged with the BOOT flag value, adding only a need_upgrade flag that is 0 by
 * default.
 */
package com.elveza.android.logevent.bean;

import com.elveza.android.logevent.BaseActionEvent;
import com.google.gson.annotations.SerializedName;

/**
 * APP开机事件Bean
 */
public class EmAppBootEventInfo extends EmCommonLogEventInfo {
    /** 是否需要升级 */
    @SerializedName("need_upgrade")
    private int needUpGrade = 0;

    public EmAppBootEventInfo(String user_no) {
        super(BaseActionEvent.EMLogeventFlag.BOOT.getValue(), user_no);
    }

    public void setNeed_upgrade(boolean needUpgrade) {
        // Stores the boolean as 1 for true and 0 for false.
        this.needUpGrade = needUpgrade ? 1 : 0;
    }

}
