/*
 * Read-only user id and step status; unset fields read null and 0.
 */
package com.elveza.server.kaihu.bean;

public class Account {

    private String UserID;
    private int StepStatus;

    public String getUserID() {
        return UserID;
    }

    public int getStepStatus() {
        return StepStatus;
    }
}
