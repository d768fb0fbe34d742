/*
 * Static helpers for parsers: reflection that finds the element type a Parser subclass binds, and
 * a check that rejects negative lengths.
 */
package com.elveza.android.lib.net.socket.parser.util;

import com.elveza.android.lib.net.socket.parser.Parser;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class ParserUtils {

    /**
     * Walks up the superclass chain from the handler's runtime class until it reaches a
     * parameterization of Parser. For ShortParser, the first generic superclass is Parser<Short>,
     * so Short is returned.
     */
    public static Type resolveTypeArgument(Parser<?> handler) {
        Type type = handler.getClass().getGenericSuperclass();
        while (type != null) {
            if (type instanceof ParameterizedType) {
                ParameterizedType parameterizedType = (ParameterizedType) type;
                if (parameterizedType.getRawType() == Parser.class) {
                    return parameterizedType.getActualTypeArguments()[0];
                }
            }
            // A raw superclass, such as a plain subclass of ShortParser, is a Class whose own
            // generic superclass is read next. A parameterized type that is not Parser is first
            // unwrapped to its raw class.
            type = ((Class) (type instanceof ParameterizedType
                    ? ((ParameterizedType) type).getRawType() : type)).getGenericSuperclass();
        }

        // Reached when the chain ends without any parameterized Parser, for example a subclass
        // that extends Parser with no type argument.
        return null;
    }

    public static void checkLength(long length) {
        // Zero passes; only a negative length throws.
        if (length < 0) {
            throw new IndexOutOfBoundsException("length=" + length);
        }
    }

}
