/*
 * Display details of a shell message: a title, a count and a total, a unit, and min, which is held
 * as a String. The class has getters only, so nothing in it sets the fields.
 */
package com.elveza.emlive.sdk.gift.model;

import java.io.Serializable;

public class ShellMessageBody implements Serializable {
    private String title;
    private int num;
    private int totalNum;
    private String unit;
    private String min;

    public String getTitle() {
        return title;
    }

    public int getNum() {
        return num;
    }

    public int getTotalNum() {
        return totalNum;
    }

    public String getUnit() {
        return unit;
    }

    public String getMin() {
        return min;
    }
}
