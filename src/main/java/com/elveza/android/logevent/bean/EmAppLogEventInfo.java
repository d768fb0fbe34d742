/*
 * Event record for one named event in one module, tagged with the DT flag and the user id that
 * LogEventDispatcher holds when the record is built. Only the event name has a getter; o, p1 and
 * p2 are write-only here.
 */
package com.elveza.android.logevent.bean;

import com.elveza.android.logevent.BaseActionEvent;
import com.elveza.android.logevent.LogEventDispatcher;
import com.google.gson.annotations.SerializedName;

/**
 * 模块里的点击/曝光事件：e 事件名，o 操作（1 曝光，3 点击），p1、p2 附加参数
 */
public class EmAppLogEventInfo extends EmCommonLogEventInfo {

    @SerializedName("module")
    private String module;
    private String e;
    private int o;
    private String p1;
    private String p2;

    public EmAppLogEventInfo(String module, String eventName) {
        // The user id is read once here, so a later change in LogEventDispatcher does not update
        // events already built.
        super(BaseActionEvent.EMLogeventFlag.DT.getValue(), LogEventDispatcher.userId);
        this.module = module;
        this.e = eventName;
    }

    public String getE() {
        return e;
    }

    public void setO(int o) {
        this.o = o;
    }

    public void setP1(String p1) {
        this.p1 = p1;
    }

    public void setP2(String p2) {
        this.p2 = p2;
    }
}
