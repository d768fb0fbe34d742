/*
 * The message that step fragments post on the EventBus. When enabled (the default), it advances
 * the flow; when false, it jumps to step. Its setters can be chained.
 */
package com.elveza.android.account.event;

public class AccountEvent {

    public int type;
    public int step;
    public boolean enabled = true;

    public boolean isEnabled() {
        return enabled;
    }

    public AccountEvent setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    public AccountEvent setStep(int step) {
        this.step = step;
        return this;
    }
}
