/*
 * Immutable event holding one boolean that is fixed at construction and read through
 * hasForeShow().
 */
package com.elveza.android.im.impl.event;

/**
 * 预告红点事件
 */
public class ForeShowEvent {

    private boolean hasForeShow;

    public ForeShowEvent(boolean hasForeShow) {
        this.hasForeShow = hasForeShow;
    }

    public boolean hasForeShow() {
        return hasForeShow;
    }
}
