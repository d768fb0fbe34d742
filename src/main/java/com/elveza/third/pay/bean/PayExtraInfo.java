/*
 * Holds a pair of strings, extra and value; extra can only be written here, while value has both a
 * setter and a getter.
 */
package com.elveza.third.pay.bean;

/**
 * 额外信息bean
 */
public class PayExtraInfo {
    private String extra;
    private String value;

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
