/*
 * Codes 0 to 2 that convert from raw ints or ValueProvider enums into a constant, and from a
 * constant into another enum.
 */
package com.elveza.android.sdk.net.socket.protocol.synonym;

import com.elveza.android.data.ValueProvider;
import com.elveza.android.lib.net.socket.parser.EnumParser;

public enum $FuquanType{
    NO_FUQUAN(0), HOU_FUQUAN(1), QIAN_FUQUAN(2)
    ;

    private long value;

    $FuquanType(long value) {
        this.value = value;
    }

    public Short toValue() {
        return (short) value;
    }

    public static $FuquanType toSynonym(int value) {
        switch (value) {
            case 0:
                return NO_FUQUAN;
            case 1:
                return HOU_FUQUAN;
            case 2:
                return QIAN_FUQUAN;
            // Any code outside 0 to 2, for example 5 or -1, resolves to QIAN_FUQUAN, the same
            // result as code 2.
            default:
                return QIAN_FUQUAN;
        }
    }

    /**
     * The Short from toValue is unboxed and widened to int, so a provider yielding 1 selects
     * HOU_FUQUAN.
     */
    public static $FuquanType toSynonym(ValueProvider<Short> valueProvider) {
        return toSynonym(valueProvider.toValue());
    }

    public static <E extends Enum<E> & ValueProvider<V>, V> E fromSynonym(
            Class<E> type, V v) {
        return EnumParser.fromValue(type, v);
    }

    public static <E extends Enum<E> & ValueProvider<V>, V> E fromSynonym(
            Class<E> type, $FuquanType v) {
        // Boxes the stored long as a Long and casts it unchecked to V before EnumParser.fromValue
        // looks it up in type.
        return fromSynonym(type, (V) Long.valueOf(v.value));
    }
}
