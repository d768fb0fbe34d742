/*
 * Wraps one SocialMessage set at construction, possibly null; there is no setter, so getMessage
 * always returns that same reference.
 */
package com.elveza.android.im.impl.holder;

import com.elveza.android.im.bean.SocialMessage;

/**
 * 持有一条SocialMessage
 */
public class SocialMessageHolder {
    private SocialMessage message;

    public SocialMessageHolder(SocialMessage message) {
        this.message = message;
    }

    public SocialMessage getMessage() {
        return message;
    }
}
