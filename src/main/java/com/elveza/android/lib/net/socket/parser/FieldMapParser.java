/*
 * Binds values read by a value parser to SocketFields through a FieldMap, which keeps a one-to-one
 * mapping between values and fields.
 */
package com.elveza.android.lib.net.socket.parser;

import com.elveza.android.lib.net.socket.field.SocketField;

import java.util.HashMap;

/**
 * 通过FieldMap将值与{@link SocketField}一一映射的解析对象。
 */
public final class FieldMapParser<V> extends Parser<SocketField<?, ?>> {

    private Parser<V> valueParser;

    private FieldMap<V> fieldMap;

    private FieldMapParser(FieldMap<V> fieldMap, Parser<V> valueParser) {
        this.valueParser = valueParser;
        this.fieldMap = fieldMap;
    }

    public static <V> FieldMapParser<V> of(FieldMap<V> fieldMap, Parser<V> valueParser) {
        return new FieldMapParser<>(fieldMap, valueParser);
    }

    /**
     * 保证一一映射的map
     */
    public static class FieldMap<V> {
        //为了保证一一映射
        private HashMap<V, SocketField<?, ?>> valueToField = new HashMap<>();
        private HashMap<SocketField<?, ?>, V> fieldToValue = new HashMap<>();

        /**
         * Returns the given field, so a field can be declared and mapped in one expression.
         */
        public <T, P extends Parser<T>> SocketField<T, P> map(V key, SocketField<T, P> value) {

            // Both checks run before either put, so a rejected pair leaves both maps unchanged. A
            // value or field that is already mapped is rejected even when its new partner differs.
            // Example: after mapping 1 to A, mapping 2 to A throws at the second check.
            if (valueToField.get(key) != null) {
                throw new RuntimeException("FieldMap error, the key has already been mapped: " + key + ", value:" + value);
            }
            if (fieldToValue.get(value) != null) {
                throw new RuntimeException("FieldMap error, the value has already been mapped: " + value + ", key:" + key);
            }
            valueToField.put(key, value);
            fieldToValue.put(value, key);
            return value;
        }
    }
}
