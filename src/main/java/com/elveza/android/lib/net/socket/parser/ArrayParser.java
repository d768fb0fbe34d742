/*
 * Configures a parser for arrays whose elements are read by another parser. The only factory, of,
 * sets length to -1, and the element type is resolved once at construction.
 */
package com.elveza.android.lib.net.socket.parser;

import com.elveza.android.lib.net.socket.parser.util.ParserUtils;
import com.elveza.android.lib.net.socket.parser.primitive.IntegerParser;

import java.lang.reflect.Type;

/**
 * 读取接口数组
 *
 */
public final class ArrayParser<JavaType> extends Parser<JavaType[]> {

    private final int length;
    private final Type elementType;

    /**
     * Defaults to the shared IntegerParser instance and, unlike the other settings, is not final.
     */
    private Parser<?> lengthParser = IntegerParser.INSTANCE;
    private final Parser<JavaType> elementParser;

    private static final Class<?> OBJECT_ARRAY_CLASS = new Object[0].getClass();

    private ArrayParser(int length, Parser<JavaType> elementParser) {
        this.length = length;
        this.elementParser = elementParser;
        this.elementType = ParserUtils.resolveTypeArgument(elementParser);
    }

    public static <T> ArrayParser<T> of(Parser<T> elementParser) {
        return new ArrayParser<>(-1, elementParser);
    }

}
