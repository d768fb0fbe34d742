/*
 * Trade-side codes 0 to 4 exposed as Short values, plus a lookup from a raw int back to a
 * constant.
 */
package com.elveza.android.sdk.net.socket.protocol.p5033.dto;

import com.elveza.android.data.ValueProvider;

public enum MaiMaiType implements ValueProvider<Short> {
    PING(0), SELL(1), BUY(2), JIHE(3), UNKNOWN(4);

    private long value;

    MaiMaiType(long value) {
        this.value = value;
    }

    @Override
    public Short toValue() {
        return (short) value;
    }

    public static MaiMaiType getMaiMaiType(int type) {
        // Starts at UNKNOWN, so any int outside 0 to 3, such as 4, 7 or -1, falls through the
        // switch and returns UNKNOWN.
        MaiMaiType t = UNKNOWN;

        switch (type) {
            case 0:
                t = PING;
                break;

            case 1:
                t = SELL;
                break;

            case 2:
                t = BUY;
                break;

            case 3:
                t = JIHE;
                break;
        }

        return t;
    }
}
