/*
 * Maps the local permission to its byte value; only NONE, 0, is defined.
 */
package com.elveza.android.sdk.net.socket.protocol.p5065.dto;

import com.elveza.android.data.ValueEnum;

/**
 * 本地权限
 */
public enum PermissionForRequest implements ValueEnum<Byte> {
    NONE(0);

    private long value;

    PermissionForRequest(long value) {
        this.value = value;
    }

    @Override
    public Byte toValue() {
        return (byte) value;
    }
}
