/*
 * Field type codes 0 to 4, stored as a long and narrowed to a Short when toValue supplies them as
 * ValueProvider values.
 */
package com.elveza.android.sdk.net.socket.protocol.p5511.dto;

import com.elveza.android.data.ValueProvider;

/**
 * 字段类型
 */
public enum P5511DataType implements ValueProvider<Short> {
    INT(0),
    LARGE(1),
    ULARGE(2),
    STRING(3),
    STRING2(4);

    private long value;

    P5511DataType(long value) {
        this.value = value;
    }

    @Override
    public Short toValue() {
        return (short) value;
    }
}
