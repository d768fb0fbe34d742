/*
 * Pairs an enum class with a parser for the value each constant carries, and maps a value back to
 * its constant.
 */
package com.elveza.android.lib.net.socket.parser;

import com.elveza.android.data.ValueEnum;

/**
 * 通过值解析器解析出值，并映射为对应的枚举常量
 */
public final class EnumParser<E extends Enum<E> & ValueEnum<V>, V> extends Parser<E> {

    private Parser<V> valueParser;

    private Class<E> enumClass;

    private EnumParser(Class<E> enumClass, Parser<V> valueParser) {
        this.enumClass = enumClass;
        this.valueParser = valueParser;
    }

    public static <E extends Enum<E> & ValueEnum<V>, V> EnumParser<E, V> of(Class<E> clsEnum, Parser<V> valueParser) {
        return new EnumParser<>(clsEnum, valueParser);
    }

    public static <E extends Enum<E> & ValueEnum<V>, V> E fromValue(Class<E> clsEnum, V value) {
        if (clsEnum == null || value == null) {
            return null;
        } else {
            for (E constant : clsEnum.getEnumConstants()) {
                V v = ((ValueEnum<V>)constant).toValue();
                // Matches by identity, by equals, or, when both are Numbers and neither is a Float
                // or Double, by equal longValue; the first match wins. Example: a constant
                // carrying Integer 3 matches Long 3L but not Double 3.0.
                if (v == value || value.equals(v) || (Number.class.isInstance(v) && value instanceof Number && !(Double.class.isInstance(v) || Float.class.isInstance(v) || value instanceof Double || value instanceof Float) && (long) ((Number) v).longValue() == ((Number) value).longValue()))
                    return constant;
            }
            // Null when no constant matches.
            return null;
        }
    }
}
