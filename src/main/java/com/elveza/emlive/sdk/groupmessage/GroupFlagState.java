package com.elveza.emlive.sdk.groupmessage;

/**
 * count starts at 0 and nothing in this class changes it. The distance initializer is always
 * overwritten by the constructor.
 */
public class GroupFlagState {
    private int count;
    private int distance = 0;
    private boolean enabled;

    public GroupFlagState(boolean enabled, int distance) {
        this.count = 0;
        this.enabled = enabled;
        this.distance = distance;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public int getCount() {
        return this.count;
    }

    public int getDistance() {
        return this.distance;
    }
}
