/*
 * A named home page column; columnId has no setter.
 */
package com.elveza.emlive.sdk.channel.model;

import java.io.Serializable;

public class HomePageColumn implements Serializable {
    private int columnId;
    private String name;

    public int getColumnId() {
        return columnId;
    }

    public String getName() {
        return name;
    }

    /**
     * The only constructor sets name alone, so columnId stays 0 for objects built here.
     */
    public HomePageColumn(String name) {
        this.name = name;
    }
}
