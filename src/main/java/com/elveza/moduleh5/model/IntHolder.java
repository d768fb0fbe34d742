/*
 * Wraps an int fixed at construction; with no setter it is read-only.
 */
package com.elveza.moduleh5.model;

/**
 * 引用整数的封装类
 */

public class IntHolder {
    private int value;

    public IntHolder(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
