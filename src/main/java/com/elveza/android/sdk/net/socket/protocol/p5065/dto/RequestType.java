/*
 * Maps the 5065 request type to its short value; LOGIN is 0.
 */
package com.elveza.android.sdk.net.socket.protocol.p5065.dto;

import com.elveza.android.data.ValueEnum;

/**
 * 请求类型
 */
public enum RequestType implements ValueEnum<Short> {
    LOGIN(0);

    private long value;

    RequestType(long value) {
        this.value = value;
    }

    @Override
    public Short toValue() {
        return (short) value;
    }
}
