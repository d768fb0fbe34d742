/*
 * Wraps one boolean set at construction; there is no setter, so getFlag always returns that value.
 */
package com.elveza.android.im.impl.holder;

/**
 * 持有一个boolean值
 */
public class FlagHolder {
    private boolean flag;

    public FlagHolder(boolean flag) {
        this.flag = flag;
    }

    public boolean getFlag() {
        return flag;
    }
}
