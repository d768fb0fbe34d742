/*
 * Exception event bean tagged with the EXCEPTION flag value, carrying the stack text under
 * except_info.
 */
package com.elveza.android.logevent.bean;

import com.elveza.android.logevent.BaseActionEvent;
import com.google.gson.annotations.SerializedName;

/**
 * APP异常事件Bean
 */
public class EmAppExceptionEventInfo extends EmCommonLogEventInfo {
    /** 异常栈信息 */
    @SerializedName("except_info")
    private String exceptionMsg;

    /**
     * Only the flag and user number are set here; the stack text must be added afterwards with
     * setExceptionMsg.
     */
    public EmAppExceptionEventInfo(String user_no) {
        super(BaseActionEvent.EMLogeventFlag.EXCEPTION.getValue(), user_no);

    }

    public void setExceptionMsg(String exceptionMsg) {
        this.exceptionMsg = exceptionMsg;
    }

}
