/*
 * Mutable pair of an integrated-system user ID and a channel ID. There is no validation, so an
 * unset channel ID stays 0 and the user ID stays null.
 */
package com.elveza.emlive.sdk.im.model;

import cn.jiajixin.nuwa.Hack;

public class SetChannelManagerBody {
    private String integratedSysUserID;
    private int channelID;

    public SetChannelManagerBody() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public String getIntegratedSysUserID() {
        return integratedSysUserID;
    }

    public void setIntegratedSysUserID(String integratedSysUserID) {
        this.integratedSysUserID = integratedSysUserID;
    }

    public int getChannelID() {
        return channelID;
    }

    public void setChannelID(int channelID) {
        this.channelID = channelID;
    }
}
