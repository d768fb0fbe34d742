/*
 * Market close flag, 0 while trading and 1 once finished, returned as a Short code through
 * ValueProvider.
 */
package com.elveza.android.sdk.net.socket.protocol.p5501.dto;

import com.elveza.android.data.ValueProvider;

/**
 * 收市标志
 */
public enum TradeFlag implements ValueProvider<Short> {
    Trading(0),
    Finished(1),;

    private long value;

    TradeFlag(long value) {
        this.value = value;
    }

    @Override
    public Short toValue() {
        return (short) value;
    }
}
