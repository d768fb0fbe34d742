/*
 * Shared Parser instance whose generic type argument is Byte, reached through INSTANCE.
 */
package com.elveza.android.lib.net.socket.parser.primitive;

import com.elveza.android.lib.net.socket.parser.Parser;

public class ByteParser extends Parser<Byte> {

    public static final ByteParser INSTANCE = new ByteParser();

    protected ByteParser() {
    }
}
