/*
 * Configures a parser that produces a List whose elements are read by a given element parser; of
 * is the only factory and sets length to -1.
 */
package com.elveza.android.lib.net.socket.parser;

import com.elveza.android.lib.net.socket.parser.primitive.IntegerParser;

import java.util.List;

/**
 * 读取接口数组
 * <p>
 * 通过元素parser来识别数组中的元素
 *
 */
public final class ListParser<JavaType> extends Parser<List<JavaType>> {

    private final int length;

    /**
     * Defaults to the shared IntegerParser instance.
     */
    private Parser<?> lengthParser = IntegerParser.INSTANCE;

    private final Parser<JavaType> elementParser;

    private ListParser(int length, Parser<JavaType> elementParser) {
        this.length = length;
        this.elementParser = elementParser;
    }

    public static <T> ListParser<T> of(Parser<T> elementParser) {
        return new ListParser<>(-1, elementParser);
    }
}
