/*
 * Gson-annotated bean describing one processing step, such as an exception or a request. Its
 * fields are written under snake_case keys: a process code, a 0/1 success flag, a memo and the
 * time spent.
 */
package com.elveza.android.logevent.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 异常处理，请求等详细状况
 */
public class DetailMsgInfo {
    @SerializedName("process_code")
    private String processCode;
    @SerializedName("process_success")
    private int isSuccess = 0;
    @SerializedName("process_memo")
    private String msg;
    @SerializedName("spend_time")
    private Long spendTime;

    public void setProcess_code(String processCode) {
        this.processCode = processCode;
    }

    public void setIsSuccess(boolean isSuccess) {
        // Stores the boolean as 1 for true and 0 for false to match the integer JSON field.
        this.isSuccess = isSuccess ? 1 : 0;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * Boxed Long, so null is accepted and leaves the spend time unset.
     */
    public void setSpendTime(Long spendTime) {
        this.spendTime = spendTime;
    }

    public Long getSpendTime() {
        return spendTime;
    }
}
