/*
 * Singleton of the library ByteParser; the private constructor leaves instance the sole object.
 */
package com.elveza.android.sdk.net.socket.parsers;

public final class ByteParser extends com.elveza.android.lib.net.socket.parser.primitive.ByteParser {
    public final static ByteParser instance = new ByteParser();

    private ByteParser() {
        // NOOP
    }
}
