/*
 * Four flag codes, from 0 for UNKNOWN up to 3, each returned as a Short through ValueProvider;
 * there is no reverse lookup.
 */
package com.elveza.android.sdk.net.socket.protocol.p5514.dto;

import com.elveza.android.data.ValueProvider;

public enum TradeFlagType implements ValueProvider<Short> {
	UNKNOWN(0),
	SELL(1),
	BUY(2),
	BANKUAI(3),
	;

    private long value;

    TradeFlagType(long value) {
        this.value = value;
    }

    @Override
    public Short toValue() {
        return (short) value;
    }
}
