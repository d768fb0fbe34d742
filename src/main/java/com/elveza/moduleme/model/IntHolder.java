/*
 * Wraps a single int that is set once in the constructor and only read afterwards.
 */
package com.elveza.moduleme.model;

public class IntHolder {
    private int value;

    public IntHolder(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
