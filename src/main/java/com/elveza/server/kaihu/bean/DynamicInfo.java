/*
 * Mutable holder of three strings (DynamicCode, Uid and VaildAppDynamicCode), each with a plain
 * getter and setter and null until set.
 */
package com.elveza.server.kaihu.bean;

public class DynamicInfo {

    private String DynamicCode;
    private String Uid;
    private String VaildAppDynamicCode;

    public String getDynamicCode() {
        return DynamicCode;
    }

    public void setDynamicCode(String dynamicCode) {
        DynamicCode = dynamicCode;
    }

    public String getUid() {
        return Uid;
    }

    public void setUid(String uid) {
        Uid = uid;
    }

    public String getVaildAppDynamicCode() {
        return VaildAppDynamicCode;
    }

    public void setVaildAppDynamicCode(String vaildAppDynamicCode) {
        VaildAppDynamicCode = vaildAppDynamicCode;
    }
}
