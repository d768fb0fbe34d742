/*
 * Maps the two receipt kinds, Receive and Read, to their wire numbers 0 and 1. Its EnumAdapter
 * turns a decoded number back into a constant through fromValue.
 */
package com.elveza.android.im.impl.bean.proto;

import com.squareup.wire.EnumAdapter;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireEnum;

public enum LvbIM_ReceiptType implements WireEnum {
    Receive(0),
    Read(1);

    public static final ProtoAdapter<LvbIM_ReceiptType> ADAPTER = new ReceiptTypeAdapter();

    private final int value;

    LvbIM_ReceiptType(int value) {
        this.value = value;
    }

    public static LvbIM_ReceiptType fromValue(int value) {
        switch (value) {
            case 0:
                return Receive;
            case 1:
                return Read;
            default:
                // Any number other than 0 or 1 yields null instead of throwing.
                return null;
        }
    }

    @Override
    public int getValue() {
        return value;
    }

    private static final class ReceiptTypeAdapter extends EnumAdapter<LvbIM_ReceiptType> {

        ReceiptTypeAdapter() {
            super(LvbIM_ReceiptType.class);
        }

        @Override
        protected LvbIM_ReceiptType fromValue(int value) {
            return LvbIM_ReceiptType.fromValue(value);
        }
    }
}
