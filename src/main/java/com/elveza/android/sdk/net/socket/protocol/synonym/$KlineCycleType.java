/*
 * K-line cycles from tick to yearly with codes 0 to 12. Raw ints or ValueProvider enums convert
 * into a constant, and a constant converts into another enum type through EnumParser.
 */
package com.elveza.android.sdk.net.socket.protocol.synonym;

import com.elveza.android.data.ValueProvider;
import com.elveza.android.lib.net.socket.parser.EnumParser;

public enum $KlineCycleType{
    TICK(0), MIN1(1), MIN5(2), MIN15(3),
    MIN30(4), MIN60(5), MIN120(6), DAY(7),
    WEEK(8), MONTH(9), SEASON(10), HALFYEAR(11),
    YEAR(12)
    ;

    private long value;

    $KlineCycleType(long value) {
        this.value = value;
    }

    public Short toValue() {
        return (short) value;
    }

    /**
     * Each code 0 to 12 maps to the constant with that code in declaration order; for example, 8
     * gives WEEK.
     */
    public static $KlineCycleType toSynonym(int value) {
        switch (value) {
            case 0:
                return TICK;
            case 1:
                return MIN1;
            case 2:
                return MIN5;
            case 3:
                return MIN15;
            case 4:
                return MIN30;
            case 5:
                return MIN60;
            case 6:
                return MIN120;
            case 7:
                return DAY;
            case 8:
                return WEEK;
            case 9:
                return MONTH;
            case 10:
                return SEASON;
            case 11:
                return HALFYEAR;
            case 12:
                return YEAR;

            // Codes above 12 or below 0, such as 13, resolve to DAY, so DAY comes back both for 7
            // and for every unknown code.
            default:
                return DAY;
        }
    }

    public static $KlineCycleType toSynonym(ValueProvider<Short> valueProvider) {
        return toSynonym(valueProvider.toValue());
    }

    public static <E extends Enum<E> & ValueProvider<V>, V> E fromSynonym(
            Class<E> type, V v) {
        return EnumParser.fromValue(type, v);
    }

    public static <E extends Enum<E> & ValueProvider<V>, V> E fromSynonym(
            Class<E> type, $KlineCycleType v) {
        // Passes on the stored code boxed as a Long and cast unchecked to V, so the target lookup
        // receives 7 for DAY.
        return fromSynonym(type, (V) Long.valueOf(v.value));
    }
}
