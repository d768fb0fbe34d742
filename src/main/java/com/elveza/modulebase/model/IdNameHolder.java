/*
 * Immutable pair of an int id and a name, both set at construction.
 */
package com.elveza.modulebase.model;

public class IdNameHolder {

    private int id;
    private String name;

    public IdNameHolder(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

}
