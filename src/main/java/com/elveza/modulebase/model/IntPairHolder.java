/*
 * Two ints: the first fixed at construction, the second 0 until setSecond, which returns this for
 * chaining.
 */
package com.elveza.modulebase.model;

public class IntPairHolder {
    private int first;
    private int second;

    public IntPairHolder(int first) {
        this.first = first;
    }

    public int getSecond() {
        return second;
    }

    public IntPairHolder setSecond(int second) {
        this.second = second;
        return this;
    }

    public int getFirst() {
        return first;
    }

}
