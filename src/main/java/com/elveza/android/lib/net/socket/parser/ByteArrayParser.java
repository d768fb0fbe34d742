/*
 * Configures a byte array parser with a length setting. The shared INSTANCE uses -1, while of
 * checks a given length through ParserUtils.checkLength and then builds a new parser.
 */
package com.elveza.android.lib.net.socket.parser;

import com.elveza.android.lib.net.socket.parser.util.ParserUtils;
import com.elveza.android.lib.net.socket.parser.primitive.IntegerParser;

public final class ByteArrayParser extends Parser<byte[]> {

    private final int length;

    private Parser<?> lengthParser = IntegerParser.INSTANCE;

    public static final ByteArrayParser INSTANCE = new ByteArrayParser(-1);

    private ByteArrayParser(int length) {
        this.length = length;
    }

    public static ByteArrayParser of(int length) {
        ParserUtils.checkLength(length);
        return new ByteArrayParser(length);
    }
}
