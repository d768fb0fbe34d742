/*
 * Maps the Shanghai/Shenzhen permission level to a byte: NONE is 0, LEVEL1 to LEVEL4 are 1 to 4.
 */
package com.elveza.android.sdk.net.socket.protocol.p5065.dto;

import com.elveza.android.data.ValueEnum;

/**
 * 沪深授权级别，1~4 为有效
 */
public enum PermissionHS implements ValueEnum<Byte> {
    NONE(0),
    LEVEL1(1),
    LEVEL2(2),
    LEVEL3(3),
    LEVEL4(4);

    private long value;

    PermissionHS(long value) {
        this.value = value;
    }

    @Override
    public Byte toValue() {
        return (byte) value;
    }
}
