// Stand-in for the Xiaomi push service (an outside push service that can't be had here): the answer to a command.
package com.xiaomi.mipush.sdk;

import java.io.Serializable;

public class MiPushCommandMessage implements Serializable {

    private String mCommand;
    private long mResultCode;

    public String getCommand() {
        return mCommand;
    }

    public void setCommand(String command) {
        mCommand = command;
    }

    public long getResultCode() {
        return mResultCode;
    }

    public void setResultCode(long resultCode) {
        mResultCode = resultCode;
    }

    @Override
    public String toString() {
        return "MiPushCommandMessage{command=" + mCommand + ", resultCode=" + mResultCode + "}";
    }
}
