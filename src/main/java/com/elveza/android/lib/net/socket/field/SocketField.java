/*
 * Pairs a protocol field key with the parser for its value, passing the key to DataKey and caching
 * a text label built at construction.
 */
package com.elveza.android.lib.net.socket.field;

import com.elveza.android.data.DataKey;
import com.elveza.android.lib.net.socket.parser.Parser;

/**
 * 定义接口协议中的一个每一个字段，由二元组组成(key, parser)。
 * 而parser则是对应字段的parser对象，解析该字段的值。
 */
public final class SocketField<JavaType, P extends Parser<? super JavaType>> extends DataKey<JavaType> {

    private final P parser;
    //缓存
    private final String label;

    public SocketField(String key,
                       P parser) {
        super(key);
        // A null parser fails at once with an error that names the key.
        if (parser == null) {
            throw new NullPointerException("field must have a parser!(" + key + ")");
        }
        this.parser = parser;
        // Example: key "id" with a StringParser gives the label "F.id:StringParser".
        label = "F." + key + ":" + this.parser.getClass().getSimpleName();
    }

    @Override
    public final String toString() {
        return label;
    }

    public static <T, P extends Parser<? super T>> SocketField<T, P> of(String name, P parser) {
        return new SocketField<>(name, parser);
    }
}
