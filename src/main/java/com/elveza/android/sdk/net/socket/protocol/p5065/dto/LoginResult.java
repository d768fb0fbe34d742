/*
 * Maps the 5065 login result to its byte value; only SUCCESS, 0, is defined.
 */
package com.elveza.android.sdk.net.socket.protocol.p5065.dto;

import com.elveza.android.data.ValueEnum;

/**
 * 登录结果，0 为成功
 */
public enum LoginResult implements ValueEnum<Byte> {
    SUCCESS(0);

    private long value;

    LoginResult(long value) {
        this.value = value;
    }

    @Override
    public Byte toValue() {
        return (byte) value;
    }
}
