/*
 * Client platform codes start at 1, not 0, so no constant maps to code 0; toValue returns each
 * code as a Short.
 */
package com.elveza.android.sdk.net.socket.protocol.p6025.dto;

import com.elveza.android.data.ValueProvider;

public enum ClientAgentType implements ValueProvider<Short> {
    PC(1),//PC用户
    ANDROID(2),//安卓用户
    IOS(3),//ios用户
    CHOICE(4),
    ;

    private long value;

    ClientAgentType(long value) {
        this.value = value;
    }

    @Override
    public Short toValue() {
        return (short) value;
    }
}
