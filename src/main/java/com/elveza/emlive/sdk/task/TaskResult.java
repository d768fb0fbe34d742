package com.elveza.emlive.sdk.task;

/**
 * Result of a background task (e.g. saving a file): success, a message and the object made.
 */
public class TaskResult {

    private boolean success;

    private String msg;

    private Object object;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }
}
