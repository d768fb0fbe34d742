/*
 * A read-only key and value pair of strings, each null until set.
 */
package com.elveza.server.kaihu.bean;

public class Dict {

    private String DictKey;
    private String DictValue;

    public String getDictKey() {
        return DictKey;
    }

    public String getDictValue() {
        return DictValue;
    }
}
