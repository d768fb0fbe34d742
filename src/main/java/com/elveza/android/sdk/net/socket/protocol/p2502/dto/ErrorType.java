/*
 * Maps each error type to its short value; OK is 0.
 */
package com.elveza.android.sdk.net.socket.protocol.p2502.dto;

import com.elveza.android.data.ValueProvider;

/**
 * 错误类型
 */
public enum ErrorType implements ValueProvider<Short> {
    OK(0);

    private long value;

    ErrorType(long value) {
        this.value = value;
    }

    @Override
    public Short toValue() {
        return (short) value;
    }
}
