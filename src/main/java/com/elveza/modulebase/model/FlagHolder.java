/*
 * Holds a fixed enabled flag and an index that starts at 0; setIndex returns this, so it can chain
 * after construction.
 */
package com.elveza.modulebase.model;

public class FlagHolder {

    private boolean enabled;
    private int index;

    public FlagHolder(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public FlagHolder setIndex(int index) {
        this.index = index;
        return this;
    }

    public int getIndex() {
        return index;
    }

}
