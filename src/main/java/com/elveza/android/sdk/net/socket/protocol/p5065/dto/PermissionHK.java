/*
 * Maps the Hong Kong stock permission to a byte: NONE is 0, HK is 1.
 */
package com.elveza.android.sdk.net.socket.protocol.p5065.dto;

import com.elveza.android.data.ValueEnum;

/**
 * 港股授权，1 为有效
 */
public enum PermissionHK implements ValueEnum<Byte> {
    NONE(0),
    HK(1);

    private long value;

    PermissionHK(long value) {
        this.value = value;
    }

    @Override
    public Byte toValue() {
        return (byte) value;
    }
}
