/*
 * Response subclass whose data field holds the ShellMissionData that the task-center query
 * returns.
 */
package com.elveza.emlive.sdk.shell.modle;

import com.elveza.emlive.sdk.Response;

public class ShellMissionResponse extends Response{

    private ShellMissionData data;

    public ShellMissionData getData() {
        return data;
    }

    public void setData(ShellMissionData data) {
        this.data = data;
    }
}
