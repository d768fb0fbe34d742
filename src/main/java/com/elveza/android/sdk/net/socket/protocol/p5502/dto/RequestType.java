/*
 * Five request-type codes, 0 to 4 in declaration order, each returned as a Short by toValue
 * wherever a ValueProvider<Short> is expected.
 */
package com.elveza.android.sdk.net.socket.protocol.p5502.dto;

import com.elveza.android.data.ValueProvider;

/**
 * 请求类型
 */
public enum  RequestType implements ValueProvider<Short> {
    T0_SHI_CHANG(0),
    T1_ZI_XUAN(1),
    T2_BAN_KUAI(2),
    T3_QUAN_QIU_ZHI_SHU(3),
    T4_SHI_CHANG_JIA_LEI_XING(4);

    private long value;

    RequestType(long value) {
        this.value = value;
    }

    @Override
    public Short toValue() {
        return (short) this.value;
    }
}
